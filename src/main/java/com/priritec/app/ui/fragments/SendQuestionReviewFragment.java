/*
 * Shows one submitted question for review: onCreate rebuilds the question from the fragment
 * arguments, onCreateView fills the header views and starts loading reviews and comments in the
 * background. Three AsyncTasks share the `reviews` field, which they write on a background thread.
 * Their onPostExecute methods then update the accept/deny counts, the status spinner and the
 * comment rows. The spinnerReady flag makes the spinner listener swallow the selection event that
 * follows each programmatic setSelection, so only a user's choice sends a status to the server.
 * Editing first writes the question's selection state to per-user SharedPreferences and then opens
 * the send-question screen.
 */
package com.priritec.app.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.priritec.app.R;
import com.priritec.app.data.model.Comment;
import com.priritec.app.data.model.FilterItem;
import com.priritec.app.data.model.QuestionItem;
import com.priritec.app.data.model.ReviewResult;
import com.priritec.app.data.model.SubmittedQuestionReview;
import com.priritec.app.data.model.User;
import com.priritec.app.data.types.EditAccess;
import com.priritec.app.data.types.QuestionLevel;
import com.priritec.app.data.types.QuestionType;
import com.priritec.app.data.types.ReviewStatus;
import com.priritec.app.services.SubmittedQuestionService;
import com.priritec.app.shared.ModuleNavigator;
import com.priritec.app.shared.calendar.PersianDate;
import com.priritec.app.shared.utils.CircleCropTransformation;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.SubmittedQuestionStatusAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state lives in fields filled across onCreate, onCreateView and the background tasks. The
 * view fields are injected by ButterKnife.bind in onCreateView, so they are null before that call.
 */
public class SendQuestionReviewFragment extends BaseFragment {


    private UiHelper uiUtils;



    /**
     * Rebuilt from the arguments in onCreate and read by nearly every method here, so the fragment
     * expects to be created through newInstance.
     */
    private QuestionItem submittedQuestion;



    @BindView(R.id.question_id)
    TextView questionId;

    /**
     * Last server response with reviews and comments, replaced by LoadReviewsTask and CommentTask.
     * goToStatusLink passes null reviews when no load has succeeded yet.
     */
    private ReviewResult reviews = null;

    @BindView(R.id.status_image)
    ImageView statusImage;

    @BindView(R.id.status_text)
    TextView statusText;

    @BindView(R.id.send_button)
    ImageView sendButton;
    @BindView(R.id.editQuestionBtn)
    LinearLayout editQuestionBtn;

    @BindView(R.id.send_question_type_text)
    TextView sendQuestionTypeText;

    @BindView(R.id.send_question_type_image)
    ImageView sendQuestionTypeImage;

    @BindView(R.id.send_question_level_text)
    TextView sendQuestionLevelText;

    @BindView(R.id.send_question_level_image)
    ImageView sendQuestionLevelImage;

    @BindView(R.id.send_question_level_color)
    View sendQuestionLevelColor;

    @BindView(R.id.selectedTopicTiles)
    TextView selectedTopicTiles;

    @BindView(R.id.topicTitle)
    TextView topicTitle;

    @BindView(R.id.send_question_date)
    TextView sendQuestionDate;

    @BindView(R.id.moduleText)
    TextView moduleText;

    @BindView(R.id.moduleGroupText)
    TextView moduleGroupText;

    @BindView(R.id.send_question_scrollview)
    ScrollView sendQuestionScrollview;

    @BindView(R.id.showImageText)
    TextView showImageText;

    @BindView(R.id.userImage)
    ImageView userImage;

    @BindView(R.id.commentEditText)
    EditText commentEditText;

    @BindView(R.id.comment_empty_image)
    ImageView commentEmptyImage;


    @BindView(R.id.statusSpinnerLayout)
    RelativeLayout statusSpinnerLayout;

    @BindView(R.id.send_comment_layout)
    RelativeLayout sendCommentLayout;

    @BindView(R.id.statusSpinner)
    AppCompatSpinner statusSpinner;

