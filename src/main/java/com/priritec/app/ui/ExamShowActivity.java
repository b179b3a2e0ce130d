/*
 * Runs a timed exam screen inside MainActivity. It reads the user and exam request from the
 * fragment arguments, loads the booklet off the UI thread (from a preloaded string or from
 * ExamBookletService), and renders the questions into WebViews through QuestionHtmlRenderer. In
 * the Page mode that onCreateView selects, questions are split into pages of pageSize, each in its
 * own WebView, and renderer callbacks move each page through the PageState steps one after
 * another. A CountDownTimer driven by the server time kept by MainActivity counts down the running
 * booklet, uploads answers at intervals, prefetches the second booklet near the end of the first,
 * and submits when it runs out. An exam has one or two booklets, and bookletMode, currentBookletNo
 * and nextExamData together decide whether finishing a booklet switches to the next one or leaves
 * the screen, while failed delivery, booklet fetch, final sync and server-time lookup can each
 * open a dialog with a retry action.
 */
package com.priritec.app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.data.model.ExamBooklet;
import com.priritec.app.data.model.ExamResult;
import com.priritec.app.data.model.ExamSchedule;
import com.priritec.app.data.model.Question;
import com.priritec.app.data.model.User;
import com.priritec.app.services.ExamBookletService;
import com.priritec.app.services.MessageService;
import com.priritec.app.services.NotificationService;
import com.priritec.app.shared.answersheet.LongCallback;
import com.priritec.app.shared.answersheet.QuestionHtmlRenderer;
import com.priritec.app.shared.answersheet.QuizEventListener;
import com.priritec.app.shared.utils.ScrollAwareWebView;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.adapters.ExamBriefAdapter;
import com.priritec.app.ui.adapters.QuestionNavigationAdapter;
import com.priritec.app.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Fragment that hosts the exam. It is the QuizEventListener that the renderer reports chosen
 * answers and finished page loads to. It is also passed to QuestionNavigationAdapter, and a
 * question id chosen there arrives in onResult.
 */
public class ExamShowActivity extends BaseFragment implements QuizEventListener, LongCallback {

  @BindView(R.id.examLayout) RelativeLayout examLayout;
  @BindView(R.id.examTimer) TextView examTimer;
  @BindView(R.id.pagingTextView) TextView pagingTextView;
  @BindView(R.id.nextPage) ImageView nextPage;
  @BindView(R.id.previousPage) ImageView previousPage;
  @BindView(R.id.sendExam) TextView sendExam;
  /**
   * Selects how questions are laid out. onCreateView sets it to Page before any loading, and the
   * view setup, the renderer callbacks and submitExam all branch on it.
   */
  private DisplayMode displayMode;
  private ExamBooklet examData;
  private MainActivity mainActivity;
  /**
   * Questions of the booklet on screen. The field is null until ExamLoadTask has loaded them, and
   * startNextExam replaces it with the second booklet's list.
   */
  private List<Question> questions = null;
  /**
   * The single exam countdown. startCountdown cancels the previous timer before replacing it, so
   * only one ticks at a time.
   */
  CountDownTimer countDownTimer;
  /**
   * Counts ticks inside the prefetch window of the first booklet. It is checked modulo 3 and below
   * 10 to space out the silent prefetches and cap how many run.
   */
  private int autoSyncCount = 0;
  /**
   * Two digits each for hours, minutes and seconds. Used for the exam timer, the brief view's
   * booklet length and the dialog deadlines.
   */
  String timeFormat = "%02d:%02d:%02d";
  private ProgressDialog loadingDialog;
  private ProgressDialog nextExamDialog;
  private ProgressDialog timeSyncDialog;
  private ProgressDialog syncDialog;
  /**
   * Second booklet fetched ahead of time; startNextExam switches only when this is non-null.
   * NextExamFetchTask resets it to null before each fetch.
   */
  private ExamBooklet nextExamData = null;
  /**
   * Set when a silent prefetch starts and cleared only if that prefetch throws. After one attempt
   * that completes, the timer stops scheduling more.
   */
  private boolean fetchingNextExam = false;
  /**
   * Load state per page index, with keys 0 to page count minus one. Its size is also the page
   * total shown by updatePagingText and the bound used by loadNextPage.
   */
  private Map<Integer, PageState> pageStates;
  private UiHelper fontHelper;
  private User user;
  private long examRequestId;
  private WebView examWebView;
  private Dialog navigationDialog;
  /**
   * Length of the window before the first booklet ends in which the countdown prefetches the
   * second booklet: 120000 ms.
   */
  private int autoSyncWindowMs = 120 * 1000;
  private ExamBookletService examService;
  /**
   * Number given to the first question on screen: 1, or the general booklet's question count plus
   * one while booklet 2 is shown.
   */
  private int questionOffset = 1;
  /**
   * Raw exam text passed in the arguments. When it is non-empty, ExamLoadTask parses it instead of
   * calling startExam.
   */
  private String examPreload = null;
  private boolean examPreloaded;
  private boolean resumed = true;
  private QuestionHtmlRenderer pageRenderer;
  /**
   * Page WebViews in page order. Index 0 is examWebView, and PageLoadTask appends the later pages.
   */
  private ArrayList<WebView> webViews;
  /**
   * 1 for a single-booklet exam, 2 when the exam has a general and an exclusive booklet.
   * applyExamState sets it from the schedule, and it is 0 before any exam is loaded.
   */
  private int bookletMode;
  /**
   * Booklet on screen: 1 or 2. It is -1 when getBookletPhase finds the exam already over at load
   * time.
   */
  private int currentBookletNo;
  /**
   * Default of 30 s. For a non-negative user id, initExam replaces it with a per-user value
   * between 20 and 49 s.
   */
  private int syncIntervalMs = 30 * 1000;
  /**
   * Consecutive failed periodic uploads, reset by the first success.
   */
  private int failedSyncCount = 0;
  /**
   * The dialogs and their deadline timers are kept in fields so later tasks can check isShowing
   * before opening a second copy, and can dismiss a dialog or cancel its timer when the operation
   * succeeds.
   */
  private Dialog deliveryFailedDialog = null;
  private CountDownTimer deliveryFailedTimer = null;
  private Dialog retryDialog = null;
  private Dialog syncFailedDialog = null;
  private CountDownTimer retryTimer = null;
  private Dialog serverTimeFailedDialog = null;
  private long currentTimeMs;
  private int currentPageIndex = 0;
  /**
   * Questions per page in Page mode.
   */
  private int pageSize = 10;
  private ScrollAwareWebView scrollWebView;
  /**
   * Scroll mode shows scrollPageSize questions first and appends scrollBatchSize more each time
   * the bottom is reached. scrollIndex is the index of the next question to append.
   */
  private int scrollPageSize = 10;
  private int scrollBatchSize = 5;
  private int scrollIndex = scrollPageSize;

  /**
   * Creates the service and helpers and builds the User from the arguments. It must run before
   * anything that reads user or examRequestId, which includes every task started later.
   */
  private void initExam() {
    examService = new ExamBookletService(mainActivity);
    fontHelper = new UiHelper(getActivity());
    pageRenderer = new QuestionHtmlRenderer(getActivity());

    String userName = getArguments().getString("username");
    String password = getArguments().getString("password");
    String examRequestIdText = getArguments().getString("questionId");
    long userId = getArguments().getLong("userId");

    // An empty or missing value leaves examRequestId at 0.
    if (examRequestIdText != null && !examRequestIdText.equals("")) {
      examRequestId = Long.parseLong(examRequestIdText);
    }

    user = new User();
    user.setId(userId);
    user.setUsername(userName);
    user.setPassword(password);

    // Spreads periodic uploads across users. Example: userId 47 gives 47 % 30 = 17, so (20 + 17) *
    // 1000 = 37000 ms.
    syncIntervalMs = (int) ((20L + userId % 30L) * 1000L);
    initPreload();
  }

  /**
   * Chooses between parsing a preloaded exam and fetching one, then removes the stored message for
   * this user and exam request. A failed removal is ignored, so it cannot stop the exam from
   * opening.
   */
  private void initPreload() {
    examPreload = getArguments().getString("examPreload");
    examPreloaded = false;
    if (examPreload != null && !examPreload.equals("")) {
      examPreloaded = true;
    }

    try {
      MessageService messageService = new MessageService(mainActivity);
      messageService.removeMessage(user.getId(), examRequestId);
    } catch (Exception ignored) {
    }
  }

