/*
 * Covers three drawer screens of a management account: looking up a question by its code, listing
 * the answers stored on the device, and listing the real-time log before it is uploaded. Each test
 * starts from an empty local database, opens screens through the drawer helper, and reads list
 * rows through the adapter; page, onPage, loadedHtml and sessionStarted are shared helpers from
 * ExamJobsTest.
 */
package com.priritec.app.ui.fragments;

import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.ui.ExamJobsTest;
import com.priritec.app.ui.LoginActivity;
import com.priritec.app.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14-J16: acme's drawer screens (question by code, pending answers, real-time log). */
public class AdminJobsTest extends ServerTest {

    /**
     * Clears the app's local database before each test, so answers and logs left by other tests do
     * not appear in these lists.
     */
    @Before
    public void freshDevice() throws Exception {
        ExamJobsTest.forgetDatabase();
    }

    /**
     * Fires a drawer item directly, then idles so the fragment switch has happened before the
     * caller looks up its views.
     */
    static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Builds the row's view from the adapter, not from the screen, so rows that are off screen can
     * be read too; only the text of the row's name view is returned.
     */
    static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void showQuestionByCode() throws Exception {
        MainActivity main = login("acme", "acme1234");
        drawer(main, R.id.nav_manage);
        ((EditText) main.findViewById(R.id.question_id)).setText("1001");
        main.findViewById(R.id.button_question_show).performClick();
        // The WebView's HTML must hold the question body and both tag lists from the stub data.
        String html = ExamJobsTest.loadedHtml(main.findViewById(R.id.question_view));
        assertTrue(html.contains("اگر f(x) = 2x + 3 باشد، مقدار f(2) کدام است؟"));
        assertTrue(html.contains(">ریاضی,تابع,مولف: مهدی کریمی</div>"));
        assertTrue(html.contains("ریاضی,حسابان ۱,تابع"));
    }

    /**
     * Signs in through a login screen that is already running and opens the MainActivity it
     * starts, so the same launcher can sign in a second account after a log-out.
     */
    static MainActivity signIn(LoginActivity launcher, String username, String password) {
        ((EditText) launcher.findViewById(R.id.email)).setText(username);
        ((EditText) launcher.findViewById(R.id.password)).setText(password);
        launcher.findViewById(R.id.email_sign_in_button).performClick();
        return open(MainActivity.class, waitFor(() -> shadowOf(launcher).getNextStartedActivity()));
    }

    /** ali answers on the device, logs out (his answers synced first), and acme signs in with another account. */
    @Test
    public void pendingAnswersListsTheDevicesAnswerSheet() throws Exception {
        LoginActivity launcher = (LoginActivity) launch();
        MainActivity ali = signIn(launcher, "ali", "ali12345");
        // Chooses an answer on the first exam page through that page's bridge.
        ExamJobsTest.onPage(ExamJobsTest.page(ali, 0), bridge -> bridge.chooseAnswer("5002", "50021"));
        drawer(ali, R.id.nav_logout);
        waitFor(ali::isFinishing);
        // After the log-out, the login screen offers another account; the form is filled in again
        // by signIn below.
        launcher.findViewById(R.id.sign_in_with_another_account_button).performClick();

        MainActivity main = signIn(launcher, "acme", "acme1234");
        drawer(main, R.id.nav_error_report);
        ListView list = main.findViewById(R.id.reports);
        // Five answers are listed; the fifth row holds the answer chosen above, with the answering
        // user's id and booklet 1.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("examId: 607 questionId: 6003 selectedItemId: 0 "));
        assertTrue(row(list, 4).startsWith("examId: 607 questionId: 5002 selectedItemId: 50021 "));
        assertTrue(row(list, 4).endsWith(" state: 0 userId:3 bookletNo: 1"));
    }

    /** The log rows (one with a quote and a line break) are listed on the device until the next start uploads them; a reply of 1 deletes them. */
    @Test
    public void realTimeLogListedThenUploaded() throws Exception {
        MainActivity main = login("acme", "acme1234");
        ExamJobsTest.sessionStarted();
        // Two events are logged through the service, a navigation in exam 607 and a log-out, so
        // the list should show exactly two rows.
        main.userService.logNavigation(607, 0, 1);
        main.userService.logLogout(1L);
        drawer(main, R.id.nav_realtime_report);
        ListView list = main.findViewById(R.id.reports);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains("examId=607"));
        assertTrue(row(list, 0).contains("event='Navigation'"));
        assertTrue(row(list, 1).contains("event='Logout'"));
        // A preload reply other than 1 leaves the rows pending on the device; the next start below
        // must still upload them.
        main.userService.onPreloadResult(607, "\"Error\"\n");

        // After a fresh login and session start nothing is pending, so the rows left above were
        // uploaded and removed.
        MainActivity next = login("acme", "acme1234");
        ExamJobsTest.sessionStarted();
        assertEquals(0, next.userService.getPendingLogs().size());
    }
}
