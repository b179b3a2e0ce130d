/*
 * Collects sign-up details for one of three account kinds, checks them locally, and submits them
 * with a captcha answer through UserService on a background task. onCreate picks the kind from the
 * launching intent, binds the views and starts loading a captcha image, and the captcha view
 * reports back through onChallengeShown. Pressing the action button runs attemptSignUp, which
 * checks every field and, if all pass, starts SignUpTask. Its onPreExecute copies the field text
 * on the UI thread, doInBackground sends the request, and onPostExecute turns the reply into a
 * toast or closes the screen. The role buttons matter only for the teacher kind, where the
 * selected role's code is sent.
 */
package com.priritec.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.lib.recaptcha.ReCaptcha;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import com.priritec.app.services.UserService;
import com.priritec.app.shared.utils.UiHelper;

import java.util.Locale;

public class SignUpActivity extends AppCompatActivity implements ReCaptcha.OnShowChallengeListener {

    /**
     * Created and shown by SignUpTask.onPreExecute and dismissed in its result handler, so it
     * stays null until the first submission.
     */
    ProgressDialog progressDialog;
    /**
     * Tracks captcha loading: set to loading when a challenge is requested, then to done or error
     * by onChallengeShown.
     */
    CaptchaState captchaState;
    private UiHelper uiHelper;
    /**
     * Starts as student, but onCreate overwrites it from the intent extra before anything reads
     * it.
     */
    SignUpActivity.SignUpType signUpType = SignUpType.student;
    private UserService signUpService;
    /**
     * Sent only for teacher sign-ups and changed only by the three role click handlers.
     */
    SignUpActivity.Role userRole = SignUpActivity.Role.teacher;

    @BindView(R.id.signUpUsername)
    EditText signUpUsername;
    @BindView(R.id.signUpMobile)
    EditText signUpMobile;
    @BindView(R.id.signUpNewPassword)
    EditText signUpNewPassword;
    @BindView(R.id.signUpName)
    EditText signUpName;
    @BindView(R.id.signUpProgress)
    ProgressBar signUpProgress;
    @BindView(R.id.signUpRecaptchaError)
    TextView signUpRecaptchaError;
    @BindView(R.id.signUpRecaptcha)
    ReCaptcha signUpRecaptcha;
    @BindView(R.id.signUpRecaptchaValue)
    EditText signUpRecaptchaValue;
    @BindView(R.id.signUpAction)
    TextView signUpAction;
    @BindView(R.id.signUpUsernameLayout)
    TextInputLayout signUpUsernameLayout;
    @BindView(R.id.signUpMobileLayout)
    TextInputLayout signUpMobileLayout;
    @BindView(R.id.signUpNewPasswordLayout)
    TextInputLayout signUpNewPasswordLayout;
    @BindView(R.id.signUpNameLayout)
    TextInputLayout signUpNameLayout;
    @BindView(R.id.signUpRecaptchaValueLayout)
    TextInputLayout signUpRecaptchaValueLayout;
    @BindView(R.id.signUpTeacherLayout)
    LinearLayout signUpTeacherLayout;
    @BindView(R.id.signUpHeadMaster)
    TextView signUpHeadMaster;
    @BindView(R.id.signUpAdviser)
    TextView signUpAdviser;
    @BindView(R.id.signUpTeacher)
    TextView signUpTeacher;

    /**
     * Accepts only strings of exactly 11 characters whose first two are "09", for example "09"
     * followed by nine more characters. A 10-character value fails the length test before
     * substring runs. The remaining characters are not checked to be digits.
     */
    private boolean isValidMobile(String mobile) {
        return mobile != null && !mobile.equals("") && mobile.length() == 11 && mobile.substring(0, 2).equals("09");
    }

    /**
     * Valid lengths are 4 through 8 inclusive: "abc" (3) and any 9-character password fail, while
     * "abcd" passes. The caller must pass a non-null string.
     */
    private boolean isPasswordLengthValid(String password) {
        return password.length() > 3 && password.length() < 9;
    }

    /**
     * Checks whether the name contains characters other than English letters
     */
    private boolean hasNonEnglishLetters(String name) {
        // matches needs the whole string to fit the pattern, and the star allows zero letters. So
        // "" returns false, "Ali" returns false and "Ali2" returns true.
        return !name.matches("([A-Za-z])*");
    }

