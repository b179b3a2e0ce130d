/*
 * Models an exam request (its name, time window, topics, type ids, creator, question count, major
 * and module ids, and two flags) and builds it from a JSON object. fromJson creates a separate
 * instance and fills it field by field. Numeric, date and boolean keys go through UiHelper, and
 * the four text keys are read with getString. toString is the one method that reads every field.
 */
package com.priritec.app.data.model;

import java.util.Date;

import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamRequest {
    /**
     * On a blank instance the boxed id, count, taking type and major start null and print as
     * "null" in toString, unlike the primitive type ids, which start at 0.
     */
    private Long examRequestId;

    private String examName;

    private Date startDateTime;

    private Date endDateTime;

    private String headTopics;

    private long examRequestTypeId;

    private long examSubjectTypeId;

    private String createdBy;

    private Integer questionCount;

    private Long examTakingTypeId;

    private Long majorId;

    private String moduleIds;

    private boolean hasExamResult;

    private boolean creator;

    /**
     * Works on a fresh object and never on this one, so any instance, even a blank one, can act as
     * the parser.
     */
    public ExamRequest fromJson(JSONObject data) throws JSONException {
        ExamRequest result = new ExamRequest();

        result.setExamRequestId(UiHelper.getLongOrZero(data, "examRequestId"));
        // getString throws JSONException when a key is absent, so a missing examName, headTopics,
        // createdBy or moduleIds aborts the whole parse and no partial object is returned.
        result.setExamName(data.getString("examName"));
        result.setStartDateTime(UiHelper.getDate(data, "startDateTime"));
        result.setEndDateTime(UiHelper.getDate(data, "endDateTime"));
        result.setHeadTopics(data.getString("headTopics"));
        result.setExamRequestTypeId(UiHelper.getLongOrZero(data, "examRequestTypeId"));
        result.setExamSubjectTypeId(UiHelper.getLongOrZero(data, "examSubjectTypeId"));
        result.setCreatedBy(data.getString("createdBy"));
        result.setQuestionCount(UiHelper.getIntOrZero(data, "questionCount"));
        result.setExamTakingTypeId(UiHelper.getLongOrZero(data, "examTakingTypeId"));
        result.setMajorId(UiHelper.getLongOrZero(data, "majorId"));
        // Module ids stay one raw string; their format is not parsed here.
        result.setModuleIds(data.getString("moduleIds"));
        result.setHasExamResult(UiHelper.getBooleanOrFalse(data, "hasExamResult"));
        result.setCreator(UiHelper.getBooleanOrFalse(data, "creator"));

        return result;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setExamRequestTypeId(long examRequestTypeId) {
        this.examRequestTypeId = examRequestTypeId;
    }

    public void setQuestionCount(Integer count) {
        this.questionCount = count;
    }

    public void setExamRequestId(Long examRequestId) {
        this.examRequestId = examRequestId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setEndDateTime(Date endDate) {
        this.endDateTime = endDate;
    }

    public void setHasExamResult(boolean value) {
        this.hasExamResult = value;
    }

    public void setExamSubjectTypeId(long examSubjectTypeId) {
        this.examSubjectTypeId = examSubjectTypeId;
    }

    public void setExamTakingTypeId(Long value) {
        this.examTakingTypeId = value;
    }

    public String getHeadTopics() {
        return this.headTopics;
    }

    public void setHeadTopics(String headTopics) {
        this.headTopics = headTopics;
    }

    public void setStartDateTime(Date startDate) {
        this.startDateTime = startDate;
    }

    public void setCreator(boolean creator){
        this.creator = creator;
    }

    public String getExamName() {
        return this.examName;
    }

    public void setMajorId(Long value) {
        this.majorId = value;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public Date getStartDateTime() {
        return this.startDateTime;
    }

    public void setModuleIds(String value) {
        this.moduleIds = value;
    }

    @Override
    public String toString() {
        // Null dates print as empty text, while other null fields print as "null".
        return "examRequestId: " + this.examRequestId +
                " examName: " + this.examName +
                " startDateTime: " + (this.startDateTime == null ? "" : this.startDateTime.toString()) +
                " endDateTime: " + (this.endDateTime == null ? "" : this.endDateTime.toString()) +
                " headTopics: " + this.headTopics +
                " examRequestTypeId: " + this.examRequestTypeId +
                " examSubjectTypeId: " + this.examSubjectTypeId +
                " createdBy: " + this.createdBy +
                " questionCount: " + this.questionCount +
                " examTakingTypeId: " + this.examTakingTypeId +
                " majorId: " + this.majorId +
                " moduleIds: " + this.moduleIds +
                " hasExamResult: " + this.hasExamResult +
                " creator: " + this.creator;
    }
}
