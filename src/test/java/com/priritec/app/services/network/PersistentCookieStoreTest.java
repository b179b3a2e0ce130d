/*
 * Checks that PersistentCookieStore, behind a java.net.CookieManager with ACCEPT_ALL, keeps
 * cookies in the app's preferences. Each restart() builds a new store that reloads them. receive
 * feeds in a Set-Cookie header for a path under HOST, and sent reads the Cookie header the manager
 * would attach to a different path. A session cookie has to survive a reload, be replaced by a
 * newer one with the same name, and vanish after expiry or removeAll.
 */
package com.priritec.app.services.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    private static final String HOST = "https://www.service.example/rest/";

    /** The manager the app installs, over a store freshly loaded from the saved preferences. */
    private static CookieManager restart() {
        return new CookieManager(new PersistentCookieStore(RuntimeEnvironment.getApplication()), CookiePolicy.ACCEPT_ALL);
    }

    private static void receive(CookieManager manager, String path, String setCookie) throws Exception {
        // Path=/ makes the cookie match every path under the host, which is why sent's different
        // path still receives it.
        manager.put(new URI(HOST + path), Collections.singletonMap("Set-Cookie", Collections.singletonList(setCookie)));
    }

    private static List<String> sent(CookieManager manager) throws Exception {
        Map<String, List<String>> headers = manager.get(new URI(HOST + "notification/getServerTime"),
                Collections.<String, List<String>>emptyMap());
        // A missing Cookie header and an empty one both read as an empty list.
        return headers.containsKey("Cookie") ? headers.get("Cookie") : Collections.<String>emptyList();
    }

    @Test
    public void sessionOutlivesRestartUntilLogout() throws Exception {
        receive(restart(), "user/login/sara/sara1234/android/5?cacheFrom=1", "JSESSIONID=a1; Path=/");
        CookieManager manager = restart();
        assertEquals(Collections.singletonList("JSESSIONID=a1"), sent(manager));

        // Max-Age=0 expires the cookie, so neither this manager nor a freshly reloaded store sends
        // it.
        receive(manager, "user/logout?cacheFrom=2", "JSESSIONID=a1; Path=/; Max-Age=0");
        assertEquals(Collections.emptyList(), sent(manager));
        assertEquals(Collections.emptyList(), sent(restart()));
    }

    @Test
    public void newerLoginReplacesTheSavedSession() throws Exception {
        CookieManager manager = restart();
        receive(manager, "user/login/sara/sara1234/android/5?cacheFrom=1", "JSESSIONID=a1; Path=/");
        receive(manager, "user/login/sara/sara1234/android/5?cacheFrom=2", "JSESSIONID=b2; Path=/");
        // The same name, domain and path make b2 replace a1 instead of both being sent.
        assertEquals(Collections.singletonList("JSESSIONID=b2"), sent(restart()));

        manager.getCookieStore().removeAll();
        assertEquals(Collections.emptyList(), sent(restart()));
    }
}
