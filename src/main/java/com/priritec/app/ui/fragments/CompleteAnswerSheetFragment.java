/*
 * Shows an exam's questions with their correct answers in a web view, fetching them a page at a
 * time on a background task through ExamRequestService. onCreateView builds the web view, hooks a
 * scroll listener and starts the first load. Later loads start when the user scrolls to the bottom
 * of the content, when refresh is called, or when the error banner is tapped. The loadState field
 * decides which of these may start a load, and each finished task sets it to done, finish or
 * error. The offset field moves forward after each successful fetch, so the next request continues
 * where the last one stopped.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.Question;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamRequestService;
import com.priritec.app.shared.answersheet.QuestionHtmlRenderer;
import com.priritec.app.shared.answersheet.QuizEventListener;
import com.priritec.app.shared.utils.ScrollAwareWebView;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CompleteAnswerSheetFragment extends BaseFragment implements QuizEventListener {
    @BindView(R.id.questionListLayout)
    FrameLayout questionListLayout;
    private ExamRequestService examService;
    private User userProfile;
    private ProgressDialog progressDialog;
    /**
     * Holds only the latest page fetched. doInBackground replaces it and sets it to null on
     * failure, and onPostExecute reads null as the error case.
     */
    private List<Question> questions;
    private long examId;
    /**
     * Number of questions asked for per request. It is also the end test: a page with fewer
     * questions than this is taken as the last one.
     */
    private byte pageSize = 10;
    /**
     * Index of the first question of the next page. It is reset to 0 in onCreateView and raised by
     * pageSize after each fetch that returns a list.
     */
    private int offset = 0;
    private QuestionHtmlRenderer answerSheetRenderer;
    private ScrollAwareWebView answerSheetView;
    /**
     * Built lazily by getErrorView and reused afterwards, so adding and removing it always acts on
     * the same view.
     */
    private TextView errorView = null;


    public CompleteAnswerSheetFragment() {
        // Required empty public constructor
    }


    /**
     * Passes the current page and the user profile to the renderer. A null or empty page is
     * skipped, so nothing is drawn for it.
     */
    private void renderQuestions() {
        if (questions != null && questions.size() != 0) {
            answerSheetRenderer.loadExamWithCorrectAnswers(answerSheetView, questions, userProfile);
        }
    }

    private void configureScreen() {
        // Landscape is forced for this screen, and the action bar gets its own title and color.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.answersheet_dashboard_yellow, R.string.text_exam_result_complete_title);

    }

    /**
     * Builds the retry banner once, pinned to the bottom of the frame. It returns null while no
     * banner exists and the fragment has no activity, which is why onPostExecute checks the result
     * before adding it.
     */
    private TextView getErrorView() {
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            errorView.setLayoutParams(layoutParams);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setBackgroundColor(UiHelper.getColor(getActivity(), R.color.error));
            errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // try loading again
                    loadState = AnswerSheetState.loading;
                    // Starts a load straight away, without the state check that refresh applies.
                    new LoadQuestionsTask().execute();
                }
            });
        }

        return errorView;
    }

    /**
     * A finish state means a short page was already seen, so only done or error leads to another
     * request.
     */
    @Override
    public void refresh() {
        // While a page loads, or once the last page has been loaded, refresh does nothing.
        if (loadState == AnswerSheetState.done || loadState == AnswerSheetState.error) {
            loadState = AnswerSheetState.loading;
            new LoadQuestionsTask().execute();
        }
    }

    /**
     * done means idle with more pages possible, loading means a task is in flight, finish means
     * the last page was reached, and error means the last fetch failed.
     */
    private enum AnswerSheetState {
        done, loading, finish, error
    }

    /**
     * Starts as done, but onCreateView switches it to loading before the first task runs.
     */
    private AnswerSheetState loadState = AnswerSheetState.done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_complete_answer_sheet, container, false);
        ButterKnife.bind(this, view);
        configureScreen();

        // getArguments must carry "examId"; the call fails if the fragment was created without
        // arguments.
        examId = getArguments().getLong("examId");
        // The host activity must be a MainActivity, or this cast throws.
        userProfile = ((MainActivity) getActivity()).getUserSession();
        offset = 0;

        examService = new ExamRequestService(getActivity());
        questions = new ArrayList<>();
        answerSheetRenderer = new QuestionHtmlRenderer(getActivity());
        answerSheetView = new ScrollAwareWebView(getActivity());
        answerSheetView.setBackgroundColor(UiHelper.getColor(getActivity(), R.color.webview_background));

        LinearLayout.LayoutParams contentLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        answerSheetView.setLayoutParams(contentLayoutParams);
        answerSheetView.setOnScrollChangedCallback(new ScrollAwareWebView.ScrollChangedListener() {
            @Override
            public void onScrolled(int newX, int newY) {
                // Content height is scaled to screen pixels and floored; for example, 2000 at
                // scale 1.5 gives 3000.
                int contentHeight = (int) Math.floor(answerSheetView.getContentHeight() * answerSheetView.getScale());

                // Remaining height below the scroll position. For example, contentHeight 3000 and
                // scrollY 2200 give 800, which equals a view height of 800, so the view is at the
                // bottom. The +1 case also counts one pixel short as the bottom.
                int bottomGap = contentHeight - answerSheetView.getScrollY();
                int currentHeight = answerSheetView.getHeight();
                // scrolled to bottom
                if ((bottomGap == currentHeight || bottomGap == currentHeight + 1) && loadState == AnswerSheetState.done) {
                    // Switching to loading before starting the task keeps later scroll events from
                    // launching a second load.
                    loadState = AnswerSheetState.loading;
                    new LoadQuestionsTask().execute();
                }
            }
        });

        questionListLayout.addView(answerSheetView);

        // This fragment is passed as the QuizEventListener; its four callbacks at the end do
        // nothing.
        answerSheetRenderer.setupWebView(answerSheetView, this);

        // Set before the first task so that scroll events during the first load are ignored.
        loadState = AnswerSheetState.loading;
        new LoadQuestionsTask().execute();

        return view;
    }


    private class LoadQuestionsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs off the UI thread and overwrites the shared questions field, which
                // onPostExecute reads on the UI thread.
                questions = examService.getAnswerSheetWithQuestions(examId, offset, pageSize, userProfile.getId());
                if (questions != null) {
                    // Numbering continues across pages: with offset 20 the first numbered question
                    // gets 21. Only the questions returned by withoutReadingMultipleChoice are
                    // numbered.
                    int questionNumbering = offset + 1;
                    for (Question question : examService.withoutReadingMultipleChoice(questions)) {
                        question.setNumber(questionNumbering);
                        questionNumbering++;
                    }
                    // Moves forward by the requested size, whatever the count returned. For
                    // example, offset 0 becomes 10.
                    offset += pageSize;
                }
            } catch (Exception e) {
                // Any exception becomes a null list, which onPostExecute treats as an error.
                questions = null;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (questions != null) {

                // With pageSize 10, a page of 7 sets finish. A page of exactly 10 sets done, so
                // one more request is made, and that one may return fewer.
                if (questions.size() < pageSize) {
                    // less than a full page: nothing more to load
                    loadState = AnswerSheetState.finish;
                } else {
                    loadState = AnswerSheetState.done;
                }

                renderQuestions();
                // After a successful load the banner is taken off the frame if it was showing.
                questionListLayout.removeView(getErrorView());
            } else {
                // The banner is added once, and not at all once the fragment is detached.
                if (getErrorView() != null && getErrorView().getParent() == null)
                    questionListLayout.addView(getErrorView());
                // Scroll paging stays off until a load succeeds.
                loadState = AnswerSheetState.error;
            }

            // Closes the dialog opened in onPreExecute.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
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

    /**
     * None of the quiz callbacks does anything in this fragment.
     */
    @Override
    public void onAnswerChosen(long questionId, long choiceId) {
    }

    @Override
    public void onWebViewFinished(long questionId) {
    }

    @Override
    public void onIssueReported(long questionId) {

    }

    @Override
    public void onAnswerShown(long questionId) {
    }
}
