/*
 * Turns a JSON exam booklet into a list of Question objects plus one ExamResult of totals, using
 * Question.fromJson and ExamResult.parseFromJson. A null input yields a booklet whose list and
 * totals both stay null.
 */
package com.priritec.app.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamBooklet {

    private List<Question> questions;
    private ExamResult examBookletTotals;

    public ExamBooklet fromJson(JSONObject jObject) throws JSONException {
        ExamBooklet eb = new ExamBooklet();

        ArrayList<Question> qArray = new ArrayList<>();
        Question q = new Question();

        // The "questions" array and the "examBookletTotals" object must both be present, or
        // getJSONArray and getJSONObject throw JSONException and no booklet is returned.
        if (jObject != null) {
            JSONArray jArray = jObject.getJSONArray("questions");

            // The list keeps the JSON array's order, and an empty array gives an empty list rather
            // than null.
            for (int i = 0; i < jArray.length(); i++) {
                qArray.add(q.fromJson(jArray.getJSONObject(i)));
            }
            eb.setQuestions(qArray);
            eb.setExamBookletTotals(new ExamResult().parseFromJson(jObject.getJSONObject("examBookletTotals")));
        }

        return eb;
    }


    public List<Question> getQuestions() {
        return questions;
    }

    public void setExamBookletTotals(ExamResult examBookletTotals) {
        this.examBookletTotals = examBookletTotals;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * Returns the totals stored by setExamBookletTotals.
     */
    public ExamResult getResult() {
        return examBookletTotals;
    }
}
