package com.priritec.app.ui.fragments;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.priritec.app.R;

/**
 * Assigns the review list layout's views to the fragment's fields. Clicks on sendFinalStatusBtn
 * and cancelBtn go to sendFinalStatus and cancel.
 */
public class SendQuestionReviewListFragment_ViewBinding<T extends SendQuestionReviewListFragment> implements Unbinder {
    protected T target;
    private View sendFinalStatusView;
    private View cancelView;

    public SendQuestionReviewListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.list = b_2.a(source, R.id.list, "field 'list'", ListView.class);
        target.statusSpinner = b_2.a(source, R.id.statusSpinner, "field 'statusSpinner'", AppCompatSpinner.class);
        // One lookup serves both the field and the listener, so the button the fragment styles is
        // the one that handles clicks.
        View view = b_2.a(source, R.id.sendFinalStatusBtn, "field 'sendFinalStatusBtn' and method 'sendFinalStatus'");
        target.sendFinalStatusBtn = b_2.b(view, R.id.sendFinalStatusBtn, "field 'sendFinalStatusBtn'", TextView.class);
        sendFinalStatusView = view;
        sendFinalStatusView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.sendFinalStatus();
            }
        });
        view = b_2.a(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancel'");
        target.cancelBtn = b_2.b(view, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
        cancelView = view;
        cancelView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.cancel();
            }
        });
        target.finalStatusSubmition = b_2.a(source, R.id.finalStatusSubmition, "field 'finalStatusSubmition'", LinearLayout.class);
    }

}
