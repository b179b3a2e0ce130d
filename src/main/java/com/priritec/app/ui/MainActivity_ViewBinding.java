/*
 * Binds MainActivity's three error views from a root view and wires the retry button to
 * retryServerTime through a debouncing click listener. unbind clears those fields, detaches the
 * listener and may run only once.
 */
package com.priritec.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class MainActivity_ViewBinding<T extends MainActivity>
    implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View retryView;

  public MainActivity_ViewBinding(final T target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of the wrong type; the quoted text
    // names the field in that error.
    target.mainErrorLayout = Utils.findRequiredViewAsType(source,
        R.id.mainErrorLayout, "field 'mainErrorLayout'",
        LinearLayout.class);
    target.mainErrorText = Utils.findRequiredViewAsType(source,
        R.id.mainErrorText, "field 'mainErrorText'",
        TextView.class);
    View view;
    view = Utils.findRequiredView(source,
        R.id.mainErrorRetryButton, "field 'mainErrorRetryButton' and method 'retryServerTime'");
    target.mainErrorRetryButton = Utils.castView(view,
        R.id.mainErrorRetryButton, "field 'mainErrorRetryButton'",
        TextView.class);
    retryView = view;
    // A debouncing listener drops rapid repeat clicks, so one burst of taps triggers one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.retryServerTime();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainErrorLayout = null;
    target.mainErrorText = null;
    target.mainErrorRetryButton = null;

    retryView.setOnClickListener(null);
    retryView = null;

    this.target = null;
  }
}
