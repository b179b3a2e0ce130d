/*
 * Declares reading, inserting and updating a per-user cache record made of a string and a change
 * date.
 */
package com.priritec.app.data.dao;

import com.priritec.app.data.model.CacheObject;

import java.util.Date;

public interface CacheObjectDao {
    CacheObject findByUser(long userId);

    void updateExamAndDate(long userId, String examId, Date date);

    void insert(CacheObject cacheObject);
}