  /**
   * Phase used when the exam is loaded. It returns 1 up to and including the first booklet end, 2
   * up to and including the end time, and -1 afterwards. When the start equals the first booklet
   * end there is no separate first booklet, so the whole exam counts as phase 1. Unlike
   * getCurrentPhase, both bounds here are inclusive.
   */
  private int getBookletPhase(ExamSchedule examSchedule) {
    int currentPhase;

    currentPhase = 1;
    long now = mainActivity.getServerTime();
    if (now <= examSchedule.getFirstBookletEnd().getTime()) {
      // still within the first booklet
    } else if (now <= examSchedule.getEndTime().getTime()) {
      if (examSchedule.getStartTime().getTime() != examSchedule.getFirstBookletEnd().getTime()) {
        currentPhase = 2;
      }
    } else {
      currentPhase = -1;
    }
    return currentPhase;
  }

  /**
   * Derives currentBookletNo and bookletMode from the schedule and renumbers the questions when
   * booklet 2 is the one loaded. questions must be set before this runs, since it walks the list.
   */
  private void applyExamState(ExamResult examResult) {
    ExamSchedule examSchedule = examResult.getOverallInfo();
    //get active booklet
    currentBookletNo = getBookletPhase(examSchedule);
    // Mode 1 when the first booklet has no length (its end equals the start) or spans the whole
    // exam (its end equals the exam end); otherwise mode 2.
    if (examSchedule.getFirstBookletEnd().equals(examSchedule.getStartTime())) {
      bookletMode = 1;
    } else {
      if (examSchedule.getFirstBookletEnd().equals(examSchedule.getEndTime())) {
        //only general booklet
        bookletMode = 1;
      } else {
        bookletMode = 2;
      }
    }

    //number the questions after the first booklet's questions
    if (bookletMode == 2 && currentBookletNo == 2) {//second booklet on general mode exam
      // Example: with 30 general questions, the loaded booklet's questions are numbered 31, 32, 33
      // and so on.
      questionOffset = examSchedule.getGeneralQuestionCount() + 1;
      int i = 0;
      for (Question question : questions) {
        question.setNumber(questionOffset + i);
        i++;
      }
    } else {
      questionOffset = 1;
    }
  }

  /**
   * Runs on the ExamLoadTask background thread. Any exception from the service or from
   * applyExamState asks MainActivity to close the exam.
   */
  private void loadExam() {
    try {
      examData = examService.startExam(user.getId(), examRequestId, mainActivity.getServerTime());
      questions = examData.getQuestions();
      applyExamState(examData.getResult());
    } catch (Exception ex) {
      ex.printStackTrace();
      mainActivity.closeExam();
    }
  }

  /**
   * Same as loadExam, but it parses the argument text. Failures are only logged; a failure before
   * questions is assigned leaves it null, and the layout methods then render nothing.
   */
  private void loadPreloadedExam() {
    try {
      examData = examService.parseExam(user.getId(), examRequestId, mainActivity.getServerTime(), examPreload);
      questions = examData.getQuestions();
      applyExamState(examData.getResult());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called from ConnectionCheckTask off the UI thread. The result goes straight into nextExamData,
   * where a later startNextExam picks it up.
   */
  private void fetchNextExam() throws JSONException {
    nextExamData = examService.getExamById(user.getId(), examRequestId, 2);
  }

  /**
   * Resets the per-view counters, builds the WebView for the chosen mode and starts ExamLoadTask.
   * All of this is skipped when questions is already set, so a later onCreateView on the same
   * instance does not load the exam again.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.activity_exam_show, container, false);
    ButterKnife.bind(this, v);

    mainActivity = ((MainActivity) getActivity());
    lockOrientation();

    autoSyncCount = 0;
    questionOffset = 1;
    resumed = true;

    // initExam has to come before the typeface calls below, because it creates fontHelper.
    initExam();

    examTimer.setTypeface(fontHelper.getTypeface());
    pagingTextView.setTypeface(fontHelper.getTypeface());
    sendExam.setTypeface(fontHelper.getTypeface());

    displayMode = DisplayMode.Page;

    if (questions == null) {

      if (displayMode == DisplayMode.Page || displayMode == DisplayMode.AllInOne) {
        //create webview and add renders
        examWebView = new WebView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        examWebView.setLayoutParams(layoutParams);

        examWebView.setBackgroundColor(UiHelper.getColor(getActivity(), R.color.webview_background));
        examLayout.addView(examWebView);

        // Hands this fragment to the renderer for this WebView, so its answer and load callbacks
        // reach onAnswerChosen and onWebViewFinished.
        pageRenderer.setupWebView(examWebView, ExamShowActivity.this);
      }

      if (displayMode == DisplayMode.Page) {
        //init page state
        pageStates = new HashMap<>();
        // Page 0 starts as initiated. showPagedLayout marks it loading, and its first finish
        // callback, arriving while the map holds only this entry, builds the other pages.
        pageStates.put(0, PageState.initiated);
        webViews = new ArrayList<>();
        webViews.add(examWebView);
        currentPageIndex = 0;
      }

      if (displayMode == DisplayMode.Scroll) {
        //init scroll view
        scrollIndex = scrollPageSize;
        scrollWebView = new ScrollAwareWebView(getActivity());
        scrollWebView.setBackgroundColor(UiHelper.getColor(getActivity(), R.color.webview_background));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollWebView.setLayoutParams(layoutParams);
        examLayout.addView(scrollWebView);
        pageRenderer.setupWebView(scrollWebView, ExamShowActivity.this);
      }
      new ExamLoadTask().execute();
    }

    return v;
  }

  /**
   * Does nothing unless the second booklet has been fetched, is not shown yet and Page mode is
   * active. Otherwise the screen stays on the current booklet.
   */
  public void startNextExam() {
    if (nextExamData != null && currentBookletNo == 1 && displayMode == DisplayMode.Page) {
      examData = nextExamData;
      questions = nextExamData.getQuestions();
      examPreloaded = true;
      currentBookletNo = 2;
      questionOffset = nextExamData.getResult().getOverallInfo().getGeneralQuestionCount() + 1;
      int i = 0;
      for (Question question : questions) {
        question.setNumber(questionOffset + i);
        i++;
      }
      // Clears the page counter and hides both arrows. They come back once the new booklet's first
      // page reports finished.
      pagingTextView.post(new Runnable() {
        public void run() {
          pagingTextView.setText("");
        }
      });
      nextPage.post(new Runnable() {
        public void run() {
          nextPage.setVisibility(View.INVISIBLE);
        }
      });
      previousPage.post(new Runnable() {
        public void run() {
          previousPage.setVisibility(View.INVISIBLE);
        }
      });


      // Goes back to page 0 before the removal loop, so the page left visible is examWebView,
      // which is reused for the new booklet. The loop removes pages from the last one down to
      // index 1, so each removal leaves the lower indices valid.
      goToPage(0);
      for (int index = webViews.size() - 1; index > 0; index--) {
        examLayout.removeView(webViews.get(index));
        webViews.remove(index);
      }
      // Emptying the map means that, once showPagedLayout puts page 0 back, the next finish of
      // page 0 takes the single-entry branch in onWebViewFinished and builds the new booklet's
      // pages.
      pageStates.clear();

      // The booklet 2 overview shows only during the first 10 s after the first booklet ends.
      // Example: switching 4 s after that end shows it for the remaining 6000 ms.
      if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null && mainActivity.getServerTime() < examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() + 10 * 1000) {
        showBriefView((int) (examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() + 10 * 1000 - mainActivity.getServerTime()), 2);
      }
      showPagedLayout();
    }
  }

  /**
   * Renders every question in one WebView. The countdown is measured from the fetch time in the
   * schedule rather than from the current server time. With a booklet number other than 1 or 2 the
   * delay stays 0, so the timer finishes at once and submits.
   */
  private void showAllInOne() {
    //render exam
    pageRenderer.loadExam(examWebView, questions, user);

    //start timer
    int delayMs = 0;

    if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
      if (examData.getResult().getOverallInfo().getBookletNo() == 1) {
        delayMs = (int) (examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() - examData.getResult().getOverallInfo().getFetchTime().getTime());
      } else if (examData.getResult().getOverallInfo().getBookletNo() == 2) {
        delayMs = (int) (examData.getResult().getOverallInfo().getEndTime().getTime() - examData.getResult().getOverallInfo().getFetchTime().getTime());
      }
      startCountdown(delayMs);
    }
  }

