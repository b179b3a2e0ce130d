/*
 * Feeds an expandable list of exam results. Each group header shows a result's name, mark and
 * level, and its one child shows detailed answer counts, averages and rank. Each mainItems entry
 * is one group. When subItems is non-empty, an extra summary group is placed at position 0 and
 * every main item moves down one position. That summary group's child is built at runtime with one
 * colored block per sub item. getGroupCount, getGroup, getGroupView and getChildView all apply
 * this same shift, so they must change together. addItems appends to both lists and then redraws.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.MainExamResult;
import com.priritec.app.shared.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for main exam results
 *
 */
public class MainExamResultAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater = null;
    /**
     * One group per entry, read at groupPosition, or at groupPosition - 1 when subItems is
     * non-empty.
     */
    List<MainExamResult> mainItems;
    /**
     * Any content here adds the summary group at position 0; each entry's id picks the label and
     * colors of its block.
     */
    List<MainExamResult> subItems;
    Activity activity;
    UiHelper fonts;

    /**
     * Both lists start empty and belong to the adapter; data arrives only through addItems.
     */
    public MainExamResultAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mainItems = new ArrayList<>();
        this.subItems = new ArrayList<>();
        this.activity = activity;
        this.fonts = new UiHelper(this.activity);
    }

    public void addItems(List<MainExamResult> mainItems, List<MainExamResult> subItems) {
        this.mainItems.addAll(mainItems);
        // Both lists are appended before one notifyDataSetChanged call, so the view sees the
        // shifted group layout in a single refresh.
        this.subItems.addAll(subItems);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored. As a result, the
        // blocks added to the summary layout and the rows removed further down never carry over
        // into another group's child.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi;

        if (this.subItems.size() != 0) {
            // Only group 0 is the summary; while subItems is non-empty, every other group gets the
            // detail layout and is filled below.
            if (groupPosition == 0) {
                vi = inflater.inflate(R.layout.adapter_main_exam_result_item_empty, null);
                LinearLayout ll = (LinearLayout) vi.findViewById(R.id.mainExamResultItemEmptyLayout);
                for (MainExamResult item : this.subItems) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    TextView headerTextView = new TextView(this.activity);
                    headerTextView.setTypeface(fonts.getTypeface());
                    headerTextView.setGravity(Gravity.RIGHT);
                    headerTextView.setTextColor(fonts.getColor(R.color.white));
                    headerTextView.setLayoutParams(params);
                    headerTextView.setPadding(10, 0, 10, 0);
                    // The ids -30, -20 and -10 each pick a header label and background color. An
                    // entry with any other id gets a header with no text and no background, and
                    // its row below keeps default colors.
                    if (item.getId() == -30) {
                        headerTextView.setText("نتیجه کل");
                        headerTextView.setBackgroundResource(R.color.answersheet_dashboard_green);
                    } else if (item.getId() == -20) {
                        headerTextView.setText("دروس اختصاصی");
                        headerTextView.setBackgroundResource(R.color.mainexam_result_orange);
                    } else if (item.getId() == -10) {
                        headerTextView.setText("دروس عمومی");
                        headerTextView.setBackgroundResource(R.color.mainexam_result_blue);
                    }
                    ll.addView(headerTextView);

                    LinearLayout subLayout = new LinearLayout(this.activity);
                    subLayout.setOrientation(LinearLayout.HORIZONTAL);
                    subLayout.setPadding(10, 10, 10, 10);
                    // The mark, level and rank views share one params object with weight 1, so the
                    // three split the row width equally.
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lParams.weight = 1.0f;
                    TextView markView = new TextView(this.activity);
                    markView.setTypeface(fonts.getTypeface());
                    markView.setGravity(Gravity.LEFT);
                    markView.setPadding(10, 0, 10, 0);
                    markView.setText("نمره خام: " + item.getMark());
                    markView.setLayoutParams(lParams);
                    subLayout.addView(markView);
                    TextView levelView = new TextView(this.activity);
                    levelView.setTypeface(fonts.getTypeface());
                    levelView.setGravity(Gravity.CENTER);
                    levelView.setPadding(10, 0, 10, 0);
                    levelView.setText("تراز: " + item.getLevel());
                    levelView.setLayoutParams(lParams);
                    subLayout.addView(levelView);
                    TextView rankView = new TextView(this.activity);
                    rankView.setTypeface(fonts.getTypeface());
                    rankView.setGravity(Gravity.RIGHT);
                    rankView.setPadding(10, 0, 10, 0);
                    rankView.setText("رتبه در کلاس: " + item.getRank());
                    rankView.setLayoutParams(lParams);
                    subLayout.addView(rankView);
                    // Set background according to current item, GREEN for the total result, ORANGE for specialized and BLUE for general courses
                    if (item.getId() == -30) {
                        subLayout.setBackgroundResource(R.color.answersheet_dashboard_green_highlight);
                        markView.setTextColor(fonts.getColor(R.color.white));
                        levelView.setTextColor(fonts.getColor(R.color.white));
                        rankView.setTextColor(fonts.getColor(R.color.white));
                    } else if (item.getId() == -20) {
                        subLayout.setBackgroundResource(R.color.mainexam_result_orange_highlight);
                        markView.setTextColor(fonts.getColor(R.color.mainexam_result_orange));
                        levelView.setTextColor(fonts.getColor(R.color.mainexam_result_orange));
                        rankView.setTextColor(fonts.getColor(R.color.mainexam_result_orange));
                    } else if (item.getId() == -10) {
                        subLayout.setBackgroundResource(R.color.mainexam_result_blue_highlight);
                        markView.setTextColor(fonts.getColor(R.color.mainexam_result_blue));
                        levelView.setTextColor(fonts.getColor(R.color.mainexam_result_blue));
                        rankView.setTextColor(fonts.getColor(R.color.mainexam_result_blue));
                    }

                    // Each sub item adds two views, its header and its row, so the summary layout
                    // gains two children per entry.
                    ll.addView(subLayout);
                }
                ll.removeView(null);
            } else {
                vi = inflater.inflate(R.layout.adapter_main_exam_result_item, null);
            }
        } else {
            vi = inflater.inflate(R.layout.adapter_main_exam_result_item, null);
        }

        // True for every detail child: any group but 0 when a summary exists, or any group at all
        // when none does.
        if (groupPosition != 0 || this.subItems.size() == 0) {
            // Example: with a summary group and three main items, group 2 reads mainItems[1];
            // without a summary, group 2 reads mainItems[2].
            MainExamResult item = (this.subItems.size() == 0) ? this.mainItems.get(groupPosition) : this.mainItems.get(groupPosition - 1);
            LinearLayout ll = (LinearLayout) vi.findViewById(R.id.mainExamResultItemLayout);

            TextView moduleUnit = (TextView) vi.findViewById(R.id.moduleUnit);
            // When getModuleUnit() is null, this view keeps whatever text and typeface the layout
            // gives it.
            if (item.getModuleUnit() != null) {
                moduleUnit.setTypeface(fonts.getTypeface());
                moduleUnit.setText("ضریب: " + item.getModuleUnit());
            }
            TextView correctAnswers = (TextView) vi.findViewById(R.id.correctAnswers);
            correctAnswers.setTypeface(fonts.getTypeface());
            correctAnswers.setText("درست: " + item.getCorrectAnswers());
            TextView incorrectAnswers = (TextView) vi.findViewById(R.id.incorrectAnswers);
            incorrectAnswers.setTypeface(fonts.getTypeface());
            incorrectAnswers.setText("غلط: " + item.getIncorrectAnswers());
            TextView noAnswers = (TextView) vi.findViewById(R.id.noAnswers);
            noAnswers.setTypeface(fonts.getTypeface());
            noAnswers.setText("نزده: " + item.getNoAnswers());
            TextView topLevelAvg = (TextView) vi.findViewById(R.id.topLevelAvg);
            topLevelAvg.setTypeface(fonts.getTypeface());
            // Each nullable statistic falls back to its label followed by "-", so a missing value
            // still shows its caption.
            if (item.getTopLevelAvg() != null) {
                topLevelAvg.setText("میانگین تراز افراد برتر: " + item.getTopLevelAvg().toString());
            } else {
                topLevelAvg.setText("میانگین تراز افراد برتر: -");
            }
            TextView classAvg = (TextView) vi.findViewById(R.id.classAvg);
            classAvg.setTypeface(fonts.getTypeface());
            if (item.getClassAvg() != null) {
                classAvg.setText("میانگین کلاس: " + item.getClassAvg().toString() + "%");
            } else {
                classAvg.setText("میانگین کلاس: -");
            }
            TextView classRank = (TextView) vi.findViewById(R.id.classRank);
            classRank.setTypeface(fonts.getTypeface());
            if (item.getClassRank() != null) {
                classRank.setText("رتبه در کلاس: " + item.getClassRank().toString());
            } else {
                classRank.setText("رتبه در کلاس: -");
            }
            TextView maxMark = (TextView) vi.findViewById(R.id.maxMark);
            maxMark.setTypeface(fonts.getTypeface());
            if (item.getMaxMark() != null) {
                maxMark.setText("کارنامه نفر اول: " + item.getMaxMark().toString() + "%");
            } else {
                maxMark.setText("کارنامه نفر اول: -");
            }
            TextView firstMark = (TextView) vi.findViewById(R.id.firstMark);
            firstMark.setTypeface(fonts.getTypeface());
            if (item.getFirstMark() != null) {
                firstMark.setText("بالاترین نمره: " + item.getFirstMark().toString() + "%");
            } else {
                firstMark.setText("بالاترین نمره: -");
            }
            // A missing class rank removes the second and third inner layouts and the class rank
            // view from the item layout, so those rows take no space. This stays per-row only
            // because the view was freshly inflated above.
            if (item.getClassRank() == null) {
                LinearLayout mainExamResultItemLayout2 = (LinearLayout) vi.findViewById(R.id.mainExamResultItemLayout2);
                LinearLayout mainExamResultItemLayout3 = (LinearLayout) vi.findViewById(R.id.mainExamResultItemLayout3);
                ll.removeView(mainExamResultItemLayout2);
                ll.removeView(mainExamResultItemLayout3);
                ll.removeView(classRank);
            }
        }

        return vi;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group, including the summary, has exactly one child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Same index shift as in getChildView; the summary group has no main item.
        return (this.subItems.size() == 0) ? this.mainItems.get(groupPosition) : (groupPosition == 0) ? null : this.mainItems.get(groupPosition - 1);
    }

    @Override
    public int getGroupCount() {
        // Example: four main items plus any sub items give five groups; with no sub items, four.
        return (this.subItems.size() > 0) ? this.mainItems.size() + 1 : this.mainItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Unlike child views, headers are recycled, so every path below sets the background, the
        // arrow image and the visibility again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_main_exam_result_header, null);
        }

        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.mainExamResultItemHeaderLayout);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.mainExamIndicatior);
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.mainExamIndicatiorLayout);
        // The expanded state uses the extended background drawables and arrow_close; the collapsed
        // state uses the plain ones and arrow_open.
        if (isExpanded) {
            ll.setBackgroundResource(R.drawable.mainexam_result_item_header_background_extended);
            imageView.setImageResource(R.drawable.arrow_close);
            rl.setBackgroundResource(R.drawable.mainexam_item_indicator_background_extended);
        } else {
            ll.setBackgroundResource(R.drawable.mainexam_result_item_header_background);
            imageView.setImageResource(R.drawable.arrow_open);
            rl.setBackgroundResource(R.drawable.mainexam_item_indicator_background);
        }

        TextView name = (TextView) convertView.findViewById(R.id.mainExamResultItemName);
        name.setTypeface(fonts.getTypeface(),Typeface.BOLD);
        TextView mark = (TextView) convertView.findViewById(R.id.mainExamResultItemScore);
        mark.setTypeface(fonts.getTypeface());
        TextView level = (TextView) convertView.findViewById(R.id.mainExamResultItemLevel);
        level.setTypeface(fonts.getTypeface());

        // First group holds the summary results when there are any
        if ((groupPosition == 0) && (this.subItems.size() != 0)) {
            // The summary header shows only a title; mark and level are blanked and made
            // INVISIBLE, which keeps their space in the header.
            name.setText("نتایج");
            mark.setText("");
            mark.setVisibility(View.INVISIBLE);
            level.setText("");
            level.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is restored here because a recycled header may come from the summary
            // group or from a result with no level.
            mark.setVisibility(View.VISIBLE);
            level.setVisibility(View.VISIBLE);
            MainExamResult item = (this.subItems.size() == 0) ? this.mainItems.get(groupPosition) : this.mainItems.get(groupPosition - 1);
            name.setText(item.getName());
            // For example, a mark of 85 shows as the label followed by "85%".
            mark.setText("نمره: " + item.getMark() + "%");
            if (item.getLevel() != null) {
                level.setText("تراز: " + item.getLevel());
            } else {
                // A null level hides the level view while keeping its space.
                level.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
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
