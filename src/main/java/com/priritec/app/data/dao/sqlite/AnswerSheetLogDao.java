/*
 * Writes answer-sheet events to the realTimeAnswerSheetLog table, reads them all back as
 * RealTimeLog objects and deletes them by id. The two insert methods write rows of different
 * shapes. One holds an event with a state and two description fields; the other holds a question,
 * a selected item and a booklet number. Both add a fixed device type, a browser string and a
 * formatted timestamp. findAll passes a cursor to toList, which builds one RealTimeLog per row
 * with fromCursor. clearAll removes every row up to an id.
 */
package com.priritec.app.data.dao.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.priritec.app.data.DatabaseHelper;
import com.priritec.app.data.dao.QuestionDao;
import com.priritec.app.data.model.RealTimeLog;
import com.priritec.app.shared.utils.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AnswerSheetLogDao implements QuestionDao {
    private DatabaseHelper database;
    Activity activity;
    /**
     * Used only by fromCursor, to turn the stored timeStamp text back into a Date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public AnswerSheetLogDao(Activity activity) {
        this.activity = activity;
        database = DatabaseHelper.getInstance(activity);
    }

    private ArrayList<RealTimeLog> toList(Cursor cursor) {
        ArrayList<RealTimeLog> list = new ArrayList<>();
        // Reads from the cursor's current position onward, so a fresh cursor yields every row, and
        // closes it.
        try {
            while (cursor.moveToNext()) {
                RealTimeLog log = fromCursor(cursor);
                list.add(log);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Builds an event row: event, state, desc1 and desc2 are filled, while questionId,
     * selectedItemId and bookletNo are left unset.
     */
    private ContentValues toValuesWithTime(long userId, long examId, Long timeStamp, String clickName, String clickValue, String clickId, String clickTime) {
        ContentValues values = new ContentValues();

        values.put("userId", userId);
        values.put("examId", examId);
        values.put("event", clickName);
        values.put("state", clickValue);
        values.put("deviceType", "AndroidApp");
        // The double 1.0 is concatenated as text, so on a device reporting release "13" this
        // stores "13-1.0.4".
        values.put("browser", Build.VERSION.RELEASE + "-" + 1.0 + "." + 4);
        // timeStamp is unboxed here, so callers must pass a non-null millisecond value.
        values.put("timeStamp", UiHelper.formatDate(new Date(timeStamp)));
        values.put("desc1", clickId);
        values.put("desc2", clickTime);
        return values;
    }

    /**
     * Builds a question row: questionId, selectedItemId and bookletNo are filled, while state,
     * desc1 and desc2 are left unset.
     */
    private ContentValues toValuesWithBooklet(long userId, long examId, String event, long questionId, long selectedItemId, int bookletNo, Long timeStamp) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("examId", examId);
        values.put("event", event);
        values.put("questionId", questionId);
        values.put("selectedItemId", selectedItemId);
        values.put("deviceType", "AndroidApp");
        values.put("browser", Build.VERSION.RELEASE + "-" + 1.0 + "." + 4);
        values.put("timeStamp", UiHelper.formatDate(new Date(timeStamp)));
        values.put("bookletNo",bookletNo);
        return values;
    }

    /**
     * Reads every column of both row shapes, so a row gets whatever the cursor returns for the
     * columns its insert never set.
     */
    private RealTimeLog fromCursor(Cursor cursor) {
        RealTimeLog log = new RealTimeLog();
        log.setId(cursor.getLong(cursor.getColumnIndex("id")));
        log.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));

        Date time = null;
        try {
            String timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
            // An empty stored timestamp leaves the time null. So does a ParseException, which is
            // only printed, so the row is still returned.
            if (!timeStamp.equals(""))
                time = dateFormat.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        log.setTimeStamp(time);
        log.setExamId(Long.valueOf(cursor.getLong(cursor.getColumnIndex("examId"))));
        log.setQuestionId(Long.valueOf(cursor.getLong(cursor.getColumnIndex("questionId"))));
        log.setSelectedChoiceId(Long.valueOf(cursor.getLong(cursor.getColumnIndex("selectedItemId"))));
        log.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
        log.setBrowser(cursor.getString(cursor.getColumnIndex("browser")));
        log.setEvent(cursor.getString(cursor.getColumnIndex("event")));
        log.setState(cursor.getString(cursor.getColumnIndex("state")));
        log.setBookletNo(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("bookletNo"))));
        log.setDesc1(cursor.getString(cursor.getColumnIndex("desc1")));
        log.setDesc2(cursor.getString(cursor.getColumnIndex("desc2")));
        return log;
    }


    @Override
    public ArrayList<RealTimeLog> findAll() {
        SQLiteDatabase db = database.getReadableDatabase();
        // With no ORDER BY, SQLite does not promise any row order, so callers should not rely on
        // rows arriving by id.
        Cursor cursor = db.rawQuery("SELECT * FROM realTimeAnswerSheetLog", null);
        return toList(cursor);
    }

    @Override
    public void insertQuestion(long userId, long examId, Long timeStamp, String clickName, String clickValue, String clickId, String clickTime) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.insert("realTimeAnswerSheetLog", null, toValuesWithTime(userId, examId, timeStamp, clickName, clickValue, clickId, clickTime));
    }

    @Override
    public void insertQuestionDetails(long userId, long examId, String event, long questionId, long selectedItemId, int bookletNo, Long timeStamp) {
        SQLiteDatabase db = database.getWritableDatabase();

        db.insert("realTimeAnswerSheetLog", null, toValuesWithBooklet(userId, examId, event, questionId, selectedItemId, bookletNo, timeStamp));
    }

    @Override
    public void clearAll(long lastId) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Deletes the rows of both shapes up to lastId, across all users and exams; rows added
        // since then stay.
        db.delete("realTimeAnswerSheetLog", "id <= ?", new String[]{String.valueOf(lastId)});
    }

}
