/*
 * Turns one JSON object describing a past exam request into a plain holder of its ids, name,
 * dates, topics, ranking figures and creator, and can print them all on one line. fromJson reads
 * each key once into a fresh instance through the setters. It uses JSONObject.getString for the
 * text keys and UiHelper getters for the numbers and dates. The accessors only store and return
 * values: no order between the two dates and no range for rank against noParticipants is enforced
 * here. toString reads the fields directly rather than through the getters.
 */
package com.priritec.app.data.model;

import java.util.Date;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An exam request parsed from JSON. startDateTime and endDateTime may be null, and toString prints
 * them as empty text.
 */
public class PastExamResult {
    /**
     * Boxed, so an instance made with new and never parsed holds null here, which toString prints
     * as "null".
     */
    private Long examRequestId;
    private String examName;
    private Date startDateTime;
    private Date endDateTime;
    private String headTopics;
    /**
     * examRequestTypeId and examSubjectTypeId are primitives and default to 0, while sourceWebPage
     * and examTakingTypeId are boxed.
     */
    private long examRequestTypeId;
    private long examSubjectTypeId;
    private String createdBy;
    private int rank;
    private int noParticipants;
    private int totalLevel;
    /**
     * Like endDateTime and examSubjectTypeId, sourceWebPage and examTakingTypeId can be set but
     * have no getter in this class, so toString is where their values appear.
     */
    private Long sourceWebPage;
    private Long examTakingTypeId;

    /**
     * Returns a new instance and does not read or change this one. getString on "examName",
     * "headTopics" or "createdBy" throws JSONException if the key is absent, which fails the whole
     * parse.
     */
    public PastExamResult fromJson(JSONObject jObject) throws JSONException {
        PastExamResult er = new PastExamResult();
        er.setExamRequestId(UiHelper.getLongOrZero(jObject, "examRequestId"));
        // The first required text key; if it is missing, JSONException propagates at once, the
        // half-filled er is dropped and no later key is looked at, the same as for "headTopics"
        // and "createdBy" further down.
        er.setExamName(jObject.getString("examName"));
        er.setStartDateTime(UiHelper.getDate(jObject, "startDateTime"));
        er.setEndDateTime(UiHelper.getDate(jObject, "endDateTime"));
        er.setHeadTopics(jObject.getString("headTopics"));
        // setExamRequestTypeId writes examRequestTypeId, which getExamRequestTypeId reads
        // back. The Long examTakingTypeId is set separately below from its own key.
        er.setExamRequestTypeId(UiHelper.getLongOrZero(jObject, "examRequestTypeId"));
        er.setExamSubjectTypeId(UiHelper.getLongOrZero(jObject, "examSubjectTypeId"));
        er.setRank(UiHelper.getIntOrZero(jObject, "rank"));
        er.setNoParticipants(UiHelper.getIntOrZero(jObject, "noParticipants"));
        er.setTotalLevel(UiHelper.getIntOrZero(jObject, "totalLevel"));
        er.setSourceWebPage(UiHelper.getLongOrZero(jObject, "sourceWebPage"));
        er.setCreatedBy(jObject.getString("createdBy"));
        er.setExamTakingTypeId(UiHelper.getLongOrZero(jObject, "examTakingTypeId"));

        return er;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Long getExamRequestId() {
        return examRequestId;
    }

    public void setExamRequestId(Long examRequestId) {
        this.examRequestId = examRequestId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getHeadTopics() {
        return headTopics;
    }

    public void setHeadTopics(String headTopics) {
        this.headTopics = headTopics;
    }

    public long getExamRequestTypeId() {
        return examRequestTypeId;
    }

    public void setExamRequestTypeId(long examRequestTypeId) {
        this.examRequestTypeId = examRequestTypeId;
    }

    public void setExamSubjectTypeId(long examSubjectTypeId) {
        this.examSubjectTypeId = examSubjectTypeId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getNoParticipants() {
        return noParticipants;
    }

    public void setNoParticipants(int noParticipants) {
        this.noParticipants = noParticipants;
    }

    public int getTotalLevel() {
        return totalLevel;
    }

    public void setTotalLevel(int totalLevel) {
        this.totalLevel = totalLevel;
    }

    public void setSourceWebPage(Long sourceWebPage) {
        this.sourceWebPage = sourceWebPage;
    }

    public void setExamTakingTypeId(Long examTakingTypeId) {
        this.examTakingTypeId = examTakingTypeId;
    }

    @Override
    public String toString() {
        // Null dates become empty text, while null Long or String fields are printed by
        // concatenation as "null". For example, startDateTime null and examName "Math" give "...
        // examName: Math startDateTime:  endDateTime: ...", with two spaces where the date would
        // be. Dates use Date.toString, which formats in the default time zone.
        return "examRequestId: " + examRequestId + " examName: " + examName + " startDateTime: " + (startDateTime == null ? "" : startDateTime.toString())
                + " endDateTime: " + (endDateTime == null ? "" : endDateTime.toString()) + " headTopics: " + headTopics
                + " examRequestTypeId: " + examRequestTypeId + " examSubjectTypeId: " + examSubjectTypeId
                + " createdBy: " + createdBy + " rank: " + rank + " noParticipants: " + noParticipants + " totalLevel: "
                + totalLevel + " sourceWebPage: " + sourceWebPage + " examTakingTypeId: " + examTakingTypeId;
    }
}
