/*
 * Portrait menu for one finished exam that shows its name and date. Its buttons lead to the main
 * result, the answer grid and the complete answer sheet, or go back. onCreateView reads the
 * examId, examName, examDate and examRequestTypeId arguments. examId is passed on to the next
 * screens, and examRequestTypeId decides which screens are allowed. For the NON_MONTA type the
 * grid uses ExamResultNonMontaAnswerSheetFragment, and the complete sheet is refused with a toast.
 * The grid is added on top of this screen, while the main result and complete sheet screens
 * replace it.
 */
package com.priritec.app.ui.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import com.priritec.app.data.types.ExamType;
import com.priritec.app.shared.utils.UiHelper;

public class ExamResultDashboardFragment extends BaseFragment {

    @BindView(R.id.examResultAnswersheetTitle)
    TextView examResultAnswersheetTitle;
    @BindView(R.id.mainExamResultTitle)
    TextView mainExamResultTitle;
    @BindView(R.id.backTitle)
    TextView backTitle;
    @BindView(R.id.completeExamResultAnswersheetTitle)
    TextView completeExamResultAnswersheetTitle;
    @BindView(R.id.examResultDashboardName)
    TextView examResultDashboardName;
    private UiHelper uiHelper;
    private long examRequestTypeId;
    private long examId;
    private String examDate;
    private String examName;

    public ExamResultDashboardFragment() {
        // Required empty public constructor
    }

    private void configureScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.answersheet_dashboard_blue, R.string.text_exam_result_dashboard_title);
    }

    /**
     * Nothing is reloaded here.
     */
    @Override
    public void refresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_result_dashboard, container, false);
        ButterKnife.bind(this, view);
        uiHelper = new UiHelper(getActivity());
        configureScreen();
        examId = getArguments().getLong("examId");
        examName = getArguments().getString("examName");
        examDate = getArguments().getString("examDate");
        examRequestTypeId = getArguments().getLong("examRequestTypeId");

        examResultAnswersheetTitle.setTypeface(uiHelper.getTypeface());
        mainExamResultTitle.setTypeface(uiHelper.getTypeface());
        backTitle.setTypeface(uiHelper.getTypeface());
        completeExamResultAnswersheetTitle.setTypeface(uiHelper.getTypeface());
        examResultDashboardName.setTypeface(uiHelper.getTypeface(), Typeface.BOLD);
        // Name and date go on two lines; a missing argument prints as "null".
        examResultDashboardName.setText(examName + "\n" + examDate);

        return view;
    }

    /**
     * These lifecycle overrides only call through to the base class.
     */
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
    }

    @OnClick(R.id.backButton)
    public void backButton() {
        // Pops the top back stack entry, returning to the previous screen.
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.completeExamResultAnswersheetButton)
    public void completeExamResultAnswersheetButton() {
        if (examRequestTypeId == ExamType.NON_MONTA.getValue()) {
            // For this exam type the complete sheet is not opened, and a long toast is shown
            // instead.
            Toast.makeText(getContext(), "آزمون غیر منتایی کارنامه تشریحی نداره.", Toast.LENGTH_LONG).show();
        } else {
            Bundle args = new Bundle();
            args.putLong("examId", examId);
            CompleteAnswerSheetFragment fragment = new CompleteAnswerSheetFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            // Replaces this dashboard in the container; back returns to it through the named back
            // stack entry.
            transaction.replace(R.id.content_main, fragment)
                    .addToBackStack("CompleteAnswerSheetFragment");
            transaction.commit();
        }
    }

    @OnClick(R.id.examResultAnswersheetButton)
    public void examResultAnswersheetButton() {
        Bundle args = new Bundle();
        args.putLong("examId", examId);

        Fragment fragment;
        // NON_MONTA exams get their own grid screen; every other type uses
        // ExamResultAnswersheetFragment.
        if (examRequestTypeId == ExamType.NON_MONTA.getValue()) {
            fragment = new ExamResultNonMontaAnswerSheetFragment();
        } else {
            fragment = new ExamResultAnswersheetFragment();
        }
        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // The grid is added over the dashboard rather than replacing it. Its tag "searchFragment"
        // is what ExamResultAnswersheetFragment looks up to remove itself when a question is
        // opened.
        transaction.add(R.id.content_main, fragment, "searchFragment")
                .addToBackStack("ExamResultAnswersheetFragment");
        transaction.commit();
    }

    @OnClick(R.id.mainExamResultButton)
    public void mainExamResultButton() {
        Bundle args = new Bundle();
        args.putLong("examId", examId);
        MainExamResultFragment fragment = new MainExamResultFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // Replaces this dashboard with the main result screen under its own back stack entry.
        transaction.replace(R.id.content_main, fragment)
                .addToBackStack("mainExamResultFragment");
        transaction.commit();
    }
}
