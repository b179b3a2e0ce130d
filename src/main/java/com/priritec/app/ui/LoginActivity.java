/*
 * Signs a user in with a username and password, or again with credentials saved from an earlier
 * form login, and then opens MainActivity with the server's response. onCreate installs a cookie
 * handler over a persistent store, binds the views, and asks UserService for the stored user; with
 * a stored username it shows the login-again view with a profile picture and starts a saved login
 * at once. Each attempt runs a LoginTask. Its background step calls UserService.login and stores
 * the response in the shared loginResult field, and its UI-thread step reads that field to save
 * the user, start MainActivity or show an error. The loginTask field stays set while an attempt
 * runs.
 */
package com.priritec.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priritec.app.R;
import com.priritec.app.data.model.User;
import com.priritec.app.services.UserService;
import com.priritec.app.services.network.NetworkClientProvider;
import com.priritec.app.services.network.PersistentCookieStore;
import com.priritec.app.shared.utils.CircleCropTransformation;
import com.priritec.app.shared.utils.UiHelper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.List;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set when an attempt starts and reset by onLoginResult or onCancelled; attemptLogin returns
     * early while it is non-null.
     */
    private LoginTask loginTask = null;
    /**
     * Written on the background thread by LoginTask.login and read on the UI thread by
     * onLoginResult; null means the request threw or returned nothing.
     */
    private User loginResult = null;
    // UI references.
    private AutoCompleteTextView emailInput;
    private EditText passwordInput;
    private View progressView;
    private View loginForm;
    private LinearLayout loginLayout;
    private LinearLayout loginAgainLayout;
    private ImageView userImageView;
    private TextView signInAgainButton;
    private Button anotherAccountButton;
    private UserService userService;
    /**
     * Filled by initLoginState and again after a successful form login; an empty username means no
     * account is saved.
     */
    private User currentUser = null;
    /**
     * Supplies the typeface applied to the text views and the base URL that profile image paths
     * are appended to; created in initCookies.
     */
    private UiHelper fontHelper;

    /**
     * Hides the soft keyboard using the window token of the given view; called when the background
     * of the email form is tapped.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Swaps the login form and the progress spinner, fading one out and the other in. Visibility
     * is set immediately and again when each fade ends, so the final state is fixed even though
     * the animation finishes after this call returns.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration, so they run side by side.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Example: "abcd" passes with length 4 and "abc" fails. attemptLogin checks for empty text
     * first, so only non-empty, trimmed passwords reach this method.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 4;
    }

    /**
     * Chooses between the full login form and the login-again view from the stored user.
     * currentUser is dereferenced at once, so getLoggedInUser must return a User, with an empty
     * username when nothing is saved.
     */
    private void initLoginState() {
        currentUser = userService.getLoggedInUser();
        if (currentUser.getUsername().equals("")) {
            loginLayout.setVisibility(View.VISIBLE);
            loginAgainLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.GONE);
            loginAgainLayout.setVisibility(View.VISIBLE);
            // The login-again view has no field to type into at first, so the keyboard starts
            // hidden and the window pans instead of resizing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            loadProfileImage();
        }
    }

    private void showLoginForm() {
        loginLayout.setVisibility(View.VISIBLE);
        loginAgainLayout.setVisibility(View.GONE);
    }

    private void showLoginAgain() {
        loginLayout.setVisibility(View.GONE);
        loginAgainLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Picks a default picture from two flags, student or not and isSex; a true isSex selects the
     * male drawable. For example, a student with isSex false gets the student female drawable.
     */
    private void loadProfileImage() {
        int placeholder;
        if (currentUser.isStudent()) {
            if (currentUser.isSex())
                placeholder = R.drawable.prfile_default_student_male;
            else
                placeholder = R.drawable.prfile_default_student_female;
        } else {
            if (currentUser.isSex())
                placeholder = R.drawable.prfile_default_male;
            else
                placeholder = R.drawable.prfile_default_female;
        }


        // The default is loaded first, so a circle-cropped picture appears even when no remote
        // image is requested.
        Glide.with(LoginActivity.this)
                .load(placeholder)
                .transform(new CircleCropTransformation(this))
                .into(userImageView);

        // The text "null" marks a missing picture. Otherwise the path is appended to the base URL
        // and loaded over the default, which stays as the placeholder while loading.
        if (!currentUser.getProfileImage().equals("null"))
            Glide.with(LoginActivity.this)
                    .load(fontHelper.getRenderUrlBase() + currentUser.getProfileImage())
                    .transform(new CircleCropTransformation(this))
                    .placeholder(placeholder)
                    .into(userImageView);
    }

    /**
     * Logs in with the stored username and password as a saved login, so errors appear as toasts
     * and the credentials are not stored again. Unlike attemptLogin, it does not first look at
     * loginTask.
     */
    private void attemptSavedLogin() {
        showProgress(true);
        loginTask = new LoginTask(currentUser.getUsername(), currentUser.getPassword(), true);
        loginTask.execute((Void) null);
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (missing fields, too short password), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // The keyboard is hidden even when a login is already running and the method returns
        // early.
        hideCurrentKeyboard();

        // Only one LoginTask at a time; further submissions are ignored until the running one
        // finishes or is cancelled.
        if (loginTask != null) {
            return;
        }

        // Reset errors.
        emailInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the login attempt.
        String username = emailInput.getText().toString().trim();
        // Both values are trimmed here, and LoginTask later strips every inner space as well, so "
        // a b " is sent as "ab".
        String password = passwordInput.getText().toString().trim();

        // cancel records any validation failure. The password is checked before the username, so
        // when both fail, focusView ends on the username field.
        boolean cancel = false;
        View focusView = null;


        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_field_required));
            focusView = passwordInput;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            passwordInput.setError(getString(R.string.error_length_password));
            focusView = passwordInput;
            cancel = true;
        }

        // Check that a username was entered.
        if (TextUtils.isEmpty(username)) {
            emailInput.setError(getString(R.string.error_field_required));
            focusView = emailInput;
            cancel = true;
        }

        // On a validation error showProgress is never called, so the form stays visible and only
        // the failing field gets focus.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            showProgress(true);
            loginTask = new LoginTask(username, password, false);
            loginTask.execute((Void) null);
        }
    }

    /**
     * Hides the keyboard for whichever view has focus; does nothing when no view has focus.
     */
    private void hideCurrentKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Also creates fontHelper and colours the status bar, so it must run before any view setup
     * that reads fontHelper's typeface.
     */
    private void initCookies() {
        fontHelper = new UiHelper(this);
        UiHelper.setStatusBarColor(this, R.color.loginBackground);

        PersistentCookieStore store = NetworkClientProvider.getInstance(this);
        // Installs a process-wide CookieManager that accepts every cookie and keeps them in the
        // persistent store, so later HTTP calls made through the default cookie handler read and
        // write that store.
        CookieManager cookieManager = new CookieManager(store, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        List<HttpCookie> cookies = store.getCookies();

        if (!cookies.isEmpty()) {
            for (HttpCookie cookie : cookies) {
                String cookieInfo = cookie.getDomain() + " : " + cookie.getName() + " : " + cookie.getValue();
            }
        }
    }

    /**
     * Shows a title-less dialog with two choices. Each opens SignUpActivity with the extra
     * "SignUpStatus" set to "teacher" or "student" and then dismisses the dialog.
     */
    private void showSignUpDialog() {

        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the default window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_signup_selection);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.please_choose);
        TextView teacherTextView = (TextView) dialog.findViewById(R.id.button_teacher_signup_title);
        TextView studentTextView = (TextView) dialog.findViewById(R.id.button_student_signup_title);

        RelativeLayout teacherLayout = (RelativeLayout) dialog.findViewById(R.id.button_teacher_signup);
        RelativeLayout studentLayout = (RelativeLayout) dialog.findViewById(R.id.button_student_signup);

        teacherTextView.setTypeface(fontHelper.getTypeface());
        studentTextView.setTypeface(fontHelper.getTypeface());
        titleTextView.setTypeface(fontHelper.getTypeface());

        teacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                intent.putExtra("SignUpStatus", "teacher");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        studentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                intent.putExtra("SignUpStatus", "student");
                startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * super is not called, so this activity is not finished; the home intent sends the user to the
     * launcher and leaves the login screen in its task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        setTheme(R.style.loginTheme);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Runs before the view setup below because it creates fontHelper, whose typeface those
        // calls apply.
        initCookies();


        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        loginAgainLayout = (LinearLayout) findViewById(R.id.login_again_layout);
        userImageView = (ImageView) findViewById(R.id.userImage);
        anotherAccountButton = (Button) findViewById(R.id.sign_in_with_another_account_button);
        anotherAccountButton.setTypeface(fontHelper.getTypeface());
        anotherAccountButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginForm();
            }
        });
        signInAgainButton = (TextView) findViewById(R.id.sign_in_again_button);
        signInAgainButton.setTypeface(fontHelper.getTypeface());
        signInAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSavedLogin();
            }
        });

        LinearLayout loginEmailForm = (LinearLayout) findViewById(R.id.email_login_form);

        // Tapping empty space in the form dismisses the keyboard.
        loginEmailForm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
            }
        });

        // Set up the login form.
        emailInput = (AutoCompleteTextView) findViewById(R.id.email);
        emailInput.setTypeface(fontHelper.getTypeface());
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setTypeface(fontHelper.getTypeface());
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires for the custom login IME action or for the Enter key, which reports
                // IME_NULL; returning true consumes the event so the editor does nothing more.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button emailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        emailSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        emailSignInButton.setTypeface(fontHelper.getTypeface());

        Button signUpButton = (Button) findViewById(R.id.sign_up_button);
        signUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSignUpDialog();
            }
        });
        signUpButton.setTypeface(fontHelper.getTypeface());


        loginForm = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
        // Created after all views are found, because initLoginState reads the stored user and then
        // toggles the layouts and loads the profile picture.
        userService = new UserService(this);
        initLoginState();

        // With a stored username the login starts automatically, so a returning user reaches
        // MainActivity without tapping anything.
        if (currentUser != null && !currentUser.getUsername().equals(""))
            attemptSavedLogin();
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class LoginTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Spaces are stripped from these fields in login, and the stripped values are what gets
         * saved and passed to MainActivity.
         */
        private String username;
        private String password;
        /**
         * True for the automatic and sign-in-again paths: errors become toasts instead of field
         * errors, and after success the credentials are not saved again.
         */
        private boolean savedLogin = false;

        LoginTask(String username, String password, boolean savedLogin) {
            this.username = username;
            this.password = password;
            this.savedLogin = savedLogin;
        }

        /**
         * Runs on the background thread through doInBackground. Returns true only for the result
         * types "Ok", "HasOpenExam" and "UserIsNotConfirmed"; a null response, a null type or any
         * other type gives false. loginResult keeps the response in every case so onLoginResult
         * can show the matching error.
         */
        protected Boolean login(Void... params) {
            try {
                // Removes every space, not only those at the ends, so "jo hn" becomes "john".
                username = username.replace(" ", "");
                password = password.replace(" ", "");

                loginResult = userService.login(username, password);
                if (loginResult == null || loginResult.getLoginResultType() == null)
                    return false;
                else if (loginResult.getLoginResultType().equals("Ok") ||
                        loginResult.getLoginResultType().equals("HasOpenExam") ||
                        loginResult.getLoginResultType().equals("UserIsNotConfirmed"))
                    return true;
                else
                    return false;
            } catch (Exception ex) {
                // Any exception, such as a failed request, ends with a null loginResult, which the
                // result step reports as a network error.
                ex.printStackTrace();
                loginResult = null;
                return false;
            }
        }

        /**
         * Runs on the UI thread. loginTask is cleared and the spinner hidden first, whatever the
         * outcome, so a new attempt is allowed.
         */
        protected void onLoginResult(final Boolean success) {
            String loginResultType = "";
            loginTask = null;
            showProgress(false);

            if (success) {

                // An accepted result type can still come back with a disabled account, so that
                // flag is checked separately and no activity is started.
                if (loginResult.isDisabled()) {
                    if (savedLogin)
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.error_user_disable),
                                Toast.LENGTH_LONG).show();
                    else {
                        passwordInput.setError(getString(R.string.error_user_disable));
                        passwordInput.requestFocus();
                    }
                } else {
                    // Only a form login saves the credentials with the profile image, user type
                    // and isSex flag, then switches this screen to the login-again view so that
                    // coming back here shows the saved account.
                    if (!savedLogin) {
                        userService.saveLoggedInUser(username, password, loginResult.getProfileImage(), loginResult.getUserType(), loginResult.isSex());
                        currentUser = userService.getLoggedInUser();
                        showLoginAgain();
                        loadProfileImage();
                    }
                    // The extras carry the whole login response to MainActivity. serverTime and
                    // changeDate are sent as epoch milliseconds through getTime, so both must be
                    // non-null on success.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("userId", loginResult.getId());
                    intent.putExtra("name", loginResult.getName());
                    intent.putExtra("family", loginResult.getFamily());
                    intent.putExtra("profileImage", loginResult.getProfileImage());
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("serverTime", loginResult.getServerTime().getTime());
                    intent.putExtra("changeDate", loginResult.getChangeDate().getTime());
                    intent.putExtra("inExam", loginResult.isInExam());
                    intent.putExtra("examRequestId", loginResult.getExamRequestId());
                    intent.putExtra("loginResultType", loginResult.getLoginResultType());
                    intent.putExtra("userType", loginResult.getUserType());
                    intent.putExtra("deanType", loginResult.getDeanType());
                    intent.putExtra("cardUser", loginResult.getCardUser());
                    intent.putExtra("grade", loginResult.getGrade());
                    intent.putExtra("majorId", loginResult.getMajorId());
                    intent.putExtra("schools", loginResult.getSchools());
                    intent.putExtra("features", loginResult.getFeatures());
                    intent.putExtra("sex", loginResult.isSex());
                    startActivity(intent);
                }
            } else {
                // Saved-login failures become toasts because the password field is hidden while
                // the login-again view is shown.
                if (savedLogin) {
                    if (loginResult == null)
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.error_network),
                                Toast.LENGTH_LONG).show();
                    else if (loginResult.getLoginResultType() != null) {
                        loginResultType = loginResult.getLoginResultType();
                        int errorType = -1;
                        // Maps the server's type text to a code from 0 to 6. An unlisted type
                        // leaves -1, and the next switch then shows no message.
                        switch (loginResultType) {
                            case "Unknown":
                                errorType = 0;
                                break;
                            case "InvalidUserNamePassword":
                                errorType = 1;
                                break;
                            case "Banned":
                                errorType = 2;
                                break;
                            case "AlreadyLoggedIn":
                                errorType = 3;
                                break;
                            case "InvalidUserName":
                                errorType = 4;
                                break;
                            case "LoggedInAnotherTab":
                                errorType = 5;
                                break;
                            case "OldVersion":
                                errorType = 6;
                                break;
                        }
                        switch (errorType) {
                            case 0:
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.error_Unknown),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.error_InvalidUserNamePassword),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.error_Banned),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case 3:
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.error_AlreadyLoggedIn),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case 4:
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.error_InvalidUserName),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case 5:
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.error_LoggedInAnotherTab),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case 6:
                                // The resource id is passed directly, and Toast.makeText resolves
                                // it to the same text the other branches load with getString.
                                Toast.makeText(
                                        getApplicationContext(),
                                        R.string.error_old_version,
                                        Toast.LENGTH_LONG).show();
                                break;
                        }
                    } else
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.error_network),
                                Toast.LENGTH_LONG).show();

                } else {
                    // Form-login failures go onto the password field as an error. A null response
                    // means the request failed or threw, so it is reported as a network error.
                    if (loginResult == null) {
                        passwordInput.setError(getString(R.string.error_network));
                        passwordInput.requestFocus();
                    } else if (loginResult.getLoginResultType() != null) {
                        loginResultType = loginResult.getLoginResultType();
                        int errorType = -1;
                        // Same mapping as the saved-login branch; an unlisted type leaves -1 and
                        // sets no error text.
                        switch (loginResultType) {
                            case "Unknown":
                                errorType = 0;
                                break;
                            case "InvalidUserNamePassword":
                                errorType = 1;
                                break;
                            case "Banned":
                                errorType = 2;
                                break;
                            case "AlreadyLoggedIn":
                                errorType = 3;
                                break;
                            case "InvalidUserName":
                                errorType = 4;
                                break;
                            case "LoggedInAnotherTab":
                                errorType = 5;
                                break;
                            case "OldVersion":
                                errorType = 6;
                                break;
                        }
                        switch (errorType) {
                            case 0:
                                passwordInput.setError(getString(R.string.error_Unknown));
                                break;
                            case 1:
                                passwordInput.setError(getString(R.string.error_InvalidUserNamePassword));
                                break;
                            case 2:
                                passwordInput.setError(getString(R.string.error_Banned));
                                break;
                            case 3:
                                passwordInput.setError(getString(R.string.error_AlreadyLoggedIn));
                                break;
                            case 4:
                                passwordInput.setError(getString(R.string.error_InvalidUserName));
                                break;
                            case 5:
                                passwordInput.setError(getString(R.string.error_LoggedInAnotherTab));
                                break;
                            case 6:
                                passwordInput.setError(getString(R.string.error_old_version));
                                break;
                        }
                        // Focus moves to the password field even when the type was unlisted and no
                        // error text was set.
                        passwordInput.requestFocus();
                    } else {
                        // A response without a result type is treated like a network failure.
                        passwordInput.setError(getString(R.string.error_network));
                        passwordInput.requestFocus();

                    }
                }
            }
        }

        /**
         * Delegates to login on the background thread, where no view may be touched.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            return login(params);
        }

        /**
         * onPostExecute runs on the UI thread, so the result step can change views and start
         * MainActivity.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            onLoginResult(success);
        }

        /**
         * After cancellation onPostExecute is not called, so only the running-task field and the
         * spinner are reset and no message is shown.
         */
        @Override
        protected void onCancelled() {
            loginTask = null;
            showProgress(false);
        }
    }
}