    /**
     * Hides any earlier error and shows the spinner until the captcha view calls back through
     * onChallengeShown(boolean). Called on first load and again on every retry.
     */
    private void startCaptchaVerification() {
        signUpRecaptchaError.setVisibility(View.INVISIBLE);
        signUpProgress.setVisibility(View.VISIBLE);
        // Resetting to loading on every call means a retry after an error clears that state until
        // the callback arrives.
        captchaState = CaptchaState.loading;
        // Loads asynchronously. This activity is passed as the listener, so completion arrives in
        // onChallengeShown.
        signUpRecaptcha.showChallengeAsync("YOUR_RECAPTCHA_PUBLIC_KEY", this);
    }

    /**
     * Every text view and input layout gets the same typeface from uiHelper, so uiHelper must be
     * set and the views bound before this runs, as onCreate does.
     */
    private void applyTypeface() {
        signUpUsername.setTypeface(uiHelper.getTypeface());
        signUpMobile.setTypeface(uiHelper.getTypeface());
        signUpNewPassword.setTypeface(uiHelper.getTypeface());
        signUpName.setTypeface(uiHelper.getTypeface());
        signUpRecaptchaValue.setTypeface(uiHelper.getTypeface());
        signUpAction.setTypeface(uiHelper.getTypeface());
        signUpRecaptchaError.setTypeface(uiHelper.getTypeface());
        signUpUsernameLayout.setTypeface(uiHelper.getTypeface());
        signUpMobileLayout.setTypeface(uiHelper.getTypeface());
        signUpNewPasswordLayout.setTypeface(uiHelper.getTypeface());
        signUpNameLayout.setTypeface(uiHelper.getTypeface());
        signUpRecaptchaValueLayout.setTypeface(uiHelper.getTypeface());

        signUpHeadMaster.setTypeface(uiHelper.getTypeface());
        signUpTeacher.setTypeface(uiHelper.getTypeface());
        signUpAdviser.setTypeface(uiHelper.getTypeface());
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called by the captcha view once loading the challenge has finished or failed
     */
    @Override
    public void onChallengeShown(boolean shown) {
        // The spinner hides in both outcomes, and only the error label depends on success. The
        // retry button restarts the whole cycle through startCaptchaVerification.
        signUpProgress.setVisibility(View.INVISIBLE);
        if (shown) {
            captchaState = CaptchaState.done;
            signUpRecaptchaError.setVisibility(View.INVISIBLE);
        } else {
            captchaState = CaptchaState.error;
            signUpRecaptchaError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the fields in screen order and sends focus to the first one that fails, while each
     * failing field still gets its own error. For example, an empty mobile and a 3-character
     * password both show errors, focus lands on mobile, and no task starts.
     */
    @OnClick(R.id.signUpAction)
    public void attemptSignUp() {
        hideKeyboard();
        boolean valid = true;
        View focusView = null;

        signUpUsernameLayout.setError(null);
        signUpMobileLayout.setError(null);
        signUpNewPasswordLayout.setError(null);
        signUpNameLayout.setError(null);
        signUpRecaptchaValueLayout.setError(null);

        // Username is required only for the card kind. It is the first check, so a failure here
        // always takes focus.
        if ((signUpType == SignUpActivity.SignUpType.card) && TextUtils.isEmpty(signUpUsername.getText().toString())) {
            signUpUsername.setError(getString(R.string.error_field_required));
            focusView = signUpUsername;
            valid = false;
        }

        if (TextUtils.isEmpty(signUpMobile.getText().toString())) {
            signUpMobile.setError(getString(R.string.error_field_required));
            if (focusView == null) {
                focusView = signUpMobile;
                valid = false;
            }
        } else if (!isValidMobile(signUpMobile.getText().toString())) {
            signUpMobile.setError(getString(R.string.error_incorrect_mobile));
            if (focusView == null) {
                focusView = signUpMobile;
                valid = false;
            }
        }

        if (TextUtils.isEmpty(signUpNewPassword.getText().toString())) {
            signUpNewPassword.setError(getString(R.string.error_field_required));
            if (focusView == null) {
                focusView = signUpNewPassword;
                valid = false;
            }
        } else if (!isPasswordLengthValid(signUpNewPassword.getText().toString())) {
            signUpNewPassword.setError(getString(R.string.error_length_password));
            if (focusView == null) {
                focusView = signUpNewPassword;
                valid = false;
            }
        }

        if (TextUtils.isEmpty(signUpName.getText().toString())) {
            signUpName.setError(getString(R.string.error_field_required));
            if (focusView == null) {
                focusView = signUpName;
                valid = false;
            }
        } else if (!hasNonEnglishLetters(signUpName.getText().toString())) {
            signUpName.setError(getString(R.string.error_english_name));
            if (focusView == null) {
                focusView = signUpName;
                valid = false;
            }
        }
        // Only checks that a captcha answer was typed; whether it is correct is decided by the
        // server, which also receives the image token.
        if (TextUtils.isEmpty(signUpRecaptchaValue.getText().toString())) {
            signUpRecaptchaValue.setError(getString(R.string.error_field_required));
            if (focusView == null) {
                focusView = signUpRecaptchaValue;
                valid = false;
            }
        }

        // A new task is created for each attempt because an AsyncTask instance can run only once.
        // On failure focusView is non-null, because valid is cleared only in the same branches
        // that set it.
        if (valid) {
            SignUpActivity.SignUpTask signUpTask = new SignUpActivity.SignUpTask();
            signUpTask.execute();
        } else {
            focusView.requestFocus();
        }
    }

    /**
     * Gives the adviser button the filled background and white text, resets the other two to the
     * bordered style, and records the role. Clicking the role that is already selected does
     * nothing.
     */
    @OnClick(R.id.signUpAdviser)
    public void changeToAdviser() {
        if (userRole != SignUpActivity.Role.adviser) {
            signUpAdviser.setBackgroundResource(R.drawable.background_curved_purple);
            signUpAdviser.setTextColor(uiHelper.getColor(R.color.white));

            signUpTeacher.setBackgroundResource(R.drawable.background_curve_white_purple_border);
            signUpTeacher.setTextColor(uiHelper.getColor(R.color.loginButton));

            signUpHeadMaster.setBackgroundResource(R.drawable.background_curve_white_purple_border);
            signUpHeadMaster.setTextColor(uiHelper.getColor(R.color.loginButton));

            userRole = SignUpActivity.Role.adviser;
        }
    }

    /**
     * Same pattern as changeToAdviser, with headmaster as the filled button.
     */
    @OnClick(R.id.signUpHeadMaster)
    public void changeToHeadMaster() {
        if (userRole != SignUpActivity.Role.headmaster) {
            signUpHeadMaster.setBackgroundResource(R.drawable.background_curved_purple);
            signUpHeadMaster.setTextColor(uiHelper.getColor(R.color.white));

            signUpTeacher.setBackgroundResource(R.drawable.background_curve_white_purple_border);
            signUpTeacher.setTextColor(uiHelper.getColor(R.color.loginButton));

            signUpAdviser.setBackgroundResource(R.drawable.background_curve_white_purple_border);
            signUpAdviser.setTextColor(uiHelper.getColor(R.color.loginButton));

            userRole = SignUpActivity.Role.headmaster;
        }
    }

    /**
     * Same pattern as changeToAdviser, with teacher as the filled button.
     */
    @OnClick(R.id.signUpTeacher)
    public void changeToTeacher() {
        if (userRole != SignUpActivity.Role.teacher) {
            signUpTeacher.setBackgroundResource(R.drawable.background_curved_purple);
            signUpTeacher.setTextColor(uiHelper.getColor(R.color.white));

            signUpAdviser.setBackgroundResource(R.drawable.background_curve_white_purple_border);
            signUpAdviser.setTextColor(uiHelper.getColor(R.color.loginButton));

            signUpHeadMaster.setBackgroundResource(R.drawable.background_curve_white_purple_border);
            signUpHeadMaster.setTextColor(uiHelper.getColor(R.color.loginButton));

            userRole = SignUpActivity.Role.teacher;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces en-US as the default locale and applies it to the app resources before
        // setContentView, so the layout and strings are loaded under that configuration.
        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getApplicationContext().getResources().updateConfiguration(config, null);

        setContentView(R.layout.activity_sign_up);
        // Binding must come before uiHelper and applyTypeface, which touch the bound views.
        ButterKnife.bind(this);
        uiHelper = new UiHelper(this);
        UiHelper.setStatusBarColor(this, R.color.loginBackground);
        applyTypeface();

        signUpService = new UserService(this);

        // The launching intent must carry a SignUpStatus string extra. "card" reveals the username
        // field, "teacher" reveals the role buttons, and any other value means student.
        if (getIntent().getStringExtra("SignUpStatus").equals("card")) {
            signUpUsernameLayout.setVisibility(View.VISIBLE);
            signUpType = SignUpActivity.SignUpType.card;
        } else if (getIntent().getStringExtra("SignUpStatus").equals("teacher")) {
            signUpTeacherLayout.setVisibility(View.VISIBLE);
            signUpType = SignUpActivity.SignUpType.teacher;
        } else {
            signUpType = SignUpActivity.SignUpType.student;
        }
        // Captcha loading starts only after the views are bound and the sign-up kind is known.
        startCaptchaVerification();
    }

    @OnClick(R.id.signUpRetry)
    public void retryCaptcha() {
        // Reached from the retry button; loading starts again from scratch.
        startCaptchaVerification();
    }

    /**
     * SignUpTask will handle send an sign up request to server
     * and it will handle the exceptions and response
     */
    private class SignUpTask extends AsyncTask<Void, Void, Void> {
        /**
         * Copied from the views in onPreExecute, on the UI thread, so doInBackground never touches
         * views. username is filled only for the card kind and stays null otherwise.
         */
        String imageToken, captchaValue, username, mobile, password, fullName;
        /**
         * An empty value means success to showSignUpResult. A call that throws replaces it with a
         * fixed error text.
         */
        String serverResponse = "";

        /**
         * Every kind calls initialRegister with the same captcha, mobile, password and name.
         * Student and card send 1L with an empty role, and card also adds the username. Teacher
         * sends 4L with the selected role code as text, so headmaster gives "4". Any exception
         * becomes a fixed error text, so the result handler always has something to show.
         */
        protected Void submitSignUp(Void... voids) {
            try {
                if (signUpType == SignUpType.student) {
                    serverResponse = signUpService.initialRegister(imageToken, captchaValue, 1L,
                            "", mobile, password, fullName, "");
                } else if (signUpType == SignUpType.teacher) {
                    serverResponse = signUpService.initialRegister(imageToken, captchaValue, 4L,
                            userRole.getCode() + "", mobile, password, fullName, "");
                } else if (signUpType == SignUpType.card) {
                    serverResponse = signUpService.initialRegister(imageToken, captchaValue, 1L,
                            "", mobile, password, fullName, username);
                }
            } catch (Exception e) {
                serverResponse = "بروز خطا در سرور";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread, which keeps the network call off the UI thread.
            return submitSignUp(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showSignUpResult(aVoid);
        }

        /**
         * Runs on the UI thread. It dismisses the dialog, then handles three cases: an empty
         * string shows a success toast and closes the activity, null shows a connection-error
         * toast, and any other text is shown as it is, leaving the form open for another try.
         */
        protected void showSignUpResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (serverResponse != null && serverResponse.length() <= 0) {
                Toast.makeText(SignUpActivity.this, "کاربر با موفقیت ثبت شد.", Toast.LENGTH_LONG).show();
                SignUpActivity.this.finish();

            } else if (serverResponse == null) {
                Toast.makeText(SignUpActivity.this, "خطا در برقراری ارتباط", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SignUpActivity.this, serverResponse, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog for each run blocks further input until the result
            // arrives.
            progressDialog = new ProgressDialog(SignUpActivity.this);
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The image token identifies the captcha that was shown and goes out with the typed
            // answer. Every text value is trimmed.
            imageToken = signUpRecaptcha.getImageToken();
            captchaValue = signUpRecaptchaValue.getText().toString().trim();
            mobile = signUpMobile.getText().toString().trim();
            password = signUpNewPassword.getText().toString().trim();
            fullName = signUpName.getText().toString().trim();
            if (signUpType == SignUpType.card)
                username = signUpUsername.getText().toString().trim();
        }
    }

    /**
     * Chosen from the intent in onCreate. It decides which extra field is shown, whether username
     * is required, and what initialRegister receives.
     */
    enum SignUpType {
        card, student, teacher
    }

    /**
     * Each role carries the number that is sent, as text, for teacher sign-ups.
     */
    enum Role {
        teacher(9), headmaster(4), adviser(2);

        private int code;

        Role(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
    /**
     * Written by startCaptchaVerification and onChallengeShown.
     */
    enum CaptchaState {
        loading, error, done
    }
}
