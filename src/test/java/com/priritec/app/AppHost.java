/*
 * Runs the app once to inspect it, without assertions. It starts the StubServer on port 443 with
 * the stub data, launches the activity that the package manager names as launcher, and drains the
 * main looper. It then walks the decor view to print the visible texts and renders that view into
 * a PNG. The server is stopped in finally, so the port is freed even when launching or writing
 * fails.
 */
package com.priritec.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the server stand-in on port 443, then the launcher activity in
 * Robolectric. Prints the texts on the screen and writes target/screen.png.
 * Run alone: mvn -q test -Dtest=AppHost (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(443, "stubs/server-data.json");
        try {
            // Taking the launcher from the manifest's launch intent starts whichever activity the
            // app declares, with the same intent the system would pass.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Idling runs the messages posted during setup, so the screen shows their results
            // before it is printed and drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getSimpleName());
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with its whole subtree, because the
        // recursion below is never reached for it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over the hint. An empty field with hint Email prints "(Email)", and a view
            // with neither text nor hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
