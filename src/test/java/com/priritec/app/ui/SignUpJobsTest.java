/*
 * Exercises the sign-up form against the stub server: reaching it from the login screen's choice
 * dialog, the local field checks, and the server's refusal of a wrong captcha or a mobile number
 * it already holds. The signUp helper is the single way into the form; each call waits for the
 * captcha to load, fills all four fields and submits, and the assertions then read field errors,
 * toasts, and whether the activity finished.
 */
package com.priritec.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.lib.recaptcha.ReCaptcha;
import android.view.View;
import android.widget.EditText;

import com.priritec.app.R;
import com.priritec.app.ServerTest;
import com.priritec.app.ui.fragments.RegistrationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpJobsTest extends ServerTest {

    /** Fills the form once the captcha is shown and presses sign up; a null captcha types the number shown. */
    private static void signUp(SignUpActivity activity, String mobile, String password, String name, String captcha) {
        // The progress view turns invisible once the captcha has loaded; filling the form earlier
        // would race that load.
        waitFor(() -> activity.findViewById(R.id.signUpProgress).getVisibility() == View.INVISIBLE);
        // A null captcha reads the challenge from the image token the widget holds, so the
        // server's check passes without a fixed answer.
        if (captcha == null)
            captcha = ReCaptcha.challengeText(activity.<ReCaptcha>findViewById(R.id.signUpRecaptcha).getImageToken());
        ((EditText) activity.findViewById(R.id.signUpMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.signUpNewPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.signUpName)).setText(name);
        ((EditText) activity.findViewById(R.id.signUpRecaptchaValue)).setText(captcha);
        activity.findViewById(R.id.signUpAction).performClick();
        // Lets queued main-thread work, such as validation and the start of the request, run
        // before the caller asserts.
        idle();
    }

    /**
     * Returns the field's error as a plain string, or null when the field has none, so assertions
     * can compare strings directly.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void studentSignsUpAndCanLogInUnconfirmed() throws Exception {
        Activity login = launch();
        // Sign up opens a dialog that picks the kind of account; its student button must start
        // SignUpActivity.
        login.findViewById(R.id.sign_up_button).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.button_student_signup).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), started.getComponent().getClassName());
        SignUpActivity signUp = open(SignUpActivity.class, started);

        // A valid form with the real captcha answer; success is a toast and the form closing.
        signUp(signUp, "09351112233", "nima1234", "نیما رستمی", null);
        assertEquals("کاربر با موفقیت ثبت شد.", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertTrue(signUp.isFinishing());

        // The new account is still unconfirmed, yet it can log in, and it lands on the
        // registration screen instead of home.
        MainActivity main = login("09351112233", "nima1234");
        assertTrue(main.getCurrentFragment() instanceof RegistrationFragment);
    }

    @Test
    public void formChecksFieldsAndShowsServerRefusal() throws Exception {
        // Opens the form directly, with the extra that the choice dialog would set, skipping the
        // login screen.
        SignUpActivity activity = open(SignUpActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SignUpActivity.class).putExtra("SignUpStatus", "student"));
        String required = activity.getString(R.string.error_field_required);

        // With every field empty, each of the four fields gets the required-field error.
        signUp(activity, "", "", "", "");
        assertEquals(required, error(activity, R.id.signUpMobile));
        assertEquals(required, error(activity, R.id.signUpNewPassword));
        assertEquals(required, error(activity, R.id.signUpName));
        assertEquals(required, error(activity, R.id.signUpRecaptchaValue));

        // Filled but malformed: the mobile number lacks its leading zero and the password is only
        // three characters long, so the local checks stop the submission.
        signUp(activity, "9121234567", "abc", "Ali", "48213");
        assertEquals(activity.getString(R.string.error_incorrect_mobile), error(activity, R.id.signUpMobile));
        assertEquals(activity.getString(R.string.error_length_password), error(activity, R.id.signUpNewPassword));
        assertEquals(activity.getString(R.string.error_english_name), error(activity, R.id.signUpName));
        // No dialog has been shown at all, so the form was refused before any request was sent.
        assertNull(ShadowDialog.getLatestDialog());

        // The local checks pass but the captcha is wrong, so the refusal comes from the server;
        // trimming makes the comparison ignore surrounding whitespace.
        signUp(activity, "09351112233", "abcd1234", "نرگس صادقی", "1");
        assertEquals("کد امنیتی اشتباه است.", waitFor(() -> ShadowToast.getTextOfLatestToast()).trim());
        // Cleared so that the next wait sees only the new toast, not the one above.
        ShadowToast.reset();
        // A correct captcha with a mobile number that the stub data already holds gets the
        // server's duplicate refusal, and the form stays open.
        signUp(activity, "09121234567", "abcd1234", "نرگس صادقی", null);
        assertEquals("این شماره همراه قبلاً ثبت شده است.", waitFor(() -> ShadowToast.getTextOfLatestToast()).trim());
        assertFalse(activity.isFinishing());
    }
}
