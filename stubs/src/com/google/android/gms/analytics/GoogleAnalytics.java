package com.google.android.gms.analytics;

// Stand-in for Google Play services analytics, which no registry serves. It keeps only the
// members the app calls and sends nothing.

import android.content.Context;

/**
 * Hands out trackers. The configuration resource is not read.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
