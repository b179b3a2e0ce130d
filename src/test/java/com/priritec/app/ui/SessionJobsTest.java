/*
 * Drives the main screen's session handling against the stub server: two log-out paths each end
 * the server session and finish the activity, and the clock the activity reports follows the
 * server's time, recovered through the retry button after a failed resync. Each test logs in
 * through helpers inherited from ServerTest, then polls with waitFor because the app's network
 * work finishes asynchronously; the shared server field is replaced when a test restarts the stub.
 */
package com.priritec.app.ui;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.priritec.app.R;
import com.priritec.app.ServerTest;

import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out (drawer and home button) and MainActivity's clock from the server time. */
public class SessionJobsTest extends ServerTest {

    /**
     * One hour in milliseconds; the clock test moves the stub's clock ahead by one and then by two
     * of these.
     */
    private static final long HOUR = 3600000;

    @Test
    public void drawerAndHomeButtonLogOut() throws Exception {
        MainActivity main = login("sara", "sara1234");
        assertTrue(server.hasSession("sara"));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitFor(main::isFinishing);
        assertFalse(server.hasSession("sara"));
        // Logging out from the drawer only finishes the activity; no other screen is started from
        // it.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A fresh launch skips the login form: the launcher starts MainActivity by itself, and the
        // server session is created again.
        Activity login = launch();
        MainActivity again = open(MainActivity.class, waitFor(() -> shadowOf(login).getNextStartedActivity()));
        assertTrue(server.hasSession("sara"));
        // The home screen's own log-out button is a second path to the same outcome; waitFor polls
        // until the button exists in the layout.
        waitFor(() -> again.<View>findViewById(R.id.button_logout)).performClick();
        waitFor(again::isFinishing);
        assertFalse(server.hasSession("sara"));
    }

    @Test
    public void clockRunsFromServerTimeAndRetriesAfterFailure() throws Exception {
        server.advanceClock(HOUR);
        MainActivity main = login("sara", "sara1234");
        // With the stub clock one hour ahead, the app's server time must lead the device clock by
        // one hour, give or take a minute.
        assertEquals(HOUR, main.getServerTime() - System.currentTimeMillis(), 60000);
        // Waits until the stub data's notifications have been counted, so the first load is over
        // before the server goes away.
        waitFor(() -> main.getNotificationCount() == 8);

        // With the server stopped, pausing and resuming the activity makes it resync, which fails
        // and shows the error layout.
        server.stop();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        View errorLayout = main.findViewById(R.id.mainErrorLayout);
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);

        // A new stub on the same port and data, then set two hours ahead of the device.
        server = StubServer.start(443, "stubs/server-data.json");
        server.advanceClock(2 * HOUR);
        main.findViewById(R.id.mainErrorRetryButton).performClick();
        // Only a resync after the retry can push the lead past one and a half hours: the old
        // one-hour offset fails this check, and the new two-hour offset passes it.
        waitFor(() -> main.getServerTime() - System.currentTimeMillis() > HOUR + HOUR / 2);
        assertEquals(View.GONE, errorLayout.getVisibility());
    }
}
