/*
 * Binds each SupplementaryExamResult to a list row that shows its question number and four choice
 * squares, colored to mark the correct and the selected choice. Rows are recycled through
 * ViewHolder, so every getView call first resets all four squares to white and then repaints them
 * with the two helpers resetBackgrounds and setAnswerBackground. The list given to the constructor
 * is kept by reference; addItems appends to that same list and asks the attached view to redraw.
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
import com.priritec.app.data.model.SupplementaryExamResult;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

/**
 * Adapter for exam result answersheet
 * 
 */
public class AnswerSheetAdapter extends BaseAdapter {
	
	private LayoutInflater inflater=null;
    List<SupplementaryExamResult> items;
    Activity activity;
    UiHelper fonts;
    
    public AnswerSheetAdapter(List<SupplementaryExamResult> items, Activity activity){
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.items = items;
    	this.activity = activity;
    	// One UiHelper per adapter supplies the typeface set on every row's number view and
    	// resolves color resource ids into colors.
    	this.fonts = new UiHelper(this.activity);
    }
    
    /**
     * set 4 images' background to white
     * @param holder
     */
    private void resetBackgrounds(ViewHolder holder) {
    	// Recycled rows keep the colors painted for an earlier question, so without this reset a
    	// square could stay green, red or black from another row.
    	holder.firstImage.setBackgroundColor(UiHelper.getColor(this.activity, R.color.white));
        holder.secondImage.setBackgroundColor(UiHelper.getColor(this.activity, R.color.white));
        holder.thirdImage.setBackgroundColor(UiHelper.getColor(this.activity, R.color.white));
        holder.fourthImage.setBackgroundColor(UiHelper.getColor(this.activity, R.color.white));
    }
    
    /**
     * change the image color based on the answer status
     * @param holder : holder has all the images
     * @param order : order of the choice that is correct/selected
     * @param color : color that should be replaced with white
     */
    private void setAnswerBackground(ViewHolder holder, Byte order, int color) {
    	// order is a 1-based choice number; values outside 1 to 4 match no case and leave every
    	// square as it is. color is a color resource id, resolved through UiHelper.getColor.
    	switch (order) {
	    	case 1:
	    		holder.firstImage.setBackgroundColor(UiHelper.getColor(this.activity, color));
	    		break;
	    	case 2:
	    		holder.secondImage.setBackgroundColor(UiHelper.getColor(this.activity, color));
	    		break;
	    	case 3:
	    		holder.thirdImage.setBackgroundColor(UiHelper.getColor(this.activity, color));
	    		break;
	    	case 4:
	    		holder.fourthImage.setBackgroundColor(UiHelper.getColor(this.activity, color));
	    		break;
	    	default:
	    		break;
    	}
    }
    
    public void addItems(List<SupplementaryExamResult> items) {
    	// The caller's list grows too, because it is the one handed to the constructor;
    	// notifyDataSetChanged makes the view query getCount and getView again.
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
     * Caches the number view and the four choice squares of one row, so findViewById runs only
     * when a row is first inflated.
     */
    class ViewHolder {
    	TextView   numberView;
    	ImageView  firstImage;
    	ImageView  secondImage;
    	ImageView  thirdImage;
    	ImageView  fourthImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated, its
        // views are looked up once, and the holder is stored as the view's tag for later reuse.
        if(convertView==null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_exam_result_answersheet_item, null);
            
            holder.numberView = (TextView) vi.findViewById(R.id.examResultAnswersheetNumber);
            holder.numberView.setTypeface(fonts.getTypeface());
            holder.firstImage = (ImageView) vi.findViewById(R.id.examResultAnswersheetItem1);
            holder.secondImage = (ImageView) vi.findViewById(R.id.examResultAnswersheetItem2);
            holder.thirdImage = (ImageView) vi.findViewById(R.id.examResultAnswersheetItem3);
            holder.fourthImage = (ImageView) vi.findViewById(R.id.examResultAnswersheetItem4);

            vi.setTag(holder);
        } else {
        	holder = (ViewHolder) vi.getTag();
        }
        
        SupplementaryExamResult item = items.get(position);
        // For example, question order 7 shows as " 7.".
        holder.numberView.setText(" " + item.getQuestionOrder() +".");
        resetBackgrounds(holder);

        // if a question has not been answered yet
        // or has no correct choice
    	if ((item.getSelectedChoiceOrder() == null) || (item.getCorrectChoiceOrder() == 0)) {
    		// The two conditions around this line are exact opposites, so exactly one text color
    		// is set on every call, which a recycled row needs.
    		holder.numberView.setTextColor(this.fonts.getColor(R.color.nonmonta_answershit_item_border));
    	}
		// if the aswer is answered true or false
    	if ((item.getSelectedChoiceOrder() != null) && (item.getCorrectChoiceOrder() != 0)) {
    		holder.numberView.setTextColor(this.fonts.getColor(R.color.black));
    		// The correct choice is painted black first so the next block can paint the selected
    		// choice over it. With correct 2 and selected 4, square 2 is black and square 4 is
    		// red; with selected 2, square 2 ends up green.
    		setAnswerBackground(holder, item.getCorrectChoiceOrder(), R.color.black);
    	}
    	if ((item.getSelectedChoiceOrder() != null) && (item.getCorrectChoiceOrder() != 0)) {
    		// Both sides go through byteValue, so the numeric orders are compared rather than the
    		// Byte object references.
    		if (item.getSelectedChoiceOrder().byteValue() == item.getCorrectChoiceOrder().byteValue()){
    			// the answer is correct(GREEN)
    			setAnswerBackground(holder, item.getSelectedChoiceOrder(), R.color.green);
    		} else {
    			// the answer is wrong(RED)
    			setAnswerBackground(holder, item.getSelectedChoiceOrder(), R.color.red);
    		}
    	}
    	
    	return vi;
    }

}