  @Override
  public void onIssueReported(long questionId) {
  }

  @Override
  public void onAnswerChosen(long questionId, long choiceId) {
    // The answer is tagged with currentBookletNo, so answers given after the switch to booklet 2
    // are stored under booklet 2.
    examService.saveAnswer(user.getId(), this.examRequestId, questionId, choiceId, currentBookletNo);
  }

  /**
   * Receives the id chosen in the navigation dialog. In Page mode the target page is the question
   * index divided by pageSize; for example, index 23 with pageSize 10 goes to page 2. A page whose
   * WebView has not been created yet only produces a toast. An id not found in questions leaves
   * the dialog open.
   */
  @Override
  public void onResult(Long result) {
    if (displayMode == DisplayMode.AllInOne || displayMode == DisplayMode.Scroll) {
      pageRenderer.scrollToQuestion(examWebView, result);
      //jump to that question
      navigationDialog.cancel();
    } else if (displayMode == DisplayMode.Page) {
      int index = indexOfQuestion(result);
      if (index != -1) {
        //jump to that page
        int page = index / this.pageSize;
        if (page < this.webViews.size()) {
          goToPage(page);
          pageRenderer.scrollToQuestion(webViews.get(page), result);
        } else {
          Toast.makeText(getContext(), getString(R.string.text_paging_notLoaded), Toast.LENGTH_SHORT).show();
        }
        navigationDialog.cancel();
      }
    }
  }

  @Override
  public void onAnswerShown(long questionId) {

  }

  /**
   * Linear search by id. It returns -1 when the id is absent, which onResult treats as nothing to
   * do.
   */
  private int indexOfQuestion(long questionId) {
    int index = 0;
    for (index = 0; index < questions.size(); index++) {
      if (questions.get(index).getId() == questionId) {
        return index;
      }
    }
    return -1;
  }

  @OnClick(R.id.nextPage)
  public void nextPage() {
    // goToPage ignores webViews.size() and -1, so neither arrow can step past the last or first
    // page.
    goToPage(currentPageIndex + 1);
  }

  @OnClick(R.id.previousPage)
  public void previousPage() {
    goToPage(currentPageIndex - 1);
  }

  /**
   * Continues the page chain after pageIndex. The next page is typeset if it is initiated, skipped
   * recursively if it is finished, and left alone if it is empty or loading, because its own
   * finish callback will continue the chain. The size check stops at the last page and relies on
   * keys running from 0 to size minus one.
   */
  private void loadNextPage(int pageIndex) {
    if (pageIndex + 1 != pageStates.size()) {
      Log.d("startNextPageTypeSetti", (pageIndex + 1) + ".." + pageStates.get(pageIndex + 1));

      if (pageStates.get(pageIndex + 1) == PageState.initiated) {
        Log.d("page start loading", (pageIndex + 1) + "");
        pageRenderer.typesetQuestions(webViews.get(pageIndex + 1));
        pageStates.put((pageIndex + 1), PageState.loading);
      } else if (pageStates.get(pageIndex + 1) == PageState.finished) {
        loadNextPage(pageIndex + 1);
      }
    }
  }

  /**
   * Typesets the page unless it is finished or still empty. An empty page has no content yet, and
   * its first finish callback moves it to initiated.
   */
  private void loadPageIfNeeded(int pageIndex) {
    if (pageStates.get(pageIndex) != PageState.finished && pageStates.get(pageIndex) != PageState.empty) {
      Log.d("page start loading", (pageIndex) + "");
      pageRenderer.typesetQuestions(webViews.get(pageIndex));
      pageStates.put(pageIndex, PageState.loading);
    }
  }

  /**
   * Called by the renderer each time a page's load or typeset finishes, and drives the page state
   * machine. Empty becomes initiated; initiated is typeset and becomes loading; loading becomes
   * finished. After every step other than empty, the chain moves on to the next page.
   */
  @Override
  public void onWebViewFinished(long pageIndex) {
    if (displayMode == DisplayMode.Page) {
      if (pageStates.size() == 1) {
        //this is first web view finished, load remaining pages
        final int pageNum = questions.size() / pageSize;
        if (pageNum >= 1) {
          loadRemainingPages();
          nextPage.post(new Runnable() {
            public void run() {
              nextPage.setVisibility(View.VISIBLE);
            }
          });
        } else {
          nextPage.setVisibility(View.INVISIBLE);
          updatePagingText();
        }
        // The id reported to this callback is used as a page index, matching the index handed to
        // setupWebViewWithId. pageStates.size() == 1 means only page 0 exists, so this is the first page
        // finishing.
        pageStates.put((int) pageIndex, PageState.finished);
      }

      Log.d("page loaded", pageIndex + "");
      if (pageStates.get((int) pageIndex) == PageState.empty) {
        pageStates.put((int) pageIndex, PageState.initiated);
      } else {
        if (pageStates.get((int) pageIndex) == PageState.initiated) {
          this.loadPageIfNeeded((int) pageIndex);
          pageStates.put((int) pageIndex, PageState.loading);
        } else if (pageStates.get((int) pageIndex) == PageState.loading) {
          pageStates.put((int) pageIndex, PageState.finished);
        }
        this.loadNextPage((int) pageIndex);
      }
    }
  }

  /**
   * empty means the page WebView exists but its content is not loaded yet. initiated means the
   * content is loaded and ready to typeset. loading means a load or typeset is running, and
   * finished means the page is ready to show.
   */
  private enum PageState {
    empty, initiated, loading, finished;
  }

  /**
   * Layout of the questions: all in one WebView, one WebView that grows as it scrolls, or one
   * WebView per page.
   */
  private enum DisplayMode {
    AllInOne, Scroll, Page;
  }

  /**
   * Builds a new dialog on each call, filled with the stored answers of the current booklet.
   * questionOffset lets the grid show the booklet's real question numbers. A choice comes back
   * through onResult, which cancels the dialog.
   */
  @OnClick(R.id.examNavigation)
  public void openNavigationView() {
    navigationDialog = new Dialog(getActivity());
    navigationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    navigationDialog.setContentView(R.layout.dialog_question_navigation);

    ArrayList<AnswerRecord> answerRecords = examService.loadBookletAnswers(user.getId(), examRequestId, currentBookletNo);
    TextView title = (TextView) navigationDialog.findViewById(R.id.question_navigation_title);
    title.setTypeface(fontHelper.getTypeface());

    GridView gridView = (GridView) navigationDialog.findViewById(R.id.question_navigation_list);

    gridView.setAdapter(new QuestionNavigationAdapter(getActivity(), this, answerRecords, questionOffset));

    navigationDialog.show();
  }

  @Override
  public void onResume() {
    Log.d("onResume", "called");
    // resumed is cleared in onPause(), so server time is refetched only when returning after onPause() has
    // run, not on the first pass.
    if (!resumed) {
      // During the first 12 s of the current booklet isDeliveryTimedOut is true, so the resync
      // runs without a progress dialog and only restarts the countdown.
      boolean showError = !isDeliveryTimedOut();
      Log.d("onResume", "update");
      new ServerTimeSyncTask(showError).execute();
      resumed = true;
    }
    super.onResume();
  }

  /**
   * Refreshes MainActivity's server time, then restarts or redirects the countdown. With
   * showProgress false, it restarts the countdown from whatever time MainActivity then holds, even
   * after a failure.
   */
  private class ServerTimeSyncTask extends AsyncTask<Void, Void, Void> {
    boolean showProgress;
    boolean success;

    public ServerTimeSyncTask(boolean showProgress) {
      this.showProgress = showProgress;
    }

