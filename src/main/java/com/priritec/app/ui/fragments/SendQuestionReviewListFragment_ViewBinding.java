/*
 * Binds SendQuestionReviewListFragment's list, spinner, two buttons and submit row by id, and
 * routes clicks on the submit and cancel buttons to sendFinalStatus and cancel. The two clickable
 * views are kept in private fields so unbind can detach their listeners after nulling the
 * fragment's fields. unbind may run once; a second call throws because target is cleared.
 */
package com.priritec.app.ui.fragments;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class SendQuestionReviewListFragment_ViewBinding<T extends SendQuestionReviewListFragment> implements Unbinder {
    protected T target;
    /**
     * These hold the clickable views apart from target so their listeners can be removed in
     * unbind.
     */
    private View sendFinalStatusView;
    private View cancelView;

    public SendQuestionReviewListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        target.statusSpinner = Utils.findRequiredViewAsType(source, R.id.statusSpinner, "field 'statusSpinner'", AppCompatSpinner.class);
        // The description names the field and the method, so a missing id reports both in the
        // failure.
        View view = Utils.findRequiredView(source, R.id.sendFinalStatusBtn, "field 'sendFinalStatusBtn' and method 'sendFinalStatus'");
        target.sendFinalStatusBtn = Utils.castView(view, R.id.sendFinalStatusBtn, "field 'sendFinalStatusBtn'", TextView.class);
        sendFinalStatusView = view;
        // Debounced, so rapid repeated taps do not each start a SendStatusTask.
        sendFinalStatusView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.sendFinalStatus();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancel'");
        target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
        cancelView = view;
        // Cancel clicks are debounced the same way before reaching cancel.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.cancel();
            }
        });
        // finalStatusSubmition has no listener; the fragment only changes its visibility.
        target.finalStatusSubmition = Utils.findRequiredViewAsType(source, R.id.finalStatusSubmition, "field 'finalStatusSubmition'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.list = null;
        target.statusSpinner = null;
        target.sendFinalStatusBtn = null;
        target.cancelBtn = null;
        target.finalStatusSubmition = null;

        // Detaches through the private fields, since target's button fields are already null.
        sendFinalStatusView.setOnClickListener(null);
        sendFinalStatusView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        // A cleared target makes a second unbind throw.
        this.target = null;
    }
}
