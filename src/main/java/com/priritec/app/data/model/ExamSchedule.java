package com.priritec.app.data.model;

import java.util.Date;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timing and counts of a running exam, read from the "overallInfo" part of a booklet. The exam
 * runs from startTime to endTime; the first (general) booklet ends at firstBookletEnd, which equals
 * startTime or endTime when the exam has a single booklet. fetchTime is the server time at which
 * the data was sent and bookletNo the booklet active then.
 */
public class ExamSchedule {
    private String name;

    private Date startTime;

    private Date firstBookletEnd;

    private Date endTime;

    private Date fetchTime;

    private int bookletNo;

    private int generalQuestionCount;

    private int exclusiveQuestionCount;

    private boolean multipleParticipants;

    /**
     * Builds and returns a new instance. "name" uses getString, which throws JSONException when the
     * key is absent. The other fields go through the UiHelper getters.
     */
    public ExamSchedule fromJson(JSONObject data) throws JSONException {
        ExamSchedule result = new ExamSchedule();

        result.setName(data.getString("name"));
        result.setStartTime(UiHelper.getDate(data, "startTime"));
        result.setFirstBookletEnd(UiHelper.getDate(data, "firstBookletEnd"));
        result.setEndTime(UiHelper.getDate(data, "endTime"));
        result.setFetchTime(UiHelper.getDate(data, "fetchTime"));
        result.setBookletNo(UiHelper.getIntOrZero(data, "bookletNo"));
        result.setGeneralQuestionCount(UiHelper.getIntOrZero(data, "generalQuestionCount"));
        result.setExclusiveQuestionCount(UiHelper.getIntOrZero(data, "exclusiveQuestionCount"));
        result.setMultipleParticipants(UiHelper.getBooleanOrFalse(data, "multipleParticipants"));

        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getFirstBookletEnd() {
        return firstBookletEnd;
    }

    public void setFirstBookletEnd(Date firstBookletEnd) {
        this.firstBookletEnd = firstBookletEnd;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(Date fetchTime) {
        this.fetchTime = fetchTime;
    }

    public int getBookletNo() {
        return bookletNo;
    }

    public void setBookletNo(int bookletNo) {
        this.bookletNo = bookletNo;
    }

    public int getGeneralQuestionCount() {
        return generalQuestionCount;
    }

    public void setGeneralQuestionCount(int generalQuestionCount) {
        this.generalQuestionCount = generalQuestionCount;
    }

    public int getExclusiveQuestionCount() {
        return exclusiveQuestionCount;
    }

    public void setExclusiveQuestionCount(int exclusiveQuestionCount) {
        this.exclusiveQuestionCount = exclusiveQuestionCount;
    }

    public boolean hasMultipleParticipants() {
        return multipleParticipants;
    }

    public void setMultipleParticipants(boolean multipleParticipants) {
        this.multipleParticipants = multipleParticipants;
    }
}
