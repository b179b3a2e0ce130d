/*
 * Shows a grid of a user's answers for one exam, with counts of right, wrong and blank answers,
 * loading all results in a single background request. onCreateView sets up the fonts, the adapter
 * and a click handler that opens a ShowQuestionFragment for the tapped cell, then starts a load.
 * The loading flag stops refresh from starting a second load while one is running, and refresh
 * rebuilds the list and adapter before it reloads. A failed or empty load shows an error banner,
 * and tapping the banner removes it and retries.
 */
package com.priritec.app.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.SupplementaryExamResult;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamRequestService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.AnswerSheetGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExamResultAnswersheetFragment extends BaseFragment {
    @BindView(R.id.answersheet_blanck_answer)
    TextView answersheetBlanckAnswer;
    @BindView(R.id.answersheet_wrong_answer)
    TextView answersheetWrongAnswer;
    @BindView(R.id.answersheet_right_answer)
    TextView answersheetRightAnswer;
    @BindView(R.id.examResultAnswersheetLayout)
    FrameLayout examResultAnswersheetLayout;
    @BindView(R.id.examResultAnswersheetGridview)
    GridView examResultAnswersheetGridview;
    ExamRequestService examService;
    AnswerSheetGridAdapter adapter;
    ProgressDialog progressDialog;
    User userProfile;
    /**
     * After a load this holds the fetched list; item clicks read a position from it.
     */
    List<SupplementaryExamResult> answers;
    UiHelper uiHelper;
    long examId;
    TextView errorView = null;


    /**
     * An answer with a selected choice counts as right when its selected and correct choice orders
     * match as bytes, and as wrong otherwise. For example, selected 3 with correct 3 is right, and
     * selected 2 with correct 3 is wrong. An answer with no selected choice counts as blank. Both
     * orders must be non-null whenever a choice is selected.
     */
    private void updateCounts() {
        int right = 0, blank = 0, wrong = 0;
        for (SupplementaryExamResult answer : answers) {
            if(answer.getSelectedChoiceId() != null){
                if ( answer.getSelectedChoiceOrder().byteValue() == answer.getCorrectChoiceOrder().byteValue() )
                    right++;
                else
                    wrong++;
            } else
                blank++;
        }
        answersheetBlanckAnswer.setText(blank + "");
        answersheetRightAnswer.setText(right +"");
        answersheetWrongAnswer.setText(wrong+ "");
    }

    /**
     * Builds the full-width retry banner once and reuses it afterwards. It returns null while no
     * banner exists and the fragment has no activity.
     */
    private TextView getErrorView() {
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            errorView.setLayoutParams(layoutParams);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // try loading again
                    examResultAnswersheetLayout.removeView(getErrorView());
                    loadAnswers();
                }
            });
        }
        return errorView;
    }

    public ExamResultAnswersheetFragment() {
        // Required empty public constructor
    }

    private void configureScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.answersheet_dashboard_red, R.string.text_exam_result_answersheet_title);

    }

    /** True from a load's start until its result is shown. */
    boolean loading = false;

    /**
     * The flag is set before the task starts, so a refresh called in the meantime returns early.
     */
    private void loadAnswers() {
        loading = true;
        new LoadAnswersTask().execute();
    }

    /**
     * Static, so an activity can apply this screen's action bar title and color without an
     * instance of the fragment.
     */
    public static void applyScreenStyle(Activity activity) {
        UiHelper.setActionBarTitleAndColor(activity, R.color.answersheet_dashboard_red, R.string.text_exam_result_answersheet_title);
    }

    @Override
    public void refresh() {
        // While a load runs, refresh does nothing.
        if (loading) return;
        // Starts from a new empty list and adapter, because onPostExecute adds the fetched items
        // to whichever adapter is current.
        answers = new ArrayList<>();
        adapter = new AnswerSheetGridAdapter(answers, getActivity());
        examResultAnswersheetGridview.setAdapter(adapter);
        examResultAnswersheetLayout.removeView(getErrorView());
        loadAnswers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_result_answersheet, container, false);
        ButterKnife.bind(this, view);
        uiHelper = new UiHelper(getActivity());
        configureScreen();

        answersheetWrongAnswer.setTypeface(uiHelper.getTypeface());
        answersheetRightAnswer.setTypeface(uiHelper.getTypeface());
        answersheetBlanckAnswer.setTypeface(uiHelper.getTypeface());
        // The "examId" argument must be present, and the host must be a MainActivity for the cast
        // that follows.
        examId = getArguments().getLong("examId");
        userProfile = ((MainActivity) getActivity()).getUserSession();
        examService = new ExamRequestService(getActivity());
        answers = new ArrayList<>();
        adapter = new AnswerSheetGridAdapter(answers, getActivity());
        examResultAnswersheetGridview.setAdapter(adapter);

        loadAnswers();

        examResultAnswersheetGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SupplementaryExamResult answer = answers.get(position);
                ShowQuestionFragment showQuestionFragment = new ShowQuestionFragment();
                Bundle args = new Bundle();
                args.putLong("questionId", answer.getQuestionId());
                args.putLong("examId", examId);
                // A null selected choice and a null question order are both passed on as 0.
                args.putLong("selectedChoiceId", (answer.getSelectedChoiceId() == null) ? 0 : answer.getSelectedChoiceId());
                args.putInt("questionNumber", (answer.getQuestionOrder() == null) ? 0 : answer.getQuestionOrder());
                showQuestionFragment.setArguments(args);
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                // The dashboard adds this grid under the tag "searchFragment", so this removes the
                // grid itself while the question screen is added. Popping the back stack entry
                // reverses both.
                transaction.remove(getFragmentManager().findFragmentByTag("searchFragment"));
                transaction.add(R.id.content_main, showQuestionFragment)
                        .addToBackStack("ShowQuestionFragment");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        return view;
    }

    private class LoadAnswersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Replaces the answers field, or sets it to null if the request throws.
                answers = examService
                        .getSupplementaryExamResults(examId, userProfile.getId());
            } catch (Exception e) {
                answers = null;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flag is cleared before the activity check, so a later refresh can load again
            // even if this result is discarded.
            loading = false;
            // When the fragment is detached, the result is not shown and the dialog is left as it
            // is.
            if (getActivity() != null){
                // An empty list is treated like a failure and shows the banner.
                if (answers != null && answers.size() > 0) {
                    adapter.addItems(answers);
                    updateCounts();
                    examResultAnswersheetLayout.removeView(getErrorView());
                } else {
                    examResultAnswersheetLayout.addView(getErrorView());
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog that cannot be cancelled blocks the screen until onPostExecute closes
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
