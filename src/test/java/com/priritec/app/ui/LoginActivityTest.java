/*
 * Checks the login screen against the stub server that ServerTest provides: the form's own field
 * checks, the server's refusals, an unconfirmed account and the saved login used on the next
 * launch. Each test launches the activity, fills the email and password EditTexts and clicks sign
 * in. It then reads the outcome from field errors, toasts, or the Intent the activity started.
 * Under Robolectric, shadowOf(activity).getNextStartedActivity() hands back a started Intent
 * instead of opening its screen, and null means nothing was started. signIn is shared by the
 * refusal cases, which run one after another on a single activity.
 */
package com.priritec.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.email) instanceof EditText);
        assertTrue(activity.findViewById(R.id.password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.email_sign_in_button).isEnabled());
        assertTrue(activity.findViewById(R.id.sign_up_button).isShown());
    }

    @Test
    public void loginOpensHomeWithUsersName() throws Exception {
        MainActivity main = login("sara", "sara1234");
        // The name view is looked up inside waitFor rather than once, because the test does not
        // rely on the home screen having been built when login returns.
        TextView name = waitFor(() -> (TextView) main.findViewById(R.id.name));
        assertEquals("سارا احمدی", name.getText().toString());
    }

    /** Types into the form, presses sign in and gives the password field's error once shown. */
    private static String signIn(Activity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(username);
        EditText passwordInput = activity.findViewById(R.id.password);
        passwordInput.setText(password);
        // signIn is called several times on one activity; without clearing the error, waitFor
        // would return the previous attempt's error at once instead of the new one.
        passwordInput.setError(null);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        return waitFor(() -> passwordInput.getError()).toString();
    }

    @Test
    public void formChecksFieldsBeforeAnyRequest() throws Exception {
        Activity activity = launch();
        EditText email = activity.findViewById(R.id.email);
        EditText password = activity.findViewById(R.id.password);
        // Both fields are empty, and both come back marked as required, so the check reports every
        // empty field rather than stopping at the first.
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(activity.getString(R.string.error_field_required), email.getError().toString());
        assertEquals(activity.getString(R.string.error_field_required), password.getError().toString());

        email.setText("sara");
        // "abc" is three characters, which trips the length check, while the username now passes
        // and so its error is cleared.
        password.setText("abc");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertNull(email.getError());
        assertEquals(activity.getString(R.string.error_length_password), password.getError().toString());
        // After idle(), the form is still shown and no activity was started, so the short password
        // stopped the attempt before anything left the screen.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsShowOnThePasswordField() throws Exception {
        Activity activity = launch();
        assertEquals(activity.getString(R.string.error_InvalidUserNamePassword), signIn(activity, "sara", "wrong123"));
        assertEquals(activity.getString(R.string.error_Banned), signIn(activity, "banned", "banned1234"));
        assertEquals(activity.getString(R.string.error_user_disable), signIn(activity, "disabled", "disabled1234"));
        // With the server stopped, the same valid credentials that open the home screen elsewhere
        // end in error_network, which tells a failed connection apart from a refusal.
        server.stop();
        assertEquals(activity.getString(R.string.error_network), signIn(activity, "sara", "sara1234"));
        // None of the four attempts started an activity: refusals and network errors keep the user
        // on the login form.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unconfirmedUserIsLetIn() throws Exception {
        Activity activity = launch();
        ((EditText) activity.findViewById(R.id.email)).setText("09121234567");
        ((EditText) activity.findViewById(R.id.password)).setText("newuser1");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        Intent started = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        // The started Intent carries the result type and the typed username, so the next screen
        // receives both.
        assertEquals("UserIsNotConfirmed", started.getStringExtra("loginResultType"));
        assertEquals("09121234567", started.getStringExtra("username"));
    }

    @Test
    public void nextStartLogsInWithTheSavedLogin() throws Exception {
        // The first login leaves a saved login behind, and the second launch picks it up on its
        // own.
        login("sara", "sara1234");
        Activity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_again_layout).getVisibility());
        waitFor(() -> ((ImageView) again.findViewById(R.id.userImage)).getDrawable());
        // With a saved login the next screen is started without typing, and its Intent carries the
        // saved username and name.
        Intent started = waitFor(() -> shadowOf(again).getNextStartedActivity());
        assertEquals("sara", started.getStringExtra("username"));
        assertEquals("سارا", started.getStringExtra("name"));

        // Choosing another account swaps the two layouts back, so the normal form is used.
        again.findViewById(R.id.sign_in_with_another_account_button).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.login_again_layout).getVisibility());
    }

    @Test
    public void savedLoginFailureShowsToast() throws Exception {
        login("sara", "sara1234");
        // Stopping the server after the login was saved makes the automatic login fail; the user
        // sees an error_network toast and no screen is started.
        server.stop();
        Activity again = launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals(again.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
