/*
 * Shows each ExamRequest as a row with three parts: its start time formatted by
 * PersianDate.formatTimeRelative, the exam name followed by its creator in parentheses, and its
 * head topics split onto separate lines. Rows are recycled through ViewHolder, so all three texts
 * are set again on every getView call. addItems appends to the list given to the constructor and
 * redraws.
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
import com.priritec.app.data.model.ExamRequest;
import com.priritec.app.shared.calendar.PersianDate;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

/**
 * Adapter for future exams
 * 
 */
public class FutureExamAdapter extends BaseAdapter {
	
	private LayoutInflater inflater=null;
    List<ExamRequest> items;
    Activity activity;
    UiHelper fonts;
    /**
     * One PersianDate is created per adapter and reused for every row's date text.
     */
    PersianDate dateFormatter;
    
    public FutureExamAdapter (List<ExamRequest> items, Activity activity){
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.items = items;
    	this.activity = activity;
    	this.fonts = new UiHelper(this.activity);
    	this.dateFormatter = new PersianDate();
    }
    
    public void addItems(List<ExamRequest> items) {
    	this.items.addAll(items);
    	this.notifyDataSetChanged();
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
     * Caches the date, creator and topics views of one row, so they are looked up only when the
     * row is first inflated.
     */
    class ViewHolder {
    	TextView dateView;
    	TextView creatorView;
    	TextView topicsView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_future_exam_item, null);
            
            holder.dateView = (TextView) vi.findViewById(R.id.futureExamDate);
            holder.dateView.setTypeface(fonts.getTypeface());
            
            holder.creatorView = (TextView) vi.findViewById(R.id.futureExamCreatedBy);
            holder.creatorView.setTypeface(fonts.getTypeface());
            
            holder.topicsView = (TextView) vi.findViewById(R.id.futureExamTopics);
            holder.topicsView.setTypeface(fonts.getTypeface());
            
            vi.setTag(holder);
        } else {
        	holder = (ViewHolder) vi.getTag();
        }
        
        ExamRequest item = items.get(position);
        
        holder.dateView.setText(dateFormatter.formatTimeRelative(item.getStartDateTime()));
        // For example, exam name "Quiz" with creator "Admin" gives "Quiz(Admin)", with no space
        // before the parenthesis.
        holder.creatorView.setText(item.getExamName() + "(" + item.getCreatedBy() + ")");
        // Each colon becomes a line break, so "A:B:C" shows on three lines; replaceAll reads ":"
        // as a regex, which matches only a literal colon.
        holder.topicsView.setText(item.getHeadTopics().replaceAll(":", "\n"));
        
        return vi;
    }

}
