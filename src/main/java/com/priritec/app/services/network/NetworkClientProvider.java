/*
 * Keeps one PersistentCookieStore, built from the first activity passed; later calls return that
 * store and ignore their argument.
 */
package com.priritec.app.services.network;

import android.app.Activity;

public class NetworkClientProvider {

    private static PersistentCookieStore instance = null;

    public static PersistentCookieStore getInstance(Activity activity){

        if(instance == null)
            instance = new PersistentCookieStore(activity);

        return instance;

    }

}