    @BindView(R.id.comment_layout)
    LinearLayout commentLayout;

    /**
     * Spinner entries in adapter order, so a spinner position indexes this list directly;
     * updateReviewCounts and StatusUpdateTask both rely on that.
     */
    private List<ReviewStatus> statusOptions;
    private User userProfile;


    /**
     * Remembers which avatar drawable each author id got, so an author keeps the same picture
     * every time the comment list is rebuilt.
     */
    HashMap<Long,Integer> userAvatars;

    private List<Integer> avatarDrawables;

    /**
     * loadingDialog is shared by LoadReviewsTask and CommentTask; each onPreExecute replaces it,
     * so onPostExecute dismisses whichever dialog was created last.
     */
    private ProgressDialog loadingDialog,sendingDialog;
    private SubmittedQuestionService questionService;
    private PersianDate dateFormatter;
    private ModuleNavigator moduleTree;
    /**
     * When false, the next spinner selection event is taken as programmatic and only sets this
     * back to true; when true, the next selection is submitted by StatusUpdateTask.
     */
    private boolean spinnerReady=false;
    /**
     * '#'-joined first topic ids built by showTopicTitles and written out by saveState.
     */
    private String selectedTopics="";

    /**
     * Set by LoadReviewsTask before it starts and cleared when it finishes, so refresh does not
     * start a second load while one is running.
     */
    private boolean loadingReviews=false;





    /**
     * The topics string holds entries separated by '#', and each entry needs at least two
     * '/'-separated parts. The first part is collected for selectedTopics, and both parts with the
     * module id build the displayed path. Example: "5/12#7/30" gives selectedTopics "5#7", and the
     * two paths are joined with no separator between them.
     */
    private void showTopicTitles()
    {
        StringBuilder  newSelectedTopics=new StringBuilder();
        StringBuilder topicTitleText=new StringBuilder();
        String[] topicEntries=submittedQuestion.getTopics().split("#");
        for (String topic:topicEntries) {
            String[] topicIds=topic.split("/");
            newSelectedTopics.append(topicIds[0]+"#");
            topicTitleText.append(moduleTree.buildPath(submittedQuestion.getModuleId(),topicIds[0],topicIds[1]));
        }
        // Drops the separator appended after the last id, e.g. "5#7#" becomes "5#7".
        newSelectedTopics.deleteCharAt(newSelectedTopics.lastIndexOf("#"));
        selectedTopics=newSelectedTopics.toString();
        topicTitle.setText(topicTitleText.toString());

    }

    /**
     * Users with feature 21 or 22 get the comment box, the status spinner and the edit button
     * while the question needs changes or is in progress, and none of them otherwise. Other users
     * never see the spinner. They can edit only when changes are needed, and they can comment when
     * changes are needed or the question is in progress.
     */
    private void updateActionVisibility() {
        if (userProfile.hasFeature22() || userProfile.hasFeature21()) {
            if (submittedQuestion.getStatus().isNeedChanges() || submittedQuestion.getStatus()==ReviewStatus.inProgress) {
                sendCommentLayout.setVisibility(View.VISIBLE);
                statusSpinnerLayout.setVisibility(View.VISIBLE);
                editQuestionBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                sendCommentLayout.setVisibility(View.GONE);
                statusSpinnerLayout.setVisibility(View.GONE);
                editQuestionBtn.setVisibility(View.GONE);
            }
        } else {
            if (submittedQuestion.getStatus().isNeedChanges()) {
                editQuestionBtn.setVisibility(View.VISIBLE);
                sendCommentLayout.setVisibility(View.VISIBLE);

            } else {
                editQuestionBtn.setVisibility(View.GONE);
                if(submittedQuestion.getStatus()==ReviewStatus.inProgress) {
                    sendCommentLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    sendCommentLayout.setVisibility(View.GONE);
                }
            }

            statusSpinnerLayout.setVisibility(View.GONE);
        }
    }






