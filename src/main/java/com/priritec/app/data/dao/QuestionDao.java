package com.priritec.app.data.dao;

import com.priritec.app.data.model.RealTimeLog;

import java.util.ArrayList;

/**
 * Reads yield RealTimeLog entries; inserts are keyed by user and exam.
 */
public interface QuestionDao {

    ArrayList<RealTimeLog> findAll();

    void insertQuestion(long userId, long examId, Long answerRef, String deviceType, String browser,
            String eventType, String desc3);

    void insertQuestionDetails(long userId, long examId, String timestamp, long questionId,
            long selectedItemId, int isSync, Long answerRef);

    void clearAll(long lastId);
}
