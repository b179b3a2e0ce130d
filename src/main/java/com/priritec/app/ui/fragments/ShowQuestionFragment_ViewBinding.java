/*
 * Connects ShowQuestionFragment's WebView and layout fields to views in the inflated layout, and
 * clears them again on unbind.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class ShowQuestionFragment_ViewBinding<T extends ShowQuestionFragment> implements Unbinder {
  protected T target;

  public ShowQuestionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and puts the
    // quoted field text in its message.
    target.questionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'questionView'", WebView.class);
    target.showQuestionFragmentLayout = Utils.findRequiredViewAsType(source, R.id.show_question_fragment_layout, "field 'showQuestionFragmentLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionView = null;
    target.showQuestionFragmentLayout = null;

    this.target = null;
  }
}
