/*
 * Plain holder that ties a user id and an exam id to a fire time and a preload string; it has no
 * JSON parsing of its own.
 */
package com.priritec.app.data.model;

import java.util.Date;

public class PreLoadedDbObject {

    /**
     * These fields are package-private, so classes in the same package can read or write them
     * without the accessors. The two longs default to 0.
     */
    long examId;
    long userId;
    Date fireTime;
    String preload;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPreload(String preload) {
        this.preload = preload;
    }

    public void setFireTime(Date fireTime) {
        this.fireTime = fireTime;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public Date getFireTime() {
        return fireTime;
    }

    public String getPreload() {
        return preload;
    }

    @Override
    public String toString() {
        // fireTime must be set before this is called, because its toString is invoked directly.
        return "PreLoadedDBObject{" +
                "userId=" + userId +
                ", examId=" + examId +
                ", fireTime=" + fireTime.toString() +
                ", preload='" + preload + '\'' +
                '}';
    }
}
