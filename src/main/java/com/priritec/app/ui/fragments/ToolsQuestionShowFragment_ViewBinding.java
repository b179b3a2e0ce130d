package com.priritec.app.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.priritec.app.R;

/**
 * Sets the layout, code field and WebView fields, and binds button_question_show to showQuestion.
 * questionLayout gets no listener.
 */
public class ToolsQuestionShowFragment_ViewBinding<T extends ToolsQuestionShowFragment> implements Unbinder {
  protected T target;

  private View viewShowQuestion;

  public ToolsQuestionShowFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.questionLayout = b_2.a(source, R.id.questionLayout, "field 'questionLayout'", LinearLayout.class);
    target.questionId = b_2.a(source, R.id.question_id, "field 'questionId'", EditText.class);
    target.questionView = b_2.a(source, R.id.question_view, "field 'questionView'", WebView.class);
    view = b_2.a(source, R.id.button_question_show, "method 'showQuestion'");
    viewShowQuestion = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.showQuestion();
      }
    });
  }

}
