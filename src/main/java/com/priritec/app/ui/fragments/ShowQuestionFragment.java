/*
 * Shows one exam question together with the choice the user already picked, loading it off the
 * main thread and falling back to a tappable error message. onCreateView binds the views, reads
 * the question, exam, choice and number from the arguments, prepares the WebView through
 * QuestionHtmlRenderer and starts a LoadQuestionTask. The task fetches the question through
 * ExamRequestService in the background, then on the main thread either renders it or adds the
 * error view to the layout. The task and refresh share the loading flag, the question field and
 * the progress dialog, and the error view is built once and reused for every failed load.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.Question;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamRequestService;
import com.priritec.app.shared.answersheet.QuestionHtmlRenderer;
import com.priritec.app.shared.answersheet.QuizEventListener;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;

public class ShowQuestionFragment extends BaseFragment implements QuizEventListener {

    /**
     * Written by LoadQuestionTask.doInBackground and read in onPostExecute; loadQuestion leaves it
     * null when the service threw.
     */
    private Question question;
    private long questionId;
    private long examId;
    /**
     * Passed to the renderer along with the question; Bundle.getLong gives 0 when the argument is
     * missing.
     */
    private long selectedChoiceId;
    private ExamRequestService questionService;
    private User userSession;
    private UiHelper uiHelper;
    private QuestionHtmlRenderer questionRenderer;
    private ProgressDialog progressDialog;
    private int questionNumber;
    @BindView(R.id.question_view)
    WebView questionView;
    @BindView(R.id.show_question_fragment_layout)
    FrameLayout showQuestionFragmentLayout;
    /**
     * Built lazily by createErrorView and kept as one instance, so later removeView calls target
     * the same object that addView added.
     */
    TextView errorView = null;
    /** True from a load's start until its result is shown. */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_question, container, false);
        ButterKnife.bind(this, rootView);
        // Requests sensor landscape and sets the action bar colour before anything is loaded.
        configureWindow();
        // Must run before the WebView setup below, because uiHelper and questionRenderer are
        // created there.
        loadArguments();
        questionView.setBackgroundColor(uiHelper.getColor(R.color.webview_background));
        questionRenderer.setupWebView(questionView, this);
        // Starts the first load as soon as the view exists; later loads come from refresh or from
        // tapping the error view.
        new LoadQuestionTask().execute();
        return rootView;
    }

    private void configureWindow() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        UiHelper.setActionBarColor(getActivity(), R.color.colorPrimary);
    }

    private void loadArguments() {
        questionService = new ExamRequestService(getActivity());
        uiHelper = new UiHelper(getActivity());
        questionRenderer = new QuestionHtmlRenderer(getActivity());
        // The host must be a MainActivity, or this cast throws ClassCastException; the session id
        // goes with every fetch.
        userSession = ((MainActivity) getActivity()).getUserSession();
        // All four values come from the fragment arguments, and a missing key reads as 0.
        questionId = getArguments().getLong("questionId");
        examId = getArguments().getLong("examId");
        selectedChoiceId = getArguments().getLong("selectedChoiceId");
        questionNumber = getArguments().getInt("questionNumber");
    }

    private TextView createErrorView() {
        // Builds the view only once and only while attached to an activity; otherwise it returns
        // the cached value, which may still be null.
        if (errorView == null && (getActivity() != null)) {
            errorView = new TextView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            errorView.setLayoutParams(layoutParams);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);
            // Tapping the error message retries loading the question.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // createErrorView returns the cached instance here, so this removes the very
                    // view that was tapped before reloading.
                    showQuestionFragmentLayout.removeView(createErrorView());
                    new LoadQuestionTask().execute();
                }
            });
        }
        return errorView;
    }

    @Override
    public void onAnswerShown(long questionId) {}

    @Override
    public void onAnswerChosen(long questionId, long choiceId) {}

    @Override
    public void onIssueReported(long questionId) {}

    @Override
    public void refresh() {
        // While a load runs, refresh does nothing.
        if (loading) return;
        // Clears any error message still on screen before starting a new load.
        showQuestionFragmentLayout.removeView(createErrorView());
        new LoadQuestionTask().execute();
    }

    @Override
    public void onWebViewFinished(long questionId) {
    }

    private class LoadQuestionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread here and cleared in onPostExecute, so refresh is ignored for
            // the whole load.
            loading = true;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            // A non-cancelable dialog blocks input until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and writes the shared question field, which onPostExecute
            // reads after this returns.
            question = loadQuestion(questionId, examId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading = false;
            // A question without a body counts as a failure, the same as a null result, and brings
            // up the error view.
            if (question != null && question.getQuestionBody() != null) {
                questionRenderer.showQuestionWithChoice(questionView, question, userSession, questionNumber,
                        selectedChoiceId);
                // After a successful render, removes an error view left by an earlier failed load.
                showQuestionFragmentLayout.removeView(createErrorView());
            } else {
                // The retry and refresh paths remove this view before starting another load.
                showQuestionFragmentLayout.addView(createErrorView());
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Any exception from the service is printed and turned into null, so a failure reaches
     * onPostExecute as the error case.
     */
    private Question loadQuestion(long questionId, long examId) {
        Question question = null;
        try {
            question = questionService.getQuestionById(questionId, examId, userSession.getId());
        } catch (Exception e) {
            e.printStackTrace();
            question = null;
        }
        return question;
    }
}
