/*
 * Binds the fragment's five title TextViews and connects four buttons to its click methods. Every
 * view is looked up with a required-view call that throws if the id is missing from the layout.
 * Each listener is a DebouncingOnClickListener, which ignores a repeat click that arrives before
 * the first has finished being handled. The button views are kept in fields so that unbind can
 * take their listeners off again. unbind clears the title fields and the target, and it may run
 * only once: a second call throws IllegalStateException.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class ExamResultDashboardFragment_ViewBinding<T extends ExamResultDashboardFragment> implements Unbinder {
  protected T target;

  private View examResultAnswersheetButtonView;

  private View mainExamResultButtonView;

  private View completeExamResultAnswersheetButtonView;

  private View backButtonView;

  public ExamResultDashboardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each button: the view is looked up, stored in its field, then given a listener.
    View view;
    target.examResultAnswersheetTitle = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetTitle, "field 'examResultAnswersheetTitle'", TextView.class);
    target.mainExamResultTitle = Utils.findRequiredViewAsType(source, R.id.mainExamResultTitle, "field 'mainExamResultTitle'", TextView.class);
    target.backTitle = Utils.findRequiredViewAsType(source, R.id.backTitle, "field 'backTitle'", TextView.class);
    target.completeExamResultAnswersheetTitle = Utils.findRequiredViewAsType(source, R.id.completeExamResultAnswersheetTitle, "field 'completeExamResultAnswersheetTitle'", TextView.class);
    target.examResultDashboardName = Utils.findRequiredViewAsType(source, R.id.examResultDashboardName, "field 'examResultDashboardName'", TextView.class);
    // The "method ..." text names the handler in the error thrown when the button is missing.
    view = Utils.findRequiredView(source, R.id.examResultAnswersheetButton, "method 'examResultAnswersheetButton'");
    examResultAnswersheetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.examResultAnswersheetButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.mainExamResultButton, "method 'mainExamResultButton'");
    mainExamResultButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.mainExamResultButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.completeExamResultAnswersheetButton, "method 'completeExamResultAnswersheetButton'");
    completeExamResultAnswersheetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.completeExamResultAnswersheetButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'backButton'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.examResultAnswersheetTitle = null;
    target.mainExamResultTitle = null;
    target.backTitle = null;
    target.completeExamResultAnswersheetTitle = null;
    target.examResultDashboardName = null;

    // Removing each listener stops the buttons from calling into the fragment after unbinding.
    examResultAnswersheetButtonView.setOnClickListener(null);
    examResultAnswersheetButtonView = null;
    mainExamResultButtonView.setOnClickListener(null);
    mainExamResultButtonView = null;
    completeExamResultAnswersheetButtonView.setOnClickListener(null);
    completeExamResultAnswersheetButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
