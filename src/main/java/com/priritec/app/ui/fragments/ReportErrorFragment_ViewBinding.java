/*
 * Assigns the fragment's reportErrorListView from the source's reports id and clears it on unbind;
 * a second unbind throws.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

/**
 * Butter knife view binder
 */
public class ReportErrorFragment_ViewBinding<T extends ReportErrorFragment> implements Unbinder {
   protected T target;

   public ReportErrorFragment_ViewBinding(T target, View source) {
      this.target = target;

      // Fails with IllegalStateException if the layout has no reports view or that view is not a
      // ListView.
      target.reportErrorListView = Utils.findRequiredViewAsType(source, R.id.reports, "field 'reportErrorListView'", ListView.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.reportErrorListView = null;
      this.target = null;
   }
}
