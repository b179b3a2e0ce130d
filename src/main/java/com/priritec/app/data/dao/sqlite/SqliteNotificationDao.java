/*
 * Stores note reminders in MontaHasFireTimeNotification. Each reminder keeps its fire time and
 * server time as formatted text. buildValues writes a NoteReminder into columns, and readRow
 * rebuilds one from a cursor row. The find methods filter by user and optionally by notification
 * id, and delete removes matching rows.
 */
package com.priritec.app.data.dao.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priritec.app.data.DatabaseHelper;
import com.priritec.app.data.dao.NotificationDao;
import com.priritec.app.data.model.NoteReminder;
import com.priritec.app.shared.utils.UiHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SqliteNotificationDao implements NotificationDao {

    Activity activity;
    private DatabaseHelper databaseHelper;

    public SqliteNotificationDao(Activity activity) {
        this.activity = activity;
        databaseHelper = DatabaseHelper.getInstance(activity);
    }

    /**
     * Reads every remaining row and closes the cursor even if readRow throws; no rows gives an
     * empty list.
     */
    private ArrayList<NoteReminder> readAll(Cursor c) {
        ArrayList<NoteReminder> result = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                result.add(readRow(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private ContentValues buildValues(NoteReminder item) {
        ContentValues values = new ContentValues();
        // The table has no key, so inserting the same id twice stores two rows. findByUserAndId
        // returns a list for that reason.
        values.put("notificationId", item.getId());
        values.put("noteType", item.getNoteType());
        // Written with UiHelper.formatDate and read back with UiHelper.getDateFormat, so both must
        // use the same pattern.
        values.put("fireTime", UiHelper.formatDate(item.getFireTime()));
        values.put("referenceId", item.getReferenceId());
        values.put("serverCurrentTime", UiHelper.formatDate(item.getServerCurrentTime()));
        values.put("bookletType", item.getBookletType());
        values.put("seri", item.getSeri());
        values.put("userId", item.getUserId());
        return values;
    }

    private NoteReminder readRow(Cursor c) {
        NoteReminder item = new NoteReminder();
        item.setId(Long.valueOf(c.getLong(c.getColumnIndex("notificationId"))));
        // The stored int is turned into text and parsed as a byte. For example, 3 becomes "3" and
        // then 3, but 200 is outside -128..127 and throws NumberFormatException.
        item.setNoteType(Byte.valueOf(Byte.parseByte("" + c.getInt(c.getColumnIndex("noteType")))));
        Date fireTime = null;
        try {
            String dateStr = c.getString(c.getColumnIndex("fireTime"));
            // An empty string gives a null fire time, and a parse failure is logged and also
            // leaves it null.
            if (!dateStr.equals(""))
                fireTime = UiHelper.getDateFormat().parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        item.setFireTime(fireTime);
        Date serverCurrentTime = null;
        try {
            String dateStr = c.getString(c.getColumnIndex("serverCurrentTime"));
            if (!dateStr.equals(""))
                serverCurrentTime = UiHelper.getDateFormat().parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        item.setServerCurrentTime(serverCurrentTime);
        item.setReferenceId(Long.valueOf(c.getLong(c.getColumnIndex("referenceId"))));
        // Same int-to-byte conversion and range limit as noteType.
        item.setBookletType(Byte.valueOf(Byte.parseByte("" + c.getInt(c.getColumnIndex("bookletType")))));
        item.setSeri(Long.valueOf(c.getLong(c.getColumnIndex("seri"))));
        item.setUserId(c.getLong(c.getColumnIndex("userId")));
        return item;
    }

    @Override
    public List<NoteReminder> findByUser(long userId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM MontaHasFireTimeNotification WHERE userId = " + userId, null);
        return readAll(c);
    }

    @Override
    public void deleteByIdAndUser(long userId, long id) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Removes every row with this notification id for this user, including duplicates.
        db.execSQL("DELETE FROM MontaHasFireTimeNotification WHERE notificationId = " + id + " AND userId = " + userId + ";");
    }

    @Override
    public void insert(NoteReminder item) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = buildValues(item);
        db.insert("MontaHasFireTimeNotification", null, values);
    }

    @Override
    public List<NoteReminder> findByUserAndId(long userId, long id) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Returns all matching rows, which can be none or more than one.
        Cursor c = db.rawQuery("SELECT * FROM MontaHasFireTimeNotification WHERE userId = " + userId + " AND notificationId = " + id, null);
        return readAll(c);
    }
}
