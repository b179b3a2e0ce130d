/*
 * Lists ReviewStatus values; each row shows the status message in the status's own colour, next to
 * its icon. The inflater is taken from the activity once in the constructor. A row's text and
 * image views are found once, kept in a holder in the view tag, and rebound for each position.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.types.ReviewStatus;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

public class SubmittedQuestionStatusAdapter extends BaseAdapter {

    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;

    Activity activity;
    List<ReviewStatus> statuses;
    UiHelper fontHelper;

    public SubmittedQuestionStatusAdapter(Activity activity, List<ReviewStatus> statuses){
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.statuses = statuses;
        this.fontHelper = new UiHelper(activity);
    }


    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubmittedQuestionStatusViewHolder statusViewHolder;
        View view = convertView;
        if(view == null){
            statusViewHolder = new SubmittedQuestionStatusViewHolder();
            view = inflater.inflate(R.layout.spinner_submitted_question_status_layout, null);
            // Looked up by the ids text1 and image1 in this adapter's status layout.
            statusViewHolder.textView = (TextView)view.findViewById(R.id.text1);
            statusViewHolder.textView.setTypeface(fontHelper.getTypeface());
            statusViewHolder.iconView = (ImageView)view.findViewById(R.id.image1);
            view.setTag(statusViewHolder);
        }
        else{
            statusViewHolder = (SubmittedQuestionStatusViewHolder)view.getTag();
        }

        statusViewHolder.textView.setText(statuses.get(position).getMessage());
        // The status supplies a colour resource, which UiHelper resolves to a colour value; it is
        // set on every bind because a recycled row may have shown another status.
        statusViewHolder.textView.setTextColor(fontHelper.getColor(statuses.get(position).getColor()));
        statusViewHolder.iconView.setImageResource(statuses.get(position).getIcon());
        return view;

    }

    class SubmittedQuestionStatusViewHolder{
        TextView textView;
        ImageView iconView;
    }
}
