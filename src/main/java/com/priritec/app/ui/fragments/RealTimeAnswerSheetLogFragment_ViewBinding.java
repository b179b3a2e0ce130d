/*
 * Binds the fragment's reportErrorListView field to the layout view with id reports, and clears it
 * on unbind.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class RealTimeAnswerSheetLogFragment_ViewBinding<T extends RealTimeAnswerSheetLogFragment> implements Unbinder
{
    protected T target;
    public RealTimeAnswerSheetLogFragment_ViewBinding(T target, View view)
    {
        this.target = target;
        // Throws if the view is missing or is not a ListView; the quoted field name appears in
        // that error.
        target.reportErrorListView =  Utils.findRequiredViewAsType(view, R.id.reports, "field 'reportErrorListView'", ListView.class);
    }
    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.reportErrorListView = null;
        this.target = null;
    }
}
