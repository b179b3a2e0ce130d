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
import butterknife.a.b_2;

import com.priritec.app.R;

/**
 * Assigns the review layout's views to SendQuestionReviewFragment fields. It also routes clicks on
 * four views to fragment methods.
 */
public class SendQuestionReviewFragment_ViewBinding<T extends SendQuestionReviewFragment> implements Unbinder {
    protected T target;

    /**
     * The views that got click listeners are kept on this binding.
     */
    private View statusImageView;
    private View editQuestionView;
    private View sendView;
    private View showImageView;

    public SendQuestionReviewFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The view is looked up once. That same instance then becomes the typed field and the
        // click target.
        view = b_2.a(source, R.id.status_image, "field 'statusImage' and method 'goToStatusLink'");
        target.statusImage = b_2.b(view, R.id.status_image, "field 'statusImage'", ImageView.class);
        statusImageView=view;
        // target is final so the anonymous listener can call the method named in the description
        // string.
        statusImageView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.goToStatusLink();
            }
        });
        target.statusText = b_2.a(source, R.id.status_text, "field 'statusText'", TextView.class);
        target.sendQuestionDate = b_2.a(source, R.id.send_question_date, "field 'sendQuestionDate'", TextView.class);
        target.moduleGroupText = b_2.a(source, R.id.moduleGroupText, "field 'moduleGroupText'", TextView.class);
        target.moduleText = b_2.a(source, R.id.moduleText, "field 'moduleText'", TextView.class);
        target.topicTitle = b_2.a(source, R.id.topicTitle, "field 'topicTitle'", TextView.class);
        target.selectedTopicTiles = b_2.a(source, R.id.selectedTopicTiles, "field 'selectedTopicTiles'", TextView.class);
        target.showImageText = b_2.a(source, R.id.showImageText, "field 'showImageText'", TextView.class);

        // Unlike its neighbours, this field is bound without a class argument.
        target.sendQuestionLevelColor = b_2.a(source, R.id.send_question_level_color, "field 'sendQuestionLevelColor'");
        target.sendQuestionLevelImage = b_2.a(source, R.id.send_question_level_image, "field 'sendQuestionLevelImage'", ImageView.class);
        target.sendQuestionLevelText = b_2.a(source, R.id.send_question_level_text, "field 'sendQuestionLevelText'", TextView.class);

        target.sendQuestionTypeText = b_2.a(source, R.id.send_question_type_text, "field 'sendQuestionTypeText'", TextView.class);
        target.sendQuestionTypeImage = b_2.a(source, R.id.send_question_type_image, "field 'sendQuestionTypeImage'", ImageView.class);

        target.commentLayout = b_2.a(source, R.id.comment_layout, "field 'commentLayout'", LinearLayout.class);
        target.commentEmptyImage = b_2.a(source, R.id.comment_empty_image, "field 'commentEmptyImage'", ImageView.class);
        target.userImage = b_2.a(source, R.id.userImage, "field 'userImage'", ImageView.class);

        target.questionId = b_2.a(source, R.id.question_id, "field 'questionId'", TextView.class);
        target.editQuestionText = b_2.a(source, R.id.editQuestionText, "field 'editQuestionText'", TextView.class);
        target.statusSpinner = b_2.a(source, R.id.statusSpinner, "field 'statusSpinner'", AppCompatSpinner.class);
        target.statusSpinnerLayout= b_2.a(source, R.id.statusSpinnerLayout, "field 'statusSpinnerLayout'", RelativeLayout.class);
        view = b_2.a(source, R.id.editQuestionBtn, "field 'editQuestionBtn' and method 'goToEditQuestion'");
        target.editQuestionBtn = b_2.b(view, R.id.editQuestionBtn, "field 'editQuestionBtn'", LinearLayout.class);
        editQuestionView=view;
        editQuestionView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.goToEditQuestion();
            }
        });

        target.commentEditText = b_2.a(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
        view = b_2.a(source, R.id.send_button, "field 'sendButton' and method 'sendComment'");
        target.sendButton = b_2.b(view, R.id.send_button, "field 'sendButton'", ImageView.class);
        sendView=view;
        sendView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.sendComment();
            }
        });

        target.sendCommentLayout = b_2.a(source, R.id.send_comment_layout, "field 'sendCommentLayout'", RelativeLayout.class);
        target.sendQuestionScrollview = b_2.a(source, R.id.send_question_scrollview, "field 'sendQuestionScrollview'", ScrollView.class);
        // showImageBtn only gets a click handler; no fragment field receives it.
        view = b_2.a(source,R.id.showImageBtn, "method 'openPictureView'");
        showImageView=view;
        showImageView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.openPictureView();
            }
        });
    }

}
