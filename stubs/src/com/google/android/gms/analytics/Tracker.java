package com.google.android.gms.analytics;

// Stand-in for Google Play services analytics, which no registry serves. It keeps only the
// members the app calls and sends nothing.

import java.util.Map;

/**
 * Remembers the screen name it is given; send drops the hit.
 */
public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
