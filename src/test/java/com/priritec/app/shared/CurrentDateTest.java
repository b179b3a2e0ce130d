package com.priritec.app.shared;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.ui.ExamJobsTest;
import com.priritec.app.ui.LoginActivity;
import com.priritec.app.ui.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder rules of CurrentDate's clock, driven by the server's change flags. */
public class CurrentDateTest extends ServerTest {

    @Before
    public void runTasksInline() throws Exception {
        // The looper's clock is simulated: tasks run inline so that they keep pace with it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ExamJobsTest.forgetDatabase();
    }

    @Test
    public void cancelledExamNeverOpensAndMovedOneOpensAtItsNewTime() throws Exception {
        MainActivity main = login("maryam", "maryam1234");
        server.cancelExam(605);   // was due 3 minutes after the server's start: type 40
        server.moveExam(640, 10); // was due a day later, now 10 minutes after it: type 50
        // The flags poll of the next two minutes brings both; 605's old start passes unopened.
        assertFalse(tickUntil(() -> main.isTopFragment("ExamShow"), 185));
        int toasts = ShadowToast.shownToastCount();
        assertTrue(tickUntil(() -> ShadowToast.shownToastCount() > toasts, 420));
        server.advanceClock(main.getServerTime() + 117000 - System.currentTimeMillis());
        assertTrue(tickUntil(() -> main.isTopFragment("ExamShow"), 120));
        assertEquals("640", main.examShowActivity.getArguments().getString("questionId"));
    }

    @Test
    public void preloadFetchesTheExamOfTheReminderThatFired() throws Exception {
        // Tasks run after the tick that started them, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(new Handler(Looper.getMainLooper())::post);
        server.moveExam(640, 2);
        server.cancelExam(640); // its type 40 falls between 605's pre-reminder and 605's start
        MainActivity main = login("maryam", "maryam1234");
        assertTrue(tickUntil(() -> ShadowToast.shownToastCount() > 0, 70));
        server.stop(); // 605 opens from its preload
        assertTrue(tickUntil(() -> main.isTopFragment("ExamShow"), 120));
        assertTrue(ExamJobsTest.loadedHtml(ExamJobsTest.page(main, 0)).contains("2004_full"));
    }

    @Test
    public void nextLoginQueuesStoredRemindersInTimeOrderAndPreloadsNoCancelledExam() throws Exception {
        server.cancelExam(605);
        // Stores 605 (type 40, due in 3 minutes), 606 (in a week) and 640 (in a day), in that order.
        pause(login("maryam", "maryam1234"));
        MainActivity main = login("maryam", "maryam1234");
        int toasts = ShadowToast.shownToastCount();
        assertFalse(tickUntil(() -> ShadowToast.shownToastCount() > toasts, 185)); // no preload of 605
        pause(main);
        server.advanceClock(1435 * 60000L);
        login("maryam", "maryam1234"); // 640, now 5 minutes ahead, is stored behind 606
        assertTrue(tickUntil(() -> ShadowToast.shownToastCount() > toasts, 240));
        assertEquals(main.getString(R.string.text_exam_isnear), ShadowToast.getTextOfLatestToast());
    }

    private static void pause(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
    }

    @Test
    public void failedPollsOfferRetryAndExitThenCloseTheApp() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        ((EditText) login.findViewById(R.id.email)).setText("maryam");
        ((EditText) login.findViewById(R.id.password)).setText("maryam1234");
        login.findViewById(R.id.email_sign_in_button).performClick();
        Intent started = waitFor(() -> shadowOf(login).getNextStartedActivity());
        // By the time the app asks for the reminders that login flagged, every exam has started.
        server.advanceClock(30L * 24 * 60 * 60000);
        MainActivity main = open(MainActivity.class, started);
        Dialog dialog = retryDialog();
        dialog.findViewById(R.id.dialog_error_hasfirenotification_retry).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Dialog again = retryDialog();
        assertNotSame(dialog, again);
        again.findViewById(R.id.dialog_error_hasfirenotification_exit).performClick();
        assertTrue(main.isFinishing());
        // Four failed flag polls in a row (one each two minutes) close the app with a message.
        server.stop();
        assertTrue(tickUntil(() -> ShadowToast.shownToastCount() > 0, 4 * 120 + 5));
        assertEquals(main.getString(R.string.text_error_connection_login), ShadowToast.getTextOfLatestToast());
    }

    private static Dialog retryDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.dialog_error_hasfirenotification_retry).isShown());
        return dialog;
    }
}
