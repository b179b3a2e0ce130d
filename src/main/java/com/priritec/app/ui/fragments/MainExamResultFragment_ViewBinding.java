/*
 * Binds the fragment's mainExamResultList field to the layout view with that id, and clears it on
 * unbind.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class MainExamResultFragment_ViewBinding<T extends MainExamResultFragment> implements Unbinder
{
    protected T target;
    public MainExamResultFragment_ViewBinding(T target, View view)
    {
        this.target = target;
        // Throws if the view is missing or is not an ExpandableListView; the quoted field name
        // appears in that error.
        target.mainExamResultList =  Utils.findRequiredViewAsType(view, R.id.mainExamResultList, "field 'mainExamResultList'", ExpandableListView.class);
    }
    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mainExamResultList = null;
        this.target = null;
    }
}
