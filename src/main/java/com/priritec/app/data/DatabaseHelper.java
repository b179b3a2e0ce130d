/*
 * Creates and upgrades the SQLite file "Monta.db" at schema version 3 and hands out one shared
 * helper for it. Each DAO calls getInstance and then opens the database through
 * getReadableDatabase or getWritableDatabase. SQLiteOpenHelper runs onCreate when the file does
 * not yet exist. It runs onUpgrade when the stored version is lower than 3.
 */
package com.priritec.app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * Overwritten by every getInstance call with the context that caller passed, not the
     * application context; this class never reads it.
     */
    private static Context appContext;
    /**
     * Created lazily by the first getInstance call and then reused for the life of the process.
     */
    private static DatabaseHelper instance = null;
    
    private DatabaseHelper(Context context) {
        // The null selects the default cursor factory. Raising the version number makes existing
        // installs run onUpgrade with their stored version.
        super(context, "Monta.db", null, 3);
        appContext = context;
    }
    
    /**
     * synchronized stops two threads from each seeing null and building separate helpers.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the helper is not tied to the Activity that
            // happened to call first.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        appContext = context;
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement a no-op when its table is already present. Any new
        // table must be added here as well as in onUpgrade, because fresh installs never run
        // onUpgrade.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS MontaAnswerSheet(examId INTEGER,questionId INTEGER,selectedItemId INTEGER,userId INTEGER,answeredDate VARCHAR,state INTEGER,bookletNo INTEGER,preSelectedItemId INTEGER);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS MontaQuestions('_id' INTEGER PRIMARY KEY,question VARCHAR,answer VARCHAR,answerId INTEGER,questionTypeId INTEGER,choiceId1 INTEGER,choiceId2 INTEGER,choiceId3 INTEGER,choiceId4 INTEGER,choiceDescription1 VARCHAR,choiceDescription2 VARCHAR,choiceDescription3 VARCHAR,choiceDescription4 VARCHAR,moduleName VARCHAR,topicName VARCHAR,parentTopicName VARCHAR,publishYear INTEGER,choicesColumnNo INTEGER,createdByName VARCHAR,majorName VARCHAR,difficultyLevelId INTEGER,origin INTEGER,selectedChoiceId INTEGER,examId INTEGER,insertedDate VARCHAR,userId INTEGER)");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS MontaHasFireTimeNotification(notificationId INTEGER,noteType INTEGER,fireTime VARCHAR,referenceId INTEGER,serverCurrentTime VARCHAR,bookletType INTEGER,seri INTEGER,userId INTEGER);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS MontaPreLoadedDBObject(userId INTEGER,examId INTEGER,fireTime VARCHAR,preload VARCHAR);");
        // SqliteCacheObjectDao stores its cache string in examId and a formatted date in
        // questionId, despite the column names.
        db.execSQL("CREATE TABLE IF NOT EXISTS MontaCacheObject(userId INTEGER,examId VARCHAR,questionId VARCHAR);");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS realTimeAnswerSheetLog(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,timeStamp VARCHAR,examId INTEGER,questionId INTEGER,selectedItemId INTEGER,deviceType VARCHAR,browser VARCHAR,event VARCHAR,state VARCHAR,bookletNo INTEGER,desc1 VARCHAR,desc2 VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative and not exclusive. A version-1 database gets both tables, and a
        // version-2 database gets only realTimeAnswerSheetLog.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS MontaCacheObject(userId INTEGER,examId VARCHAR,questionId VARCHAR);");
        }
        // The statement repeats the one in onCreate, so upgraded and fresh databases end up with
        // the same columns.
        if (oldVersion < 3) {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS realTimeAnswerSheetLog(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,timeStamp VARCHAR,examId INTEGER,questionId INTEGER,selectedItemId INTEGER,deviceType VARCHAR,browser VARCHAR,event VARCHAR,state VARCHAR,bookletNo INTEGER,desc1 VARCHAR,desc2 VARCHAR);");
        }
    }
}
