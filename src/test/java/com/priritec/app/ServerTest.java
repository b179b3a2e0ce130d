package com.priritec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.priritec.app.ui.LoginActivity;
import com.priritec.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in answers in-process on port 443 (the pom's hosts file
 * points the app's host names here), and the app is started as its host starts it.
 */
@RunWith(AppTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(443, "stubs/server-data.json");
        // ButterKnife's click debounce is static and re-enabled by a post to the main looper, which
        // a test ending right after a click leaves unrun: without this the next test's clicks are lost.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the launcher activity with the launch intent the package manager gives. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Signs in through the login form and opens the MainActivity that the login starts. */
    protected static MainActivity login(String username, String password) throws Exception {
        return open(MainActivity.class, loginIntent(username, password));
    }

    /** Signs in through the login form and returns the intent that starts MainActivity. */
    protected static Intent loginIntent(String username, String password) throws Exception {
        LoginActivity loginActivity = (LoginActivity) launch();
        ((EditText) loginActivity.findViewById(R.id.email)).setText(username);
        ((EditText) loginActivity.findViewById(R.id.password)).setText(password);
        loginActivity.findViewById(R.id.email_sign_in_button).performClick();
        return waitFor(() -> shadowOf(loginActivity).getNextStartedActivity());
    }

    /** Starts the activity that an intent names, as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails when a dialog shown so far is still on screen. */
    protected static void assertNoDialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    /**
     * Moves the main looper's clock on one second at a time, so the app's timers tick, until the
     * condition holds (false if it does not within maxSeconds).
     */
    protected static boolean tickUntil(Supplier<Boolean> condition, int maxSeconds) {
        for (int i = 0; i < maxSeconds && !condition.get(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return condition.get();
    }

    /**
     * Runs the main looper until the supplier gives a value that is neither null nor false: the
     * app's AsyncTasks and HTTP requests run on real threads.
     */
    protected static <T> T waitFor(Supplier<T> condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 20 s");
        return null;
    }
}
