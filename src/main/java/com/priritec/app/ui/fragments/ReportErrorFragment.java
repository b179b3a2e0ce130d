/*
 * Shows the pending answer records in a list. onCreateView inflates the layout and binds the
 * ListView through ButterKnife. It then loads the records from ExamBookletService and hands them
 * to a ReportErrorQuestionAdapter. The records are read once per view creation, so the list
 * reflects their state at that moment.
 */
package com.priritec.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.app.R;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.services.ExamBookletService;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.ReportErrorQuestionAdapter;

import java.util.ArrayList;

/**
 * Report error fragment to display answer records. This class only acts as wrapper/container
 * for a ListView.
 */

public class ReportErrorFragment extends BaseFragment {

    @BindView(R.id.reports)
    ListView reportErrorListView;

    private ArrayList<AnswerRecord> errorReports;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_error, container, false);
        // Binding must come before setting the adapter, since reportErrorListView stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, rootView);

        // Load the answer records into the list
        errorReports = new ExamBookletService((MainActivity)getActivity()).getPendingAnswers();
        // The lookup above casts the host activity to MainActivity, so any other host throws
        // ClassCastException before this line is reached.
        reportErrorListView.setAdapter(new ReportErrorQuestionAdapter(getActivity(), errorReports));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing; the list is filled only when the view is created.
     */
    @Override
    public void refresh() {}
}
