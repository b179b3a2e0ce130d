/*
 * Shows the signed-in account's submitted questions as a paged list, fetching ten rows at a time
 * in a background task and appending each page to the adapter. onCreateView resets the offset,
 * builds the adapter around an empty list and starts the first load. The scroll listener starts a
 * load only from the done state, refresh() from done or error, and the error footer on any tap.
 * LoadPageTask shares offset, questions and loadState with the fragment: doInBackground fetches a
 * page and advances offset, and onPostExecute records the outcome and updates the list. Tapping a
 * row opens a review fragment on top of this one.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.QuestionItem;
import com.priritec.app.data.model.User;
import com.priritec.app.services.SubmittedQuestionService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.SendQuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the adapter's row-click listener, passed in as the adapter's third argument.
 */
public class SendQuestionListFragment extends BaseFragment implements SendQuestionListAdapter.OnSendQuestionClickListener {

    @BindView(R.id.send_question_listview)
    ListView sendQuestionListview;

    private SubmittedQuestionService questionService;
    /**
     * Starts as the list handed to the adapter, but each LoadPageTask replaces it with the page
     * just fetched, or null on failure, so it does not hold every shown row.
     */
    private List<QuestionItem> questions;
    /**
     * Gates new loads: loading while a task runs, done when another page may exist, finish after a
     * short page, error after a failed fetch.
     */
    private LoadState loadState=LoadState.loading;
    private SendQuestionListAdapter adapter;
    private ProgressDialog progressDialog=null;
    /**
     * Both the requested row count and the step added to offset; as a byte it is widened to int in
     * that arithmetic.
     */
    private byte pageSize=10;
    /**
     * Index of the next row to request. It moves only after a non-null page, so a retry asks for
     * the same rows again; after two full pages it is 20.
     */
    private int offset=0;
    /**
     * Cached by createErrorView so adding and removing the footer always use one instance.
     */
    private TextView errorView=null;
    User account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_question_list, container, false);
        ButterKnife.bind(this, view);

        setupToolbar();

        // Reset here because the adapter and list are rebuilt empty each time the view is created.
        offset=0;
        questions=new ArrayList<QuestionItem>() ;
        // The cast requires the host to be MainActivity; the account must be set before
        // doInBackground reads it.
        account = ((MainActivity)getActivity()).getUserSession();
        questionService=new SubmittedQuestionService(getActivity());
        adapter=new SendQuestionListAdapter(getActivity(),questions,this);
        sendQuestionListview.setAdapter(adapter);
        // Fetches the first page at offset 0; further pages come from the scroll listener.
        new LoadPageTask().execute();

        sendQuestionListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // onScroll fires repeatedly, so only done starts a task: loading blocks a
                    // parallel one, finish stops after the last page, and error leaves retrying to
                    // the footer or refresh().
                    if (loadState == LoadState.done) {
                        loadState = LoadState.loading;
                        new LoadPageTask().execute();
                    }
                }
            }
        });
        return view;
    }

    private void setupToolbar()
    {
        // Keeps the screen in portrait, following the sensor between its two orientations, while
        // this list shows.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.send_question_fragment_color, R.string.menu_send_question_list);
    }

    /**
     * Built once and reused, so removeFooterView gets the same instance that addFooterView added.
     * Returns null while nothing is built and getActivity() returns null.
     */
    private TextView createErrorView() {
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            errorView.setLayoutParams(p);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10,10,10,10);

            // A tap retries at the same offset without checking loadState; onPostExecute removes
            // the footer once a page arrives.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadState = LoadState.loading;
                    new LoadPageTask().execute();
                }
            });
        }
        return errorView;
    }

    private void openReview(QuestionItem question)
    {
        SendQuestionReviewFragment fragment = SendQuestionReviewFragment.newInstance(question);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // add rather than replace, so this list and its loaded pages stay beneath the review; the
        // back-stack entry lets Back return to them.
        transaction.add(R.id.content_main, fragment, "sendQuestionReviewFragment").addToBackStack("SendQuestionReviewFragment");
        transaction.commit();
    }

    /**
     * Runs one page load: a blocking dialog on the main thread, the fetch on a worker thread, then
     * the list and state update back on the main thread.
     */
    private class LoadPageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog from an earlier task is dismissed before its reference is overwritten,
            // otherwise nothing could dismiss it later.
            if (progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                // Both service calls take the same offset, page size and account id; the account
                // flag only picks which one runs.
                if(account.lacksFeatures21And22())
                    questions = questionService.getSubmittedQuestions(offset, pageSize,account.getId());
                else
                    questions = questionService.getObserverSubmittedQuestions(offset, pageSize,account.getId());

                // Only a non-null page advances offset.
                if (questions!=null)
                    offset += pageSize;
            }
            catch (Exception e)
            {
                // Any exception is handled like a null page and ends in the error state.
                questions=null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fragment was detached while fetching, no state, list or dialog is touched.
            if(getActivity() != null) {
                if (questions != null) {
                    // With pageSize 10, a page of 7 sets finish and a page of 10 sets done. If
                    // exactly ten rows remained, the next scroll fetches an empty page, which then
                    // sets finish.
                    if (questions.size() < pageSize)
                        loadState = LoadState.finish;
                    else
                        loadState = LoadState.done;

                    adapter.addItems(questions);
                    // After a successful retry this takes away the error footer; with no footer
                    // present the call changes nothing.
                    sendQuestionListview.removeFooterView(createErrorView());
                }
                else
                {
                    // Adds the footer only when the list has none, so repeated failures don't
                    // stack footers.
                    if (sendQuestionListview.getFooterViewsCount() == 0)
                        sendQuestionListview.addFooterView(createErrorView());
                    // Stops scroll-triggered loads until the footer or refresh() starts a retry.
                    loadState = LoadState.error;
                }

                // onPreExecute has always set progressDialog before this runs.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    private enum LoadState {
        done, loading, finish, error
    }

    @Override
    public void refresh() {
        Log.d("jdoe","didi?");
        // Retrying is ignored while a page loads and once the last page has been received.
        if (loadState == LoadState.done || loadState == LoadState.error) {
            loadState = LoadState.loading;
            new LoadPageTask().execute();
        }
    }

    @Override
    public void onSendQuestionClick(QuestionItem question) {
        // Called by the adapter with the tapped row's item.
        openReview(question);
    }



}
