/*
 * Wires SendQuestionReviewFragment's fields and click handlers to views in a root view, looked up
 * by id. The constructor assigns each field on target. For four clickable views it also keeps the
 * view in a private field and installs a DebouncingOnClickListener that calls a method on target.
 * unbind nulls every field, detaches those four listeners and clears target, so it belongs after
 * the constructor and throws if called a second time.
 */
package com.priritec.app.ui.fragments;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priritec.app.R;

public class SendQuestionReviewFragment_ViewBinding<T extends SendQuestionReviewFragment> implements Unbinder {
    protected T target;

    /**
     * Kept here, not read back from target, so unbind can still detach each listener after
     * target's fields are nulled.
     */
    private View statusImageView;
    private View editQuestionView;
    private View sendView;
    private View showImageView;

    /**
     * target is final because the anonymous listeners capture it directly.
     */
    public SendQuestionReviewFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing id reports what
        // depended on it; castView then checks that the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.status_image, "field 'statusImage' and method 'goToStatusLink'");
        target.statusImage = Utils.castView(view, R.id.status_image, "field 'statusImage'", ImageView.class);
        statusImageView=view;
        // Debounced, so rapid repeated taps do not all reach goToStatusLink.
        statusImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goToStatusLink();
            }
        });
        // findRequiredViewAsType finds and casts in one step and throws if the id is missing or
        // the view is of another type.
        target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
        target.sendQuestionDate = Utils.findRequiredViewAsType(source, R.id.send_question_date, "field 'sendQuestionDate'", TextView.class);
        target.moduleGroupText = Utils.findRequiredViewAsType(source, R.id.moduleGroupText, "field 'moduleGroupText'", TextView.class);
        target.moduleText = Utils.findRequiredViewAsType(source, R.id.moduleText, "field 'moduleText'", TextView.class);
        target.topicTitle = Utils.findRequiredViewAsType(source, R.id.topicTitle, "field 'topicTitle'", TextView.class);
        target.selectedTopicTiles = Utils.findRequiredViewAsType(source, R.id.selectedTopicTiles, "field 'selectedTopicTiles'", TextView.class);
        target.showImageText = Utils.findRequiredViewAsType(source, R.id.showImageText, "field 'showImageText'", TextView.class);

        // Bound as a plain View with no cast, so any view type in the layout is accepted.
        target.sendQuestionLevelColor = Utils.findRequiredView(source, R.id.send_question_level_color, "field 'sendQuestionLevelColor'");
        target.sendQuestionLevelImage = Utils.findRequiredViewAsType(source, R.id.send_question_level_image, "field 'sendQuestionLevelImage'", ImageView.class);
        target.sendQuestionLevelText = Utils.findRequiredViewAsType(source, R.id.send_question_level_text, "field 'sendQuestionLevelText'", TextView.class);

        target.sendQuestionTypeText = Utils.findRequiredViewAsType(source, R.id.send_question_type_text, "field 'sendQuestionTypeText'", TextView.class);
        target.sendQuestionTypeImage = Utils.findRequiredViewAsType(source, R.id.send_question_type_image, "field 'sendQuestionTypeImage'", ImageView.class);

        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", LinearLayout.class);
        target.commentEmptyImage = Utils.findRequiredViewAsType(source, R.id.comment_empty_image, "field 'commentEmptyImage'", ImageView.class);
        target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);

        target.questionId = Utils.findRequiredViewAsType(source, R.id.question_id, "field 'questionId'", TextView.class);
        target.editQuestionText = Utils.findRequiredViewAsType(source, R.id.editQuestionText, "field 'editQuestionText'", TextView.class);
        target.statusSpinner = Utils.findRequiredViewAsType(source, R.id.statusSpinner, "field 'statusSpinner'", AppCompatSpinner.class);
        target.statusSpinnerLayout= Utils.findRequiredViewAsType(source, R.id.statusSpinnerLayout, "field 'statusSpinnerLayout'", RelativeLayout.class);
        // Cast to LinearLayout because the layout uses a container as the edit button; its clicks
        // call goToEditQuestion.
        view = Utils.findRequiredView(source, R.id.editQuestionBtn, "field 'editQuestionBtn' and method 'goToEditQuestion'");
        target.editQuestionBtn = Utils.castView(view, R.id.editQuestionBtn, "field 'editQuestionBtn'", LinearLayout.class);
        editQuestionView=view;
        editQuestionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goToEditQuestion();
            }
        });

        target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
        // The send button is an ImageView; its clicks call sendComment.
        view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'sendComment'");
        target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", ImageView.class);
        sendView=view;
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.sendComment();
            }
        });

        target.sendCommentLayout = Utils.findRequiredViewAsType(source, R.id.send_comment_layout, "field 'sendCommentLayout'", RelativeLayout.class);
        target.sendQuestionScrollview = Utils.findRequiredViewAsType(source, R.id.send_question_scrollview, "field 'sendQuestionScrollview'", ScrollView.class);
        // This view is bound only for its click: target has no field for it, so unbind only
        // removes its listener.
        view = Utils.findRequiredView(source,R.id.showImageBtn, "method 'openPictureView'");
        showImageView=view;
        showImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openPictureView();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field on target is released so the fragment holds no views once they are gone.
        target.statusImage = null;
        target.statusText = null;
        target.sendQuestionDate = null;
        target.moduleGroupText = null;
        target.moduleText = null;
        target.topicTitle = null;
        target.selectedTopicTiles = null;
        target.showImageText = null;
        target.sendQuestionLevelColor = null;
        target.sendQuestionLevelImage = null;
        target.sendQuestionLevelText = null;
        target.sendQuestionTypeText = null;
        target.sendQuestionTypeImage = null;
        target.commentLayout = null;
        target.commentEmptyImage = null;
        target.userImage = null;
        target.questionId = null;
        target.editQuestionText = null;
        target.statusSpinner = null;
        target.statusSpinnerLayout = null;
        target.editQuestionBtn = null;
        target.commentEditText = null;
        target.sendButton = null;
        target.sendCommentLayout = null;
        target.sendQuestionScrollview = null;

        // Listeners are removed through the private fields, since target's fields were just nulled
        // and one view never had a field on target.
        statusImageView.setOnClickListener(null);
        statusImageView = null;
        editQuestionView.setOnClickListener(null);
        editQuestionView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        showImageView.setOnClickListener(null);
        showImageView = null;

        // A cleared target makes any later unbind throw instead of running twice.
        this.target = null;
    }
}
