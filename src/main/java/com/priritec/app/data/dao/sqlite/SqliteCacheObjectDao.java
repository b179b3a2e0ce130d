/*
 * Keeps one cache record per user in MontaCacheObject. The record is a cache string kept in the
 * examId column plus a change date kept as text in the questionId column. insert creates the row
 * and updateExamAndDate rewrites it. findByUser reads it back through readRow, and readLast closes
 * the cursor.
 */
package com.priritec.app.data.dao.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priritec.app.data.DatabaseHelper;
import com.priritec.app.data.dao.CacheObjectDao;
import com.priritec.app.data.model.CacheObject;
import com.priritec.app.shared.utils.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SqliteCacheObjectDao implements CacheObjectDao {

    /**
     * Must parse what UiHelper.formatDate writes, or stored dates come back as null.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    Activity activity;
    private DatabaseHelper databaseHelper;

    public SqliteCacheObjectDao(Activity activity) {
        this.activity = activity;
        databaseHelper = DatabaseHelper.getInstance(activity);
    }

    /**
     * Returns the last matching row, or null when there is none. Earlier matches are read and
     * discarded, and the cursor is closed.
     */
    private CacheObject readLast(Cursor c) {
        CacheObject item = null;
        try {
            while (c.moveToNext()) {
                // When a user has several rows, each overwrites item. With no ORDER BY in the
                // query, which row ends up last is left to SQLite.
                item = readRow(c);
            }
        } finally {
            c.close();
        }
        return item;
    }

    // the questionId column holds the formatted date of the cache entry
    private ContentValues buildValues(CacheObject item) {
        ContentValues values = new ContentValues();
        values.put("userId", item.getUserId());
        // The cache string goes into the examId column, which the schema declares as VARCHAR.
        values.put("examId", item.getCache());
        values.put("questionId", UiHelper.formatDate(item.getChangeDate()));
        return values;
    }

    private CacheObject readRow(Cursor c) {
        CacheObject item = new CacheObject();
        item.setUserId(c.getLong(c.getColumnIndex("userId")));
        item.setCache(c.getString(c.getColumnIndex("examId")));
        Date lastUpdate = null;
        try {
            // An empty stored date gives null, and an unparseable one is logged and also gives
            // null.
            String dateStr = c.getString(c.getColumnIndex("questionId"));
            if (!dateStr.equals(""))
                lastUpdate = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        item.setChangeDate(lastUpdate);
        return item;
    }

    @Override
    public CacheObject findByUser(long userId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // No ORDER BY, so readLast keeps whichever matching row SQLite returns last.
        Cursor c = db.rawQuery("SELECT * FROM MontaCacheObject WHERE userId = " + userId, null);
        return readLast(c);
    }

    @Override
    public void updateExamAndDate(long userId, String examId, Date lastUpdate) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put("examId", examId);
        updateValues.put("questionId", UiHelper.formatDate(lastUpdate));
        // Rewrites every row of this user. If the user has no row, nothing is written, so insert
        // has to run first.
        String whereClause = "userId = " + userId;
        db.update("MontaCacheObject", updateValues, whereClause, null);
    }

    @Override
    public void insert(CacheObject cacheObject) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = buildValues(cacheObject);
        // Adds a new row even if the user already has one; findByUser then returns only one of
        // them.
        db.insert("MontaCacheObject", null, values);
    }
}
