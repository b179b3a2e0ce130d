/*
 * Lists the user's past exams page by page in an expandable list and opens a result dashboard for
 * a picked exam. Each LoadPastExamTask fetches pageSize rows from nextOffset in the background and
 * advances the offset. On the main thread it hands the page to the adapter or shows a tappable
 * error footer. The state field gates loading: the scroll listener and refresh start a task only
 * when no load is running and the last page has not yet come.
 */
package com.priritec.app.ui.fragments;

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
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.PastExamResult;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamRequestService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.PastExamAdapter;
import com.priritec.app.ui.adapters.PastExamExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class PastExamShowFragment extends BaseFragment implements PastExamAdapter.OnExamClickListener {
    @BindView(R.id.pastExamList)
    ExpandableListView pastExamList;

    private ExamRequestService examService;
    private User session;
    private List<PastExamResult> exams;

    /**
     * This is both the rows requested per page and the bar for the last page. A page with fewer
     * rows stops further loading.
     */
    private byte pageSize = 10;
    /**
     * The offset sent for the next page. It starts at 1 and rises by pageSize after each page that
     * arrives: 1, 11, 21.
     */
    private int nextOffset = 1;

    private ProgressDialog progressDialog;
    private PastExamExpandableAdapter adapter;

    /**
     * Built once and reused, so the same footer is added and removed; it stays null without an
     * activity.
     */
    private TextView errorView = null;
    private TextView createErrorView() {
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
            );
            errorView.setLayoutParams(layoutParams);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = PastExamState.loading;
                    new LoadPastExamTask().execute();
                }
            });
        }

        return errorView;
    }

    private enum PastExamState {
        done, loading, finish, error
    }

    /**
     * The field starts at loading, and onCreateView sets it again before the first task.
     */
    private PastExamState state = PastExamState.loading;

    @Override
    public void refresh() {
        // While a page loads, or once the last page has arrived, refresh does nothing. Otherwise it
        // fetches the page at the current offset.
        if (state == PastExamState.done || state == PastExamState.error) {
            state = PastExamState.loading;
            new LoadPastExamTask().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_past_exam_show, container, false);
        ButterKnife.bind(this, view);
        state = PastExamState.loading;
        setupToolbar();

        session = ((MainActivity) getActivity()).getUserSession();

        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_pastexam_header_image, null);
        pastExamList.addHeaderView(header);

        state = PastExamState.loading;
        // Resetting here makes a recreated view start again from the first page.
        nextOffset = 1;
        examService = new ExamRequestService(getActivity());
        exams = new ArrayList<PastExamResult>();
        // The adapter starts from the empty list; each loaded page reaches it through addExams.
        adapter = new PastExamExpandableAdapter(getActivity(), this, exams);
        pastExamList.setAdapter(adapter);

        new LoadPastExamTask().execute();

        // A load starts when the last visible position reaches the total. For example,
        // firstVisibleItem 5 plus visibleItemCount 6 equals totalItemCount 11, so the next page
        // loads if state is done.
        pastExamList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount &&
                        totalItemCount != 0 && state == PastExamState.done) {
                    // Setting loading before execute keeps the scroll callbacks that follow from
                    // starting a second task.
                    state = PastExamState.loading;
                    new LoadPastExamTask().execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onExamClick(long examId, String examName, String examDate, long examRequestTypeId) {
        Bundle args = new Bundle();
        args.putLong("examId", examId);
        args.putString("examName", examName);
        args.putString("examDate", examDate);
        args.putLong("examRequestTypeId", examRequestTypeId);

        ExamResultDashboardFragment fragment = new ExamResultDashboardFragment();
        fragment.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment).addToBackStack("ExamResultDashboardFragment");
        ft.commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, the fragment gets no options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.blue, R.string.text_past_exam_title);
    }

    private class LoadPastExamTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            try {
                // Each page replaces the exams field. The offset advances only when a page
                // arrives, so a retry after a failure asks for the same offset. An exception
                // leaves exams null.
                exams = examService.getPastExamResults(nextOffset, pageSize, session.getId());
                if (exams != null) nextOffset += pageSize;
            } catch (Exception ex) {
                exams = null;
                ex.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (getActivity() != null)
            {
                if (exams != null) {
                    // With pageSize 10, a page of 7 rows sets finish and a page of 10 sets done. A
                    // full last page therefore costs one more request, which returns fewer rows.
                    if (exams.size() < pageSize) state = PastExamState.finish;
                    else state = PastExamState.done;

                    adapter.addExams(exams);

                    pastExamList.removeFooterView(createErrorView());
                } else {
                    // The footer is added only when the list has none, which keeps it from being
                    // added twice.
                    if (pastExamList.getFooterViewsCount() == 0)
                        pastExamList.addFooterView(createErrorView());
                    // error lets refresh or a footer tap request the same page again.
                    state = PastExamState.error;
                }

                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }
}
