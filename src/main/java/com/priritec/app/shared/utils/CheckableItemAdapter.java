/*
 * List adapter that shows each SpinnerItem as a label with a checkbox that mirrors the item's
 * selected state. Rows are recycled through a ViewHolder stored in the view tag. The adapter reads
 * the caller's list directly, so callers change selection on the items themselves and then call
 * notifyDataSetChanged.
 */
package com.priritec.app.shared.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.SpinnerItem;

import java.util.List;

public class CheckableItemAdapter extends BaseAdapter {

    List<SpinnerItem> items;
    Context context;
    LayoutInflater inflater;
    UiHelper helper;
    Activity activity;
    public CheckableItemAdapter(List<SpinnerItem> items, Context context, Activity activity) {
        this.activity = activity;
        helper = new UiHelper(activity);
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int postion) {
        return items.get(postion);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; the typeface is set once here
        // because a recycled row keeps it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_item_layout, null);
            holder.label = (TextView) convertView.findViewById(R.id.text1);
            holder.label.setTypeface(helper.getTypeface());
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, which saves the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        SpinnerItem spinnerItem = items.get(position);
        holder.label.setText(spinnerItem.getName());
        // Set on every bind, so a recycled row never shows the previous item's check state.
        holder.checkBox.setChecked(spinnerItem.isSelected());
        return convertView;
    }
    class ViewHolder {
        TextView label;
        CheckBox checkBox;
    }
}
