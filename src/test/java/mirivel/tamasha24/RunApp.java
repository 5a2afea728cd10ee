/*
 * Drives the app from SplashActivity as a user who does nothing would, against the local API
 * server. Each pass of run's loop waits for answers (settle), records the current screen (show),
 * lets the main looper run six more seconds, then builds whichever activity that screen started.
 * The loop ends once a screen starts nothing in that time. show prints the activity's name and its
 * visible texts, walked by collect, and writes a PNG of its window.
 */
package mirivel.tamasha24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import mirivel.tamasha24.Activity.SplashActivity;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's run command: the app from SplashActivity under Robolectric, against the API
 * stand-in, going where it goes by itself. For each screen it prints the activity's name and its
 * visible texts and saves a picture under target/screens/. -Duser_id=1 starts with a stored user.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fa-w360dp-h640dp-xhdpi")
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        // The user_id property is stored before the first activity is built, so SplashActivity
        // reads it on its first look at the preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", System.getProperty("user_id", "")).apply();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int n = 1; screen != null; n++) {
            settle();
            show(n, screen);
            // Tasks posted with delays of up to six seconds run here, so a screen that moves on by
            // a timer has started its successor before the check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Only the first started activity is followed, and it is built with the original
            // intent so its extras reach it.
            screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Two seconds for the stand-in's answers to arrive. */
    static void settle() throws InterruptedException {
        // Short real sleeps let the server threads answer while idle() runs the callbacks they
        // posted to the main looper in between.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void show(int n, Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        View decor = screen.getWindow().getDecorView();
        collect(decor, texts);
        System.out.println("== " + name + texts);
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, e.g. the first screen becomes
        // target/screens/1-SplashActivity.png.
        File out = new File("target/screens/" + n + "-" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void collect(View view, StringBuilder texts) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        // Output reads like "== SplashActivity | first | second", with empty texts left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