    @Override
    protected Void doInBackground(Void... params) {
      NotificationService notificationService = new NotificationService(mainActivity);
      Date serverTime = null;
      try {
        serverTime = notificationService.getServerTime();
        success = true;
      } catch (Exception e) {
        e.printStackTrace();
        success = false;
      }
      // A null time counts as a failure even when no exception was thrown.
      if (serverTime != null) {
        mainActivity.setServerTime(serverTime.getTime());
      } else {
        success = false;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void s) {
      super.onPostExecute(s);
      if (getActivity() != null) {
        if (showProgress) {
          if (timeSyncDialog.isShowing()) {
            timeSyncDialog.dismiss();
          }
          if (success) {
            mainActivity.refreshCurrentFragment();
            if (serverTimeFailedDialog != null && serverTimeFailedDialog.isShowing()) {
              serverTimeFailedDialog.dismiss();
            }
            // If the first booklet of a two-booklet exam ran out while the screen was away, the
            // screen moves on to booklet 2 instead of restarting a timer for a booklet that is
            // already over.
            if (bookletMode == 2) {
              if (currentBookletNo == 1) {
                if (mainActivity.getServerTime() > examData.getResult().getOverallInfo().getFirstBookletEnd().getTime()) {
                  if (nextExamData == null) {
                    new NextExamFetchTask(currentBookletNo).execute();
                  } else {
                    startNextExam();
                  }
                } else {
                  startCountdown(getRemainingMs());
                }
              } else {
                startCountdown(getRemainingMs());
              }
            } else {
              startCountdown(getRemainingMs());
            }
          } else {
            // Opens the server-time dialog only when one is not already showing. Its action runs
            // this task again with a progress dialog.
            if (serverTimeFailedDialog == null || !serverTimeFailedDialog.isShowing()) {
              showServerTimeError();
            }
          }
        } else {
          startCountdown(getRemainingMs());
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (showProgress) {
        timeSyncDialog = new ProgressDialog(getActivity());
        timeSyncDialog.setMessage(getString(R.string.text_dialog_please_wait));
        timeSyncDialog.setCancelable(false);
        timeSyncDialog.show();
      }
    }
  }

  /**
   * Returns the booklet that runs at the current server time.
   *
   * @return 1 or 2 for the running booklet, 0 when the exam is over or not loaded
   */
  private int getCurrentPhase() {
    int currentPhase = 0;

    if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
      ExamSchedule examSchedule = examData.getResult().getOverallInfo();
      long now = mainActivity.getServerTime();
      //first booklet
      if (now < examSchedule.getFirstBookletEnd().getTime()) {
        currentPhase = 1;
      } else {
        if (now < examSchedule.getEndTime().getTime()) {
          currentPhase = 2;
        }
      }
    }
    return currentPhase;
  }

  /**
   * Starts the exam countdown for delayMs with one tick per second. A delay of 0 or less makes
   * CountDownTimer finish straight away, which submits the booklet.
   */
  private void startCountdown(int delayMs) {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    countDownTimer = new CountDownTimer(delayMs, 1000) {

      public void onTick(long millisUntilFinished) {
        // Example: 3725000 ms shows 01:02:05, that is 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s.
        examTimer.setText("" + String.format(timeFormat,
            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

        if (getActivity() != null) {

          // Fires when the remaining time is within one second after a multiple of syncIntervalMs,
          // which with one-second ticks is about once per interval. With 37000 ms, it fires near
          // 37 s, 74 s and so on before the end.
          if (millisUntilFinished % syncIntervalMs < 1000) {
            new PeriodicAnswerSyncTask().execute();
          }

          // Silent prefetch of booklet 2 between 120 s and 10 s before the first booklet ends.
          // Attempts run when the count is 0, 3, 6 or 9, so there are at most four, one on every
          // third qualifying tick.
          if (currentBookletNo == 1 && bookletMode == 2 && millisUntilFinished < autoSyncWindowMs && millisUntilFinished > 10 * 1000 && !fetchingNextExam) {
            if (autoSyncCount < 10 && autoSyncCount % 3 == 0) {
              new ConnectionCheckTask(true).execute();
            }
            autoSyncCount++;
          }
        }
      }

      // The getActivity check keeps a timer that outlives the fragment's attachment from touching
      // resources or submitting.
      public void onFinish() {
        if (getActivity() != null) {
          examTimer.setText(getString(R.string.text_exam_finished));
          submitExam();
        }
      }
    };
    countDownTimer.start();
  }

  private void lockOrientation() {
    // Forces landscape in either direction for the whole exam.
    getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    UiHelper.setActionBarTitleAndColor(getActivity(), R.color.colorPrimary, R.string.app_name);
  }

  /**
   * Fetches the second booklet ahead of time. In silent mode it shows no dialog and does not act
   * on the result, leaving nextExamData for a later startNextExam. In non-silent mode it keeps
   * retrying until data arrives and then switches booklets.
   */
  private class ConnectionCheckTask extends AsyncTask<Void, Void, Void> {

    private boolean silent;

    public ConnectionCheckTask(boolean silent) {
      this.silent = silent;
    }

    @Override
    protected Void doInBackground(Void... params) {
      fetchingNextExam = true;
      try {
        fetchNextExam();
      } catch (Exception e) {
        fetchingNextExam = false;
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void s) {
      super.onPostExecute(s);
      if (getActivity() != null) {
        if (loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }
        if (!silent) {
          if (nextExamData == null) {
            // Shows a fixed message, then starts another non-silent check. This repeats until a
            // fetch returns a booklet.
            Toast.makeText(getActivity(), "\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0634\u0645\u0627 \u0642\u0637\u0639 \u0627\u0633\u062a", Toast.LENGTH_SHORT).show();
            new ConnectionCheckTask(false).execute();
          } else {
            startNextExam();
          }
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (getActivity() != null && !silent) {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
      }
    }
  }

  /**
   * Full-screen overview of a booklet: exam name, booklet label, question count, booklet length
   * and per-item details. It cannot be cancelled and closes itself after timeoutMs while showing
   * the seconds left. showNextBooklet 1 describes the first booklet and 2 the second; any other
   * value leaves the label and count unset and the length at 0.
   */
  public void showBriefView(int timeoutMs, int showNextBooklet) {

    if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
      ExamSchedule examSchedule = examData.getResult().getOverallInfo();
      final Dialog briefViewDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      briefViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      briefViewDialog.setContentView(R.layout.dialog_exam_briefview);
      briefViewDialog.setCancelable(false);

      TextView examName = (TextView) briefViewDialog.findViewById(R.id.examBriefExamName);
      examName.setTypeface(fontHelper.getTypeface());

      TextView bookletName = (TextView) briefViewDialog.findViewById(R.id.examBriefBookletName);
      bookletName.setTypeface(fontHelper.getTypeface());

      TextView questionCount = (TextView) briefViewDialog.findViewById(R.id.examBriefQuestionCount);
      questionCount.setTypeface(fontHelper.getTypeface());

      TextView time = (TextView) briefViewDialog.findViewById(R.id.examBriefTime);
      time.setTypeface(fontHelper.getTypeface());

      final TextView closeTime = (TextView) briefViewDialog.findViewById(R.id.examBriefCloseTime);
      closeTime.setTypeface(fontHelper.getTypeface());

      ListView list = (ListView) briefViewDialog.findViewById(R.id.examBriefItems);
      // The adapter gets questionOffset - 1, the number of questions before this booklet: 0 for
      // booklet 1, and 30 after a 30-question general booklet.
      list.setAdapter(new ExamBriefAdapter(mainActivity, examData.getResult().getDetails(), questionOffset - 1));

      examName.setText(examSchedule.getName());
      currentTimeMs = mainActivity.getServerTime();
      long delayMs = 0;

      if (showNextBooklet == 1) {
        bookletName.setText(R.string.text_bookletno_general);
        questionCount.setText(examSchedule.getGeneralQuestionCount() + " " + getString(R.string.text_exam_brief_questions_sum));
        // Booklet length comes from the schedule. For example, a first booklet lasting 2700000 ms
        // shows as 00:45:00.
        delayMs = examSchedule.getFirstBookletEnd().getTime() - examSchedule.getStartTime().getTime();
      } else if (showNextBooklet == 2) {
        bookletName.setText(R.string.text_bookletno_exclusive);
        questionCount.setText(examSchedule.getExclusiveQuestionCount() + " " + getString(R.string.text_exam_brief_questions_sum));
        delayMs = examSchedule.getEndTime().getTime() - examSchedule.getFirstBookletEnd().getTime();
      }

      time.setText(String.format(timeFormat,
          TimeUnit.MILLISECONDS.toHours(delayMs),
          TimeUnit.MILLISECONDS.toMinutes(delayMs) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(delayMs)),
          TimeUnit.MILLISECONDS.toSeconds(delayMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(delayMs))) + " " + getString(
          R.string.text_exam_brief_time));

      CountDownTimer countDownTimer = new CountDownTimer(timeoutMs, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Whole seconds left; for example, 6000 ms shows 6.
          closeTime.setText("" + ((int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
          if (getActivity() != null && briefViewDialog != null && briefViewDialog.isShowing()) {
            briefViewDialog.dismiss();
          }
        }
      };
      countDownTimer.start();
      if (!briefViewDialog.isShowing()) {
        briefViewDialog.show();
      }

    }
  }

  @Override
  public void onDestroy() {
    // Stops the exam countdown, so its ticks and its submitting onFinish no longer run for a
    // destroyed fragment.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    // Marks the next onResume() as a return, pushes pending answers, and closes the navigation dialog.
    resumed = false;
    new PeriodicAnswerSyncTask().execute();
    if (navigationDialog != null && navigationDialog.isShowing()) {
      navigationDialog.dismiss();
    }
    super.onPause();
  }

  /**
   * Runs when the countdown ends. It locks every answer WebView of the current mode and delivers
   * the booklet. On booklet 1 of a two-booklet exam, it switches right away if booklet 2 was
   * prefetched; otherwise the completion of ExamSubmitTask fetches it.
   */
  private void submitExam() {
    if (displayMode == DisplayMode.Scroll) {
      pageRenderer.disableChoices(examWebView);
    } else if (displayMode == DisplayMode.Page) {
      for (WebView webView : webViews) {
        pageRenderer.disableChoices(webView);
      }
    } else if (displayMode == DisplayMode.AllInOne) {
      pageRenderer.disableChoices(examWebView);
    }

    new ExamSubmitTask(currentBookletNo, false).execute();
    if (currentBookletNo == 1 && bookletMode == 2) {
      Log.d("Start next exam", "true");
      startNextExam();
    }
  }

  /**
   * Send button, which showPagedLayout makes visible only for single-participant exams. On booklet
   * 1 of a two-booklet exam it moves on by fetching booklet 2, with no delivery call here;
   * otherwise it delivers the current booklet.
   */
  @OnClick(R.id.sendExam)
  public void sendExam() {
    if (bookletMode == 2 && currentBookletNo == 1) {
      new NextExamFetchTask(currentBookletNo).execute();
    } else {
      new ExamSubmitTask(currentBookletNo, false).execute();
    }
  }

  /**
   * When an exam is loaded, this only shows a message whose text depends on whether the exam has
   * several participants. The screen is left only when nothing was loaded.
   */
  public void showExitMessage() {
    if (examData != null && examData.getResult() != null) {
      if (examData.getResult().getOverallInfo().hasMultipleParticipants()) {
        Toast.makeText(getContext(), getString(R.string.text_exam_exit_hasmoltipleparticipants), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(getContext(), getString(R.string.text_exam_exit_singleparticipant), Toast.LENGTH_SHORT).show();
      }
    } else {
      getActivity().getSupportFragmentManager().popBackStack();
    }
  }

  /**
   * Final upload. Success ends the exam through MainActivity.finishExam; failure opens the
   * sync-failed dialog.
   */
  public void syncAnswers(){
    new AnswerSyncTask(currentBookletNo).execute();
  }

  /**
   * Loads booklet 2 with loadBooklet behind a progress dialog and switches to it on success. On
   * failure it opens the retry dialog, whose action starts this task again.
   */
  private class NextExamFetchTask extends AsyncTask<Void, Void, Boolean> {

    int bookletNo;

    public NextExamFetchTask(int bookletNo) {
      this.bookletNo = bookletNo;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // Cleared first, so a failed fetch cannot leave an older booklet behind for startNextExam.
      nextExamData = null;
      try {
        nextExamData = examService.loadBooklet(user.getId(), examRequestId);
      } catch (Exception e) {
        e.printStackTrace();
        nextExamData = null;
      }
      return nextExamData != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      if (getActivity() != null) {
        if (!result) {
          if (retryDialog == null || !retryDialog.isShowing()) {
            showRetryDialog(bookletNo);
          }
        } else {
          //there is next exam
          startNextExam();
          //close retry dialog if showing
          if (retryDialog != null && retryDialog.isShowing()) {
            if (retryTimer != null) {
              retryTimer.cancel();
            }
            retryDialog.dismiss();
          }
        }
        if (nextExamDialog.isShowing()) {
          nextExamDialog.dismiss();
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (getActivity() != null) {
        nextExamDialog = new ProgressDialog(getActivity());
        nextExamDialog.setMessage(getString(R.string.text_dialog_please_wait));
        nextExamDialog.setCancelable(false);
        nextExamDialog.show();
      }
    }
  }

  /**
   * Upload started by the countdown and by onPause. It shows no dialog and warns only after three
   * failures in a row, then again on each further failure until one succeeds.
   */
  private class PeriodicAnswerSyncTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Void... params) {
      Log.d("sendig answers", " currentBookletNo:" + currentBookletNo);
      return examService.sendAnswers(user.getId(), examRequestId, currentBookletNo);
    }

    @Override
    protected void onPostExecute(Boolean s) {
      super.onPostExecute(s);
      if (getActivity() != null) {
        if (!s) {
          failedSyncCount++;
        } else {
          failedSyncCount = 0;
        }

        if (failedSyncCount >= 3) {
          Toast.makeText(mainActivity, getString(R.string.text_exam_error_sendinAnswers), Toast.LENGTH_LONG).show();
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }
  }

  /**
   * The upload reads currentBookletNo at the moment it runs. The bookletNo given here is what the
   * sync-failed dialog's retry passes on.
   */
  private class AnswerSyncTask extends AsyncTask<Void, Void, Boolean> {

    private int bookletNo;

    public AnswerSyncTask(int bookletNo) {
      this.bookletNo = bookletNo;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      return examService.sendAnswers(user.getId(), examRequestId, currentBookletNo);
    }

    @Override
    protected void onPostExecute(Boolean s) {
      super.onPostExecute(s);
      if (getActivity() != null) {
        if (!s) {
          if (syncFailedDialog == null || !syncFailedDialog.isShowing()) {
            showSyncFailed(bookletNo);
          }
        } else {
          //successful
          if (syncFailedDialog != null && syncFailedDialog.isShowing()) {
            syncFailedDialog.dismiss();
          }
          mainActivity.finishExam();
        }
        if (syncDialog.isShowing()) {
          syncDialog.dismiss();
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (getActivity() != null) {
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.text_dialog_please_wait));
        syncDialog.setCancelable(false);
        syncDialog.show();
      }
    }
  }

  /**
   * Delivers a booklet and decides from the result code what follows. singleParticipant is read
   * once, when the task is built. retry marks a run started from the delivery-failed dialog.
   */
  private class ExamSubmitTask extends AsyncTask<Void, Void, Integer> {
    int bookletNo;
    boolean retry;
    boolean singleParticipant;

    public ExamSubmitTask(int bookletNo, boolean retry) {
      this.bookletNo = bookletNo;
      this.retry = retry;
      if (examData != null && examData.getResult() != null) {
        singleParticipant = !examData.getResult().getOverallInfo().hasMultipleParticipants();
      } else {
        singleParticipant = false;
      }
    }

    @Override
    protected Integer doInBackground(Void... params) {
      // Result codes: 1 means delivered, -1 means failed or an exception, -2 means too late. Other
      // values are whatever deliverBooklet returns. Closing the first booklet of a two-booklet exam
      // only yields 1 or -1.
      int ret = 1;
      try {
        // Booklet 1 of a two-booklet exam is closed by submitStoredAnswers for that booklet. Any
        // other booklet goes through deliverBooklet.
        if (bookletNo == 1 && bookletMode == 2) {
          if (!examService.submitStoredAnswers(user.getId(), examRequestId, bookletNo)) {
            ret = -1; //failed
          }
        } else {
          ret = examService.deliverBooklet(user.getId(), examRequestId, bookletNo);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        ret = -1;
      }
      return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);
      if (getActivity() != null) {
        if (result == -1) {
          //failed
          if (deliveryFailedDialog == null || !deliveryFailedDialog.isShowing()) {
            showDeliveryFailed(bookletNo);
          }
        } else {

          // A -2 still counts as done. It shows a fixed message and then takes the success path,
          // which closes any delivery-failed dialog.
          if (result == -2) {
            //too late to submit
            Toast.makeText(mainActivity, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0627\u0632 \u0632\u0645\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u06af\u0630\u0634\u062a\u0647 \u0627\u0633\u062a.", Toast.LENGTH_SHORT).show();
          }

          if (deliveryFailedDialog != null && deliveryFailedDialog.isShowing()) {
            if (deliveryFailedTimer != null) {
              deliveryFailedTimer.cancel();
            }
            deliveryFailedDialog.dismiss();
          }
        }

        // True only when bookletMode is not 1, the run is not a retry, and it is not booklet 2 of
        // a two-booklet exam. With bookletMode 2, that means booklet 1.
        if (bookletMode != 1 && (bookletMode != 2 || bookletNo != 2) && !retry) {
          if (bookletMode == 2 && bookletNo == 1) {
            //on booklet mode general go to next booklet
            if (loadingDialog != null && loadingDialog.isShowing()) {
              loadingDialog.dismiss();
            }
            // Whether or not delivery worked, the screen moves on to booklet 2. It fetches the
            // booklet when it is missing, or switches to the one already fetched. A failed
            // delivery with booklet 2 already fetched does nothing here, which leaves the
            // delivery-failed dialog up.
            if (result != 1 && result != -2) {
              if (nextExamData == null) {
                if (deliveryFailedDialog != null && deliveryFailedDialog.isShowing()) {
                  deliveryFailedDialog.dismiss();
                  deliveryFailedTimer.cancel();
                }
                new NextExamFetchTask(bookletNo).execute();
              }
            } else if (nextExamData == null) {
              if (deliveryFailedDialog != null && deliveryFailedDialog.isShowing()) {
                deliveryFailedDialog.dismiss();
              }
              new NextExamFetchTask(bookletNo).execute();
            } else {
              startNextExam();
            }
          } else if (singleParticipant) {

            if (loadingDialog.isShowing()) {
              loadingDialog.dismiss();
            }

            if (bookletMode == 2 && bookletNo == 1) {
              if (result != 1 && result != -2) {
                if (nextExamData == null) {
                  if (deliveryFailedDialog != null && deliveryFailedDialog.isShowing()) {
                    deliveryFailedDialog.dismiss();
                  }
                  new NextExamFetchTask(bookletNo).execute();
                }
              } else if (nextExamData == null) {
                if (deliveryFailedDialog != null && deliveryFailedDialog.isShowing()) {
                  deliveryFailedDialog.dismiss();
                }
                new NextExamFetchTask(bookletNo).execute();
              } else {
                startNextExam();
              }
            }
          }
        } else {
          //clear screen
          if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          if (bookletMode == 2 && bookletNo == 2 || bookletMode == 1) {
            // The screen is left once delivery succeeds or comes too late. A failure keeps the
            // delivery-failed dialog for another try.
            if (result == 1 || result == -2) {
              getActivity().getSupportFragmentManager().popBackStack();
            }
          } else if (bookletMode == 2 && bookletNo == 1) {
            if (result != 1 && result != -2) {
              if (nextExamData == null) {
                if (deliveryFailedDialog != null && deliveryFailedDialog.isShowing()) {
                  deliveryFailedDialog.dismiss();
                  if (deliveryFailedTimer != null) {
                    deliveryFailedTimer.cancel();
                  }
                }
                new NextExamFetchTask(bookletNo).execute();
              }
            } else if (nextExamData == null) {
              if (deliveryFailedDialog != null && deliveryFailedDialog.isShowing()) {
                deliveryFailedDialog.dismiss();
                if (deliveryFailedTimer != null) {
                  deliveryFailedTimer.cancel();
                }
              }
              new NextExamFetchTask(bookletNo).execute();
            } else {
              startNextExam();
            }
          }
        }
      }
    }

    /**
     * A progress dialog appears for the last booklet, single-booklet exams, retries and
     * single-participant exams. Closing booklet 1 automatically in a multi-participant exam runs
     * without one.
     */
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (getActivity() != null) {
        if (bookletMode == 2 && bookletNo == 2 || bookletMode == 1 || retry) {
          loadingDialog = new ProgressDialog(getActivity());
          loadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
          loadingDialog.setCancelable(false);
          loadingDialog.show();
        } else {
          if (singleParticipant) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
          }
        }
      }
    }
  }

  /**
   * Reuses the delivery-failed layout to ask for another server-time lookup. The dialog cannot be
   * dismissed by the user; a successful ServerTimeSyncTask with progress closes it.
   */
  private void showServerTimeError() {
    serverTimeFailedDialog = new Dialog(getActivity());
    serverTimeFailedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    serverTimeFailedDialog.setContentView(R.layout.dialog_exam_deliver_falied);
    serverTimeFailedDialog.setCanceledOnTouchOutside(false);
    serverTimeFailedDialog.setCancelable(false);

    TextView text = (TextView) serverTimeFailedDialog.findViewById(R.id.dialog_error_exam_text);
    text.setText(getString(R.string.text_error_retry_get_server_time));
    text.setTypeface(fontHelper.getTypeface());

    TextView action = (TextView) serverTimeFailedDialog.findViewById(R.id.dialog_error_exam_action);
    action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new ServerTimeSyncTask(true).execute();
      }
    });
    action.setTypeface(fontHelper.getTypeface());

    TextView time = (TextView) serverTimeFailedDialog.findViewById(R.id.dialog_error_exam_remained_time_title);
    time.setVisibility(View.INVISIBLE);
    serverTimeFailedDialog.show();
  }

  /**
   * True during the first 12 s of the current booklet, counted from the start time for booklet 1
   * and from the first booklet end for booklet 2. False when no schedule is loaded or the booklet
   * number is neither.
   */
  private boolean isDeliveryTimedOut() {
    return examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null && (
        (currentBookletNo == 1) ? (mainActivity.getServerTime() < examData.getResult().getOverallInfo().getStartTime().getTime() + 12000L) : (currentBookletNo == 2 && mainActivity.getServerTime() < examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() + 12000L)
    );
  }

  /**
   * Non-cancellable dialog with the unsent-answer count, a deadline countdown and an action that
   * reruns ExamSubmitTask as a retry. When the deadline passes, the screen is left.
   */
  private void showDeliveryFailed(final int bookletNo) {
    deliveryFailedDialog = new Dialog(getActivity());
    deliveryFailedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    deliveryFailedDialog.setContentView(R.layout.dialog_exam_deliver_falied);
    deliveryFailedDialog.setCanceledOnTouchOutside(false);
    deliveryFailedDialog.setCancelable(false);

    ArrayList<AnswerRecord> records = examService.getUnsentAnswers(user.getId(), examRequestId);

    // The unsent count is filled in only when at least one answer is waiting.
    if (records != null && records.size() != 0) {
      int answersCount = records.size();
      TextView remainedAnswers = (TextView) deliveryFailedDialog.findViewById(R.id.dialog_error_exam_remained_answers);
      remainedAnswers.setText("\u0634\u0645\u0627 " + answersCount + " \u062c\u0648\u0627\u0628 \u0627\u0631\u0633\u0627\u0644 \u0646\u0634\u062f\u0647 \u062f\u0627\u0631\u06cc\u062f.");
      remainedAnswers.setTypeface(fontHelper.getTypeface());
    }

    TextView text = (TextView) deliveryFailedDialog.findViewById(R.id.dialog_error_exam_text);
    text.setTypeface(fontHelper.getTypeface());

    TextView timeEndTitle = (TextView) deliveryFailedDialog.findViewById(R.id.dialog_error_exam_remained_time_title);
    timeEndTitle.setTypeface(fontHelper.getTypeface());

    final TextView timeEnd = (TextView) deliveryFailedDialog.findViewById(R.id.dialog_error_exam_remained_time);

    int durationMs;

    if (mainActivity.getServerTime() >= examData.getResult().getOverallInfo().getFirstBookletEnd().getTime()) {
      durationMs = (int) (examData.getResult().getOverallInfo().getEndTime().getTime() - mainActivity.getServerTime() + 180000L);
    } else {
      durationMs = (int) (examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() - mainActivity.getServerTime() + 180000L);
    }

    // The deadline is the end of the booklet being delivered plus 180000 ms: the first booklet end
    // for booklet 1 of a two-booklet exam, and the exam end otherwise. Example: an end 60 s away
    // gives 240000 ms, shown as 00:04:00.
    if (bookletNo == 1 && bookletMode == 2) {
      durationMs = (int) (examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() - mainActivity.getServerTime() + 180000L);
    } else {
      durationMs = (int) (examData.getResult().getOverallInfo().getEndTime().getTime() - mainActivity.getServerTime() + 180000L);
    }
    deliveryFailedTimer = new CountDownTimer(durationMs, 1000) {

      public void onTick(long millisUntilFinished) {
        timeEnd.setText("" + String.format(timeFormat,
            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
            TimeUnit.MILLISECONDS.toMinutes(
                millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
      }

      public void onFinish() {
        if (getActivity() != null) {
          if (deliveryFailedDialog.isShowing()) {
            deliveryFailedDialog.dismiss();
          }
          Toast.makeText(mainActivity, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.", Toast.LENGTH_SHORT).show();
          getActivity().getSupportFragmentManager().popBackStack();
        }
      }
    }.start();

    TextView action = (TextView) deliveryFailedDialog.findViewById(R.id.dialog_error_exam_action);
    action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new ExamSubmitTask(bookletNo, true).execute();
      }
    });
    action.setTypeface(fontHelper.getTypeface());

    if (getActivity() == null && deliveryFailedDialog == null && deliveryFailedDialog.isShowing()) {

    } else {
      deliveryFailedDialog.show();
    }

  }

  /**
   * Uses the same layout and deadline rule as showDeliveryFailed, but its action refetches booklet
   * 2. When the deadline passes, MainActivity closes the exam instead of the back stack being
   * popped.
   */
  private void showRetryDialog(final int bookletNo) {
    retryDialog = new Dialog(getActivity());
    retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    retryDialog.setContentView(R.layout.dialog_exam_deliver_falied);
    retryDialog.setCanceledOnTouchOutside(false);
    retryDialog.setCancelable(false);

    ArrayList<AnswerRecord> records = examService.getUnsentAnswers(user.getId(), examRequestId);

    if (records != null && records.size() != 0) {
      int answersCount = records.size();
      TextView remainedAnswers = (TextView) retryDialog.findViewById(R.id.dialog_error_exam_remained_answers);
      remainedAnswers.setText("\u0634\u0645\u0627 " + answersCount + "  \u062c\u0648\u0627\u0628 \u0627\u0631\u0633\u0627\u0644 \u0646\u0634\u062f\u0647 \u062f\u0627\u0631\u06cc\u062f.");
      remainedAnswers.setTypeface(fontHelper.getTypeface());
    }

    TextView text = (TextView) retryDialog.findViewById(R.id.dialog_error_exam_text);
    text.setTypeface(fontHelper.getTypeface());

    TextView timeEndTitle = (TextView) retryDialog.findViewById(R.id.dialog_error_exam_remained_time_title);
    timeEndTitle.setTypeface(fontHelper.getTypeface());

    final TextView timeEnd = (TextView) retryDialog.findViewById(R.id.dialog_error_exam_remained_time);

    int durationMs;

    if (mainActivity.getServerTime() >= examData.getResult().getOverallInfo().getFirstBookletEnd().getTime()) {
      durationMs = (int) (examData.getResult().getOverallInfo().getEndTime().getTime() - mainActivity.getServerTime() + 180000L);
    } else {
      durationMs = (int) (examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() - mainActivity.getServerTime() + 180000L);
    }

    if (bookletNo == 1 && bookletMode == 2) {
      durationMs = (int) (examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() - mainActivity.getServerTime() + 180000L);
    } else {
      durationMs = (int) (examData.getResult().getOverallInfo().getEndTime().getTime() - mainActivity.getServerTime() + 180000L);
    }
    retryTimer = new CountDownTimer(durationMs, 1000) {

      public void onTick(long millisUntilFinished) {
        timeEnd.setText("" + String.format(timeFormat,
            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
            TimeUnit.MILLISECONDS.toMinutes(
                millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
      }

      public void onFinish() {
        if (getActivity() != null) {
          if (retryDialog.isShowing()) {
            retryDialog.dismiss();
          }
          Toast.makeText(mainActivity, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.", Toast.LENGTH_SHORT).show();
          mainActivity.closeExam();
        }
      }
    }.start();

    TextView action = (TextView) retryDialog.findViewById(R.id.dialog_error_exam_action);
    action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new NextExamFetchTask(bookletNo).execute();
      }
    });
    action.setTypeface(fontHelper.getTypeface());
    retryDialog.show();
  }

  /**
   * Offers a retry of the final upload, or finishing the exam without it. Unlike the other failure
   * dialogs, it has no deadline.
   */
  private void showSyncFailed(final int bookletNo) {
    syncFailedDialog = new Dialog(getActivity());
    syncFailedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    syncFailedDialog.setContentView(R.layout.dialog_exam_syncanswer_failed);
    syncFailedDialog.setCanceledOnTouchOutside(false);
    syncFailedDialog.setCancelable(false);

    ArrayList<AnswerRecord> records = examService.getUnsentAnswers(user.getId(), examRequestId);

    if (records != null && records.size() != 0) {
      int answersCount = records.size();
      TextView remainedAnswers = (TextView) syncFailedDialog.findViewById(R.id.dialog_error_exam_remained_answers);
      remainedAnswers.setText("\u0634\u0645\u0627 " + answersCount + "  \u062c\u0648\u0627\u0628 \u0627\u0631\u0633\u0627\u0644 \u0646\u0634\u062f\u0647 \u062f\u0627\u0631\u06cc\u062f.");
      remainedAnswers.setTypeface(fontHelper.getTypeface());
    }

    TextView text = (TextView) syncFailedDialog.findViewById(R.id.dialog_error_exam_text);
    text.setTypeface(fontHelper.getTypeface());

    TextView action = (TextView) syncFailedDialog.findViewById(R.id.dialog_error_exam_action);
    action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new AnswerSyncTask(bookletNo).execute();
      }
    });
    action.setTypeface(fontHelper.getTypeface());

    TextView doAnyway = (TextView) syncFailedDialog.findViewById(R.id.dialog_error_exam_do_anyway);
    doAnyway.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        syncFailedDialog.dismiss();
        mainActivity.finishExam();
      }
    });
    doAnyway.setTypeface(fontHelper.getTypeface());

    syncFailedDialog.show();
  }

  /**
   * Loads the booklet off the UI thread behind a progress dialog. It then builds the layout for
   * the mode and shows the booklet overview when the load falls within 10 s of that booklet's
   * start.
   */
  private class ExamLoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {

      if (examPreloaded) {
        loadPreloadedExam();
      } else {
        loadExam();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void s) {
      super.onPostExecute(s);
      if (getActivity() != null) {

        if (displayMode == DisplayMode.AllInOne) {
          showAllInOne();
        } else if (displayMode == DisplayMode.Page) {
          showPagedLayout();
        } else if (displayMode == DisplayMode.Scroll) {
          showScrollLayout();
        }

        if (loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }
        if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
          int phase = getCurrentPhase();

          if (phase == 1) {
            // Example: an exam loaded 4 s after the start keeps the overview up for 10000 - 4000 =
            // 6000 ms.
            if (mainActivity.getServerTime() < examData.getResult().getOverallInfo().getStartTime().getTime() + 10 * 1000) {
              showBriefView((int) (examData.getResult().getOverallInfo().getStartTime().getTime() + 10 * 1000 - mainActivity.getServerTime()), 1);
            }
          } else if (phase == 2) {
            if (mainActivity.getServerTime() < examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() + 10 * 1000) {
              showBriefView((int) (examData.getResult().getOverallInfo().getFirstBookletEnd().getTime() + 10 * 1000 - mainActivity.getServerTime()), 2);
            }
          }
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (getActivity() != null) {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
      }
    }
  }

  /**
   * Milliseconds until the running booklet ends: to the first booklet end before it, to the exam
   * end after it, and 0 once the exam is over. Example: 600000 ms when the first booklet ends in
   * 10 minutes.
   */
  private int getRemainingMs() {
    int delayMs = 0;
    if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
      ExamSchedule examSchedule = examData.getResult().getOverallInfo();
      long now = mainActivity.getServerTime();
      if (now < examSchedule.getFirstBookletEnd().getTime()) {
        currentTimeMs = now;
        delayMs = (int) (examSchedule.getFirstBookletEnd().getTime() - now);
      } else if (now < examSchedule.getEndTime().getTime()) {
        currentTimeMs = now;
        delayMs = (int) (examSchedule.getEndTime().getTime() - now);
      }
    }
    return delayMs;
  }

  /**
   * Milliseconds to the exam end whatever the phase, used for booklet 2, whose end is the exam
   * end. Past the end the value is negative, and the countdown then finishes at once.
   */
  private int getBookletRemainingMs() {
    int delayMs = 0;
    if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
      ExamSchedule examSchedule = examData.getResult().getOverallInfo();
      long now = mainActivity.getServerTime();
      currentTimeMs = now;
      delayMs = (int) (examSchedule.getEndTime().getTime() - now);
    }
    return delayMs;
  }

