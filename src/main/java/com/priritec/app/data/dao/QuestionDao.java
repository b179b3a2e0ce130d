/*
 * Declares a store of logged user events, returned as RealTimeLog entries. Click events and answer
 * events are inserted with a timestamp. clearAll removes entries relative to the given last id.
 */
package com.priritec.app.data.dao;

import com.priritec.app.data.model.RealTimeLog;

import java.util.ArrayList;

public interface QuestionDao {

    ArrayList<RealTimeLog> findAll();

    void insertQuestion(long userId, long examId, Long timeStamp, String clickName, String clickValue,
            String clickId, String clickTime);

    void insertQuestionDetails(long userId, long examId, String event, long questionId,
            long selectedItemId, int bookletNo, Long timeStamp);

    void clearAll(long lastId);
}
