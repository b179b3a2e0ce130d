/*
 * Binds the fragment's questionListLayout field to the view with that id, and throws if the layout
 * lacks it. unbind clears the field and the target, and a second call to unbind throws
 * IllegalStateException.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class CompleteAnswerSheetFragment_ViewBinding<T extends CompleteAnswerSheetFragment> implements Unbinder {
  protected T target;

  public CompleteAnswerSheetFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.questionListLayout = Utils.findRequiredViewAsType(source, R.id.questionListLayout, "field 'questionListLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionListLayout = null;
  }
}