  /**
   * Loads page 0 into examWebView with at most pageSize questions: 25 questions give subList(0,
   * 10) and 7 give subList(0, 7). It then starts the countdown. The other pages are built only
   * after page 0 reports finished.
   */
  private void showPagedLayout() {
    if (questions != null) {
      int endIndex = 0;
      if (questions.size() > pageSize) {
        endIndex = pageSize;
      } else {
        endIndex = questions.size();
      }
      pageRenderer.loadExam(examWebView, questions.subList(0, endIndex), user);
      pageStates.put(0, PageState.loading);

      if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
        if (!examData.getResult().getOverallInfo().hasMultipleParticipants()) {
          sendExam.setVisibility(View.VISIBLE);
        }
        if (bookletMode == 2 && currentBookletNo == 2) {
          startCountdown(getBookletRemainingMs());
        } else {
          startCountdown(getRemainingMs());
        }
      }
    }
  }

  /**
   * Loads the first scrollPageSize questions and appends further batches as the reader reaches the
   * bottom.
   */
  private void showScrollLayout() {
    if (questions != null && questions.size() != 0) {
      pageRenderer.loadExam(scrollWebView, questions.subList(0, scrollPageSize), user);

      //set scroll change listener
      scrollWebView.setOnScrollChangedCallback(new ScrollAwareWebView.ScrollChangedListener() {
        @Override
        public void onScrolled(int left, int top) {
          //load the next batch when scrolled to the bottom
          if ((int) Math.floor(scrollWebView.getContentHeight() * scrollWebView.getScale()) - scrollWebView.getScrollY() == scrollWebView.getHeight()) {
            if (scrollIndex != questions.size() - 1) {
              loadNextScrollBatch();
            }
          }
        }
      });

      if (examData != null && examData.getResult() != null && examData.getResult().getOverallInfo() != null) {
        int delayMs = 0;
        delayMs = (int) (examData.getResult().getOverallInfo().getEndTime().getTime() - examData.getResult().getOverallInfo().getFetchTime().getTime());
        startCountdown(getRemainingMs());
      }
    }
  }

