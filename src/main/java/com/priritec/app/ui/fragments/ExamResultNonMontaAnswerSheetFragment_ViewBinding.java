/*
 * Fills the five view fields of ExamResultNonMontaAnswerSheetFragment from the inflated layout by
 * id, and nulls them again on unbind.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class ExamResultNonMontaAnswerSheetFragment_ViewBinding<T extends ExamResultNonMontaAnswerSheetFragment> implements Unbinder {
  /**
   * Set to null by unbind. A second unbind then throws.
   */
  protected T target;

  public ExamResultNonMontaAnswerSheetFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is of
    // another type. The quoted text only names the field in that error.
    target.examResultAnswersheetListview = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetListview, "field 'examResultAnswersheetListview'", ListView.class);
    target.examResultAnswersheetHeader1 = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetHeader1, "field 'examResultAnswersheetHeader1'", TextView.class);
    target.examResultAnswersheetHeader2 = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetHeader2, "field 'examResultAnswersheetHeader2'", TextView.class);
    target.examResultAnswersheetHeader3 = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetHeader3, "field 'examResultAnswersheetHeader3'", TextView.class);
    target.examResultAnswersheetHeader4 = Utils.findRequiredViewAsType(source, R.id.examResultAnswersheetHeader4, "field 'examResultAnswersheetHeader4'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice is rejected, so the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.examResultAnswersheetListview = null;
    target.examResultAnswersheetHeader1 = null;
    target.examResultAnswersheetHeader2 = null;
    target.examResultAnswersheetHeader3 = null;
    target.examResultAnswersheetHeader4 = null;

    this.target = null;
  }
}