    /**
     * Avatar pool that loadAuthorImage cycles through; its size is used as a modulus, so it must
     * be filled before any comment is shown.
     */
    private void initAvatarDrawables()
    {
        avatarDrawables=new ArrayList<>();
        avatarDrawables.add(R.drawable.profile_1);
        avatarDrawables.add(R.drawable.profile_2);

    }




    /**
     * Position 0 acts as "no choice": StatusUpdateTask refuses it and updateReviewCounts never
     * selects it. The flag is cleared so that the selection event raised by this initial setup is
     * not submitted.
     */
    private void setupStatusSpinner() {

        statusOptions = ReviewStatus.getSelectableStatuses();
        statusSpinner.setAdapter(new SubmittedQuestionStatusAdapter(getActivity(),statusOptions));
        statusSpinner.setSelection(0);
        spinnerReady = false;

    }

    /**
     * Flattens the question into arguments under keys that onCreate reads back one by one. The
     * date is stored as epoch milliseconds, so it must be non-null.
     */
    public static SendQuestionReviewFragment newInstance(QuestionItem submittedQuestion) {
        SendQuestionReviewFragment fragment = new SendQuestionReviewFragment();
        Bundle args = new Bundle();
        args.putLong("id", submittedQuestion.getId());
        args.putLong("status",submittedQuestion.getStatusId());
        args.putLong("date", submittedQuestion.getDate().getTime());
        args.putString("module",submittedQuestion.getModule());
        args.putLong("moduleId",submittedQuestion.getModuleId());
        args.putString("moduleGroup",submittedQuestion.getModuleGroup());
        args.putLong("moduleGroupId",submittedQuestion.getModuleGroupId());
        args.putString("topics",submittedQuestion.getTopics());
        args.putInt("difficultyLevel",submittedQuestion.getDifficultyLevel());
        args.putInt("questionType",submittedQuestion.getQuestionType());
        args.putLong("userId",submittedQuestion.getUserId());
        args.putString("imageName",submittedQuestion.getImageName());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads reviews and comments unless a load started by LoadReviewsTask is still running.
     */
    @Override
    public void refresh()
    {
        Log.d("tester","didi66666?");
        if (!loadingReviews) new LoadReviewsTask().execute();
    }

    /**
     * Labels are applied in order and the last match wins. The default label carries the id, the
     * author label applies when the id is the question's author, and the current user's full name
     * applies when the id is their own. Example: if user 42 wrote the question, 42's own comments
     * show their name rather than the author label.
     */
    private String getUserLabel(Long userId)
    {
        String lblStr="کارشناس "+userId;
        if(userId.longValue()==submittedQuestion.getUserId().longValue())
        {
            lblStr="مولف";
        }
        if(userId==userProfile.getId())
        {
            lblStr=userProfile.getName() + " " + userProfile.getFamily();
        }
        return lblStr;
    }

    /**
     * Picks a default avatar from the student flag and the sex flag, shows it circle-cropped, and
     * then loads the remote profile image over it with the default as placeholder. The remote
     * image is skipped only when the stored image name is the text "null".
     */
    private void loadUserImage()
    {
        int drawbleId;
        if(userProfile.isStudent())
        {
            if(userProfile.isSex()) {
                drawbleId = R.drawable.prfile_default_student_male;

            }
            else
            {
                drawbleId = R.drawable.prfile_default_student_female;

            }
        }
        else
        {
            if(userProfile.isSex()) {
                drawbleId = R.drawable.prfile_default_male;

            }
            else
            {
                drawbleId = R.drawable.prfile_default_female;

            }
        }

        Glide.with(this)
                .load(drawbleId)
                .transform(new CircleCropTransformation(getActivity()))
                .into(userImage);
        if(!userProfile.getProfileImage().equals("null")) {
            Glide.with(this)
                    .load(uiUtils.getRenderUrlBase() + userProfile.getProfileImage())
                    .placeholder(drawbleId)
                    .bitmapTransform(new Transformation[]{new CircleCropTransformation(getActivity())})
                    .into(userImage);
        }
    }





    /**
     * Inflates one comment row, formats its date with PersianDate, labels the author and chooses
     * the author's picture, then appends the row. Rows accumulate, so showComments clears the
     * layout before calling this for each comment.
     */
    private void addComment(Comment comment)
    {
        View commentLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_submitted_question_comment, null, false);
        TextView commentText=commentLayoutView.findViewById(R.id.comment_text);
        commentText.setText(comment.getComments());
        commentText.setTypeface(uiUtils.getTypeface());
        TextView commentDate=commentLayoutView.findViewById(R.id.comment_date);
        commentDate.setText(dateFormatter.formatCommentDate(comment.getCreatedAt()));
        commentDate.setTypeface(uiUtils.getTypeface());
        TextView commentAuthor=commentLayoutView.findViewById(R.id.comment_author);
        commentAuthor.setText(getUserLabel(comment.getObserverId()));
        commentAuthor.setTypeface(uiUtils.getTypeface());
        ImageView authorPic=commentLayoutView.findViewById(R.id.comment_user_pic);

        loadAuthorImage(comment.getObserverId(),authorPic);
        commentLayout.addView(commentLayoutView);


    }

