/*
 * Presents past exam results as an expandable list in which each exam is a group with exactly one
 * child. The group row shows the formatted start date and time and the exam name with its creator.
 * The child row shows rank, level and the exam's head topics, one TextView per colon-separated
 * topic, and forwards taps to the shared PastExamAdapter.OnExamClickListener. Both rows index the
 * same exams list by group position, so addExams appends to that list and notifies the view to
 * redraw. No view holder is used: views are looked up and restyled on every bind.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.PastExamResult;
import com.priritec.app.shared.calendar.PersianDate;
import com.priritec.app.shared.utils.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PastExamExpandableAdapter extends BaseExpandableListAdapter{

    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;

    //Adapter fields
    Activity activity;
    List<PastExamResult> exams;
    UiHelper fontHelper;
    PersianDate formatter;
    /**
     * Reuses PastExamAdapter's listener type, so taps arrive with the same arguments as from the
     * flat list.
     */
    PastExamAdapter.OnExamClickListener listener;

    public PastExamExpandableAdapter(Activity activity, PastExamAdapter.OnExamClickListener listener, List<PastExamResult> exams) {
        super();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is held by reference, so addExams also grows the list the caller passed in.
        this.exams = exams;
        this.activity = activity;
        this.fontHelper = new UiHelper(activity);
        this.formatter = new PersianDate();
        this.listener = listener;
    }

    /**
     * Appends after the existing exams and notifies observers so the extra groups appear; existing
     * groups keep their positions.
     */
    public void addExams(List<PastExamResult> exams){
        this.exams.addAll(exams);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child data is never looked up through this method; getChildView reads the group's exam
        // directly.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        View vi=view;
        // The child layout is inflated only when no view is offered for reuse; the lookups and
        // typeface calls below run on every bind.
        if(view==null) {
            // Get our inflater.
            vi = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_past_exam_item, null);
        }

        LinearLayout layout = (LinearLayout)vi.findViewById(R.id.pastExamLayout);
        TextView rankView = (TextView)vi.findViewById(R.id.pastExamRank);
        rankView.setTypeface(fontHelper.getTypeface());
        TextView levelView = (TextView)vi.findViewById(R.id.pastExamLevel);
        levelView.setTypeface(fontHelper.getTypeface());
        TextView topicsTitleView = (TextView)vi.findViewById(R.id.pastExamTopicsTitle);
        topicsTitleView.setTypeface(fontHelper.getTypeface(), Typeface.BOLD);
        TextView buttonView = (TextView)vi.findViewById(R.id.pastExamButton);
        buttonView.setTypeface(fontHelper.getTypeface());

        // The child reads its group's exam, since each group has exactly one child (see
        // getChildrenCount).
        final PastExamResult exam = exams.get(groupPosition);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExamClick(exam.getExamRequestId(), exam.getExamName()+"("+exam.getCreatedBy()+")",
                        formatter.formatTimeRelative(exam.getStartDateTime()), exam.getExamRequestTypeId());
            }
        });

        // A negative total level marks a single-participant exam: the level view is hidden but
        // keeps its space (INVISIBLE, not GONE) and the rank view shows a fixed string. Setting
        // VISIBLE in this branch is needed because a recycled view may have been hidden by the
        // other branch.
        if(exam.getTotalLevel()>=0){
            levelView.setVisibility(View.VISIBLE);
            rankView.setText("رتبه: "+exam.getRank()+" "+activity.getString(R.string.text_exam_brief_from)+exam.getNoParticipants());
            levelView.setText("تراز: "+exam.getTotalLevel());
        }
        else{
            levelView.setVisibility(View.INVISIBLE);
            rankView.setText(activity.getString(R.string.text_single_participent));
        }

        LinearLayout topicsLayout = (LinearLayout)vi.findViewById(R.id.pastExamTopicsLayout);

        // A recycled child view still holds the previous exam's topic views, so they are cleared
        // before new ones are added.
        topicsLayout.removeAllViews();
        //Clean topics
        List<String> topics = new ArrayList<String>(Arrays.asList(exam.getHeadTopics().split(":")));

        // One params object is shared by every topic view and is not changed afterwards; the
        // margins are 5 pixels above and below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 0, 5);

        for(String topic : topics){
            TextView topicView =  new TextView(activity);
            topicView.setPadding(5,5,5,5);
            topicView.setBackgroundResource(R.drawable.background_curve_white);
            topicView.setText(topic);
            topicView.setGravity(Gravity.RIGHT);
            topicView.setLayoutParams(layoutParams);
            topicView.setTextColor(fontHelper.getColor(R.color.black_light));
            topicView.setTypeface(fontHelper.getTypeface());

            topicsLayout.addView(topicView);
        }

        return vi;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group, holding the details of that group's exam.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return exams.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return exams.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and hasStableIds reports false, so an id is not tied to an exam when
        // the list changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {
        View vi=view;
        if(view==null) {
            // Get our inflater.
            vi = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_past_exam_header, null);
        }

        //Set header layout
        LinearLayout header = (LinearLayout)vi.findViewById(R.id.pastexam_header_layout);
        ImageView indicator = (ImageView)vi.findViewById(R.id.pastExamIndicatior);
        RelativeLayout indicatorLayout = (RelativeLayout)vi.findViewById(R.id.pastExamIndicatiorLayout);
        // Background, arrow image and indicator background are set in both branches, since a
        // recycled header may carry the other state.
        if(isExpanded){
            //set expandableListView Background here
            header.setBackgroundResource(R.drawable.pastexam_header_background_expanded);
            //set Image here
            indicator.setImageResource(R.drawable.arrow_close);
            indicatorLayout.setBackgroundResource(R.drawable.pastexam_item_indicator_background_expanded);
        } else {
            //set expandableListView Background here
            header.setBackgroundResource(R.drawable.pastexam_header_background);
            //set Image here
            indicator.setImageResource(R.drawable.arrow_open);
            indicatorLayout.setBackgroundResource(R.drawable.pastexam_item_indicator_background);
        }

        TextView dateView = (TextView)vi.findViewById(R.id.pastExamDate);
        dateView.setTypeface(fontHelper.getTypeface());
        // The header uses formatWithTime, while the child's click handler passes
        // formatTimeRelative text to the listener.
        dateView.setText(formatter.formatWithTime(exams.get(groupPosition).getStartDateTime()));

        TextView nameView = (TextView)vi.findViewById(R.id.pastExamName);
        nameView.setTypeface(fontHelper.getTypeface(), Typeface.BOLD);
        nameView.setText(exams.get(groupPosition).getExamName()+"("+exams.get(groupPosition).getCreatedBy()+")");

        return vi;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