  /**
   * Appends the questions from scrollIndex up to the end index through the renderer's queue, then
   * advances scrollIndex. Example: with 30 questions and scrollIndex 10, indexes 10 to 14 are
   * appended and scrollIndex becomes 15.
   */
  private void loadNextScrollBatch() {
    int startIndex = scrollIndex;
    int endIndex = 0;
    if (scrollIndex + scrollBatchSize > questions.size()) {
      endIndex = questions.size() - 1;
    } else {
      endIndex = scrollIndex + scrollBatchSize;
    }
    pageRenderer.loadExamWithQueue(scrollWebView, questions.subList(startIndex, endIndex), user);
    scrollIndex = endIndex;
  }

  /**
   * Builds one later page. The slice of questions is computed in the background, and the hidden
   * WebView is created and registered on the UI thread.
   */
  private class PageLoadTask extends AsyncTask<Integer, Integer, List<Question>> {

    int pageIndex;

    @Override
    protected List<Question> doInBackground(Integer... params) {
      //prepare questions batch
      this.pageIndex = params[0];
      Log.d("manage page", params[0].toString());
      int page = params[0];
      // Example: page 2 with pageSize 10 and 25 questions gives start 20, and end 30 clipped to
      // 25.
      int startIndex = ExamShowActivity.this.pageSize * page;
      int endIndex = startIndex + ExamShowActivity.this.pageSize;
      endIndex = endIndex > ExamShowActivity.this.questions.size() ? ExamShowActivity.this.questions.size() : endIndex;
      return ExamShowActivity.this.questions.subList(startIndex, endIndex);
    }