    /**
     * The current user's uploaded image is used when one exists. Otherwise the avatar already
     * remembered for this author is used, or a new one is assigned round-robin by the number of
     * authors seen so far. Example: with two drawables, authors 7, 9 and 11 met in that order get
     * indices 0, 1 and 0.
     */
    private void loadAuthorImage(Long userId, ImageView userImage)
    {
        if(userId==userProfile.getId()&&!userProfile.getProfileImage().equals("")&&!userProfile.getProfileImage().equals("null")) {
            Glide.with(this)
                    .load(uiUtils.getRenderUrlBase() + userProfile.getProfileImage())
                    .into(userImage);

        }
        else
        {
            Integer existingAvatar=null;
            for (Long key:userAvatars.keySet()) {
                if(userId.longValue()==key.longValue())
                {
                    existingAvatar=userAvatars.get(key);
                    Glide.with(this)
                            .load(userAvatars.get(key))
                            .into(userImage);
                }
            }
            if(existingAvatar==null)
            {

                // Number of authors already assigned, taken modulo the pool size; it stays in
                // range because the pool is non-empty.
                int avatarIndex=(userAvatars.size()%avatarDrawables.size());
                Integer avatar=avatarDrawables.get(avatarIndex);
                Log.d("user***",avatarIndex+" : "+avatar+" : "+userId);
                userAvatars.put(userId,avatar);
                Glide.with(this)
                        .load(avatar)
                        .into(userImage);
            }

        }

    }



    private void loadReviews() {
        new LoadReviewsTask().execute();
    }

    /**
     * Counts accepted reviews, and every other status code counts as denied. For the current
     * user's own review it finds the matching spinner position and moves the spinner there. The
     * header shows the counts only when the question has no question id.
     */
    private void updateReviewCounts()
    {
        int deniedCount=0;
        int acceptedCount=0;
        for(SubmittedQuestionReview review:reviews.getSubmittedQuestionReviews())
        {
            if(review.getStatus()==ReviewStatus.accepted.getCode()) acceptedCount++;
            else deniedCount++;
            if(review.getUserId()==userProfile.getId()) {
                int statusIndex = 0;
                boolean statusFound = false;
                for (ReviewStatus option : statusOptions) {
                    if (option.getCode() == review.getStatus()) {
                        statusFound = true;
                        break;
                    }
                    statusIndex++;
                }
                // an unknown status leaves the spinner untouched
                if (!statusFound) statusIndex = 0;
                // Position 0 is never selected from here, and the current position is skipped. As
                // a result spinnerReady is cleared only when a real selection change, and so a
                // listener event, will follow; that event then re-arms the flag instead of
                // submitting the status again.
                if (statusIndex != 0 && statusIndex != statusSpinner.getSelectedItemPosition()) {
                    spinnerReady = false;
                    statusSpinner.setSelection(statusIndex);
                }
            }
        }
        if(submittedQuestion.getQuestionId()==null) {
            questionId.setText(UiHelper.fromHtml("   <font color='#ffc106' size='30'>  ↓ </font>" + deniedCount + "<font color='#4bae50' size='20'> ↑ </font>" + acceptedCount));
        }

    }

