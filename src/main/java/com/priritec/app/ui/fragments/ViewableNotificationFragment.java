/*
 * Three triggers start a page load: onCreateView does so once, and then the scroll listener, the
 * error footer and refresh can each start another. Each trigger sets loadState to loading before
 * it starts a LoadPageTask. The task fetches from the service on a background thread into the
 * shared notifications field and moves offset on. Back on the main thread it picks the next state
 * from the page size, gives the page to the adapter, and shows or removes the error footer. Taps
 * reach MarkViewedTask through onNotificationClick, and that task updates the list item and
 * MainActivity's notification count.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.Notification;
import com.priritec.app.data.model.User;
import com.priritec.app.services.NotificationService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.ViewableNotificationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's notifications, loaded pageSize items at a time as the list is scrolled. Tapping
 * an unviewed one marks it viewed on the server and in the list, and lowers the drawer's badge.
 */
public class ViewableNotificationFragment extends BaseFragment implements ViewableNotificationAdapter.OnNotificationClickListener {

    @BindView(R.id.viewableNotificationList)
    ListView viewableNotificationList;

    private NotificationService notificationService;
    /**
     * Each LoadPageTask replaces this with the page it just fetched, or null on failure, so after
     * the first load it is no longer the list the adapter holds.
     */
    private List<Notification> notifications;
    /**
     * This starts as loading because onCreateView starts the first task at once, so scrolls before
     * that page arrives start nothing.
     */
    private LoadState loadState = LoadState.loading;
    private ViewableNotificationAdapter adapter;
    private ProgressDialog progressDialog = null;
    /**
     * Both the page size and the offset step. A page shorter than this ends loading.
     */
    private byte pageSize = 10;
    /**
     * This grows by pageSize only after a page arrives, so the requests go 0, 10, 20, and a failed
     * page is asked for again at the same offset.
     */
    private int offset = 0;
    private TextView errorView = null;
    /**
     * Every service request sends this session user's id.
     */
    User account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewable_notification, container, false);
        ButterKnife.bind(this, view);

        setupToolbar();

        // Resets paging so that a rebuilt view asks for the first page again and does not continue
        // from an earlier offset.
        offset = 0;
        notifications = new ArrayList<Notification>();
        // The cast requires the host to be MainActivity; the tasks cast it the same way later.
        account = ((MainActivity) getActivity()).getUserSession();
        notificationService = new NotificationService(getActivity());
        // The adapter keeps this first list. Later pages reach it through addNotifications.
        adapter = new ViewableNotificationAdapter(getActivity(), notifications, this);
        viewableNotificationList.setAdapter(adapter);
        new LoadPageTask().execute();

        viewableNotificationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // Only done starts a load. While the state is loading, repeated onScroll calls
                    // cannot start a second task; finish stops paging after a short page; after
                    // error, only the footer or refresh retries.
                    if (loadState == LoadState.done) {
                        loadState = LoadState.loading;
                        new LoadPageTask().execute();
                    }
                }
            }
        });
        return view;
    }

    private void setupToolbar() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.colorPrimary, R.string.menu_notifications);
    }

    /**
     * Built once and reused, so removeFooterView gets the same instance that addFooterView added.
     */
    private TextView createErrorView() {
        // Returns null if the fragment has no activity before the view is first built.
        if (errorView == null && getActivity() != null) {
            errorView = new TextView(getContext());
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            errorView.setLayoutParams(p);
            errorView.setText(getString(R.string.text_error_loading));
            errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            errorView.setGravity(Gravity.CENTER);
            errorView.setPadding(10, 10, 10, 10);

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries at the unchanged offset, whatever the state is.
                    loadState = LoadState.loading;
                    new LoadPageTask().execute();
                }
            });
        }
        return errorView;
    }

    private class LoadPageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog still showing before its reference is replaced, so it is not
            // left on screen.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            // The dialog cannot be cancelled, so the user waits on this screen until the page
            // result comes back.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This runs off the main thread and writes the shared field, which onPostExecute
                // then reads on the main thread.
                notifications = notificationService.getNewViewableNotifications(offset, pageSize, account.getId());

                // An exception skips this line, so offset stays where it was for the retry.
                if (notifications != null)
                    offset += pageSize;
            } catch (Exception e) {
                notifications = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fragment has been detached in the meantime, the result is dropped without
            // touching the view.
            if (getActivity() != null) {
                if (notifications != null) {
                    // With pageSize 10, a page of 7 gives finish and a page of 10 gives done. A
                    // full last page therefore needs one more request, whose empty page gives
                    // finish.
                    if (notifications.size() < pageSize)
                        loadState = LoadState.finish;
                    else
                        loadState = LoadState.done;

                    adapter.addNotifications(notifications);
                    // After a success the error footer is removed; if it was never added, the list
                    // stays unchanged.
                    viewableNotificationList.removeFooterView(createErrorView());
                } else {
                    // Adds the footer only when the list has none.
                    if (viewableNotificationList.getFooterViewsCount() == 0)
                        viewableNotificationList.addFooterView(createErrorView());
                    loadState = LoadState.error;
                }

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * Tells the server the notification was viewed. Only a confirmed one is marked in the list and
     * taken off the drawer's count.
     */
    private class MarkViewedTask extends AsyncTask<Void, Void, Boolean> {
        Notification notification;

        public MarkViewedTask(Notification notification) {
            this.notification = notification;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The service's answer is the result, and any exception counts as not viewed.
                return notificationService.hasViewedNotification(account.getId(), notification.getId());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean viewed) {
            super.onPostExecute(viewed);
            if (getActivity() != null && viewed) {
                // This changes the same Notification object that the adapter shows, and then the
                // adapter is told to update it.
                notification.setHasViewed(true);
                adapter.updateNotification(notification);

                MainActivity activity = (MainActivity) getActivity();
                // The check keeps the drawer's count from going below zero.
                if (activity.getNotificationCount() > 0)
                    activity.setNotificationCount(activity.getNotificationCount() - 1);
            }
        }
    }

    private enum LoadState {
        done, loading, finish, error
    }

    @Override
    public void refresh() {
        // Retrying is ignored while a page loads and once the last page has been received.
        if (loadState == LoadState.done || loadState == LoadState.error) {
            // The state is set before execute so that a scroll arriving during the load does not
            // start a second task.
            loadState = LoadState.loading;
            new LoadPageTask().execute();
        }
    }

    @Override
    public void onNotificationClick(Notification item) {
        new MarkViewedTask(item).execute();
    }
}
