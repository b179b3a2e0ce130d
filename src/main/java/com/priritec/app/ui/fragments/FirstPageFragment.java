/*
 * Home screen that builds a User from the values in its argument bundle, then shows the user's
 * name and photo. It hides either the question-sending section or the student exam section,
 * depending on the dean flag. Each tap either replaces the content_main container with another
 * fragment on the back stack, or calls MainActivity. The two question actions are allowed only
 * when hasFeature26 is true; sending a question first resets a per-user preferences file.
 */
package com.priritec.app.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.priritec.app.R;
import com.priritec.app.data.model.User;
import com.priritec.app.data.types.EditAccess;
import com.priritec.app.shared.utils.CircleCropTransformation;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;

public class FirstPageFragment extends BaseFragment {

    final String logTag = "Acme_main_activity";

    @BindView(R.id.userImage)
    ImageView userImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.button_pastExamShow_title)
    TextView buttonPastExamShowTitle;
    @BindView(R.id.button_futureExamShow_title)
    TextView buttonFutureExamShowTitle;
    @BindView(R.id.button_notificationShow_title)
    TextView buttonNotificationShowTitle;
    @BindView(R.id.button_logout_title)
    TextView buttonLogoutTitle;
    @BindView(R.id.programs)
    TextView programs;
    @BindView(R.id.button_sendQuestionReview_title)
    TextView buttonSendQuestionReviewTitle;
    @BindView(R.id.button_sendQuestion_title)
    TextView buttonSendQuestionTitle;
    @BindView(R.id.send_question_layout)
    LinearLayout sendQuestionLayout;
    @BindView(R.id.send_question_divider)
    View sendQuestionDivider;
    @BindView(R.id.student_exam_layout)
    LinearLayout studentExamLayout;
    @BindView(R.id.student_exam_divider)
    View studentExamDivider;


    /**
     * Built in onCreateView by loadUserFromArguments. The click handlers read it, so they rely on
     * that having run.
     */
    private User user;
    private UiHelper fonts;

    /**
     * Exactly one section is hidden: a dean keeps the send-question row, and anyone else keeps the
     * student exam row. The name shows as given name, a space, then family name.
     */
    private void updateHeader() {
        name.setText(user.getName() + " " + user.getFamily());
        loadProfileImage();

        if(!user.isDean()){
            sendQuestionLayout.setVisibility(View.GONE);
            sendQuestionDivider.setVisibility(View.GONE);
        }else{
            studentExamLayout.setVisibility(View.GONE);
            studentExamDivider.setVisibility(View.GONE);
        }

    }

    /**
     * The default picture depends on two flags, giving four cases. For example, isStudent true
     * with isSex true gives prfile_default_student_male. The default is drawn at once,
     * circle-cropped, and then used as the placeholder while the remote image loads.
     */
    private void loadProfileImage() {

        int defaultImage;


        if (user.isStudent()) {

            if (user.isSex()) {
                defaultImage = R.drawable.prfile_default_student_male;

            } else {
                defaultImage = R.drawable.prfile_default_student_female;
            }

        } else {
            if (user.isSex()) {
                defaultImage = R.drawable.prfile_default_male;
            } else {
                defaultImage = R.drawable.prfile_default_female;
            }
        }
        Glide.with(this).load(Integer.valueOf(defaultImage)).transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())}).into(userImage);


        // Absence is shown by the four-letter text "null", so only other values are loaded, from
        // the render URL base plus this path. A real null here would throw at equals.
        if (!user.getProfileImage().equals("null")) {
            Glide.with(this)
                    .load(fonts.getRenderUrlBase() + user.getProfileImage())
                    .placeholder(defaultImage)
                    .bitmapTransform(new Transformation[]{new CircleCropTransformation(getActivity())})
                    .into(userImage);
        }

    }

    // locks the orientation and sets the toolbar colour and title
    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.colorPrimary, R.string.app_name);

    }


    /**
     * Reads the user fields under fixed keys; userId defaults to 0 when absent. getArguments must
     * not return null. The method calls updateHeader, so the views and fonts must already be set
     * up.
     */
    private void loadUserFromArguments() {
        Bundle args = getArguments();
        long userId = args.getLong("userId", 0);
        String name = args.getString("name");
        String family = args.getString("family");
        String profileImage = args.getString("profileImage");
        String username = args.getString("username");
        String password = args.getString("password");
        // getLong returns 0 for a missing key, and that value is boxed here.
        Long userTypeId = args.getLong("userTypeId");
        boolean sex = args.getBoolean("sex");
        String features = args.getString("features");


        user = new User();
        user.setId(userId);
        user.setName(name);
        user.setFamily(family);
        user.setProfileImage(profileImage);
        user.setUsername(username);
        user.setPassword(password);
        user.setUserType(userTypeId);
        user.setSex(sex);
        user.setFeatures(features);


        updateHeader();
    }


    /**
     * Nothing is reloaded, because the screen is built only from the arguments.
     */
    @Override
    public void refresh() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_firstpage, container, false);
        // Binding must come first, because the typeface calls below use the bound fields.
        ButterKnife.bind(this, rootView);


        fonts = new UiHelper(getActivity());
        setupToolbar();

        name.setTypeface(fonts.getTypeface(), Typeface.BOLD);
        buttonFutureExamShowTitle.setTypeface(fonts.getTypeface());
        buttonPastExamShowTitle.setTypeface(fonts.getTypeface());
        buttonNotificationShowTitle.setTypeface(fonts.getTypeface());
        buttonLogoutTitle.setTypeface(fonts.getTypeface());
        programs.setTypeface(fonts.getTypeface());
        buttonSendQuestionReviewTitle.setTypeface(fonts.getTypeface());
        buttonSendQuestionTitle.setTypeface(fonts.getTypeface());

        // This runs last because loadProfileImage uses fonts.getRenderUrlBase and the bound views.
        loadUserFromArguments();

        return rootView;
    }


    @OnClick(R.id.button_futureExamShow)
    public void goToFutureExam() {


        FutureExamFragment fragment = new FutureExamFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction is named on the back stack, so Back returns to this screen.
        transaction.replace(R.id.content_main, fragment).addToBackStack("futureExamFragment");
        transaction.commit();

    }

    @OnClick(R.id.button_pastExamShow)
    public void goToPastExam() {
        PastExamShowFragment fragment = new PastExamShowFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment).addToBackStack("PastExamShowFragment");
        transaction.commit();
    }


    @OnClick(R.id.button_sendQuestion)
    public void goToSendQuestion() {


        // Without that feature, only a fixed long toast is shown and nothing opens.
        if (!user.hasFeature26()) {
            Toast.makeText(getContext(), "\u0627\u0645\u06a9\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u0633\u0624\u0627\u0644 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0641\u0639\u0627\u0644 \u0646\u06cc\u0633\u062a!", Toast.LENGTH_LONG).show();
        } else {

            Bundle bundle = new Bundle();
            // The file name holds the user id; for user 42 it is "sendQuestionStates42". The
            // values put below reset the form: add mode, -1 for each selector, no topics and no
            // submitted question. apply writes them in the background.
            SharedPreferences.Editor sharedPref = getActivity().getSharedPreferences("sendQuestionStates" + user.getId(), Context.MODE_PRIVATE).edit();

            sharedPref.putInt("editStatus", EditAccess.add.getCode());
            sharedPref.putInt("difficultyLevel", -1);
            sharedPref.putInt("questionType", -1);
            sharedPref.putInt("moduleGroups", -1);
            sharedPref.putInt("modules", -1);
            sharedPref.putString("selectedTopicItems", "");
            sharedPref.putLong("submittedQuestionId", -1);
            sharedPref.apply();

            ((MainActivity) getActivity()).openSendQuestion(bundle);
        }

    }


    @OnClick(R.id.button_sendQuestionReview)
    public void goToSendQuestionReviews() {


        // This uses the same feature check and message as goToSendQuestion.
        if (!user.hasFeature26()) {
            Toast.makeText(getContext(), "\u0627\u0645\u06a9\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u0633\u0624\u0627\u0644 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0641\u0639\u0627\u0644 \u0646\u06cc\u0633\u062a!", Toast.LENGTH_LONG).show();
        } else {

            SendQuestionListFragment fragment = new SendQuestionListFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment).addToBackStack("SendQuestionListFragment");
            transaction.commit();
        }

    }


    @OnClick(R.id.button_logout)
    public void logout() {


        ((MainActivity) getActivity()).logout();


    }

    @OnClick(R.id.button_notificationShow)
    public void notificationShow() {

        ((MainActivity) getActivity()).openNotifications();

    }


    @Override
    public void onResume() {
        // The portrait lock is set again on every resume, not only when the view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onResume();
    }
}
