/*
 * Binds each SupplementaryExamResult to a grid cell that shows its question number. An unanswered
 * cell has gray text on a white background; an answered cell has white text on a green background
 * if correct and a red one if wrong. Cells are recycled through ViewHolder, so each getView call
 * sets both the text color and the background in every branch. addItems appends to the list given
 * to the constructor and redraws.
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
import com.priritec.app.data.model.SupplementaryExamResult;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

/**
 * Adapter for answersheet grid
 * 
 */
public class AnswerSheetGridAdapter extends BaseAdapter {
	
	private LayoutInflater inflater=null;
    List<SupplementaryExamResult> items;
    Activity activity;
    UiHelper fonts;
    
    public AnswerSheetGridAdapter(List<SupplementaryExamResult> items, Activity activity){
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.items = items;
    	this.activity = activity;
    	this.fonts = new UiHelper(this.activity);
    }
    
    public void addItems(List<SupplementaryExamResult> items) {
    	// The list is the one passed to the constructor, so the caller's list grows as well.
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
     * Holds the single TextView of a cell so its lookup happens only when the cell is first
     * inflated.
     */
    class ViewHolder {
    	TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi = convertView;
        ViewHolder holder;
        if(convertView==null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_exam_result_answersheet_gridview_item, null);
            holder.textView = (TextView) vi.findViewById(R.id.adapter_exam_result_answersheet_item_text);
            holder.textView.setTypeface(fonts.getTypeface());
            vi.setTag(holder);

        } else {
        	holder = (ViewHolder) vi.getTag();
        }
        
        SupplementaryExamResult item = items.get(position);
        // Concatenating with "" turns the order into text, so order 12 shows as "12", with no
        // leading space or trailing dot.
        holder.textView.setText("" + item.getQuestionOrder());
        // If the question is not answered yet
        if (item.getSelectedChoiceId() == null) {
    		// Here an unanswered question is judged by the selected choice id, not by the selected
    		// choice order.
    		holder.textView.setTextColor(UiHelper.getColor(this.activity, R.color.answersheet_dashboard_gray));
    		holder.textView.setBackgroundResource(R.drawable.answersheet_dashboard_white_background);
    	// Otherwise green if answered correctly, red if not
    	} else {

    		// byteValue on both sides compares the numeric orders, not the Byte objects.
    		if (item.getSelectedChoiceOrder().byteValue() == item.getCorrectChoiceOrder().byteValue()) {
    			holder.textView.setTextColor(UiHelper.getColor(this.activity, R.color.white));
    			holder.textView.setBackgroundResource(R.drawable.answersheet_dashboard_green_background);
    		} else {
    			holder.textView.setTextColor(UiHelper.getColor(this.activity, R.color.white));
    			holder.textView.setBackgroundResource(R.drawable.answersheet_dashboard_red_background);
    		}
    	}
        
    	return vi;
    }

}
