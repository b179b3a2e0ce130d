/*
 * Binds the fragment's notification ListView when it is constructed and clears it on unbind. Each
 * binding can be unbound once: unbind nulls its own target, so a second call throws
 * IllegalStateException.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

/**
 * Assigns the view with id viewableNotificationList to the fragment's list field.
 */
public class ViewableNotificationFragment_ViewBinding<T extends ViewableNotificationFragment> implements Unbinder {
    protected T target;

    public ViewableNotificationFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The description string names the field in the error that is raised when the view is
        // missing or is not a ListView.
        target.viewableNotificationList = Utils.findRequiredViewAsType(source, R.id.viewableNotificationList, "field 'viewableNotificationList'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewableNotificationList = null;

        this.target = null;
    }
}
