/*
 * Stores exam answer sheets in the MontaAnswerSheet table. saveQuestions first inserts one blank
 * row per question in state 0. Selections then move a row to state 1 through updateSelection or
 * markAnswered, and markSubmitted sets state 2. resetAnswers returns rows to state 0 and keeps
 * their choice in preSelectedItemId. Every query goes through readAll and readRow, which turn each
 * row into an AnswerRecord and close the cursor.
 */
package com.priritec.app.data.dao.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priritec.app.data.DatabaseHelper;
import com.priritec.app.data.dao.AnswerSheetDao;
import com.priritec.app.data.model.AnswerRecord;
import com.priritec.app.data.model.Question;
import com.priritec.app.shared.utils.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SqliteAnswerSheetDao implements AnswerSheetDao {
    /**
     * readRow parses answeredDate with this pattern. If UiHelper.formatDate writes a different
     * form, parsing fails and the record gets a null date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    Activity activity;
    private DatabaseHelper databaseHelper;

    public SqliteAnswerSheetDao(Activity activity) {
        this.activity = activity;
        // All DAOs share one helper, so their reads and writes go through the same database
        // connection.
        databaseHelper = DatabaseHelper.getInstance(activity);
    }

    /**
     * n is the booklet number. A new row starts with no selection (0), state 0, an empty date and
     * preSelectedItemId 0.
     */
    private ContentValues buildValues(long userId, long examId, long lQuestionId, int n) {
        ContentValues values = new ContentValues();
        values.put("examId", examId);
        values.put("questionId", lQuestionId);
        values.put("selectedItemId", 0);
        values.put("userId", userId);
        values.put("state", 0);
        // readRow calls equals on this column's value, so it is an empty string rather than null
        // to mark an unanswered row.
        values.put("answeredDate", "");
        values.put("bookletNo", n);
        values.put("preSelectedItemId", 0);
        return values;
    }

    /**
     * Reads from the cursor's current position to the end, and closes it.
     */
    private ArrayList<AnswerRecord> readAll(Cursor c) {
        ArrayList<AnswerRecord> result = new ArrayList<>();
        try {
            // The cursor starts before the first row, so the first moveToNext lands on row one; an
            // empty result returns an empty list.
            while (c.moveToNext()) {
                result.add(readRow(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private AnswerRecord readRow(Cursor c) {
        AnswerRecord item = new AnswerRecord();
        // Columns are looked up by name, so the column order returned by SELECT * does not matter.
        item.setExamId(c.getLong(c.getColumnIndex("examId")));
        item.setUserId(c.getLong(c.getColumnIndex("userId")));
        item.setQuestionId(c.getLong(c.getColumnIndex("questionId")));
        item.setSelectedItemId(c.getLong(c.getColumnIndex("selectedItemId")));
        Date answeredDate = null;
        try {
            String dateStr = c.getString(c.getColumnIndex("answeredDate"));
            // An empty string gives a null date. A string that fails to parse is logged and also
            // leaves the date null.
            if (!dateStr.equals(""))
                answeredDate = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        item.setAnsweredDate(answeredDate);
        item.setState(c.getInt(c.getColumnIndex("state")));
        item.setBookletNo(c.getInt(c.getColumnIndex("bookletNo")));
        // sortOrder is filled from the preSelectedItemId column.
        item.setSortOrder(c.getLong(c.getColumnIndex("preSelectedItemId")));
        return item;
    }

    @Override
    public ArrayList<AnswerRecord> findAll() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Rows come newest exam first and, within an exam, by descending question id.
        Cursor c = db.rawQuery("SELECT * FROM MontaAnswerSheet ORDER BY examId DESC,questionId DESC", null);
        return readAll(c);
    }

    @Override
    public ArrayList<AnswerRecord> findAnsweredByExam(long userId, long examId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // State 1 is set by updateSelection and markAnswered, and state 2 by markSubmitted. So
        // this returns answered and submitted rows but skips blank or reset (state 0) ones.
        Cursor c = db.rawQuery(
                "SELECT * FROM MontaAnswerSheet WHERE examId = " + examId + " AND userId = " + userId
                        + " AND (state = 1 OR state = 2)",
                null);
        return readAll(c);
    }

    @Override
    public ArrayList<AnswerRecord> findByBooklet(long userId, long examId, int bookletNo) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM MontaAnswerSheet WHERE examId = " + examId
                + " AND userId = " + userId + " AND bookletNo = " + bookletNo, null);
        return readAll(c);
    }

    @Override
    public ArrayList<AnswerRecord> findByBookletAndQuestions(long userId, long examId, int bookletNo,
            ArrayList<AnswerRecord> existingAnswers) {
        // Builds a filter such as " AND questionId IN (5,9)" for records with ids 5 and 9. With an
        // empty list there is no comma to remove, and the clause ends as " IN ()".
        StringBuilder questionFilter = new StringBuilder();
        questionFilter.append(" AND questionId IN (");
        for (AnswerRecord item : existingAnswers) {
            questionFilter.append(item.getQuestionId() + ",");
        }
        if (existingAnswers.size() > 0) {
            // Drops the comma left after the last id.
            questionFilter.deleteCharAt(questionFilter.lastIndexOf(","));
        }
        questionFilter.append(")");
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery(
                "SELECT * FROM MontaAnswerSheet WHERE examId = " + examId + " AND userId = " + userId
                        + " AND bookletNo = " + bookletNo + questionFilter.toString(),
                null);
        return readAll(c);
    }

    @Override
    public void saveQuestions(long userId, long examId, int bookletNo, List<Question> questions) {
        // Each insert commits on its own, and nothing checks for existing rows. Calling this twice
        // for the same exam and booklet creates duplicate rows.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        for (Question q : questions) {
            ContentValues values = buildValues(userId, examId, q.getId(), bookletNo);
            db.insert("MontaAnswerSheet", null, values);
        }
    }

    @Override
    public void updateSelection(long userId, long examId, long questionId, long selectedItemId) {
        // State 1 marks the question as answered but not submitted.
        updateSelectionState(userId, examId, questionId, selectedItemId, 1);
    }

    public void updateSelectionState(long userId, long examId, long questionId, long selectedItemId, int state) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put("selectedItemId", selectedItemId);
        updateValues.put("state", state);
        updateValues.put("answeredDate", UiHelper.formatDate(new Date()));
        // bookletNo is not part of the match, so every booklet's row for this user, exam and
        // question is updated.
        String whereClause = "userId = " + userId + " AND examId = " + examId + " AND questionId = " + questionId;
        db.update("MontaAnswerSheet", updateValues, whereClause, null);
    }

    @Override
    public void updateSelectionWithPreselect(long userId, long examId, long questionId, long selectedItemId,
            long preSelectedItemId, int state) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put("selectedItemId", selectedItemId);
        updateValues.put("state", state);
        updateValues.put("preSelectedItemId", preSelectedItemId);
        // answeredDate is always set to the current time, including when resetAnswers moves a row
        // back to state 0.
        updateValues.put("answeredDate", UiHelper.formatDate(new Date()));
        String whereClause = "userId = " + userId + " AND examId = " + examId + " AND questionId = " + questionId;
        db.update("MontaAnswerSheet", updateValues, whereClause, null);
    }

    @Override
    public void markSubmitted(ArrayList<AnswerRecord> answers) {
        for (AnswerRecord item : answers) {
            // Each row keeps its own selectedItemId, moves to state 2 and gets a fresh
            // answeredDate.
            updateSelectionState(item.getUserId(), item.getExamId(), item.getQuestionId(), item.getSelectedItemId(), 2);
        }
    }

    @Override
    public ArrayList<AnswerRecord> findAnsweredByBooklet(long userId, long examId, int bookletNo) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM MontaAnswerSheet WHERE examId = " + examId
                + " AND userId = " + userId + " AND bookletNo = " + bookletNo + " AND state = 1", null);
        return readAll(c);
    }

    @Override
    public void resetAnswers(ArrayList<AnswerRecord> answers) {
        for (AnswerRecord item : answers) {
            // Copies the current choice into preSelectedItemId and keeps it as the selection. For
            // example, a record with selection 17 becomes selectedItemId 17, preSelectedItemId 17,
            // state 0.
            updateSelectionWithPreselect(item.getUserId(), item.getExamId(), item.getQuestionId(),
                    item.getSelectedItemId(), item.getSelectedItemId(), 0);
        }
    }

    @Override
    public void markAnswered(ArrayList<AnswerRecord> answers) {
        for (AnswerRecord item : answers) {
            // Moves each row back to state 1, for example after markSubmitted or resetAnswers,
            // with its selection unchanged.
            updateSelectionState(item.getUserId(), item.getExamId(), item.getQuestionId(), item.getSelectedItemId(), 1);
        }
    }
}
