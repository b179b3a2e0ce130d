/*
 * Holds the calling activity and the shared DatabaseHelper but exposes no operations. Constructing
 * it calls getInstance, which builds the helper if none exists yet and records this activity as
 * the helper's latest context.
 */
package com.priritec.app.data.dao.sqlite;

import android.app.Activity;

import com.priritec.app.data.DatabaseHelper;
import com.priritec.app.data.dao.DataSource;

public class SqliteDataSource implements DataSource {
    Activity activity;
    private DatabaseHelper databaseHelper;
    
    public SqliteDataSource(Activity activity) {
        this.activity = activity;
        databaseHelper = DatabaseHelper.getInstance(activity);
    }
}