    @Override
    protected void onPostExecute(List<Question> questions) {
      super.onPostExecute(questions);
      if (getActivity() != null) {
        //setup other pages
        WebView webView = new WebView(ExamShowActivity.this.getActivity());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setVisibility(View.INVISIBLE);
        webView.setBackgroundColor(UiHelper.getColor(ExamShowActivity.this.getActivity(), R.color.webview_background));
        ExamShowActivity.this.examLayout.addView(webView);
        // The list position has to match pageIndex, because pages are looked up with
        // webViews.get(pageIndex). loadRemainingPages starts the tasks in page order.
        ExamShowActivity.this.webViews.add(webView);

        pageRenderer.setupWebViewWithId(webView, ExamShowActivity.this, this.pageIndex);
        // Page 1 gets its content and starts loading at once. The later pages only receive their
        // content here and are rendered later, through typesetQuestions, as the chain reaches them.
        if (this.pageIndex == 1) {
          pageRenderer.loadExam(webView, questions, user);
          ExamShowActivity.this.pageStates.put(this.pageIndex, PageState.loading);
        } else {
          pageRenderer.loadExamWithId(webView, questions, user, pageIndex);
        }
      }
    }
  }

  /**
   * Creates pages 1 and up while pageSize * i is below the question count, so 25 questions give
   * pages 1 and 2. Each page is marked empty before its task starts, so the size of pageStates
   * already holds the full page total when updatePagingText reads it.
   */
  private void loadRemainingPages() {
    int i = 1;
    while (ExamShowActivity.this.pageSize * i < ExamShowActivity.this.questions.size()) {
      ExamShowActivity.this.pageStates.put(i, PageState.empty);
      PageLoadTask pageLoadTask = new PageLoadTask();
      pageLoadTask.execute(i);
      i++;
    }
    updatePagingText();
  }

