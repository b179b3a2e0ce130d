package com.google.android.gms.analytics;

// Stand-in for Google Play services analytics, which no registry serves. It keeps only the
// members the app calls and sends nothing.

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Builds the parameters of a screen view hit; here that is an empty map.
     */
    public static class ScreenViewBuilder {

        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
