/*
 * Lists, through ReportErrorAdapter, the pending real-time logs from the host activity's user
 * service. They are read once, when the view is created.
 */
package com.priritec.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.RealTimeLog;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.ReportErrorAdapter;

import java.util.ArrayList;

/**
 * Lists the real-time logs that the host activity's user service holds. There is nothing to fetch
 * again, so refresh is empty.
 */
public class RealTimeAnswerSheetLogFragment extends BaseFragment {
    @BindView(R.id.reports) ListView reportErrorListView;
    private ArrayList<RealTimeLog> logs;

    @Override
    public void refresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_real_time_answer_sheet_log, container, false);
        ButterKnife.bind(this, view);

        // The host must be a MainActivity, or this cast throws ClassCastException.
        logs = ((MainActivity) getActivity()).userService.getPendingLogs();
        reportErrorListView.setAdapter(new ReportErrorAdapter(getActivity(), logs));
        return view;
    }
}
