/*
 * Binds the fragment's pastExamList field to the layout view with that id, and clears it on
 * unbind.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class PastExamShowFragment_ViewBinding<T extends PastExamShowFragment> implements Unbinder
{
    protected T target;
    public PastExamShowFragment_ViewBinding(T target, View view)
    {
        this.target = target;
        // Throws if the view is missing or is not an ExpandableListView, naming the field in the
        // error.
        target.pastExamList =  Utils.findRequiredViewAsType(view, R.id.pastExamList, "field 'pastExamList'", ExpandableListView.class);
    }
    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.pastExamList = null;
        this.target = null;
    }
}
