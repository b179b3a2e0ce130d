/*
 * Records client-side exam events in a local store and later posts them to the server in one
 * batch. Every log method writes only when the session user has feature 25 enabled, stamping the
 * record with the user id, the exam id and the activity's server time. Answer lists are flattened
 * into comma-separated question ids and selected item ids. submitPendingLogs reads all pending
 * records, posts them as a JSON array, and clears the store only after the server confirms.
 */
package com.priritec.app.services;

import com.priritec.app.data.dao.QuestionDao;
import com.priritec.app.data.dao.sqlite.AnswerSheetLogDao;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.data.model.RealTimeLog;
import com.priritec.app.data.model.User;
import com.priritec.app.services.network.HttpRequester;
import com.priritec.app.ui.MainActivity;

import java.util.ArrayList;

public class ClientLogService {
    private QuestionDao eventStore;
    private User session;
    private String baseUrl = "https://www.exam-service.example/rest/user";
    private String submitClientLogUrl = baseUrl + "/submitClientLog";
    private String submitClientLogPostUrl = baseUrl + "/submitClientLogPost";

    /**
     * Event names stored with each record to tell the log kinds apart.
     */
    private String asyncAnswersSubmitEvent = "AsyncAnswersSubmit";
    private String deliverFirstBookletEvent = "DeliverFirstBooklet";
    private String getNextBookletEvent = "GetNextBooklet";
    private String deliverAnswerSheetEvent = "DeliverAnswerSheet";
    private String navigationEvent = "Navigation";
    private String questionSelectionEvent = "QuestionSelection";
    private String examStartEvent = "ExamStart";
    private String successEvent = "Success";
    private String failureEvent = "Failure";
    private String examQuestionsPreloadingEvent = "ExamQuestionsPreloading";
    private String loginEvent = "Login";
    private String logoutEvent = "Logout";

    private MainActivity activity;

    /**
     * The session is dereferenced by every log method for its feature flag and id, so it cannot be
     * null.
     */
    public ClientLogService(User session, MainActivity activity) {
        this.session = session;
        this.activity = activity;
        this.eventStore = new AnswerSheetLogDao(activity);
    }

    /**
     * Joins the question ids of the answers with commas and removes the trailing one, so ids 7 and
     * 9 give "7,9". A null or empty list gives null, and that null is passed on to the store.
     */
    private String joinAnswerIds(ArrayList<AnswerRecord> answers) {
        String answerIds = null;
        if (answers != null && answers.size() > 0) {
            StringBuilder answerIdsBuilder = new StringBuilder();
            for (AnswerRecord answer : answers) {
                answerIdsBuilder.append(answer.getQuestionId()).append(",");
            }
            answerIdsBuilder.deleteCharAt(answerIdsBuilder.lastIndexOf(","));
            answerIds = answerIdsBuilder.toString();
        }
        return answerIds;
    }

    /**
     * Same joining as joinAnswerIds but over selected item ids, so the two strings line up
     * position by position.
     */
    private String joinAnswerCodes(ArrayList<AnswerRecord> answers) {
        String answerCodes = null;
        if (answers != null && answers.size() > 0) {
            StringBuilder answerCodesBuilder = new StringBuilder();
            for (AnswerRecord answer : answers) {
                answerCodesBuilder.append(answer.getSelectedItemId()).append(",");
            }
            answerCodesBuilder.deleteCharAt(answerCodesBuilder.lastIndexOf(","));
            answerCodes = answerCodesBuilder.toString();
        }
        return answerCodes;
    }

    public ArrayList<RealTimeLog> getPendingLogs() {
        return eventStore.findAll();
    }

    /**
     * Both positions are stored as their decimal strings in the two detail fields.
     */
    public void logNavigation(long examId, int fromPos, int toPos) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), navigationEvent, null, fromPos + "", toPos + "");
        }
    }

    /**
     * Uses the detailed insert, so question, choice and booklet are kept as separate values.
     */
    public void logQuestionSelection(long examId, long questionId, long choiceId, int bookletNumber) {
        if (session.hasFeature25()) {
            eventStore.insertQuestionDetails(session.getId(), examId, questionSelectionEvent, questionId, choiceId, bookletNumber, activity.getServerTime());
        }
    }

    public void onPreloadResult(long examId, String additionalInfo) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), examQuestionsPreloadingEvent, null, additionalInfo, null);
        }
    }

    public void onAnswersFailed(long examId, ArrayList<AnswerRecord> failedResponses) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), failureEvent, null, joinAnswerIds(failedResponses), null);
        }
    }

    /**
     * Stores the marker "NullPreloadedExam" only when nothing was preloaded; otherwise the detail
     * is null.
     */
    public void onExamOpened(long examId, boolean hasPreloadedItems) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), examStartEvent, null, hasPreloadedItems ? null : "NullPreloadedExam", null);
        }
    }

    public void logLogout(Long examId) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), logoutEvent, null, null, null);
        }
    }

    /**
     * Nothing is sent when there are no pending logs. The store is cleared only when the trimmed
     * reply is exactly "1"; a null or any other reply leaves every record in place for the next
     * call. clearAll receives the id of the last record in the fetched list.
     */
    public void submitPendingLogs() {//this method should be called from a different thread
        ArrayList<RealTimeLog> logs = getPendingLogs();
        if (logs != null && logs.size() > 0) {
            String logsString = RealTimeLog.toJsonArray(logs);
            HttpRequester requester = new HttpRequester(activity);
            String result = requester.httpPost(submitClientLogPostUrl, logsString);
            if (result != null && result.trim().equals("1")) {
                eventStore.clearAll(logs.get(logs.size() - 1).getId());
            }
        }
    }

    public void onAnswersSent(long examId, ArrayList<AnswerRecord> answers) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), successEvent, null, joinAnswerIds(answers), null);
        }
    }

    public void logLogin(Long examId) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), loginEvent, null, null, null);
        }
    }

    /**
     * This and the delivery and submit loggers below share one shape: question ids in the first
     * detail field and selected item ids in the second, both null for a null or empty list.
     */
    public void logDeliverFirstBooklet(long examId, ArrayList<AnswerRecord> currentAnswers) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), deliverFirstBookletEvent, null, joinAnswerIds(currentAnswers), joinAnswerCodes(currentAnswers));
        }
    }

    public void logDeliverAnswerSheet(long examId, ArrayList<AnswerRecord> currentAnswers) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), deliverAnswerSheetEvent, null, joinAnswerIds(currentAnswers), joinAnswerCodes(currentAnswers));
        }
    }

    public void logGetNextBooklet(long examId, ArrayList<AnswerRecord> currentAnswers) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), getNextBookletEvent, null, joinAnswerIds(currentAnswers), joinAnswerCodes(currentAnswers));
        }
    }

    public void logAsyncAnswersSubmit(long examId, ArrayList<AnswerRecord> currentAnswers) {
        if (session.hasFeature25()) {
            eventStore.insertQuestion(session.getId(), examId, activity.getServerTime(), asyncAnswersSubmitEvent, null, joinAnswerIds(currentAnswers), joinAnswerCodes(currentAnswers));
        }
    }
}
