/*
 * Mutable record of a single answer a user gave in an exam: exam, question and chosen item ids,
 * answer date, an integer state, booklet number and sort order, handled through setters and
 * getters.
 */
package com.priritec.app.data.model;

import java.util.Date;

public class AnswerRecord {
    /**
     * Every numeric field is primitive, so an unset value reads as 0 rather than null.
     */
    private long examId;

    private long questionId;

    private long selectedItemId;;

    private Date answeredDate;

    /**
     * A raw int; nothing here limits its range.
     */
    private int state;

    private long userId;

    private int bookletNo;

    private long sortOrder;

    public long getExamId() {
        return examId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public void setAnsweredDate(Date answeredDate) {
        this.answeredDate = answeredDate;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setBookletNo(int bookletNo) {
        this.bookletNo = bookletNo;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(long selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public int getState() {
        return state;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    @Override
    public String toString() {
        // A null answer date prints as "-"; sort order is left out of the text.
        return "examId: " + this.examId +
                " questionId: " + this.questionId +
                " selectedItemId: " + this.selectedItemId +
                " answeredDate: " + (this.answeredDate == null ? "-" : this.answeredDate.toString()) +
                " state: " + this.state +
                " userId:" + this.userId +
                " bookletNo: " + this.bookletNo;
    }
}
