/*
 * Declares the operations on an exam answer sheet: one row per user, exam, booklet and question.
 * saveQuestions creates the rows. The update and mark methods change the selection and state of
 * those rows, and the find methods read them back, filtered by exam, booklet or state.
 */
package com.priritec.app.data.dao;

import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.data.model.Question;

import java.util.ArrayList;
import java.util.List;

public interface AnswerSheetDao {
    ArrayList<AnswerRecord> findAll();

    ArrayList<AnswerRecord> findAnsweredByExam(long userId, long examId);

    ArrayList<AnswerRecord> findByBooklet(long userId, long examId, int bookletNo);

    /**
     * Only the question ids of existingAnswers are used, to narrow the result to those questions.
     */
    ArrayList<AnswerRecord> findByBookletAndQuestions(long userId, long examId, int bookletNo,
            ArrayList<AnswerRecord> existingAnswers);

    void saveQuestions(long userId, long examId, int bookletNo, List<Question> questions);

    void updateSelection(long userId, long examId, long questionId, long selectedItemId);

    /**
     * Like updateSelection, but also records a previous choice and lets the caller pick the state.
     */
    void updateSelectionWithPreselect(long userId, long examId, long questionId,
            long selectedItemId, long preSelectedItemId, int state);

    void markSubmitted(ArrayList<AnswerRecord> answers);

    ArrayList<AnswerRecord> findAnsweredByBooklet(long userId, long examId, int bookletNo);

    void resetAnswers(ArrayList<AnswerRecord> answers);

    void markAnswered(ArrayList<AnswerRecord> answers);
}