    /**
     * Rebuilds all comment rows only when at least one comment arrived; a null or empty list
     * leaves the rows already shown.
     */
    private void showComments() {

        if (reviews.getComments() != null && reviews.getComments().size() > 0) {
            commentLayout.removeAllViews();
            for (Comment comment : reviews.getComments()) {
                addComment(comment);
            }
        }
    }

    /**
     * Author mode applies when the user has neither feature 21 nor 22 or wrote the question; any
     * other reviewer gets observer mode.
     */
    private EditAccess getEditStatus()
    {
        if(userProfile.lacksFeatures21And22() || userProfile.getId()==submittedQuestion.getUserId())
        {
            return  EditAccess.editAuthor;
        }
        else
        {
            return  EditAccess.editObserver;
        }
    }


    /**
     * Writes to a preferences file named with the user id, for the send-question screen to read
     * after goToEditQuestion. It stores the edit mode, level and type, the topic ids, the question
     * id, and list positions for the module group and module.
     */
    private void saveState() {
        SharedPreferences prefs = getActivity().getSharedPreferences("sendQuestionStates"+userProfile.getId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("editStatus", getEditStatus().getCode());

        e.putInt("difficultyLevel", submittedQuestion.getDifficultyLevel());
        e.putInt("questionType", submittedQuestion.getQuestionType());

        List<FilterItem>  moduleGroups=moduleTree.getModules();

        // positions are stored one-based, 0 when the item is not in the list
        int index=0;
        boolean found=false;
        for (FilterItem lvl1 : moduleGroups) {
            if(submittedQuestion.getModuleGroupId().longValue() == lvl1.getId().longValue()) {
                found=true;
                break;
            }
            index++;
        }
        if(!found) index=-1;


        // Example: a group found third in the list leaves index 2 and stores 3; a missing group
        // sets index to -1 and stores 0.
        e.putInt("moduleGroups", ++index);


        // A stored 0 means the group was not found, so the submodule search runs on an empty list
        // and the module also stores 0. Otherwise index-1 recovers the group's zero-based
        // position.
        List<FilterItem> lvl2s = index == 0 ? new ArrayList<FilterItem>() : moduleTree.getSubModules(moduleGroups.get(index-1).getId());
        index=0;
        found=false;
        for (FilterItem lvl2 : lvl2s) {
            if(submittedQuestion.getModuleId().longValue() == lvl2.getId().longValue()) {
                found=true;
                break;
            }
            index++;
        }
        if(!found) index=-1;
        e.putInt("modules", ++index);
        e.putString("selectedTopicItems",selectedTopics);
        e.putLong("submittedQuestionId",submittedQuestion.getId());

        // apply writes asynchronously, but the in-memory preferences already hold the values when
        // openSendQuestion runs next.
        e.apply();

    }



    /**
     * Uses the send button's window token to close the soft keyboard and does nothing when the
     * views are not bound.
     */
    private void hideKeyboard()
    {
        if(sendButton!=null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
        }
    }

    /**
     * Locks the activity to portrait using the sensor and sets this screen's title and colour.
     */
    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.send_question_fragment_color, R.string.menu_send_question_review);
    }


    /*
        User clicks "Send Comment"
         */
    @OnClick(R.id.send_button)
    public void sendComment() {
        // The comment text is read in CommentTask.onPreExecute on the main thread before the
        // background call.
        new CommentTask().execute();
    }


    /**
     * Order matters: views must be bound before use; the session, moduleTree and uiUtils must
     * exist before showTopicTitles and loadUserImage. statusOptions and the avatar pool must be
     * ready before the reviews arrive, because updateReviewCounts and addComment read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_question_review, container, false);
        spinnerReady = false;
        ButterKnife.bind(this, rootView);
        dateFormatter=new PersianDate();
        uiUtils = new UiHelper(getActivity());
        userProfile=((MainActivity) getActivity()).getUserSession();
        questionService=new SubmittedQuestionService(getActivity());
        moduleTree = new ModuleNavigator(userProfile);
        userAvatars=new HashMap<>();
        setupToolbar();

        statusText.setTypeface(uiUtils.getTypeface());
        showImageText.setTypeface(uiUtils.getTypeface());
        moduleGroupText.setTypeface(uiUtils.getTypeface());
        moduleText.setTypeface(uiUtils.getTypeface());
        sendQuestionDate.setTypeface(uiUtils.getTypeface());
        topicTitle.setTypeface(uiUtils.getTypeface());
        selectedTopicTiles.setTypeface(uiUtils.getTypeface());
        sendQuestionLevelText.setTypeface(uiUtils.getTypeface());
        sendQuestionTypeText.setTypeface(uiUtils.getTypeface());
        questionId.setTypeface(uiUtils.getTypeface());
        editQuestionText.setTypeface(uiUtils.getTypeface());
        commentEditText.setTypeface(uiUtils.getTypeface());


        statusImage.setImageResource(submittedQuestion.getStatus().getIcon());
        statusText.setTextColor(uiUtils.getColor(submittedQuestion.getStatus().getColor()));
        statusText.setText(submittedQuestion.getStatus().getMessage());

        sendQuestionDate.setText(dateFormatter.formatWithTime(submittedQuestion.getDate()));

        moduleText.setText(submittedQuestion.getModule());
        moduleGroupText.setText(submittedQuestion.getModuleGroup());
        showTopicTitles();

        QuestionLevel ql= QuestionLevel.fromValue(submittedQuestion.getDifficultyLevel());
        sendQuestionLevelColor.setBackgroundResource(ql.getColor());
        sendQuestionLevelText.setText(ql.getTitle());
        sendQuestionLevelImage.setImageResource(ql.getIconOn());
        QuestionType qt= QuestionType.fromValue(submittedQuestion.getQuestionType());
        sendQuestionTypeImage.setImageResource(qt.getIcon());
        sendQuestionTypeText.setText(qt.getTitle());
        loadUserImage();




        setupStatusSpinner();
        initAvatarDrawables();
        updateActionVisibility();

        loadReviews();

        // The first event after a programmatic selection, including the initial layout, only sets
        // spinnerReady; later events each submit the chosen status.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                if (spinnerReady) {
                    new StatusUpdateTask().execute();
                } else {
                    spinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        return rootView;
    }



    /**
     * Reads back the keys written by newInstance and derives the status object from its numeric
     * code, which onCreateView then uses for the icon, colour and message.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            submittedQuestion=new QuestionItem();
            submittedQuestion.setId(getArguments().getLong("id"));
            submittedQuestion.setStatusId(getArguments().getLong("status"));
            submittedQuestion.setStatus(ReviewStatus.fromCode(submittedQuestion.getStatusId().intValue()));
            submittedQuestion.setDate(new Date(getArguments().getLong("date")));
            submittedQuestion.setModule(getArguments().getString("module"));
            submittedQuestion.setModuleId(getArguments().getLong("moduleId"));
            submittedQuestion.setModuleGroup(getArguments().getString("moduleGroup"));
            submittedQuestion.setModuleGroupId(getArguments().getLong("moduleGroupId"));
            submittedQuestion.setTopics(getArguments().getString("topics"));
            submittedQuestion.setDifficultyLevel(getArguments().getInt("difficultyLevel"));
            submittedQuestion.setQuestionType(getArguments().getInt("questionType"));
            submittedQuestion.setUserId(getArguments().getLong("userId"));
            submittedQuestion.setImageName(getArguments().getString("imageName"));
        }
    }


    @BindView(R.id.editQuestionText)
    TextView editQuestionText;



    /*
        User clicks "Edit Question"
         */
    @OnClick(R.id.editQuestionBtn)
    public void goToEditQuestion()
    {
        // State is saved first so the send-question screen can read it. The spinner is then reset
        // to position 0 with spinnerReady cleared, so this reset is not submitted as a review.
        saveState();
        Bundle bundle = new Bundle();
        bundle.putLong("submittedQuestionId",submittedQuestion.getId());
        spinnerReady = false;
        statusSpinner.setSelection(0);

        ((MainActivity) getActivity()).openSendQuestion(bundle);
    }

    /**
     * Hides the fragment tagged "sendQuestionReviewFragment", so this fragment must have been
     * added with that tag. The review list is added on the back stack, so going back shows this
     * screen again.
     */
    @OnClick(R.id.status_image)
    public void goToStatusLink()
    {
        SendQuestionReviewListFragment statusLinkFragment= SendQuestionReviewListFragment.newInstance(reviews == null ? null : reviews.getSubmittedQuestionReviews(),submittedQuestion.getId(),submittedQuestion.getStatusId());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.hide(getFragmentManager().findFragmentByTag("sendQuestionReviewFragment"));
        transaction.add(R.id.content_main, statusLinkFragment).addToBackStack("SendQuestionReviewFragment");
        // standard fragment open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

    }




    /**
     * Opens a full-screen dialog whose WebView allows pinch zoom without on-screen controls and
     * fits the page to the width. The WebView is hidden if loading fails.
     */
    @OnClick(R.id.showImageBtn)
    public void openPictureView() {
        final Dialog popup = new Dialog(getActivity(), R.style.Theme_FullScreen);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.send_question_show_picture_layout);


        WebView wv = popup.findViewById(R.id.capturedImage);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
                wv.setVisibility(View.INVISIBLE);

            }
        });
        wv.setWebChromeClient(new WebChromeClient());
        // The base URL's "id=" parameter becomes "imageName=". The image name, image type 0 and
        // the user's username and password are then appended as query parameters.
        String imgRenderURL="https://www.questionbank.example/render?id=".replace("id=","imageName=");
        String imgURL=imgRenderURL+submittedQuestion.getImageName()+"&imageType=0&username=" +
                userProfile.getUsername() + "&password=" + userProfile.getPassword();
        // credentials are left out of the log
        Log.d("image url", imgRenderURL+submittedQuestion.getImageName());
        wv.loadUrl(imgURL);


        TextView closeButton = popup.findViewById(R.id.captureImageBtn);
        closeButton.setTypeface(uiUtils.getTypeface());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.dismiss();

            }
        });
        popup.show();


    }

    /*
    * Send the typed comment to the server
    * */
    private class CommentTask extends AsyncTask<Void, Void, Void> {

        /**
         * Captured in onPreExecute because views must be read on the main thread.
         */
        String commentText;
        /**
         * Stays false when addComment throws, which makes onPostExecute show the error toast.
         */
        boolean sent;
        @Override
        protected Void doInBackground(Void... params) {
            try {
            // The response replaces reviews wholesale with the updated review and comment lists.
            reviews = questionService.addComment(
                    submittedQuestion.getId(),
                    commentText,
                   userProfile.getId());
            sent = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Results are applied only while the fragment is still attached to an activity.
            if(getActivity()!=null) {
                if (!sent) {
                    Toast.makeText(getContext(), "خطا در عملیات", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    commentEditText.setText("");
                    // Counts are refreshed only when the response contains reviews; likewise
                    // comments are rebuilt only when the response contains any.
                    if (reviews.getSubmittedQuestionReviews() != null && reviews.getSubmittedQuestionReviews().size() > 0) {
                        updateReviewCounts();
                    }
                    if (reviews.getComments() != null && reviews.getComments().size() > 0) {
                        showComments();
                    }
                }

                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            commentText = commentEditText.getText().toString().trim();
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

    }


    /*
        Load reviews from server
    */
    private class LoadReviewsTask extends AsyncTask<Void, Void, Void> {

        /**
         * On failure `reviews` keeps its earlier value. The error toast therefore appears only
         * when no earlier load succeeded; otherwise the old data is shown again.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                reviews = questionService.getCommentAndReviewList(
                        submittedQuestion.getId(),
                        userProfile.getId());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(getActivity()!=null) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                loadingReviews =false;
                if (reviews == null) {
                    Toast.makeText(getContext(), "خطا در عملیات", Toast.LENGTH_SHORT).show();


                } else {

                    if (reviews.getSubmittedQuestionReviews() != null && reviews.getSubmittedQuestionReviews().size() > 0) {
                        updateReviewCounts();

                    }

                    if (reviews.getComments() != null && reviews.getComments().size() > 0) {
                        showComments();
                    }
                }
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marked before the dialog appears so that refresh calls made during the load are
            // ignored.
            loadingReviews =true;
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

    }

    /*
    * Submit the status chosen in the spinner as this user's review
    * */
    private class StatusUpdateTask extends AsyncTask<Void, Void, String> {

        /**
         * Spinner position copied in onPreExecute; it indexes statusOptions in both later steps.
         */
        int statusIndex;

        @Override
        protected String doInBackground(Void... params) {
            String reviewAddResult;
            // Position 0 is the placeholder, so a message is returned without contacting the
            // server.
            if(statusIndex==0) {

                return "نظر کارشناسی باید انتخاب گردد";
            }
            else
            {
                try {
                    reviewAddResult = questionService.addSubmittedQuestionReview(
                            submittedQuestion.getId(),
                            statusOptions.get(statusIndex).getCode(),
                            userProfile.getId());

                    // A null server reply becomes the generic error text, so onPostExecute always
                    // gets a non-null string.
                    if (reviewAddResult == null) reviewAddResult = "خطا در عملیات";
                } catch (Exception e) {
                    reviewAddResult = "خطا در عملیات";
                    e.printStackTrace();
                }
                return reviewAddResult;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(getActivity()!=null) {
                if (sendingDialog.isShowing()) sendingDialog.dismiss();
                // An empty reply or "0" counts as success; any other text is shown to the user as
                // the error.
                if (result.equals("") || result.trim().equals("0")) {
                    Toast.makeText(getContext(), "نظر کارشناسی با موفقیت ثبت شد.", Toast.LENGTH_SHORT).show();
                    // The cached reviews are updated locally to match the server. If the review
                    // list is missing, a list holding just this review is created, and if
                    // `reviews` itself is null nothing is cached. Otherwise every entry of the
                    // current user is updated, or a new entry is appended when there is none.
                    if (reviews == null || reviews.getSubmittedQuestionReviews() == null) {
                        if (reviews != null && reviews.getSubmittedQuestionReviews() == null) {
                            List<SubmittedQuestionReview> sqr=new ArrayList<>();
                            sqr.add(new SubmittedQuestionReview(0L, userProfile.getId(), new Date(), statusOptions.get(statusIndex).getCode()));
                            reviews.setSubmittedQuestionReviews(sqr);
                        }
                    } else {
                        boolean updated = false;
                        for (SubmittedQuestionReview currReview : reviews.getSubmittedQuestionReviews()) {
                            if (currReview.getUserId() == userProfile.getId()) {
                                currReview.setStatus(statusOptions.get(statusIndex).getCode());
                                currReview.setSubmittedQuestionStatus(statusOptions.get(statusIndex));
                                currReview.setDate(new Date());
                                updated = true;
                            }

                        }
                        if (!updated) {
                            reviews.getSubmittedQuestionReviews().add(new SubmittedQuestionReview(0L, userProfile.getId(), new Date(), statusOptions.get(statusIndex).getCode()));
                        }
                    }
                } else {
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before the background step, because the spinner may change
            // while the request runs.
            statusIndex=statusSpinner.getSelectedItemPosition();
            sendingDialog = new ProgressDialog(getActivity());
            sendingDialog.setMessage(getString(R.string.text_dialog_please_wait));
            sendingDialog.setCancelable(false);
            sendingDialog.show();
        }

    }


}
