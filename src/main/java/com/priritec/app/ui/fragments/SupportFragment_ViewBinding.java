package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.priritec.app.R;

/**
 * Sets the five title fields and attaches click listeners to the three rows. support_call is the
 * row, and support_call_title is the label stored in supportCall.
 */
public class SupportFragment_ViewBinding<T extends SupportFragment> implements Unbinder {
  protected T target;

  private View viewCall;

  private View viewTelegram;

  private View viewAparat;

  public SupportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.supportHeader = b_2.a(source, R.id.support_header, "field 'supportHeader'", TextView.class);
    target.supportTitle = b_2.a(source, R.id.support_title, "field 'supportTitle'", TextView.class);
    target.supportCall = b_2.a(source, R.id.support_call_title, "field 'supportCall'", TextView.class);
    target.supportTelegram = b_2.a(source, R.id.support_telegram_title, "field 'supportTelegram'", TextView.class);
    target.supportAparatTitle = b_2.a(source, R.id.support_aparat_title, "field 'supportAparatTitle'", TextView.class);
    // Each listener forwards to one fragment method by name, so renaming a handler in the fragment
    // requires the same change here.
    view = b_2.a(source, R.id.support_call, "method 'callPhone'");
    viewCall = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.callPhone();
      }
    });
    view = b_2.a(source, R.id.support_telegram, "method 'goToTelegramChanel'");
    viewTelegram = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToTelegramChanel();
      }
    });
    view = b_2.a(source, R.id.support_aparat, "method 'goToAparat'");
    viewAparat = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.goToAparat();
      }
    });
  }

}
