/*
 * Lists City items as rows, each with a name and a numbered range "from … to …". Each item's getId
 * value is used as the count of numbers in its range. The ranges run back to back starting after
 * startNumber, so each row's start is summed from all earlier items on every getView call. Rows
 * are recycled through ViewHolder.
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
import com.priritec.app.data.model.City;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

/**
 * Adapter for exam briefs
 * 
 */
public class ExamBriefAdapter extends BaseAdapter {
	
	/**
	 * The inflater of this adapter's own activity.
	 */
	private LayoutInflater inflater=null;
    List<City> items;
    Activity activity;
    UiHelper fonts;
    /**
     * Offset placed before the first range, so the first row starts at startNumber + 1.
     */
    int startNumber;
    
    public ExamBriefAdapter(Activity activity, List<City> items,int startNumber){
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.activity = activity;
    	this.items = items;
    	this.fonts = new UiHelper(activity);
    	this.startNumber = startNumber;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Caches the name and range views of one row, so they are looked up only when the row is first
     * inflated.
     */
    class ViewHolder {
    	TextView nameView;
    	TextView fromToView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null)
        {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_exam_brief_item, null);
            
            holder.nameView = (TextView) vi.findViewById(R.id.exam_brief_name);
            holder.nameView.setTypeface(fonts.getTypeface());
            
            holder.fromToView = (TextView) vi.findViewById(R.id.exam_brief_from_to);
            holder.fromToView.setTypeface(fonts.getTypeface());
            
            vi.setTag(holder);
        } else {
        	holder = (ViewHolder) vi.getTag();
        }
        
        City examBrief = items.get(position);
        holder.nameView.setText(examBrief.getName());
        // the range starts after the items of all previous entries
        int from = this.startNumber;
        for (int i = 0; i < position; i++) {  
        	from += items.get(i).getId();
        }
        // The text joins two string resources and the two numbers with spaces: from + 1 as the
        // first number and from + getId() as the last, so an item whose getId() is 0 shows a last
        // number one below its first.
        holder.fromToView.setText(activity.getString(R.string.text_exam_brief_from) + " " + (from + 1) + " " + activity.getString(R.string.text_exam_brief_to) + " " + (examBrief.getId() + from));
        
        return vi;
       }
    
}
