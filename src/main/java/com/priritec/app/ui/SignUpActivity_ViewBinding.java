/*
 * Binds SignUpActivity's view fields and click handlers from a root view, and clears them again.
 * The constructor looks up each view by id and casts it to the field's type. For the five
 * clickable views it installs a DebouncingOnClickListener that calls the matching activity method,
 * and keeps those views in fields so unbind can detach the listeners. unbind nulls every bound
 * field on the target, detaches the listeners and drops the target, so it can succeed only once
 * per binding.
 */
package com.priritec.app.ui;

import android.lib.recaptcha.ReCaptcha;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class SignUpActivity_ViewBinding<T extends SignUpActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach its click listener; the other view fields below serve the same
   * purpose.
   */
  private View signUpActionView;

  private View signUpHeadMasterView;

  private View signUpAdviserView;

  private View signUpTeacherView;

  private View signUpRetryView;

  /**
   * Required lookups throw if an id is missing from the layout or the view has the wrong type, so
   * a layout change that drops one of these ids fails at bind time. The string arguments only
   * appear in those error messages.
   */
  public SignUpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.signUpUsername = Utils.findRequiredViewAsType(source, R.id.signUpUsername, "field 'signUpUsername'", EditText.class);
    target.signUpMobile = Utils.findRequiredViewAsType(source, R.id.signUpMobile, "field 'signUpMobile'", EditText.class);
    target.signUpNewPassword = Utils.findRequiredViewAsType(source, R.id.signUpNewPassword, "field 'signUpNewPassword'", EditText.class);
    target.signUpName = Utils.findRequiredViewAsType(source, R.id.signUpName, "field 'signUpName'", EditText.class);
    target.signUpProgress = Utils.findRequiredViewAsType(source, R.id.signUpProgress, "field 'signUpProgress'", ProgressBar.class);
    target.signUpRecaptchaError = Utils.findRequiredViewAsType(source, R.id.signUpRecaptchaError, "field 'signUpRecaptchaError'", TextView.class);
    target.signUpRecaptcha = Utils.findRequiredViewAsType(source, R.id.signUpRecaptcha, "field 'signUpRecaptcha'", ReCaptcha.class);
    target.signUpRecaptchaValue = Utils.findRequiredViewAsType(source, R.id.signUpRecaptchaValue, "field 'signUpRecaptchaValue'", EditText.class);
    // Found as a plain View first because the same view both fills a field and receives a click
    // listener.
    view = Utils.findRequiredView(source, R.id.signUpAction, "field 'signUpAction' and method 'attemptSignUp'");
    target.signUpAction = Utils.castView(view, R.id.signUpAction, "field 'signUpAction'", TextView.class);
    signUpActionView = view;
    // The debouncing listener ignores clicks that come before the main thread has handled the
    // previous one, so a quick double tap starts only one sign-up attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.attemptSignUp();
      }
    });
    target.signUpUsernameLayout = Utils.findRequiredViewAsType(source, R.id.signUpUsernameLayout, "field 'signUpUsernameLayout'", TextInputLayout.class);
    target.signUpMobileLayout = Utils.findRequiredViewAsType(source, R.id.signUpMobileLayout, "field 'signUpMobileLayout'", TextInputLayout.class);
    target.signUpNewPasswordLayout = Utils.findRequiredViewAsType(source, R.id.signUpNewPasswordLayout, "field 'signUpNewPasswordLayout'", TextInputLayout.class);
    target.signUpNameLayout = Utils.findRequiredViewAsType(source, R.id.signUpNameLayout, "field 'signUpNameLayout'", TextInputLayout.class);
    target.signUpRecaptchaValueLayout = Utils.findRequiredViewAsType(source, R.id.signUpRecaptchaValueLayout, "field 'signUpRecaptchaValueLayout'", TextInputLayout.class);
    target.signUpTeacherLayout = Utils.findRequiredViewAsType(source, R.id.signUpTeacherLayout, "field 'signUpTeacherLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.signUpHeadMaster, "field 'signUpHeadMaster' and method 'changeToHeadMaster'");
    target.signUpHeadMaster = Utils.castView(view, R.id.signUpHeadMaster, "field 'signUpHeadMaster'", TextView.class);
    signUpHeadMasterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeToHeadMaster();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpAdviser, "field 'signUpAdviser' and method 'changeToAdviser'");
    target.signUpAdviser = Utils.castView(view, R.id.signUpAdviser, "field 'signUpAdviser'", TextView.class);
    signUpAdviserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeToAdviser();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpTeacher, "field 'signUpTeacher' and method 'changeToTeacher'");
    target.signUpTeacher = Utils.castView(view, R.id.signUpTeacher, "field 'signUpTeacher'", TextView.class);
    signUpTeacherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeToTeacher();
      }
    });
    // The retry view has no field on the activity; it is looked up only to attach retryCaptcha.
    view = Utils.findRequiredView(source, R.id.signUpRetry, "method 'retryCaptcha'");
    signUpRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.retryCaptcha();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated call fails here because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the activity's references to the view tree.
    target.signUpUsername = null;
    target.signUpMobile = null;
    target.signUpNewPassword = null;
    target.signUpName = null;
    target.signUpProgress = null;
    target.signUpRecaptchaError = null;
    target.signUpRecaptcha = null;
    target.signUpRecaptchaValue = null;
    target.signUpAction = null;
    target.signUpUsernameLayout = null;
    target.signUpMobileLayout = null;
    target.signUpNewPasswordLayout = null;
    target.signUpNameLayout = null;
    target.signUpRecaptchaValueLayout = null;
    target.signUpTeacherLayout = null;
    target.signUpHeadMaster = null;
    target.signUpAdviser = null;
    target.signUpTeacher = null;

    // Clearing the listeners stops these views from calling into the activity after unbind.
    signUpActionView.setOnClickListener(null);
    signUpActionView = null;
    signUpHeadMasterView.setOnClickListener(null);
    signUpHeadMasterView = null;
    signUpAdviserView.setOnClickListener(null);
    signUpAdviserView = null;
    signUpTeacherView.setOnClickListener(null);
    signUpTeacherView = null;
    signUpRetryView.setOnClickListener(null);
    signUpRetryView = null;

    // Cleared last so the guard above catches any later call.
    this.target = null;
  }

}
