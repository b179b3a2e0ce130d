/*
 * Wires the views of an exam screen to fields and click handlers on an ExamShowActivity, and
 * releases them again. The constructor looks up each required view in the given source view, casts
 * it and stores it on the target. For the four clickable views it also keeps its own reference, so
 * unbind can later detach their listeners. Clicks pass through debouncing listeners to the
 * target's previousPage, nextPage, sendExam and openNavigationView methods. unbind may run only
 * once per binding, because a second call finds target already cleared and throws.
 */
package com.priritec.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class ExamShowActivity_ViewBinding<T extends ExamShowActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared to null at the end of unbind, which is how a repeated
     * unbind is detected.
     */
    protected T target;
    private View previousPageView;
    private View nextPageView;
    private View sendExamView;
    /**
     * examNavigation has no field on the target, so this reference is the only handle unbind has
     * for removing its listener.
     */
    private View examNavigationView;

    public ExamShowActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        target.examLayout = Utils.findRequiredViewAsType(source, R.id.examLayout, "field 'examLayout'", RelativeLayout.class);
        target.examTimer = Utils.findRequiredViewAsType(source, R.id.examTimer, "field 'examTimer'", TextView.class);
        // This view backs both a field and a click method, so it is found once with
        // findRequiredView and then cast, instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.previousPage, "field 'previousPage' and method 'previousPage'");
        target.previousPage = Utils.castView(view, R.id.previousPage, "field 'previousPage'", ImageView.class);
        previousPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.previousPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.nextPage, "field 'nextPage' and method 'nextPage'");
        target.nextPage = Utils.castView(view, R.id.nextPage, "field 'nextPage'", ImageView.class);
        nextPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.nextPage();
            }
        });
        target.pagingTextView = Utils.findRequiredViewAsType(source, R.id.pagingTextView, "field 'pagingTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sendExam, "field 'sendExam' and method 'sendExam'");
        target.sendExam = Utils.castView(view, R.id.sendExam, "field 'sendExam'", TextView.class);
        sendExamView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.sendExam();
            }
        });
        // Only a click handler is bound here; the target gets no field for this view.
        view = Utils.findRequiredView(source, R.id.examNavigation, "method 'openNavigationView'");
        examNavigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openNavigationView();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.examLayout = null;
        target.examTimer = null;
        target.previousPage = null;
        target.nextPage = null;
        target.pagingTextView = null;
        target.sendExam = null;

        // Removing the listeners releases the anonymous handlers, each of which holds the target,
        // from the views.
        previousPageView.setOnClickListener(null);
        previousPageView = null;
        nextPageView.setOnClickListener(null);
        nextPageView = null;
        sendExamView.setOnClickListener(null);
        sendExamView = null;
        examNavigationView.setOnClickListener(null);
        examNavigationView = null;

        this.target = null;
    }
}
