/*
 * Fills FutureExamFragment's list view field by id and nulls it on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class FutureExamFragment_ViewBinding<T extends FutureExamFragment> implements Unbinder {
  protected T target;

  public FutureExamFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view found is not a ListView.
    target.futureExamList = Utils.findRequiredViewAsType(source, R.id.futureExamList, "field 'futureExamList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.futureExamList = null;

    this.target = null;
  }
}
