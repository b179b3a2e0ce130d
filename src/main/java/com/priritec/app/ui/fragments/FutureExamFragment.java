/*
 * Shows the session user's future exam requests page by page, loading pages in a background task
 * as the list is scrolled. A small state machine controls loading: loading while a request runs,
 * done after a full page, finish after a short page, and error after a failure. Scrolling to the
 * end, refresh and a tap on the error footer each start a new load, but only from an allowed
 * state. The task shares offset, exams and state with the fragment, and offset moves forward only
 * after a successful page.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.ExamRequest;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamRequestService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.FutureExamAdapter;

import java.util.ArrayList;
import java.util.List;

public class FutureExamFragment extends BaseFragment {


    @BindView(R.id.futureExamList)
    ListView futureExamList;


    /**
     * Each request asks for this many rows. After two successful pages, offset is 20.
     */
    private byte pageSize = 10;
    private int offset = 0;

    private ExamRequestService examService;

    private ProgressDialog LoadingDialog;

    private FutureExamAdapter adapter;

    /**
     * This first holds the list given to the adapter. Each task then replaces it with just the
     * page it fetched, or with null.
     */
    private List<ExamRequest> exams;

    private User user;

    /**
     * Only done and error allow a new load. finish stops further loads, and loading blocks
     * overlapping ones.
     */
    private enum LoadState {

        done, loading, finish, error

    }

    /**
     * Starting in loading keeps scroll and refresh from firing before the first page arrives.
     */
    private LoadState state = LoadState.loading;


    /**
     * Built once and reused. Its tap reloads the same offset, because a failed load does not
     * advance it.
     */
    private TextView errorView=null;
    //load error TextView
    private TextView createErrorView() {
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            errorView.setLayoutParams(lp);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = LoadState.loading;
                    new LoadExamsTask().execute();
                }
            });
        }
        return errorView;
    }


    // locks the orientation and sets the toolbar colour and title
    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.blue, R.string.text_future_exam_title);

    }


    @Override
    public void refresh() {
        // While a page loads, or after the last page has arrived, refresh does nothing.
        if (state == LoadState.done || state == LoadState.error) {
            state = LoadState.loading;
            new LoadExamsTask().execute();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // UI items initialization
        View rootView = inflater.inflate(R.layout.fragment_future_exam, container, false);
        ButterKnife.bind(this, rootView);

        state = LoadState.loading;


        setupToolbar();

        // The fragment's fields survive when its view is rebuilt, so offset is reset to start
        // again from the first page.
        offset=0;
        user = ((MainActivity) getActivity()).getUserSession();

        // Inflated with no parent and added before setAdapter, which older platform versions
        // require for header views.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_future_exam_header_image, null);


        // add header to listView
        futureExamList.addHeaderView(header);

        // load exams
        state = LoadState.loading;

        examService = new ExamRequestService(getActivity());
        exams = new ArrayList<>();
        adapter = new FutureExamAdapter(exams, getActivity());
        futureExamList.setAdapter(adapter);
        new LoadExamsTask().execute();


        // totalItemCount includes the header and any footer. With one page of 10 rows plus the
        // header it is 11, so a first visible row of 4 with 7 rows visible triggers the next load.
        futureExamList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Check if end is reached and we have not receiving anything more
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0
                        && state == LoadState.done) {

                    // Setting the state before starting the task keeps the repeated onScroll calls
                    // of one fling from starting duplicate requests.
                    state = LoadState.loading;
                    new LoadExamsTask().execute();

                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LoadingDialog != null) LoadingDialog.dismiss();
    }

    private class LoadExamsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog = new ProgressDialog(getActivity());
            LoadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
            LoadingDialog.setCancelable(false);
            LoadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // This runs on a background thread and writes the shared exams and offset fields.
                exams = examService.getFutureExams(offset, pageSize, user.getId());

                if (exams != null) {

                    offset += pageSize;

                }


            } catch (Exception e) {
                exams = null;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When the activity is gone, the state stays loading, so this fragment instance starts
            // no more loads until onCreateView resets it.
            if (getActivity() != null) {


                if (exams != null) {

                    // A page of 7 rows gives finish, which stops scroll loading. Exactly 10 gives
                    // done, so the next scroll asks from offset 10, and an empty page then gives
                    // finish.
                    if (exams.size() < pageSize) {
                        state = LoadState.finish;
                    } else {
                        state = LoadState.done;
                    }
                    adapter.addItems(exams);
                    // This removes the error footer left by an earlier failure, if it is present.
                    futureExamList.removeFooterView(createErrorView());

                } else {

                    // The header does not count as a footer, so this only stops the error view
                    // being added twice.
                    if (futureExamList.getFooterViewsCount() == 0) {

                        futureExamList.addFooterView(createErrorView());

                    }

                    // The error state lets refresh or a tap on the footer retry from the same
                    // offset.
                    state = LoadState.error;
                }


                //close loading dialog
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss();
                }


            }
        }


    }


}
