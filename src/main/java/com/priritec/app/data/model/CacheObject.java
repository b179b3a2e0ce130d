/*
 * Pairs a user id with a cached string payload and the date it last changed, filled either by the
 * three-argument constructor or by setters.
 */
package com.priritec.app.data.model;

import java.util.Date;

public class CacheObject {

    private long userId;
    private String cache;
    private Date changeDate;

    /**
     * Leaves userId at 0 and payload and date null until the setters run.
     */
    public CacheObject() {
    }

    public CacheObject(long user, String obj, Date date) {
        this.userId = user;
        this.cache = obj;
        this.changeDate = date;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCache(String obj) {
        this.cache = obj;
    }

    public void setChangeDate(Date date) {
        this.changeDate = date;
    }

    public String getCache() {
        return this.cache;
    }

    public Date getChangeDate() {
        return this.changeDate;
    }

    @Override
    public String toString() {
        // Embeds the whole payload, so a large cache yields equally long text.
        return "CacheObject{" +
                "userId=" + this.userId +
                ", cache='" + cache + '\'' +
                ", changeDate=" + changeDate +
                '}';
    }
}
