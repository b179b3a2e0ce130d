package android.lib.recaptcha;

// Stand-in for the android.lib.recaptcha library, which no registry serves. It keeps only the
// members the app calls: it draws a local placeholder challenge instead of fetching one. The
// number drawn is read from the challenge's random image token, as the server stand-in checks it.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.UUID;

/**
 * Captcha view. showChallengeAsync shows a new challenge image and reports back on the main
 * thread; getImageToken names the challenge now shown, to be sent along with the typed answer.
 */
public class ReCaptcha extends ImageView {

    private static final int WIDTH = 300;
    private static final int HEIGHT = 80;

    private String imageToken;

    public ReCaptcha(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Token of the challenge now shown, or null before the first one.
     */
    public String getImageToken() {
        return imageToken;
    }

    /**
     * Replaces the shown challenge with a new placeholder one. The listener is called on the main
     * thread once the image is shown; the stand-in never fails, so it always gets true.
     */
    public void showChallengeAsync(String publicKey, final OnShowChallengeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                imageToken = UUID.randomUUID().toString().replace("-", "");
                setImageBitmap(drawChallenge(challengeText(imageToken)));
                if (listener != null)
                    listener.onChallengeShown(true);
            }
        });
    }

    /**
     * The number that the challenge with this token shows.
     */
    public static String challengeText(String imageToken) {
        return String.valueOf(10000 + Long.parseLong(imageToken.substring(0, 6), 16) % 90000);
    }

    private static Bitmap drawChallenge(String text) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, WIDTH / 2, HEIGHT / 2 + 16, paint);
        return bitmap;
    }

    /**
     * Told when a challenge has been shown, or has failed to show.
     */
    public interface OnShowChallengeListener {
        void onChallengeShown(boolean shown);
    }
}
