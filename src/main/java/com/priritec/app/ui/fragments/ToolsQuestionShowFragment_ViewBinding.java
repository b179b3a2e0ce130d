/*
 * Connects ToolsQuestionShowFragment's layout, code field and WebView fields to the inflated
 * views, and gives the show button a debounced listener that calls showQuestion. unbind clears
 * those fields and the listener and then the target, so it can run only once.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class ToolsQuestionShowFragment_ViewBinding<T extends ToolsQuestionShowFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the button's listener.
   */
  private View viewShowQuestion;

  public ToolsQuestionShowFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.questionLayout = Utils.findRequiredViewAsType(source, R.id.questionLayout, "field 'questionLayout'", LinearLayout.class);
    // The lookup throws if the view with this id is not an EditText.
    target.questionId = Utils.findRequiredViewAsType(source, R.id.question_id, "field 'questionId'", EditText.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'questionView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.button_question_show, "method 'showQuestion'");
    viewShowQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showQuestion();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionLayout = null;
    target.questionId = null;
    target.questionView = null;

    viewShowQuestion.setOnClickListener(null);
    viewShowQuestion = null;

    this.target = null;
  }
}
