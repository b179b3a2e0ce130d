package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.shared.answersheet.LongCallback;
import com.priritec.app.shared.utils.UiHelper;

import java.util.ArrayList;

/**
 * Adapter that displays navigator for questions
 */
public class QuestionNavigationAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    //Adapter fields
    LongCallback navigator;
    Activity activity;
    ArrayList<AnswerRecord> questions;
    UiHelper fontHelper;
    int startNumber = 1;

    /**
     * start is the number shown for the first question, and later cells count up from it.
     */
    public QuestionNavigationAdapter(Activity activity, LongCallback navigator, ArrayList<AnswerRecord> questions, int start){
        super();
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.navigator = navigator;
        this.activity = activity;
        this.questions = questions;
        this.startNumber = start;
        fontHelper = new UiHelper(activity);
    }

    @Override
    public int getCount() {
        // One cell per answer record, in list order.
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder questionViewHolder;
        // Get a View that displays the data at the specified position
        // in the data set.

        // For each item in the list, we’ll inflate our layout xml.
        View view = convertView;

        // Views are looked up once on inflation and reused through the holder tag.
        if (view == null) {
            // Populate question view holder fields
            questionViewHolder = new QuestionViewHolder();

            view = inflater.inflate(R.layout.adapter_question_navigation, null);
            questionViewHolder.layout = (RelativeLayout)view.findViewById(R.id.question_navigation_layout);
            questionViewHolder.numberView = (TextView)view.findViewById(R.id.question_number);
            questionViewHolder.numberView.setTypeface(fontHelper.getTypeface());
            questionViewHolder.answeredIcon = (ImageView)view.findViewById(R.id.question_isAnswered);
            view.setTag(questionViewHolder);
        } else {
            questionViewHolder = (QuestionViewHolder) view.getTag();
        }

        final AnswerRecord record = questions.get(position);

        //Set on click listener
        questionViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates by question id, not position, so the target does not depend on the
                // start offset.
                navigator.onResult(record.getQuestionId());
            }
        });

        // Example: start 11 at position 2 shows " 13", with a leading space.
        questionViewHolder.numberView.setText(" "+(startNumber+position));
        // A selected item id of 0 means no answer has been chosen. Both branches set visibility
        // because the cell may be recycled.
        if(record.getSelectedItemId()!=0) {
            //Assume answered
            questionViewHolder.answeredIcon.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the icon's space in the cell layout.
            questionViewHolder.answeredIcon.setVisibility(View.INVISIBLE);
        }

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Holder class for populating questions data
     */
    class QuestionViewHolder{
        RelativeLayout layout;
        TextView numberView;
        ImageView answeredIcon;
    }

}
