/*
 * Application subclass that records itself in a static field on creation and lazily builds one
 * analytics Tracker from the global_tracker XML config. Because getTracker is synchronized,
 * concurrent first calls still create only one Tracker.
 */
package com.priritec.app.services.network;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.priritec.app.R;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();

    private Tracker tracker;
    private static AppController instance;

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }
}
