/*
 * Drives a student's results screens end to end against the stub server: the future-exam list with
 * its retry and paging, the past-exam list, and the result dashboard with its report card,
 * answer-sheet grid or list, and complete sheet. The main field holds the current test's activity,
 * set at login, and the helpers read the fragment shown in content_main, wait for views and lists,
 * and fake a real tap. Many tests stop the stub to make a load fail, restart it on the same port,
 * and then check that retries and refreshes during a load leave a single result and no open
 * dialog.
 */
package com.priritec.app.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.data.model.PastExamResult;
import com.priritec.app.data.model.Question;
import com.priritec.app.data.model.User;
import com.priritec.app.shared.answersheet.QuestionHtmlRenderer;
import com.priritec.app.shared.utils.ScrollAwareWebView;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Future and past exams, the result dashboard and what it opens, driven as a student would. */
public class ResultsJobsTest extends ServerTest {

    /**
     * Set by each test when it logs in; top, tap and assertCell read it.
     */
    private MainActivity main;

    /**
     * The fragment now shown in the main content container, which changes as screens open and back
     * is pressed.
     */
    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Every text shown under a view, in order. */
    private static List<String> texts(View v) {
        // Walks the tree depth first, so a parent's text comes before its children's and children
        // follow in child order.
        List<String> all = new ArrayList<>();
        // isShown also checks every ancestor, so text inside a hidden parent is left out as well.
        if (v instanceof TextView && v.isShown())
            all.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Both waits cover views that appear only after the screen has loaded or switched.
     */
    private ListView openFutureExams() {
        waitFor(() -> (View) main.findViewById(R.id.button_futureExamShow)).performClick();
        return waitFor(() -> (ListView) main.findViewById(R.id.futureExamList));
    }

    private ExpandableListView openPastExams() {
        waitFor(() -> (View) main.findViewById(R.id.button_pastExamShow)).performClick();
        ExpandableListView past = waitFor(() -> (ExpandableListView) main.findViewById(R.id.pastExamList));
        // Waits until the first page of groups is in, then idles so the rows are laid out before
        // callers read the list's children.
        waitFor(() -> past.getExpandableListAdapter().getGroupCount() > 0);
        idle();
        return past;
    }

    /** Expands a past exam's group and brings its detail row on screen. */
    private static View expand(ExpandableListView past, int group) {
        // Selecting the group's first child scrolls its detail row into view; findViewById returns
        // the first match, so only one group should be open at a time.
        past.expandGroup(group);
        past.setSelectedChild(group, 0, true);
        return waitFor(() -> (View) past.findViewById(R.id.pastExamLayout));
    }

    /**
     * The password is the user name followed by 1234; returns the dashboard's root view once that
     * fragment is on top.
     */
    private View openDashboard(String user, int group) throws Exception {
        main = login(user, user + "1234");
        expand(openPastExams(), group).performClick();
        waitFor(() -> top() instanceof ExamResultDashboardFragment);
        return top().getView();
    }

    /**
     * Returns what the app writes into the WebView after {@code before}; the first time, it lets
     * the page template finish loading first, as a device does.
     */
    private static String shownHtml(WebView web, String before) {
        return waitFor(() -> {
            // This runs inside the poll, so onPageFinished is fired again on each try until the
            // app has evaluated a script.
            if (before == null)
                shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.quizserver.example/");
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // Null keeps waitFor polling while there is no script yet, or only the one the caller
            // has already seen.
            return js == null || js.equals(before) ? null : js;
        });
    }

    private void tap(View v) {
        // Aims at the view's centre in window coordinates; for example, a view at (100, 200) of
        // size 80 by 40 gives (140, 220).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go to the decor view, not to the view itself, so whatever lies on top at that
        // point receives them; a down, then an up 50 ms later, makes a tap.
        View decor = main.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void futureExamsListAfterRetryingAFailedLoad() throws Exception {
        main = login("sara", "sara1234");
        server.stop();
        ListView list = openFutureExams();
        // Once a footer is attached, it is the list's last child; null keeps the wait going.
        TextView footer = waitFor(() -> list.getFooterViewsCount() > 0 ? (TextView) list.getChildAt(list.getChildCount() - 1) : null);
        assertEquals(main.getString(R.string.text_error_loading), footer.getText().toString());

        // A new stub on the same port and data; clicking the footer retries the load.
        server = StubServer.start(443, "stubs/server-data.json");
        footer.performClick();
        waitFor(() -> list.getFooterViewsCount() == 0);
        // Ten exams on the first page, with header rows subtracted from the adapter count; child 0
        // is the header, so child 1 below is the first exam.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View first = list.getChildAt(1);
        assertEquals("آزمون هفتگی ریاضی 1(زهرا رضایی)", text(first, R.id.futureExamCreatedBy));
        assertEquals("معادله\nهندسه\nاعداد", text(first, R.id.futureExamTopics));
        assertTrue(text(first, R.id.futureExamDate).contains(" ساعت "));

        main.refreshCurrentFragment(); // a server-time sync, and another while that load runs
        main.refreshCurrentFragment();
        // Once the please-wait dialog closes, the list must hold exactly 11 exams after both
        // refreshes, with no dialog left open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertNoDialogShowing();
    }

    @Test
    public void futureExamsPagingStopsAfterAShortPage() throws Exception {
        main = login("sara", "sara1234");
        ListView list = openFutureExams();
        // Scrolling to the last row requests the next page, which brings the total to 11, a page
        // shorter than ten.
        waitFor(() -> list.getAdapter().getCount() > 1);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 11);

        // Lets any work started by the scroll settle before the latest dialog is noted.
        idle();

        // A short page ends paging: scrolling to the end again starts no request (whose "please
        // wait" dialog would show).
        Dialog lastShown = ShadowDialog.getLatestDialog();
        list.setSelection(0);
        idle();
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        // The same dialog object as before means that no new request showed one.
        assertSame(lastShown, ShadowDialog.getLatestDialog());
        assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void pastExamsPageAndOpenTheResultDashboard() throws Exception {
        main = login("sara", "sara1234");
        ExpandableListView past = openPastExams();
        assertEquals(10, past.getExpandableListAdapter().getGroupCount());
        View header = past.getChildAt(1);
        assertEquals("خودآزمایی ریاضی(سارا احمدی)", text(header, R.id.pastExamName));
        String date = text(header, R.id.pastExamDate);
        // Passing the date as the message shows its actual value if the pattern fails.
        assertTrue(date, date.matches("14\\d\\d/\\d\\d/\\d\\d \\d+:\\d+"));

        // The group at index 3 is exam 601, which has a rank and a level.
        View exam601 = expand(past, 3);
        assertEquals("رتبه: 2 از5", text(exam601, R.id.pastExamRank));
        assertEquals("تراز: 5542", text(exam601, R.id.pastExamLevel));
        assertEquals(List.of("ادبیات فارسی", "دین و زندگی", "ریاضی", "فیزیک"),
                texts(exam601.findViewById(R.id.pastExamTopicsLayout)));

        // The second page starts after the first ten, from offset 11.
        past.setSelection(past.getAdapter().getCount() - 1);
        // Two more groups arrive, 12 in all, and group 10 is the first of the new page.
        waitFor(() -> past.getExpandableListAdapter().getGroupCount() == 12);
        assertEquals("آزمون هفتگی ادبیات 2", ((PastExamResult) past.getExpandableListAdapter().getGroup(10)).getExamName());

        // Closed first, because expand finds the detail row by id and would find this group's row
        // before group 0's.
        past.collapseGroup(3);
        View single = expand(past, 0);
        // An exam with a single participant shows that text instead of a rank and hides the level.
        assertEquals(main.getString(R.string.text_single_participent), text(single, R.id.pastExamRank));
        assertFalse(single.findViewById(R.id.pastExamLevel).isShown());
        single.performClick();
        waitFor(() -> top() instanceof ExamResultDashboardFragment);
        assertTrue(text(top().getView(), R.id.examResultDashboardName).startsWith("خودآزمایی ریاضی(سارا احمدی)\n"));
    }

    @Test
    public void reportCardShowsSummaryThenSubjects() throws Exception {
        openDashboard("sara", 3).findViewById(R.id.mainExamResultButton).performClick();
        ExpandableListView list = waitFor(() -> (ExpandableListView) main.findViewById(R.id.mainExamResultList));
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        idle();
        // One summary group, expanded, then the exam's four subjects.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        // With the summary group expanded, its detail row is the third laid-out child, holding the
        // totals for the whole exam and for each of its two parts.
        List<String> summary = texts(list.getChildAt(2));
        assertEquals(List.of("نتیجه کل", "نمره خام: 75.76", "تراز: 5542", "رتبه در کلاس: 2",
                "دروس عمومی", "نمره خام: 66.66", "تراز: 5300", "رتبه در کلاس: 3",
                "دروس اختصاصی", "نمره خام: 80.95", "تراز: 5680", "رتبه در کلاس: 2"), summary);
        // Collapsing the summary puts the first subject's group at the same child position.
        list.collapseGroup(0);
        idle();
        View literature = list.getChildAt(2);
        assertEquals("ادبیات فارسی", text(literature, R.id.mainExamResultItemName));
        assertEquals("نمره: 100.0%", text(literature, R.id.mainExamResultItemScore));
    }

    @Test
    public void reportCardOfAOneSubjectExamHasNoSummary() throws Exception {
        View dashboard = openDashboard("sara", 1);
        server.stop(); // the first load fails; a refresh while the retry runs starts no other
        dashboard.findViewById(R.id.mainExamResultButton).performClick();
        ExpandableListView list = waitFor(() -> (ExpandableListView) main.findViewById(R.id.mainExamResultList));
        // One footer means the error row for the failed load is showing.
        waitFor(() -> list.getFooterViewsCount() == 1);
        // The stub restarts, the footer retries, and a refresh is requested while that retry runs.
        server = StubServer.start(443, "stubs/server-data.json");
        ((TextView) list.getChildAt(list.getChildCount() - 1)).performClick();
        main.refreshCurrentFragment();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertNoDialogShowing();
        // The footer is removed once the load succeeds.
        assertEquals(0, list.getFooterViewsCount());
        // Only the subject's group, shown open.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        // text searches the whole list and returns the first match, which belongs to the only
        // group here.
        assertEquals("زبان انگلیسی", text(list, R.id.mainExamResultItemName));
        assertEquals(List.of("درست: 3", "غلط: 1", "نزده: 1"), List.of(text(list, R.id.correctAnswers),
                text(list, R.id.incorrectAnswers), text(list, R.id.noAnswers)));
    }

    @Test
    public void answerSheetGridOpensAQuestionAndBackRestoresIt() throws Exception {
        View dashboard = openDashboard("sara", 3);
        dashboard.findViewById(R.id.examResultAnswersheetButton).performClick();
        // Makes the sheet fragment current, so that the refresh below reaches it while it loads.
        main.getSupportFragmentManager().executePendingTransactions();
        main.refreshCurrentFragment(); // while the sheet loads
        GridView grid = waitFor(() -> (GridView) main.findViewById(R.id.examResultAnswersheetGridview));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
        // Twelve question cells, ten of them answered right.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("10", text(top().getView(), R.id.answersheet_right_answer));
        assertCell(grid, 0, R.drawable.answersheet_dashboard_green_background, R.color.white); // 5001 right

        // Question 5 (7002): chose the first choice, the second is right.
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        // The question fragment is made current before the refresh, as with the sheet above.
        main.getSupportFragmentManager().executePendingTransactions();
        main.refreshCurrentFragment(); // while the question loads
        WebView web = (WebView) main.findViewById(R.id.question_view);
        // Passing null lets the template finish first and returns the first script written into
        // it.
        String html = shownHtml(web, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNoDialogShowing();
        // The question is numbered 5, and choice 70021 is rendered checked and disabled.
        assertTrue(html.contains(">5)</span>"));
        assertTrue(html.contains("value=\"70021\" disabled checked"));
        assertTrue(html.contains("گزینه دوم"));

        // The dashboard below the question takes none of its taps.
        tap(dashboard.findViewById(R.id.mainExamResultButton));
        assertTrue(top() instanceof ShowQuestionFragment);

        // Back returns to the sheet, which must show its counts again together with its title, red
        // status bar and landscape orientation.
        main.onBackPressed();
        idle();
        assertTrue(top() instanceof ExamResultAnswersheetFragment);
        waitFor(() -> "10".equals(text(top().getView(), R.id.answersheet_right_answer)));
        assertEquals(main.getString(R.string.text_exam_result_answersheet_title), main.getSupportActionBar().getTitle().toString());
        assertEquals(UiHelper.getColor(main, R.color.answersheet_dashboard_red), main.getWindow().getStatusBarColor());
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void answerSheetCountsAndColoursWrongAndBlank() throws Exception {
        // amir, exam 601: no right answer, 6 wrong, 6 blank.
        openDashboard("amir", 1).findViewById(R.id.examResultAnswersheetButton).performClick();
        GridView grid = waitFor(() -> (GridView) main.findViewById(R.id.examResultAnswersheetGridview));
        // Waits for all twelve cells before reading the counts.
        waitFor(() -> grid.getAdapter().getCount() == 12);
        idle();
        View sheet = top().getView();
        assertEquals(List.of("0", "6", "6"), List.of(text(sheet, R.id.answersheet_right_answer),
                text(sheet, R.id.answersheet_wrong_answer), text(sheet, R.id.answersheet_blanck_answer)));
        assertCell(grid, 0, R.drawable.answersheet_dashboard_red_background, R.color.white); // 5001 wrong
        assertCell(grid, 1, R.drawable.answersheet_dashboard_white_background, R.color.answersheet_dashboard_gray); // 5002 blank
    }

    /**
     * Checks one cell: its number is the position plus one, its background was created from the
     * given drawable, and its text colour matches. getChildAt counts laid-out cells only, so the
     * position must be on screen.
     */
    private void assertCell(GridView grid, int position, int background, int textColour) {
        TextView cell = grid.getChildAt(position).findViewById(R.id.adapter_exam_result_answersheet_item_text);
        assertEquals("" + (position + 1), cell.getText().toString());
        assertEquals(background, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(UiHelper.getColor(main, textColour), cell.getCurrentTextColor());
    }

    @Test
    public void nonMontaExamOpensTheListSheetAndRefusesTheCompleteSheet() throws Exception {
        View dashboard = openDashboard("sara", 1);
        dashboard.findViewById(R.id.examResultAnswersheetButton).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.refreshCurrentFragment(); // while the sheet loads
        // The group 1 exam is non-Monta, so its sheet opens as a list fragment instead of the
        // grid.
        ListView list = waitFor(() -> (ListView) main.findViewById(R.id.examResultAnswersheetListview));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertNoDialogShowing();
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(top() instanceof ExamResultNonMontaAnswerSheetFragment);
        // Question 3 (8003): chose the first choice (red), the second is right (black).
        View row = list.getChildAt(2);
        // Numbers carry a leading space and a trailing dot.
        assertEquals(" 3.", text(row, R.id.examResultAnswersheetNumber));
        assertEquals(UiHelper.getColor(main, R.color.red), ((ColorDrawable) row.findViewById(R.id.examResultAnswersheetItem1).getBackground()).getColor());
        assertEquals(UiHelper.getColor(main, R.color.black), ((ColorDrawable) row.findViewById(R.id.examResultAnswersheetItem2).getBackground()).getColor());

        main.onBackPressed();
        idle();
        // The complete sheet is refused for this exam with a toast, and the dashboard stays on
        // top.
        dashboard.findViewById(R.id.completeExamResultAnswersheetButton).performClick();
        idle();
        assertEquals("آزمون غیر منتایی کارنامه تشریحی نداره.", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof ExamResultDashboardFragment);

        server.stop(); // an unreachable server shows the error footer, once through a failed retry
        dashboard.findViewById(R.id.examResultAnswersheetButton).performClick();
        ListView failed = waitFor(() -> (ListView) main.findViewById(R.id.examResultAnswersheetListview));
        waitFor(() -> failed.getFooterViewsCount() == 1);
        ((TextView) failed.getChildAt(failed.getChildCount() - 1)).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, failed.getFooterViewsCount());
    }

    @Test
    public void completeAnswerSheetShowsOneErrorBannerThroughFailures() throws Exception {
        View dashboard = openDashboard("sara", 3);
        server.stop();
        dashboard.findViewById(R.id.completeExamResultAnswersheetButton).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The wait covers the dialog of a load that fails after its screen was already left.
        main.onBackPressed(); // left before the first load fails
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A second visit fails too, leaving two children in the layout; a refresh that also fails
        // adds no second banner.
        top().getView().findViewById(R.id.completeExamResultAnswersheetButton).performClick();
        ViewGroup layout = waitFor(() -> (ViewGroup) main.findViewById(R.id.questionListLayout));
        waitFor(() -> layout.getChildCount() == 2);
        main.refreshCurrentFragment(); // fails again
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, layout.getChildCount());
    }

    @Test
    public void completeAnswerSheetPagesThroughTheQuestions() throws Exception {
        openDashboard("sara", 3).findViewById(R.id.completeExamResultAnswersheetButton).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.refreshCurrentFragment(); // while the first page loads
        // The first child of the question layout is the scroll-aware web view that shows the
        // sheet.
        ScrollAwareWebView web = (ScrollAwareWebView) ((ViewGroup) main.findViewById(R.id.questionListLayout)).getChildAt(0);
        String first = shownHtml(web, null);
        idle();
        assertNoDialogShowing();
        // Only questions 1 to 10 are on the first page, and choice 50012 of question 5001 is
        // rendered checked and disabled.
        assertTrue(first.contains("'5001_questionNumber\\' style=\\'display:none;float:right\\'>1)</span>"));
        assertTrue(first.contains(">10)</span>"));
        assertTrue(first.contains("value=\"50012\" disabled checked"));
        assertFalse(first.contains(">11)</span>"));

        // Robolectric's WebView has no content height, so any scroll finds its bottom on screen.
        web.getOnScrollChangedCallback().onScrolled(0, 0);
        // The next script that differs from the first page holds the second page.
        String second = shownHtml(web, first);
        // The second page adds questions 11 and 12, including question 2003.
        assertTrue(second.contains(">11)</span>") && second.contains(">12)</span>"));
        assertTrue(second.contains("2003_question"));
    }

    /** An explanatory question (no correct choice) written with CRLF and an element id, a gap in the page, a password with a dollar sign. */
    @Test
    public void completeSheetRendersExplanatoryQuestionsForAnyPassword() throws Exception {
        User user = new User();
        user.setUsername("sara");
        user.setPassword("sara$123");
        Question question = new Question().fromJson(new JSONObject().put("id", 9001).put("questionTypeId", 20).put("answerBody", "c")
                .put("questionBody", "<p class=\"question\" id=\"intro\">a\r\nb<img src=\"http://www.quizserver.example/render?id=7\"></p>"));
        // The renderer is used directly on a plain activity, so no server or login is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        new QuestionHtmlRenderer(activity).loadExamWithCorrectAnswers(web, Arrays.asList(question, null), user);
        String html = shadowOf(web).getLastEvaluatedJavascript();
        // The CRLF inside the body is dropped, joining a and b, and the element's id is kept.
        assertTrue(html.contains(" id=\"intro\">ab<img"));
        // Image sources are rewritten to the HTTPS mrender endpoint with the user's name and
        // password in the query, the dollar sign kept as it is.
        assertTrue(html.contains("src=\"https://www.quizserver.example/mrender?username=sara&password=sara$123&id=7"));
        // The last loaded URL ends with a script that queues MathJax typesetting for the
        // question's full element.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("MathJax.Hub.Queue(['Typeset',MathJax.Hub,'9001_full']);"));
    }
}
