package com.priritec.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.priritec.app.R;

/**
 * Assigns MainActivity's error-layout views from source and routes clicks on the retry button to
 * retryServerTime.
 */
public class MainActivity_ViewBinding<T extends MainActivity>
    implements Unbinder {
  protected T target;

  private View retryView;

  public MainActivity_ViewBinding(final T target,
      View source) {
    this.target = target;

    target.mainErrorLayout = b_2.a(source,
        R.id.mainErrorLayout, "field 'mainErrorLayout'",
        LinearLayout.class);
    target.mainErrorText = b_2.a(source,
        R.id.mainErrorText, "field 'mainErrorText'",
        TextView.class);
    View view;
    view = b_2.a(source,
        R.id.mainErrorRetryButton, "field 'mainErrorRetryButton' and method 'retryServerTime'");
    target.mainErrorRetryButton = b_2.b(view,
        R.id.mainErrorRetryButton, "field 'mainErrorRetryButton'",
        TextView.class);
    // Holds the same view whose click listener is set below.
    retryView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.retryServerTime();
      }
    });
  }

}
