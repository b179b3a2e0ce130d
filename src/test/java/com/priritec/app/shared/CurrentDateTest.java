package com.priritec.app.shared;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.ui.LoginActivity;
import com.priritec.app.ui.MainActivity;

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
    public void runTasksInline() {
        // The looper's clock is simulated: tasks run inline so that they keep pace with it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