  /**
   * Shows the current page number and the page total, taken as the size of pageStates. The update
   * is posted to the text view's queue.
   */
  private void updatePagingText() {
    if (displayMode == DisplayMode.Page) {
      if (getActivity() != null && isAdded()) {
        ExamShowActivity.this.pagingTextView.post(new Runnable() {
          public void run() {
            ExamShowActivity.this.pagingTextView.setText("" + ExamShowActivity.this.getString(R.string.text_page) + " " + (currentPageIndex + 1) + " " + ExamShowActivity.this.getString(R.string.text_from) + " " + ExamShowActivity.this.pageStates.size());
          }
        });
      }

    }
  }

  /**
   * Shows the page at pageIndex and hides the one that was visible, updates the arrows, logs the
   * move and typesets the target if it is not ready. Calls with -1, with one past the last page,
   * or before any WebView exists do nothing.
   */
  public void goToPage(int pageIndex) {
    if (webViews != null && webViews.size() != 0) {
      if (pageIndex != -1 && pageIndex != webViews.size()) {
        //show only current page and hide other
        if (pageIndex == 0) {
          previousPage.setVisibility(View.INVISIBLE);
          if (webViews.size() > 1) {
            nextPage.setVisibility(View.VISIBLE);
          }
        } else if (pageIndex == webViews.size() - 1) {
          nextPage.setVisibility(View.INVISIBLE);
          previousPage.setVisibility(View.VISIBLE);
        } else {
          previousPage.setVisibility(View.VISIBLE);
          nextPage.setVisibility(View.VISIBLE);
        }

        Log.d("navigation", currentPageIndex + " : " + pageIndex);
        // Records the move from the old page index to the new one for this exam request.
        mainActivity.userService.logNavigation(examRequestId, currentPageIndex, pageIndex);

        webViews.get(currentPageIndex).setVisibility(View.INVISIBLE);
        currentPageIndex = pageIndex;
        webViews.get(currentPageIndex).setVisibility(View.VISIBLE);
        loadPageIfNeeded(currentPageIndex);
        updatePagingText();
        // A page that has not finished is still shown, with a notice that it is loading.
        if (pageStates.get(currentPageIndex) != PageState.finished) {
          Toast.makeText(getContext(), getString(R.string.text_paging_isLoading), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void refresh() {

  }
}
