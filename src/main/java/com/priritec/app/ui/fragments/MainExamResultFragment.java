/*
 * Shows one exam's main-exam results for the signed-in user in an expandable list. onCreateView
 * reads the exam id from the arguments and starts a LoadExamResultTask. The task fetches the
 * results off the main thread into the shared results field. Back on the main thread it either
 * groups them into the adapter or shows a tappable error footer. The state field links the task,
 * the footer and refresh: a failed load leaves it at error, and only a footer tap or a refresh
 * call starts another load.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.MainExamResult;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamRequestService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.MainExamResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainExamResultFragment extends BaseFragment {
    @BindView(R.id.mainExamResultList)
    ExpandableListView mainExamResultList;

    private ProgressDialog progressDialog;
    private MainExamResultAdapter adapter;

    private ExamRequestService examService;
    private User session;
    private List<MainExamResult> results;
    private long examId;

    /**
     * Built once and then reused, so the later addFooterView and removeFooterView calls refer to
     * the same view; it stays null while the fragment has no activity.
     */
    private TextView errorView = null;
    private TextView createErrorView() {
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            errorView.setLayoutParams(layoutParams);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);
            // A tap retries at once; unlike refresh, it does not check state first.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = MainExamResultState.loading;
                    new LoadExamResultTask().execute();
                }
            });
        }

        return errorView;
    }

    /**
     * done is the initial state. error is set after a failed load and cleared by the next good
     * one. loading is set while a retry runs.
     */
    private enum MainExamResultState {
        done, error, loading
    }

    /**
     * Starting at done means refresh does nothing until a load has failed.
     */
    private MainExamResultState state = MainExamResultState.done;

    @Override
    public void refresh() {
        // Loads again only after a failed attempt, and not while a retry runs. Once results have
        // arrived, refresh leaves them as they are.
        if (state == MainExamResultState.error) {
            state = MainExamResultState.loading;
            new LoadExamResultTask().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_main_exam_result, container, false);
        ButterKnife.bind(this, view);

        setupToolbar();

        // The host must be a MainActivity, or this cast throws ClassCastException; the session
        // supplies the user id for the request.
        session = ((MainActivity) getActivity()).getUserSession();

        // The header is added before setAdapter, which ListView required before API 19.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_mainexam_result_header_image, null);
        mainExamResultList.addHeaderView(header);

        // A missing examId key makes getLong return 0.
        examId = getArguments().getLong("examId");

        examService = new ExamRequestService(getActivity());

        // The task replaces this list with the fetched results when it runs.
        results = new ArrayList<MainExamResult>();
        adapter = new MainExamResultAdapter(getActivity());
        mainExamResultList.setAdapter(adapter);
        // The first load runs with state still done; only its failure moves state to error.
        new LoadExamResultTask().execute();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to the window after the fragment
        // is gone.
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.answersheet_dashboard_green, R.string.text_main_exam_result_title);
    }

    /**
     * Negative ids go to levels when they carry a level; a negative id with a null level is
     * dropped and sets levelIsNull, which then drops the -30 entry from levels. Non-negative ids
     * that are not topics go to topics. For example, ids -30 (level set), -20 (null level), 4 and
     * 7 (not topics) give levels [-30], which is then emptied, and topics [4, 7].
     */
    private void groupResults(){
        List<MainExamResult> topics = new ArrayList<MainExamResult>();
        List<MainExamResult> levels = new ArrayList<MainExamResult>();

        MainExamResult toBeRemoved = null;
        boolean levelIsNull = false;
        for (MainExamResult result: results) {
            if(result.getId() < 0){
                if(result.getId() == -30L) toBeRemoved = result;
                if(result.getLevel() != null){
                    levels.add(result);
                }else{
                    levelIsNull = true;
                }
            }else{
                if(!result.isTopic()) {
                    topics.add(result);
                }
            }
        }
        if(levelIsNull) levels.remove(toBeRemoved);
        // With exactly one topic, the adapter gets an empty level list.
        if(topics.size() == 1){
            adapter.addItems(topics, new ArrayList());
        }else {
            adapter.addItems(topics, levels);
        }

        // This checks the local levels list, not the list handed to the adapter.
        if(levels.size() != 0) mainExamResultList.expandGroup(0);
    }

    private class LoadExamResultTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run makes a new dialog, and the field keeps only the latest.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This runs on a background thread. Any exception leaves results null, which
                // onPostExecute treats like a null return from the service, as a failure.
                results = examService.getMainExamResults(examId, session.getId());
            } catch (Exception ex) {
                results = null;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // UI work is skipped when the fragment lost its activity while the request ran.
            if (getActivity() != null) {
                if (results != null) {
                    state = MainExamResultState.done;
                    groupResults();
                    // Removing a footer that was never added does no harm;
                    // ListView.removeFooterView then returns false.
                    mainExamResultList.removeFooterView(createErrorView());
                } else {
                    // The footer is added only when the list has none, so retries that fail again
                    // do not stack duplicate rows.
                    if (mainExamResultList.getFooterViewsCount() == 0)
                        mainExamResultList.addFooterView(createErrorView());
                    state = MainExamResultState.error;
                }

                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }
}
