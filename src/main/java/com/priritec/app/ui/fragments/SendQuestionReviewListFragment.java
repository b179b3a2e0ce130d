/*
 * Shows the reviews of one submitted question and lets an account with hasFeature21 send a final
 * status picked from a spinner. newInstance packs the review list (through Parceler), the question
 * id and the current status id into arguments, and onCreate unpacks them. onCreateView binds
 * views, hides the submit row for other accounts, fills the spinner, preselects the current status
 * and lists the reviews if there are any. SendStatusTask reads the spinner position on the main
 * thread and sends the status in the background. On success it pops the top two back-stack
 * entries; cancel pops one.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import com.priritec.app.data.model.SubmittedQuestionReview;
import com.priritec.app.data.model.User;
import com.priritec.app.data.types.ReviewStatus;
import com.priritec.app.services.SubmittedQuestionService;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.SubmittedQuestionReviewAdapter;
import com.priritec.app.ui.adapters.SubmittedQuestionStatusAdapter;

import java.util.List;

import org.parceler.Parcels;

public class SendQuestionReviewListFragment extends BaseFragment {

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.statusSpinner)
    AppCompatSpinner statusSpinner;
    @BindView(R.id.sendFinalStatusBtn)
    TextView sendFinalStatusBtn;
    @BindView(R.id.cancelBtn)
    TextView cancelBtn;
    @BindView(R.id.finalStatusSubmition)
    LinearLayout finalStatusSubmition;

    User account;
    private List<SubmittedQuestionReview> submittedReviews;
    /**
     * Filled from arguments in onCreate; newInstance supplies both, and Bundle.getLong returns 0
     * for a missing key.
     */
    private Long statusId, questionId;
    private List<ReviewStatus> statuses;
    private SubmittedQuestionService questionService;
    private ProgressDialog progressDialog;
    private UiHelper uiHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_question_review_list, container, false);
        questionService = new SubmittedQuestionService(getActivity());
        ButterKnife.bind(this, view);
        account = ((MainActivity) getActivity()).getUserSession();



        // INVISIBLE hides the submit row but keeps its space in the layout, unlike GONE.
        if(!account.hasFeature21())
            finalStatusSubmition.setVisibility(View.INVISIBLE);

        uiHelper=new UiHelper(getActivity());

        sendFinalStatusBtn.setTypeface(uiHelper.getTypeface());
        cancelBtn.setTypeface(uiHelper.getTypeface());

        setupStatusSpinner();

        // With a null or empty list no adapter is set and the list stays blank.
        if (submittedReviews!=null && submittedReviews.size() > 0) {

            SubmittedQuestionReviewAdapter adapter = new SubmittedQuestionReviewAdapter(getActivity(), submittedReviews,account);
            list.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads stop at the first exception, which is only printed; fields read before it keep
            // their values.
            try {
                questionId = getArguments().getLong("sendQuestionId");
                statusId = getArguments().getLong("status");
                submittedReviews = Parcels.unwrap(getArguments().getParcelable("list"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.cancelBtn)
    public void cancel()
    {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.sendFinalStatusBtn)
    public void sendFinalStatus()
    {
        new SendStatusTask().execute();
    }

    /**
     * putLong unboxes both ids, so a null one throws; the catch prints it and the fragment gets
     * only the arguments set before that.
     */
    public static SendQuestionReviewListFragment newInstance(List<SubmittedQuestionReview> submittedReviews, Long questionId, Long statusId) {
        SendQuestionReviewListFragment fragment = new SendQuestionReviewListFragment();
        Bundle args = new Bundle();
        try {
            args.putParcelable("list", Parcels.wrap(submittedReviews));
            args.putLong("sendQuestionId", questionId);
            args.putLong("status", statusId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }

    private void setupStatusSpinner()
    {
        // SendStatusTask treats position 0 of this list as no choice made.
        statuses = ReviewStatus.getSelectableStatuses();

        SubmittedQuestionStatusAdapter adapter = new SubmittedQuestionStatusAdapter(getActivity(), statuses);
        statusSpinner.setAdapter(adapter);

        // Selects the position whose code equals statusId. If the third status matches,
        // setSelection(2) runs; with no match the spinner keeps its default position.
        int i=0;
        for(ReviewStatus status:statuses) {
            if (status.getCode() == statusId) {
                statusSpinner.setSelection(i);
                break;
            }
            i++;
        }
    }

    private class SendStatusTask extends AsyncTask<Void, Void, String> {

        int selectedIndex;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Read here because views are touched on the main thread; doInBackground works from
            // this stored index.
            selectedIndex=statusSpinner.getSelectedItemPosition();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            // Position 0 yields a fixed message shown as a toast, and no service call is made.
            if (selectedIndex==0)
                result = "نظر کارشناسی باید انتخاب گردد";
            else {
                try {
                    result=questionService.editSubmittedQuestionStatus
                            (questionId, statuses.get(selectedIndex).getCode(), account.getId());
                    // A null reply and an exception both become the same fixed error message, so
                    // result is never null in onPostExecute.
                    if (result==null)
                        result="خطا در عملیات";
                }
                catch (Exception e)
                {
                    result="خطا در عملیات";
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Success is an empty reply or "0" after trimming, so " 0 " counts; any other
                // text, including the fixed messages, is shown as the toast.
                if (result.equals("") || result.trim().equals("0") )
                {
                    Toast.makeText(getContext(), "نظر نهایی با موفقیت ثبت شد.", Toast.LENGTH_SHORT).show();

                    popBackStack();
                }
                else
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            }

        }
    }

    // Pops the back stack down to and including the entry below the top one
    private void popBackStack()
    {
        // With entries A, B, C the count is 3, index 1 is B, and the inclusive pop removes B and
        // C, leaving A. It needs at least two entries.
        FragmentManager fManager = getActivity().getSupportFragmentManager();
        fManager.popBackStack(fManager.getBackStackEntryAt(fManager.getBackStackEntryCount()-2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Nothing is reloaded here; the list comes only from the arguments.
     */
    @Override
    public void refresh() {

    }
}
