/*
 * Writes preloaded exam data for a user into MontaPreLoadedDBObject, where buildValues turns a
 * PreLoadedDbObject into columns. Records are only inserted or deleted per exam and user; nothing
 * here reads them back.
 */
package com.priritec.app.data.dao.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.priritec.app.data.DatabaseHelper;
import com.priritec.app.data.dao.PreLoadDao;
import com.priritec.app.data.model.PreLoadedDbObject;
import com.priritec.app.shared.utils.UiHelper;

public class SqlitePreLoadDao implements PreLoadDao {

    Activity activity;
    private DatabaseHelper databaseHelper;

    public SqlitePreLoadDao(Activity activity) {
        this.activity = activity;
        databaseHelper = DatabaseHelper.getInstance(activity);
    }

    /**
     * The preload payload is stored unchanged in a VARCHAR column, and the fire time is stored as
     * text formatted by UiHelper.
     */
    private ContentValues buildValues(PreLoadedDbObject item) {
        ContentValues values = new ContentValues();
        values.put("userId", item.getUserId());
        values.put("examId", item.getExamId());
        values.put("preload", item.getPreload());
        values.put("fireTime", UiHelper.formatDate(item.getFireTime()));
        return values;
    }

    @Override
    public void deleteByExamAndUser(long userId, long examId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Deletes every record for this exam and user, so calling it before insert leaves at most
        // the new one.
        db.execSQL("DELETE FROM MontaPreLoadedDBObject WHERE examId = " + examId + " AND userId = " + userId + ";");
    }

    @Override
    public void insert(PreLoadedDbObject item) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = buildValues(item);
        // Inserts without checking for existing rows, so duplicates build up unless
        // deleteByExamAndUser runs first.
        db.insert("MontaPreLoadedDBObject", null, values);
    }
}
