/*
 * Shows a list of strings as single-TextView rows, each styled with the UiHelper typeface and a
 * text colour fixed at construction. A row is inflated only when no view is offered for reuse, and
 * a holder kept in the view tag caches its TextView so later binds only replace the text.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

public class CitySpinnerAdapter extends BaseAdapter {

    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;

    Activity activity;
    List<String> items;
    UiHelper fontHelper;
    /**
     * Applied only when a row is first inflated; recycled rows keep it, and that is enough because
     * every row of this adapter uses the same colour.
     */
    int textColor;

    public CitySpinnerAdapter(Activity activity, List<String> items, int color){
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.items = items;
        this.fontHelper = new UiHelper(activity);
        this.textColor = color;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySpinnerViewHolder cityViewHolder;
        View view = convertView;
        if(view == null){
            cityViewHolder = new CitySpinnerViewHolder();
            // The layout's root must itself be a TextView, since the inflated view is cast
            // directly with no child lookup.
            view = inflater.inflate(R.layout.spinner_city_item_layout, null);
            cityViewHolder.textView = (TextView)view;
            cityViewHolder.textView.setTypeface(fontHelper.getTypeface());
            cityViewHolder.textView.setTextColor(textColor);
            view.setTag(cityViewHolder);
        }
        else{
            cityViewHolder = (CitySpinnerViewHolder)view.getTag();
        }

        cityViewHolder.textView.setText(items.get(position));
        return view;
    }

    class CitySpinnerViewHolder{
        TextView textView;
    }
}
