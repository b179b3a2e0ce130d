package com.google.android.gms.analytics;

// Stand-in for Google Play services analytics, which no registry serves. It keeps only the
// members the app calls and sends nothing.

import java.util.Map;

/**
 * Drops the screen name and the hits it is given.
 */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
