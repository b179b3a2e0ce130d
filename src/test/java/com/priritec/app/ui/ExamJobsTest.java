package com.priritec.app.ui;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.data.DatabaseHelper;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.services.ExamBookletService;
import com.priritec.app.shared.answersheet.JsBridge;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: taking a timed exam (users ali: 607 two booklets, hasan: 608 alone, nima: 609 two pages, maryam: 605 preloaded). */
public class ExamJobsTest extends ServerTest {

    static final long MINUTE = 60000;

    /** Each test starts on a device without stored answers (the database helper is a process singleton). */
    @Before
    public void freshDevice() throws Exception {
        forgetDatabase();
    }

    public static void forgetDatabase() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Page i of the exam, once its questions were handed to it and the page finished loading. */
    public static WebView page(MainActivity main, int i) {
        return loaded(waitFor(() -> (WebView) ((ViewGroup) main.findViewById(R.id.examLayout)).getChildAt(i)));
    }

    /** Finishes loading the page shell, as the WebView would, until the renderer has put questions in it. */
    public static WebView loaded(WebView page) {
        return waitFor(() -> {
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.quizserver.example/");
            return shadowOf(page).getLastEvaluatedJavascript() != null ? page : null;
        });
    }

    /** Runs the page's script: under Robolectric no JavaScript runs, and the real page calls the bridge off the main thread. */
    public static void onPage(WebView page, Consumer<JsBridge> script) throws Exception {
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("Android");
        Thread thread = new Thread(() -> script.accept(bridge));
        thread.start();
        thread.join();
        idle();
    }

    public static String loadedHtml(WebView page) {
        return html(loaded(page));
    }

