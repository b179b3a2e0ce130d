/*
 * Wires SupportFragment to its layout: five title fields are filled by id, and three clickable
 * rows each get a debounced listener that calls the matching fragment method. The three row views
 * are kept so unbind can detach their listeners before it clears the fields and the target.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class SupportFragment_ViewBinding<T extends SupportFragment> implements Unbinder {
  protected T target;

  /**
   * The row views are held only for unbind.
   */
  private View viewCall;

  private View viewTelegram;

  private View viewAparat;

  /**
   * target is final so the listeners can capture it; each listener calls one public fragment
   * method, so renaming such a method needs a matching change here.
   */
  public SupportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.supportHeader = Utils.findRequiredViewAsType(source, R.id.support_header, "field 'supportHeader'", TextView.class);
    target.supportTitle = Utils.findRequiredViewAsType(source, R.id.support_title, "field 'supportTitle'", TextView.class);
    target.supportCall = Utils.findRequiredViewAsType(source, R.id.support_call_title, "field 'supportCall'", TextView.class);
    target.supportTelegram = Utils.findRequiredViewAsType(source, R.id.support_telegram_title, "field 'supportTelegram'", TextView.class);
    target.supportAparatTitle = Utils.findRequiredViewAsType(source, R.id.support_aparat_title, "field 'supportAparatTitle'", TextView.class);
    // Unlike the title lookups, this one does not check the view type, because only
    // setOnClickListener is used on it.
    view = Utils.findRequiredView(source, R.id.support_call, "method 'callPhone'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.support_telegram, "method 'goToTelegramChanel'");
    viewTelegram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToTelegramChanel();
      }
    });
    view = Utils.findRequiredView(source, R.id.support_aparat, "method 'goToAparat'");
    viewAparat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToAparat();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.supportHeader = null;
    target.supportTitle = null;
    target.supportCall = null;
    target.supportTelegram = null;
    target.supportAparatTitle = null;

    // With its listener detached, a late click on this row can no longer reach a fragment whose
    // views are cleared.
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewTelegram.setOnClickListener(null);
    viewTelegram = null;
    viewAparat.setOnClickListener(null);
    viewAparat = null;

    this.target = null;
  }
}
