/*
 * Lists RealTimeLog entries, and each row shows the text returned by the entry's toString in the
 * UiHelper typeface. A row is inflated against the parent without being attached, and a holder in
 * the view tag caches its TextView for reuse; each item id is its position.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.RealTimeLog;
import com.priritec.app.shared.utils.UiHelper;

import java.util.ArrayList;

public class ReportErrorAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<RealTimeLog> items;
    UiHelper fontHelper;

    public ReportErrorAdapter(Activity activity, ArrayList<RealTimeLog> items){
        this.items = items;
        this.activity = activity;
        this.fontHelper = new UiHelper(activity);
    }

    /**
     * Typed access to an entry; getItem delegates here, so both throw for a position outside the
     * list, as ArrayList.get does.
     */
    public RealTimeLog getItemAt(int position){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportErrorViewHolder reportErrorViewHolder;

        View view = convertView;
        if(view == null){
            // Inflating with the parent but attachToRoot false lets the layout's own layout params
            // apply while leaving attachment to the list view.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_report_error_item, parent, false);
            reportErrorViewHolder = new ReportErrorViewHolder();
            reportErrorViewHolder.nameView = (TextView)view.findViewById(R.id.name);

            reportErrorViewHolder.nameView.setTypeface(fontHelper.getTypeface());
            view.setTag(reportErrorViewHolder);
        }
        else{
            reportErrorViewHolder = (ReportErrorViewHolder)view.getTag();
        }

        RealTimeLog logItem = items.get(position);

        // The displayed text depends entirely on RealTimeLog.toString.
        reportErrorViewHolder.nameView.setText(logItem.toString());

        return view;
    }

    class ReportErrorViewHolder{

        TextView nameView;
    }
}
