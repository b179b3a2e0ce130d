/*
 * Lists AnswerRecord items, and each row shows the record's toString text in the UiHelper
 * typeface, using the same item layout as ReportErrorAdapter. A row is inflated only when no view
 * is offered for reuse; its TextView is then cached in a holder kept in the view tag, so later
 * binds only replace the text.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.shared.utils.UiHelper;

import java.util.ArrayList;

public class ReportErrorQuestionAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<AnswerRecord> items;
    UiHelper fontHelper;

    public ReportErrorQuestionAdapter(Activity activity, ArrayList<AnswerRecord> items){
        this.items = items;
        this.activity = activity;
        this.fontHelper = new UiHelper(activity);
    }

    /**
     * Typed accessor used by getItem; a position outside the list throws, as ArrayList.get does.
     */
    public AnswerRecord getItemAt(int position){
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportErrorQuestionViewHolder reportErrorQuestionViewHolder;

        View view = convertView;
        if(view == null){
            // Inflated with the parent but not attached, so the layout's params are honoured and
            // the list view attaches the row.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_report_error_item, parent, false);
            reportErrorQuestionViewHolder = new ReportErrorQuestionViewHolder();
            reportErrorQuestionViewHolder.nameView = (TextView)view.findViewById(R.id.name);

            reportErrorQuestionViewHolder.nameView.setTypeface(fontHelper.getTypeface());

            view.setTag(reportErrorQuestionViewHolder);
        }
        else{
            reportErrorQuestionViewHolder = (ReportErrorQuestionViewHolder)view.getTag();
        }

        AnswerRecord item = items.get(position);

        // The displayed text depends entirely on AnswerRecord.toString.
        reportErrorQuestionViewHolder.nameView.setText(item.toString());

        return view;
    }

    class ReportErrorQuestionViewHolder{
        TextView nameView;
    }
}
