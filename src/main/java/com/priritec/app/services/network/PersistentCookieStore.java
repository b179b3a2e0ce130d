package com.priritec.app.services.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore that keeps its cookies in SharedPreferences, so the login session outlives the
 * process. Matching is left to the JDK's in-memory store; every change is also written to the
 * preferences, one entry per cookie, under the URI it came from and its name.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String COOKIE_PREFIX = "cookie_";

    private final CookieStore store;
    private final SharedPreferences cookiePrefs;

    /**
     * Loads the saved cookies; entries that cannot be read or have expired are dropped.
     */
    public PersistentCookieStore(Context context) {
        store = new CookieManager().getCookieStore();
        cookiePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(COOKIE_PREFIX) || !(entry.getValue() instanceof String))
                continue;
            HttpCookie cookie = decodeCookie((String) entry.getValue());
            URI uri = null;
            try {
                // A URI cannot hold '|' unescaped, so the first one ends it.
                uri = new URI(key.substring(COOKIE_PREFIX.length(), key.indexOf('|')));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (cookie == null || uri == null || cookie.hasExpired())
                editor.remove(key);
            else
                store.add(uri, cookie);
        }
        editor.apply();
    }

    private String keyOf(URI uri, HttpCookie cookie) {
        return COOKIE_PREFIX + uri + "|" + cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // A newer cookie replaces the saved copies from every URI; one sent with max-age 0 (as on
        // logout, from another URI than the login) only deletes them.
        removeSaved(editor, cookie);
        if (!cookie.hasExpired())
            editor.putString(keyOf(uri, cookie), encodeCookie(new SerializableCookie(cookie)));
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return store.getURIs();
    }

    /**
     * Removes the cookie from memory and every saved entry of it, whatever URI it came from.
     */
    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        removeSaved(editor, cookie);
        editor.apply();
        return removed;
    }

    private void removeSaved(SharedPreferences.Editor editor, HttpCookie cookie) {
        String suffix = "|" + cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
        for (String key : cookiePrefs.getAll().keySet()) {
            if (key.startsWith(COOKIE_PREFIX) && key.endsWith(suffix))
                editor.remove(key);
        }
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = store.removeAll();
        cookiePrefs.edit().clear().apply();
        return removed;
    }

    private String encodeCookie(SerializableCookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return byteArrayToHexString(os.toByteArray());
    }

    private HttpCookie decodeCookie(String cookieString) {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(hexStringToByteArray(cookieString)));
            return ((SerializableCookie) objectInputStream.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16)
                sb.append('0');
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
