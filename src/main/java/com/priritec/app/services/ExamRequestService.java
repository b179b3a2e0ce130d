/*
 * Wraps the exam-request REST endpoints. Each public fetch builds a URL from path segments, issues
 * a GET through a new HttpRequester tied to the activity, and maps the JSON reply onto model
 * objects, parsing array replies element by element with each model's fromJson. A null or empty
 * reply is handled differently per method: getQuestionById returns a blank Question,
 * getSupplementaryExamResults returns an empty list, and the other fetches return null, so callers
 * must check for null. A malformed body surfaces as JSONException.
 */
package com.priritec.app.services;

import android.app.Activity;

import com.priritec.app.data.model.ExamRequest;
import com.priritec.app.data.model.PastExamResult;
import com.priritec.app.data.model.MainExamResult;
import com.priritec.app.data.model.Question;
import com.priritec.app.data.model.SupplementaryExamResult;
import com.priritec.app.data.types.QuestionType;
import com.priritec.app.services.network.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamRequestService {
    /**
     * Context handed to the HttpRequester created on each call.
     */
    Activity activity;
    private String baseUrl = "https://www.exam-service.example/rest/examrequest";
    private String pastExamResultUrl = baseUrl + "/findPastExamResultInfo/";
    private String futureExamUrl = baseUrl + "/findFutureExamInfo/";
    private String mainExamResultUrl = baseUrl + "/finadMainExamResult/";
    private String supplementaryExamResultUrl = baseUrl + "/findSupplumentaryExamResult/";
    private String externalSupplementaryExamResultUrl = baseUrl + "/findExternalSupplumentaryExamResult/";
    private String questionByIdUrl = baseUrl + "/getQuestionByQuestionIdAndExamId/";
    private String answerSheetWithQuestionsUrl = baseUrl + "/findExamAnswerSheetWithQuestions/";


    public ExamRequestService(Activity activity) {
        this.activity = activity;
    }


    /**
     * The path is question id, exam id and user id; a blank reply yields a new, unfilled Question
     * instead of null.
     */
    public Question getQuestionById(long questionId, long examId, Long userId) throws JSONException {
        String url = questionByIdUrl + questionId + "/" + examId + "/" + userId;
        HttpRequester httpRequester = new HttpRequester(activity);

        String response = httpRequester.httpGet(url);

        Question question = new Question();
        if (response == null || response.equals(""))
            return question;
        else {
            JSONObject jsonObj = new JSONObject(response);
            return question.fromJson(jsonObj);
        }
    }

    public List<PastExamResult> getPastExamResults(int offset, byte pageSize, Long userId) throws JSONException {
        // pastExamResultUrl already ends in "/", so the built path holds an empty segment: offset
        // 0, page size 10 and user 8 give ".../findPastExamResultInfo//0/10/8".
        String url = pastExamResultUrl + "/" + offset + "/" + pageSize + "/" + userId;
        HttpRequester httpRequester = new HttpRequester(activity);
        String response = httpRequester.httpGet(url);

        List<PastExamResult> items = new ArrayList<PastExamResult>();
        // The list created above is not returned on this path; callers receive null.
        if (response == null || response.equals("")) return null;
        else {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                items.add(new PastExamResult().fromJson(jsonObj));
            }
        }

        return items;
    }

    public List<Question> getAnswerSheetWithQuestions(long examRequestId, int offset, byte pageSize, Long userId) throws JSONException {
        // Pages through the answer sheet of one exam request, with offset and page size following
        // the request id.
        String url = answerSheetWithQuestionsUrl + examRequestId + "/" + offset + "/" + pageSize + "/" + userId;
        HttpRequester httpRequester = new HttpRequester(activity);
        String response = httpRequester.httpGet(url);

        List<Question> items = new ArrayList<Question>();
        if (response == null || response.equals("")) return null;
        else {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                items.add(new Question().fromJson(jsonObj));
            }
        }
        return items;
    }

    public List<MainExamResult> getMainExamResults(long examId, Long userId) throws JSONException {
        // The "///" leaves two empty segments between the exam and user ids: exam 5 and user 8
        // give ".../finadMainExamResult/5///8".
        String url = mainExamResultUrl + examId + "///" + userId;
        HttpRequester httpRequester = new HttpRequester(activity);
        String response = httpRequester.httpGet(url);

        List<MainExamResult> items = new ArrayList<MainExamResult>();
        if (response == null || response.equals("")) return null;
        else {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                items.add(new MainExamResult().fromJson(jsonObj));
            }
        }

        return items;
    }

    /**
     * Returns a new list without questions whose type is READING_MULTIPLECHOICE. The input list is
     * not changed, and a null input gives null.
     */
    public List<Question> withoutReadingMultipleChoice(List<Question> quests) {

        if (quests == null) {

            return null;


        } else {
            List<Question> items = new ArrayList<Question>();
            for (Question q : quests) {
                if (q.getTypeId().longValue() != QuestionType.READING_MULTIPLECHOICE.getValue()) {
                    items.add(q);
                }
            }

            return items;
        }
    }


    public List<ExamRequest> getFutureExams(int offset, byte pageSize, Long userId) throws JSONException {
        // The current time in milliseconds, sent as the cacheFrom query value, makes each request
        // URL differ from the last.
        String url = futureExamUrl + offset + "/" + pageSize + "/" + userId + "?cacheFrom=" + System.currentTimeMillis();
        HttpRequester httpRequester = new HttpRequester(activity);
        String response = httpRequester.httpGet(url);

        List<ExamRequest> items = new ArrayList<ExamRequest>();
        if (response == null || response.equals("")) return null;
        else {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                items.add(new ExamRequest().fromJson(jsonObj));
            }
        }

        return items;
    }

    public List<SupplementaryExamResult> getSupplementaryExamResults(long examId, Long userId) throws JSONException {
        String url = supplementaryExamResultUrl + examId + "//" + userId;
        HttpRequester httpRequester = new HttpRequester(activity);
        String response = httpRequester.httpGet(url);

        List<SupplementaryExamResult> items = new ArrayList<SupplementaryExamResult>();
        // Unlike the other list fetches, a blank reply here returns the empty list, never null.
        if (response == null || response.equals("")) return items;
        else {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                items.add(new SupplementaryExamResult().fromJson(jsonObj));
            }
        }

        return items;
    }

    public List<SupplementaryExamResult> getNonMontaSupplementaryExamResults(long examId, Long userId) throws JSONException {
        // Same path shape as getSupplementaryExamResults, with one empty segment between the exam
        // and user ids, but a blank reply returns null.
        String url = externalSupplementaryExamResultUrl + examId + "//" + userId;
        HttpRequester httpRequester = new HttpRequester(activity);
        String response = httpRequester.httpGet(url);

        List<SupplementaryExamResult> items = new ArrayList<SupplementaryExamResult>();
        if (response == null || response.equals("")) return null;
        else {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                items.add(new SupplementaryExamResult().fromJson(jsonObj));
            }
        }
        return items;
    }


}