    static String html(WebView page) {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The question numbers and the checked choices the page shows. */
    static List<String> numbers(WebView page) {
        return matches("_questionNumber\\\\' style=\\\\'[^>]*>(\\d+)\\)<", html(page));
    }

    static List<String> checked(WebView page) {
        return matches("value=\"(\\d+)\" checked", html(page));
    }

    static List<String> matches(String regex, String text) {
        List<String> found = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex).matcher(text); m.find(); )
            found.add(m.group(1));
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int timerSeconds(MainActivity main) {
        String[] t = text(main.getWindow().getDecorView(), R.id.examTimer).split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    /** Lets seconds go by on the app's clock and the server's alike. */
    void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            server.advanceClock(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Starts the server anew (its data as at start) once the stopped one has let go of the port. */
    void serverBack() throws Exception {
        server.stop();
        for (int i = 0; ; i++) {
            try {
                server = StubServer.start(443, "stubs/server-data.json");
                return;
            } catch (java.net.BindException e) {
                if (i == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    /** The choices the server keeps for a user's booklet, read as any client reads them. */
    static String serverAnswers(long examId, int booklet, long userId) throws Exception {
        try (InputStream in = new URL("https://www.quizhub.example/rest/user/examById/" + examId + "/" + booklet + "/" + userId).openStream()) {
            JSONArray questions = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getJSONArray("questions");
            StringBuilder kept = new StringBuilder();
            for (int i = 0; i < questions.length(); i++)
                if (questions.getJSONObject(i).has("selectedChoiceId"))
                    kept.append(questions.getJSONObject(i).getLong("selectedChoiceId")).append(' ');
            return kept.toString().trim();
        }
    }

    /** Waits for the session's start: the user's data loaded (its dialog gone), then the tasks queued after it. */
    public static void sessionStarted() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /** Every answer on the device has been through a finished upload. */
    static boolean sent(MainActivity main) {
        for (AnswerRecord record : new ExamBookletService(main).getPendingAnswers())
            if (record.getState() != 0)
                return false;
        return true;
    }

    static Dialog dialogWith(int viewId) {
        return waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null ? ShadowDialog.getLatestDialog() : null);
    }

    static GridView openNavigator(MainActivity main) {
        main.findViewById(R.id.examNavigation).performClick();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.question_navigation_list);
    }

    static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void takeExamAnswerAndNavigate() throws Exception {
        MainActivity main = login("ali", "ali12345");
        WebView page = page(main, 0);
        assertTrue(main.isTopFragment("ExamShow"));
        assertTrue(text(main.getWindow().getDecorView(), R.id.examTimer).startsWith("00:5"));
        assertEquals(List.of("1", "2", "3", "4", "5"), numbers(page));
        assertTrue(html(page).contains("«گلستان» اثر کیست؟"));

        onPage(page, bridge -> bridge.chooseAnswer("6001", "60012"));
        GridView grid = openNavigator(main);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(" 3", text(cell(grid, 2), R.id.question_number));
        assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.question_isAnswered).getVisibility());
        assertEquals(View.INVISIBLE, cell(grid, 0).findViewById(R.id.question_isAnswered).getVisibility());
        cell(grid, 2).findViewById(R.id.question_navigation_layout).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("javascript:scrollTo('6001_question')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pagesOfTenWithNextPreviousAndJump() throws Exception {
        MainActivity main = login("nima", "nima1234");
        WebView first = page(main, 0);
        onPage(first, bridge -> bridge.webviewFinished("0"));
        WebView second = page(main, 1);
        onPage(second, bridge -> bridge.webviewFinished("1"));
        assertEquals(10, numbers(first).size());
        assertEquals(List.of("11", "12"), numbers(second));
        assertEquals("صفحه 1 از 2", text(main.getWindow().getDecorView(), R.id.pagingTextView));

        main.findViewById(R.id.nextPage).performClick();
        idle();
        assertEquals("صفحه 2 از 2", text(main.getWindow().getDecorView(), R.id.pagingTextView));
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nextPage).getVisibility());

        main.findViewById(R.id.previousPage).performClick();
        idle();
        assertEquals("صفحه 1 از 2", text(main.getWindow().getDecorView(), R.id.pagingTextView));
        assertEquals(View.VISIBLE, first.getVisibility());

        cell(openNavigator(main), 10).findViewById(R.id.question_navigation_layout).performClick();
        idle();
        assertEquals("صفحه 2 از 2", text(main.getWindow().getDecorView(), R.id.pagingTextView));
        assertEquals("javascript:scrollTo('2005_question')", shadowOf(second).getLastLoadedUrl());
    }

    /** Near the first booklet's end the second is fetched; it follows once, with its brief and numbers after the first's. */
    @Test
    public void secondBookletFollowsTheFirst() throws Exception {
        server.advanceClock(54 * MINUTE + 40000);
        MainActivity main = login("ali", "ali12345");
        WebView page = page(main, 0);
        onPage(page, bridge -> bridge.webviewFinished("0"));
        pass(21);
        Dialog brief = dialogWith(R.id.examBriefBookletName);
        assertEquals("دفترچه اختصاصی", text(brief.getWindow().getDecorView(), R.id.examBriefBookletName));
        assertEquals("5 سوال", text(brief.getWindow().getDecorView(), R.id.examBriefQuestionCount));
        ListView subjects = brief.findViewById(R.id.examBriefItems);
        assertEquals("از 6 تا 8", text(subjects.getAdapter().getView(0, null, subjects), R.id.exam_brief_from_to));
        assertEquals(List.of("6", "7", "8", "9", "10"), numbers(page));
        assertTrue(timerSeconds(main) > 59 * 60 - 30);
        assertEquals(" 6", text(cell(openNavigator(main), 0), R.id.question_number));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.examBriefBookletName) != null).count());
    }

    /** The app's booklet phase comes from the schedule: logging in during the second booklet opens it, numbered after the first. */
    @Test
    public void bookletPhaseFromTheSchedule() throws Exception {
        server.advanceClock(56 * MINUTE);
        MainActivity main = login("ali", "ali12345");
        WebView page = page(main, 0);
        assertEquals(List.of("6", "7", "8", "9", "10"), numbers(page));
        assertTrue(html(page).contains("1001_question"));
        int left = timerSeconds(main);
        assertTrue(left <= 59 * 60 && left > 58 * 60);
        onPage(page, bridge -> bridge.chooseAnswer("1004", "10043"));
        GridView grid = openNavigator(main);
        assertEquals(" 7", text(cell(grid, 1), R.id.question_number));
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.question_isAnswered).getVisibility());
    }

    /** Back after the first booklet ended while away, the app takes up the second one. */
    @Test
    public void returningAfterTheFirstBookletsEndOpensTheSecond() throws Exception {
        server.advanceClock(54 * MINUTE);
        MainActivity main = login("ali", "ali12345");
        WebView page = page(main, 0);
        onPage(page, bridge -> bridge.webviewFinished("0"));
        assertEquals(List.of("1", "2", "3", "4", "5"), numbers(page));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        server.advanceClock(3 * MINUTE);
        instrumentation.callActivityOnResume(main);
        waitFor(() -> numbers(page).equals(List.of("6", "7", "8", "9", "10")));
        int left = timerSeconds(main);
        assertTrue(left < 58 * 60 && left > 57 * 60);
    }

    /** When neither the first booklet's close nor the second's fetch gets through at the first's end, a dialog counts down the grace and retries; the second booklet then stays past the grace. */
    @Test
    public void nextBookletRetriedAfterAFailedFetch() throws Exception {
        server.advanceClock(54 * MINUTE + 52000);
        MainActivity main = login("ali", "ali12345");
        WebView page = page(main, 0);
        onPage(page, bridge -> bridge.webviewFinished("0"));
        onPage(page, bridge -> bridge.chooseAnswer("5002", "50021"));
        server.stop();
        pass(10);
        Dialog retry = dialogWith(R.id.dialog_error_exam_remained_time);
        assertTrue(text(retry.getWindow().getDecorView(), R.id.dialog_error_exam_remained_time).startsWith("00:02:5"));

        serverBack();
        server.advanceClock(55 * MINUTE + 10000);
        retry.findViewById(R.id.dialog_error_exam_action).performClick();
        waitFor(() -> numbers(page).equals(List.of("6", "7", "8", "9", "10")));
        assertFalse(retry.isShowing());
        pass(200);
        assertTrue(main.isTopFragment("ExamShow"));
    }

    /** Choices, changes and clears reach the server at the ticks the user's interval (20 s + id % 30) picks, as it reads them. */
    @Test
    public void answersGoUpEveryUserIntervalAsTheServerReadsThem() throws Exception {
        MainActivity main = login("ali", "ali12345");
        WebView page = page(main, 0);
        onPage(page, bridge -> {
            bridge.chooseAnswer("5002", "50021");
            bridge.chooseAnswer("6001", "60012");
        });
        while (timerSeconds(main) % 23 != 1) {
            pass(1);
            assertEquals("", serverAnswers(607, 1, 3));
        }
        pass(1);
        waitFor(() -> call(() -> serverAnswers(607, 1, 3)).equals("50021 60012"));
        waitFor(() -> sent(main));

        onPage(page, bridge -> {
            bridge.chooseAnswer("5002", "50023");
            bridge.chooseAnswer("6001", "0");
        });
        pass(22);
        assertEquals("50021 60012", serverAnswers(607, 1, 3));
        pass(1);
        waitFor(() -> call(() -> serverAnswers(607, 1, 3)).equals("50023"));
    }

    /** Answers chosen and cleared on the device are re-applied over the server's when the exam opens again. */
    @Test
    public void answersReappliedOnReload() throws Exception {
        MainActivity main = login("ali", "ali12345");
        onPage(page(main, 0), bridge -> {
            bridge.chooseAnswer("5002", "50021");
            bridge.chooseAnswer("6001", "60012");
            bridge.chooseAnswer("6001", "0");
            bridge.chooseAnswer("6003", "60034");
        });
        MainActivity reopened = login("ali", "ali12345");
        assertEquals(List.of("50021", "60034"), checked(page(reopened, 0)));
    }

    /** On a device without stored answers, the answers the server keeps show chosen. */
    @Test
    public void serverAnswersShownOnAFreshDevice() throws Exception {
        MainActivity main = login("reza", "reza1234");
        assertEquals(List.of("50021", "60012"), checked(page(main, 0)));
        assertEquals(View.VISIBLE, cell(openNavigator(main), 0).findViewById(R.id.question_isAnswered).getVisibility());
    }

    @Test
    public void singleParticipantSendsWithTheButton() throws Exception {
        MainActivity main = login("hasan", "hasan1234");
        onPage(page(main, 0), bridge -> bridge.chooseAnswer("2001", "20012"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sendExam).getVisibility());
        main.onBackPressed();
        assertEquals("برای خروج، آزمون را ارسال کنید", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.sendExam).performClick();
        waitFor(() -> !main.isTopFragment("ExamShow"));
        assertFalse(login("hasan", "hasan1234").isTopFragment("ExamShow"));
    }

    /** Delivery: -2 (too late) tells so and closes; a failure keeps the exam behind a dialog with a countdown and retry. */
    @Test
    public void deliveryTooLateOrFailed() throws Exception {
        MainActivity late = login("hasan", "hasan1234");
        page(late, 0);
        server.advanceClock(100 * MINUTE);
        late.findViewById(R.id.sendExam).performClick();
        waitFor(() -> !late.isTopFragment("ExamShow"));
        assertEquals("متاسفانه از زمان ارسال به سرور گذشته است.", ShadowToast.getTextOfLatestToast());

        serverBack();
        MainActivity main = login("hasan", "hasan1234");
        onPage(page(main, 0), bridge -> bridge.chooseAnswer("2001", "20012"));
        server.stop();
        main.findViewById(R.id.sendExam).performClick();
        Dialog failed = dialogWith(R.id.dialog_error_exam_remained_time);
        assertEquals("شما 1 جواب ارسال نشده دارید.", text(failed.getWindow().getDecorView(), R.id.dialog_error_exam_remained_answers));
        assertTrue(text(failed.getWindow().getDecorView(), R.id.dialog_error_exam_remained_time).startsWith("01:3"));
        assertTrue(main.isTopFragment("ExamShow"));

        serverBack();
        failed.findViewById(R.id.dialog_error_exam_action).performClick();
        waitFor(() -> !main.isTopFragment("ExamShow"));
        assertFalse(failed.isShowing());
    }

    /** At the exam's end the timer delivers the answer sheet by itself and the exam closes. */
    @Test
    public void examEndDeliversByItself() throws Exception {
        server.advanceClock(114 * MINUTE);
        MainActivity main = login("ali", "ali12345");
        onPage(page(main, 0), bridge -> bridge.chooseAnswer("1001", "10012"));
        pass(61);
        waitFor(() -> !main.isTopFragment("ExamShow"));
        assertFalse(login("ali", "ali12345").isTopFragment("ExamShow"));
    }

    /** Logging out during an exam sends the answers, then logs out; when the upload fails a dialog offers a retry or a log out without sending. */
    @Test
    public void logoutDuringExamSyncsFirst() throws Exception {
        MainActivity main = login("ali", "ali12345");
        onPage(page(main, 0), bridge -> bridge.chooseAnswer("5002", "50021"));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitFor(main::isFinishing);
        assertFalse(server.hasSession("ali"));
        assertEquals("50021", serverAnswers(607, 1, 3));

        MainActivity again = login("ali", "ali12345");
        onPage(page(again, 0), bridge -> bridge.chooseAnswer("5002", "50022"));
        server.stop();
        ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Dialog failed = dialogWith(R.id.dialog_error_exam_do_anyway);
        assertEquals("شما 1  جواب ارسال نشده دارید.", text(failed.getWindow().getDecorView(), R.id.dialog_error_exam_remained_answers));
        failed.findViewById(R.id.dialog_error_exam_do_anyway).performClick();
        waitFor(again::isFinishing);
    }

    /** J10: maryam's exam 605 is preloaded by its reminder 117 s ahead and opens at its start from the stored reply, with the server gone. */
    @Test
    public void preloadedExamOpensAtItsStart() throws Exception {
        MainActivity main = login("maryam", "maryam1234");
        sessionStarted();
        for (int i = 0; i < 150 && !"آزمون به زودی شروع می‌شود".equals(ShadowToast.getTextOfLatestToast()); i++) {
            pass(1);
            Thread.sleep(10);
            idle();
        }
        long preloadedAt = main.getServerTime();
        server.stop();
        for (int i = 0; i < 150 && !main.isTopFragment("ExamShow"); i++)
            pass(1);
        assertEquals(117000, main.getServerTime() - preloadedAt, 1500);
        WebView page = page(main, 0);
        assertEquals(List.of("1", "2", "3", "4"), numbers(page));
        assertTrue(timerSeconds(main) > 29 * 60);
        Dialog brief = dialogWith(R.id.examBriefBookletName);
        assertEquals("دفترچه عمومی", text(brief.getWindow().getDecorView(), R.id.examBriefBookletName));
        assertEquals("آزمون میان‌ترم فیزیک", text(brief.getWindow().getDecorView(), R.id.examBriefExamName));
    }

    interface Call<T> {
        T get() throws Exception;
    }

    static <T> T call(Call<T> call) {
        try {
            return call.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
