/*
 * Binds SendQuestionListFragment's list view by id when constructed and nulls it on unbind.
 * findRequiredViewAsType fails if the layout lacks the id or the view is not a ListView. unbind
 * may run once; a second call throws because target is cleared.
 */
package com.priritec.app.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class SendQuestionListFragment_ViewBinding<T extends SendQuestionListFragment> implements Unbinder {
    protected T target;

    public SendQuestionListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.sendQuestionListview = Utils.findRequiredViewAsType(source, R.id.send_question_listview, "field 'sendQuestionListview'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sendQuestionListview = null;

        this.target = null;
    }
}
