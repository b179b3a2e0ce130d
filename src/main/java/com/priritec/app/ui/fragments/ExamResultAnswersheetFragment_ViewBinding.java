/*
 * Binds the fragment's three counter TextViews, its frame layout and its grid view to the views
 * with matching ids in the inflated layout. findRequiredViewAsType throws if a view is missing or
 * has another type, so the layout must contain all five. unbind sets the five fields back to null
 * and drops the target, so this binding can be used only once.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class ExamResultAnswersheetFragment_ViewBinding<T extends ExamResultAnswersheetFragment> implements Unbinder {
  protected T target;

  public ExamResultAnswersheetFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.answersheetBlanckAnswer = Utils.findRequiredViewAsType(source, R.id.answersheet_blanck_answer, "field 'answersheetBlanckAnswer'", TextView.class);
    target.answersheetWrongAnswer = Utils.findRequiredViewAsType(source, R.id.answersheet_wrong_answer, "field 'answersheetWrongAnswer'", TextView.class);
    target.answersheetRightAnswer = Utils.findRequiredViewAsType(source, R.id.answersheet_right_answer, "field 'answersheetRightAnswer'", TextView.class);
    target.examResultAnswersheetLayout = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetLayout, "field 'examResultAnswersheetLayout'", FrameLayout.class);
    target.examResultAnswersheetGridview = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetGridview, "field 'examResultAnswersheetGridview'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind ends here with an IllegalStateException instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answersheetBlanckAnswer = null;
    target.answersheetWrongAnswer = null;
    target.answersheetRightAnswer = null;
    target.examResultAnswersheetLayout = null;
    target.examResultAnswersheetGridview = null;
  }
}
