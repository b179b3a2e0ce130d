/*
 * Declares storage for preloaded exam data: insert a record, or delete every record for one exam
 * and user.
 */
package com.priritec.app.data.dao;

import com.priritec.app.data.model.PreLoadedDbObject;

public interface PreLoadDao {
    void deleteByExamAndUser(long userId, long examId);

    void insert(PreLoadedDbObject preLoadedDbObject);
}
