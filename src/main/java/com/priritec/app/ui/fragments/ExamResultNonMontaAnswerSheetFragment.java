/*
 * Shows the supplementary exam result rows for one exam and the session user, fetched off the main
 * thread. onCreateView binds the views, reads the exam id from the arguments and the user from
 * MainActivity, sets an empty adapter and starts the first load. The refresh method builds a new
 * adapter and reloads, unless the loading flag shows a load is already running. Each load task
 * shows a progress dialog that cannot be cancelled, stores the service result in the shared items
 * field, then on the main thread either appends the rows or shows a tappable error footer that
 * retries.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.SupplementaryExamResult;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamRequestService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.AnswerSheetAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExamResultNonMontaAnswerSheetFragment extends BaseFragment {

    /**
     * Filled by the generated binding when ButterKnife.bind runs in onCreateView, and set back to
     * null by unbind.
     */
    @BindView(R.id.examResultAnswersheetListview)
    ListView examResultAnswersheetListview;
    @BindView(R.id.examResultAnswersheetHeader1)
    TextView examResultAnswersheetHeader1;
    @BindView(R.id.examResultAnswersheetHeader2)
    TextView examResultAnswersheetHeader2;
    @BindView(R.id.examResultAnswersheetHeader3)
    TextView examResultAnswersheetHeader3;
    @BindView(R.id.examResultAnswersheetHeader4)
    TextView examResultAnswersheetHeader4;


    /**
     * Replaced by a new dialog in every task's onPreExecute, so onDestroy can only dismiss the
     * most recent one.
     */
    ProgressDialog LoadingDialog;

    UiHelper Fonts;
    AnswerSheetAdapter adapter;

    User user;
    ExamRequestService examService;
    /**
     * Comes from the "examId" argument; Bundle.getLong gives 0 when that key is absent.
     */
    long examId;


    /**
     * Starts as the empty list handed to the adapter, then the background task overwrites it with
     * the service result, or with null on failure; onPostExecute reads it.
     */
    List<SupplementaryExamResult> items;


    /**
     * Built once and then reused, so removeFooterView and addFooterView act on the same instance
     * across loads.
     */
    TextView errorView=null;
    //load error TextView
    private TextView createErrorView() {
        // When getActivity() returns null, no view is built and the current field value is returned.
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            errorView.setLayoutParams(lp);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);
            // A tap calls loadAnswerSheet directly, without the loading check that refresh makes.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAnswerSheet();
                }
            });
        }
        return errorView;
    }


    // locks the orientation and sets the toolbar colour and title
    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.answersheet_dashboard_red , R.string.text_exam_result_answersheet_title);

    }


    /** True from the start of a load until its result is shown. */
    boolean loading = false;

    /**
     * The flag is set before the task starts, so any refresh call made in the meantime returns at
     * once. onPostExecute clears it.
     */
    private void loadAnswerSheet() {
        loading = true;
        new LoadAnswerSheetTask().execute();
    }


    /**
     * As an inner class, the task reads and writes the fragment's fields directly: examService,
     * user, examId, items, loading and LoadingDialog.
     */
    private class LoadAnswerSheetTask extends AsyncTask<Void, Void, Void> {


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

                // This runs on a background thread. An exception from the service is caught below
                // and sets items to null, which leads to the error footer.
                List<SupplementaryExamResult> answers = examService.getNonMontaSupplementaryExamResults(examId,user.getId());

                if (answers != null) {
                    for (SupplementaryExamResult obj : answers) {
                        Log.d("exam object", obj.toString());
                    }
                }

                // A null result from the service takes the same error path in onPostExecute as an
                // exception does.
                items = answers;


            } catch (Exception e) {
                items = null;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flag is cleared even when the activity is gone and the rest of this method is
            // skipped.
            loading = false;


            // When getActivity() returns null, the list update and the dialog dismissal are both skipped.
            if (getActivity() != null) {


                if (items != null) {

                    adapter.addItems(items);

                    // After a success, this removes the error footer left by an earlier failed
                    // load, if one is there.
                    examResultAnswersheetListview.removeFooterView(createErrorView());

                } else if (examResultAnswersheetListview.getFooterViewsCount() == 0) {


                    // The footer count check keeps repeated failures from adding the error view
                    // more than once.
                    examResultAnswersheetListview.addFooterView(createErrorView());

                }


                //close loading dialog
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss();
                }


            }
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the fragment is destroyed.
        if (LoadingDialog != null) LoadingDialog.dismiss();
    }

    @Override
    public void refresh() {
        // While a load runs, refresh does nothing.
        if (loading) return;

        // A new list and adapter are needed because addItems appends; reusing the old adapter
        // would add the reloaded rows after the old ones.
        items = new ArrayList<SupplementaryExamResult>();
        adapter = new AnswerSheetAdapter(items, getActivity());

        examResultAnswersheetListview.setAdapter(adapter);

        loadAnswerSheet();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        // UI items initialization
        View rootView = inflater.inflate(R.layout.fragment_exam_result_non_monta_answer_sheet, container, false);

        // Must run before the header typefaces are set, because the bound fields are null until
        // then.
        ButterKnife.bind(this, rootView);



        Fonts = new UiHelper(getActivity());
        setupToolbar();

        examResultAnswersheetHeader1.setTypeface(Fonts.getTypeface());
        examResultAnswersheetHeader2.setTypeface(Fonts.getTypeface());
        examResultAnswersheetHeader3.setTypeface(Fonts.getTypeface());
        examResultAnswersheetHeader4.setTypeface(Fonts.getTypeface());

        // The arguments must be set. A null bundle would throw here.
        Bundle args = getArguments();
        examId = args.getLong("examId");
        // The host activity must be a MainActivity, or this cast throws.
        user = ((MainActivity) getActivity()).getUserSession();
        examService = new ExamRequestService(getActivity());

        items = new ArrayList<SupplementaryExamResult>();
        adapter = new AnswerSheetAdapter(items, getActivity());

        // The list gets an empty adapter first, so rows can be appended when the first load
        // returns.
        examResultAnswersheetListview.setAdapter(adapter);

        loadAnswerSheet();


        return rootView;
    }


}
