package com.priritec.app.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.priritec.app.R;

public class ShowQuestionFragment_ViewBinding<T extends ShowQuestionFragment> implements Unbinder {
  protected T target;

  public ShowQuestionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.questionView = b_2.a(source, R.id.question_view, "field 'questionView'", WebView.class);
    target.showQuestionFragmentLayout = b_2.a(source, R.id.show_question_fragment_layout, "field 'showQuestionFragmentLayout'", FrameLayout.class);
  }

}
