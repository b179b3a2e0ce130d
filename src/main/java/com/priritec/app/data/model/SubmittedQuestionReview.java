/*
 * Holds the review of a submitted question: its id, the observer's user id, a date, and a numeric
 * status code together with the ReviewStatus derived from it. The four-argument constructor and
 * the JSON factory both set code and enum in one step through ReviewStatus.fromCode, which keeps
 * them in step. setStatus and setSubmittedQuestionStatus each change one without the other. The
 * @Parcel annotation marks the class for the Parceler library so it can travel between Android
 * components.
 */
package com.priritec.app.data.model;

import java.util.Date;

import com.priritec.app.data.types.ReviewStatus;
import com.priritec.app.shared.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class SubmittedQuestionReview {
    private Long Id;

    private Long userId;

    private Date date;

    private Long status;

    private ReviewStatus submittedQuestionStatus;

    public SubmittedQuestionReview() {

    }

    public SubmittedQuestionReview(Long Id, Long userId, Date date, Long status) {
        this.Id = Id;
        this.userId = userId;
        this.date = date;
        this.status = status;

        // status must be non-null here; its long value is narrowed to int before the lookup.
        this.submittedQuestionStatus = ReviewStatus.fromCode(status.intValue());
    }

    public Date getDate() {
        return date;
    }

    public Long getId() {
        return Id;
    }

    public Long getStatus() {
        return status;
    }

    /**
     * Builds and returns a new instance and leaves this one untouched. An absent or null status
     * reads as 0, in progress.
     */
    public SubmittedQuestionReview getSubmittedQuestionReviewFromJson(JSONObject data) throws JSONException {
        SubmittedQuestionReview result = new SubmittedQuestionReview();
        result.setId(UiHelper.getLongOrZero(data, "id"));
        // The user id comes from the "observerId" key, not "userId".
        result.setUserId(UiHelper.getLongOrZero(data, "observerId"));
        Long statusCode = UiHelper.getLongOrZero(data, "status");
        result.setStatus(statusCode);
        // Codes without an exact constant fall back by range, so 35 becomes needChanges and 150
        // becomes rejected, while the raw 35 or 150 stays in status.
        result.setSubmittedQuestionStatus(ReviewStatus.fromCode(statusCode.intValue()));

        result.setDate(UiHelper.getDate(data, "date"));

        return result;
    }

    public ReviewStatus getSubmittedQuestionStatus() {
        return this.submittedQuestionStatus;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setSubmittedQuestionStatus(ReviewStatus submittedQuestionStatus) {
        this.submittedQuestionStatus = submittedQuestionStatus;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "SubmittedQuestionReview{" +
                "Id=" + Id +
                ", userId=" + userId +
                ", date=" + date +
                ", status=" + status +
                '}';
    }
}
