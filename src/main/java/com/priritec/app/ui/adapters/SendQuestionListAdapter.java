/*
 * Lists submitted question items. Each row shows the module and module group, a relative date from
 * PersianDate and a status icon, and taps go to an OnSendQuestionClickListener. addItems appends
 * to the same list the adapter was built with and triggers a redraw. Views are built once per row
 * object and cached in a holder, while the text, icon and click handler are rebound on every
 * getView call.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.QuestionItem;
import com.priritec.app.shared.calendar.PersianDate;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

public class SendQuestionListAdapter extends BaseAdapter {

    Activity activity;
    List<QuestionItem> items;
    UiHelper fontHelper;
    OnSendQuestionClickListener listener;
    PersianDate formatter;

    public SendQuestionListAdapter(Activity activity, List<QuestionItem> items, OnSendQuestionClickListener listener){
        // The caller's list is kept by reference, so addItems also grows that list.
        this.items = items;
        this.listener = listener;
        this.activity = activity;
        this.fontHelper = new UiHelper(activity);
        this.formatter = new PersianDate();
    }

    public QuestionItem getItemAt(int position){
        return items.get(position);
    }

    /**
     * Existing rows keep their positions; new items appear after them once observers are notified.
     */
    public void addItems(List<QuestionItem> items){
        this.items.addAll(items);
        notifyDataSetChanged();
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
        return position;
    }

    public interface OnSendQuestionClickListener {

        void onSendQuestionClick(QuestionItem item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SendQuestionViewHolder sendQuestionViewHolder;

        // Final so the click listener below captures the item at this position.
        final QuestionItem item = items.get(position);
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_send_question_list, parent, false);
            sendQuestionViewHolder = new SendQuestionViewHolder();
            sendQuestionViewHolder.textView = (TextView)view.findViewById(R.id.send_question_item_text);
            sendQuestionViewHolder.textView.setTypeface(fontHelper.getTypeface());
            sendQuestionViewHolder.dateView = (TextView)view.findViewById(R.id.send_question_item_date);
            sendQuestionViewHolder.dateView.setTypeface(fontHelper.getTypeface());
            sendQuestionViewHolder.layout = (LinearLayout)view.findViewById(R.id.send_question_item_layout);
            sendQuestionViewHolder.iconView = (ImageView)view.findViewById(R.id.send_question_item_icon);
            view.setTag(sendQuestionViewHolder);
        }
        else{
            sendQuestionViewHolder = (SendQuestionViewHolder)view.getTag();
        }

        // Shown as module, then ' : ', then module group, for example 'Math : Algebra'.
        sendQuestionViewHolder.textView.setText(item.getModule()+" : "+item.getModuleGroup());
        sendQuestionViewHolder.dateView.setText(formatter.formatTimeRelative(item.getDate()));
        // The item's status supplies the drawable resource id for the icon.
        sendQuestionViewHolder.iconView.setImageResource(item.getStatus().getIcon());

        // Replaced on every bind, so a recycled row reports its current item rather than the one
        // it showed before.
        sendQuestionViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSendQuestionClick(item);
            }
        });

        return view;
    }

    class SendQuestionViewHolder{
        TextView textView;
        TextView dateView;
        ImageView iconView;
        LinearLayout layout;
    }
}
