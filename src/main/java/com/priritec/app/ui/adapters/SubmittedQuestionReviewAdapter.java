/*
 * Shows the reviews of a submitted question, one row per review: the status message, status icon,
 * a relative date, the reviewer, and a status arrow rendered from HTML. The user passed at
 * construction decides how the reviewer is named. Reviews by that user show their name and family
 * name, and any other review shows a fixed label followed by the reviewer id. Row views are
 * inflated once and kept in a holder in the view tag, and every field is rebound on each getView
 * call.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.SubmittedQuestionReview;
import com.priritec.app.data.model.User;
import com.priritec.app.shared.calendar.PersianDate;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

public class SubmittedQuestionReviewAdapter extends BaseAdapter {

    Activity activity;
    List<SubmittedQuestionReview> reviews;
    UiHelper fontHelper;
    PersianDate formatter;
    /**
     * Compared with each review's user id to decide how the reviewer is named.
     */
    User currentUser;

    public SubmittedQuestionReviewAdapter(Activity activity, List<SubmittedQuestionReview> reviews, User user){
        this.reviews = reviews;
        this.activity = activity;
        this.fontHelper = new UiHelper(activity);
        this.formatter = new PersianDate();
        this.currentUser = user;
    }

    public SubmittedQuestionReview getItemAt(int position){
        return reviews.get(position);
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubmittedQuestionReviewViewHolder reviewViewHolder;

        // Read before the view is prepared, so a position outside the list throws before any
        // inflation.
        SubmittedQuestionReview item = reviews.get(position);
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_send_question_review_status_list, parent, false);
            reviewViewHolder = new SubmittedQuestionReviewViewHolder();
            // Looks up the send_question ids for text, date and icon inside this adapter's own
            // status layout.
            reviewViewHolder.textView = (TextView)view.findViewById(R.id.send_question_item_text);
            reviewViewHolder.textView.setTypeface(fontHelper.getTypeface());
            reviewViewHolder.dateView = (TextView)view.findViewById(R.id.send_question_item_date);
            reviewViewHolder.dateView.setTypeface(fontHelper.getTypeface());
            reviewViewHolder.userView = (TextView)view.findViewById(R.id.send_question_item_user);
            reviewViewHolder.userView.setTypeface(fontHelper.getTypeface());
            reviewViewHolder.iconView = (ImageView)view.findViewById(R.id.send_question_item_icon);
            reviewViewHolder.arrowView = (TextView)view.findViewById(R.id.status_arrow);
            view.setTag(reviewViewHolder);
        }
        else{
            reviewViewHolder = (SubmittedQuestionReviewViewHolder)view.getTag();
        }

        reviewViewHolder.textView.setText(item.getSubmittedQuestionStatus().getMessage());
        reviewViewHolder.dateView.setText(formatter.formatTimeRelative(item.getDate()));
        reviewViewHolder.iconView.setImageResource(item.getSubmittedQuestionStatus().getIcon());
        // Example: if the current user's id is 12, a review by user 12 shows that user's name and
        // family name separated by a space, while a review by user 40 shows the fixed label
        // followed by 40.
        if(item.getUserId()==currentUser.getId()) {
            reviewViewHolder.userView.setText(currentUser.getName() + " " + currentUser.getFamily());
        }
        else{
            reviewViewHolder.userView.setText("کارشناس "+item.getUserId());
        }
        // The arrow text is parsed as HTML through UiHelper.fromHtml, so markup in it is rendered
        // rather than shown literally.
        reviewViewHolder.arrowView.setText(UiHelper.fromHtml(item.getSubmittedQuestionStatus().getArrow()));

        return view;
    }

    class SubmittedQuestionReviewViewHolder{
        TextView textView;
        TextView dateView;
        ImageView iconView;
        TextView userView;
        TextView arrowView;
    }
}
