/*
 * Fills FirstPageFragment's thirteen view fields by id and connects six buttons to its click
 * methods through debouncing listeners. It keeps the six clicked views so that unbind can remove
 * their listeners, and then it nulls every field.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class FirstPageFragment_ViewBinding<T extends FirstPageFragment> implements Unbinder {
  protected T target;

  /**
   * This and the five fields below are kept only so unbind can detach each listener.
   */
  private View viewFutureExam;

  private View viewPastExam;

  private View viewSendQuestion;

  private View viewSendQuestionReview;

  private View viewLogout;

  private View viewNotificationShow;

  /**
   * target is final so the anonymous listeners below can call it.
   */
  public FirstPageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // This local is reused for each button in turn before the view is stored in its field.
    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    target.buttonPastExamShowTitle = Utils.findRequiredViewAsType(source, R.id.button_pastExamShow_title, "field 'buttonPastExamShowTitle'", TextView.class);
    target.buttonFutureExamShowTitle = Utils.findRequiredViewAsType(source, R.id.button_futureExamShow_title, "field 'buttonFutureExamShowTitle'", TextView.class);
    target.buttonNotificationShowTitle = Utils.findRequiredViewAsType(source, R.id.button_notificationShow_title, "field 'buttonNotificationShowTitle'", TextView.class);
    target.buttonLogoutTitle = Utils.findRequiredViewAsType(source, R.id.button_logout_title, "field 'buttonLogoutTitle'", TextView.class);
    target.programs = Utils.findRequiredViewAsType(source, R.id.programs, "field 'programs'", TextView.class);
    target.buttonSendQuestionReviewTitle = Utils.findRequiredViewAsType(source, R.id.button_sendQuestionReview_title, "field 'buttonSendQuestionReviewTitle'", TextView.class);
    target.buttonSendQuestionTitle = Utils.findRequiredViewAsType(source, R.id.button_sendQuestion_title, "field 'buttonSendQuestionTitle'", TextView.class);
    target.sendQuestionLayout = Utils.findRequiredViewAsType(source, R.id.send_question_layout, "field 'sendQuestionLayout'", LinearLayout.class);
    // The divider fields are plain Views, so the untyped lookup is used; it still throws if the id
    // is missing.
    target.sendQuestionDivider = Utils.findRequiredView(source, R.id.send_question_divider, "field 'sendQuestionDivider'");
    target.studentExamLayout = Utils.findRequiredViewAsType(source, R.id.student_exam_layout, "field 'studentExamLayout'", LinearLayout.class);
    target.studentExamDivider = Utils.findRequiredView(source, R.id.student_exam_divider, "field 'studentExamDivider'");
    // The quoted text names the method only for the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.button_futureExamShow, "method 'goToFutureExam'");
    viewFutureExam = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables after
    // handling one, so a quick double tap does not start two transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToFutureExam();
      }
    });
    // The past-exam, send-question, review, logout and notification buttons below follow the same
    // pattern.
    view = Utils.findRequiredView(source, R.id.button_pastExamShow, "method 'goToPastExam'");
    viewPastExam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToPastExam();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_sendQuestion, "method 'goToSendQuestion'");
    viewSendQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToSendQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_sendQuestionReview, "method 'goToSendQuestionReviews'");
    viewSendQuestionReview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToSendQuestionReviews();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_logout, "method 'logout'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_notificationShow, "method 'notificationShow'");
    viewNotificationShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.notificationShow();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.userImage = null;
    target.buttonPastExamShowTitle = null;
    target.buttonFutureExamShowTitle = null;
    target.buttonNotificationShowTitle = null;
    target.buttonLogoutTitle = null;
    target.programs = null;
    target.buttonSendQuestionReviewTitle = null;
    target.buttonSendQuestionTitle = null;
    target.sendQuestionLayout = null;
    target.sendQuestionDivider = null;
    target.studentExamLayout = null;
    target.studentExamDivider = null;

    // Removing the listeners stops the views from calling into the fragment after unbind, and
    // dropping the references releases them.
    viewFutureExam.setOnClickListener(null);
    viewFutureExam = null;
    viewPastExam.setOnClickListener(null);
    viewPastExam = null;
    viewSendQuestion.setOnClickListener(null);
    viewSendQuestion = null;
    viewSendQuestionReview.setOnClickListener(null);
    viewSendQuestionReview = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewNotificationShow.setOnClickListener(null);
    viewNotificationShow = null;

    this.target = null;
  }
}
