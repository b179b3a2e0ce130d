/*
 * Binds past exam results into rows showing rank, level, date and the exam name with its creator
 * in parentheses, and forwards row taps to an OnExamClickListener. Views are inflated once, their
 * TextViews cached in an ExamViewHolder kept in the view tag, and typefaces set only at that
 * point. Each getView call then rebinds the text and the click handler for the current position.
 * The PersianDate formatter produces both the row date and the date passed to the listener, so
 * both show the same relative text.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.PastExamResult;
import com.priritec.app.shared.calendar.PersianDate;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

/**
 * Adapter that populates student's exams items
 */
public class PastExamAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    //Adapter fields
    Activity activity;
    List<PastExamResult> items;
    UiHelper fontHelper;
    PersianDate formatter;
    /**
     * Receives the exam request id, display title, relative date and request type id of the tapped
     * row.
     */
    OnExamClickListener listener;

    public PastExamAdapter(Activity activity, OnExamClickListener listener, List<PastExamResult> exams) {
        super();
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = exams;
        this.activity = activity;
        this.fontHelper = new UiHelper(activity);
        this.formatter = new PersianDate();
        this.listener = listener;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamViewHolder examViewHolder;
        // Get a View that displays the data at the specified position
        // in the data set.

        // For each item in the list, we’ll inflate our layout xml.
        View view = convertView;

        if (view == null) {
            // Populate exam view holder fields
            examViewHolder = new ExamViewHolder();

            view = inflater.inflate(R.layout.adapter_past_exam_item, null);
            examViewHolder.layout = (LinearLayout)view.findViewById(R.id.pastExamLayout);
            examViewHolder.rankView = (TextView)view.findViewById(R.id.pastExamRank);
            examViewHolder.rankView.setTypeface(fontHelper.getTypeface());
            examViewHolder.dateView = (TextView)view.findViewById(R.id.pastExamDate);
            examViewHolder.dateView.setTypeface(fontHelper.getTypeface());
            examViewHolder.levelView = (TextView)view.findViewById(R.id.pastExamLevel);
            examViewHolder.levelView.setTypeface(fontHelper.getTypeface());
            examViewHolder.nameView = (TextView)view.findViewById(R.id.pastExamName);
            examViewHolder.nameView.setTypeface(fontHelper.getTypeface());

            view.setTag(examViewHolder);
        } else {
            examViewHolder = (ExamViewHolder) view.getTag();
        }

        // Final so the click listener below captures this position's exam; the listener is
        // replaced on every bind, so a recycled row never reports the exam it showed before.
        final PastExamResult exam = items.get(position);
        examViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExamClick(exam.getExamRequestId(), exam.getExamName()+"("+exam.getCreatedBy()+")",
                        formatter.formatTimeRelative(exam.getStartDateTime()), exam.getExamRequestTypeId());
            }
        });

        // A negative total level selects the single-participant display: the rank text is cleared
        // and the level view shows a fixed string instead of a number. For example, rank 3 among
        // 40 participants with level 5200 shows 3, a space, the 'from' string and 40 with no space
        // before the count, and the level view shows 5200.
        if(exam.getTotalLevel()>=0) {
            examViewHolder.rankView.setText(exam.getRank() + " " + activity.getString(R.string.text_exam_brief_from) + exam.getNoParticipants());
            // Concatenating with an empty string turns the level into text for setText.
            examViewHolder.levelView.setText("" + exam.getTotalLevel());
        }
        else {
            examViewHolder.rankView.setText("");
            examViewHolder.levelView.setText(activity.getString(R.string.text_single_participent));
        }
        examViewHolder.dateView.setText(formatter.formatTimeRelative(exam.getStartDateTime()));
        examViewHolder.nameView.setText(exam.getExamName()+"("+exam.getCreatedBy()+")");

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Callback through which both this adapter and PastExamExpandableAdapter report a tapped exam.
     */
    public interface OnExamClickListener{
        void onExamClick(long examId, String examTitle, String examDate, long examType);
    }

    /**
     * Holder class for populating exams data
     */
    class ExamViewHolder{
        TextView rankView;
        TextView dateView;
        TextView levelView;
        TextView nameView;
        LinearLayout layout;
    }
}
