/*
 * Lets the user type a question code and see that question in a WebView. onCreateView binds the
 * views, builds the services and a session User from the arguments, and prepares the WebView with
 * this fragment as its event listener. Tapping the show button, wired by
 * ToolsQuestionShowFragment_ViewBinding, starts a LoadToolsQuestionTask. The task reads the code
 * on the main thread, fetches the question through ExamBookletService in the background and hands
 * the result to QuestionHtmlRenderer.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import com.priritec.app.data.model.Question;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamBookletService;
import com.priritec.app.shared.answersheet.QuestionHtmlRenderer;
import com.priritec.app.shared.answersheet.QuizEventListener;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;

public class ToolsQuestionShowFragment extends BaseFragment implements QuizEventListener {

    @BindView(R.id.questionLayout) LinearLayout questionLayout;
    /**
     * An EditText whose text is sent to the service as the question code without being parsed.
     */
    @BindView(R.id.question_id) EditText questionId;
    @BindView(R.id.question_view) WebView questionView;

    private Question question;
    /**
     * Copied from the EditText in onPreExecute, so the background thread never reads the view.
     */
    private String questionCode;
    private ExamBookletService questionService;
    private User userSession;
    private UiHelper uiHelper;
    private ProgressDialog progressDialog;
    private QuestionHtmlRenderer questionRenderer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_question_show, container, false);
        ButterKnife.bind(this, rootView);
        // Must run before setupWebView, because questionRenderer is created in initServices.
        initServices();
        questionRenderer.setupWebView(questionView, this);
        return rootView;
    }

    /**
     * The session user is built from the userId, username and password arguments. Its id is what
     * loadQuestion sends to the service.
     */
    private void initServices() {
        // The host must be a MainActivity, or this cast throws ClassCastException.
        questionService = new ExamBookletService((MainActivity) getActivity());
        uiHelper = new UiHelper(getActivity());
        questionRenderer = new QuestionHtmlRenderer(getActivity());
        String username = getArguments().getString("username");
        String password = getArguments().getString("password");
        userSession = new User();
        // A missing userId argument reads as 0.
        userSession.setId(getArguments().getLong("userId"));
        userSession.setUsername(username);
        userSession.setPassword(password);
        // Runs at the end of service setup, so landscape is requested before the WebView is
        // prepared.
        configureWindow();
    }

    @Override
    public void refresh() {

    }

    @OnClick(R.id.button_question_show)
    public void showQuestion() {
        // Each tap starts a new task; while one runs, its modal progress dialog keeps further taps
        // from reaching the button.
        new LoadToolsQuestionTask().execute();
    }

    private void configureWindow() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        UiHelper.setActionBarColor(getActivity(), R.color.colorPrimary);
    }

    private class LoadToolsQuestionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Read here on the main thread, because views must not be touched from doInBackground.
            questionCode = questionId.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            question = loadQuestion(questionCode);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Whatever loadQuestion returned, including null after an exception, goes straight to
            // the renderer.
            questionRenderer.showQuestion(questionView, question, userSession);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onAnswerShown(long questionId) {

    }

    @Override
    public void onAnswerChosen(long questionId, long choiceId) {

    }

    @Override
    public void onIssueReported(long questionId) {

    }

    /**
     * Exceptions are printed and leave question null; the code string reaches the service exactly
     * as typed.
     */
    private Question loadQuestion(String questionCode) {
        Question question = null;
        try {
            question = questionService.getQuestionById(questionCode, userSession.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return question;
    }

    @Override
    public void onWebViewFinished(long questionId) {

    }

}
