package mirivel.tamasha24.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;
import apistub.ApiStub;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Base of the app's tests: the API stand-in is up, and the host's part of Android is done
 * (FirebaseInitProvider's initializeApp). Android runs Application.onCreate once a process; a
 * test JVM runs it once a test, so the Picasso singleton G sets is cleared after each test.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void startHost() {
        // start() does nothing after the first call. The store persists too, so one test's writes
        // are seen by later tests.
        ApiStub.start();
        context = RuntimeEnvironment.getApplication();
        // initializeApp throws when the default app already exists.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context);
    }

    @After
    public void stopHost() throws Exception {
        // This empties the app list, so the next test initializes Firebase again.
        FirebaseApp.clearInstancesForTest();
        // The night mode is static in AppCompatDelegate and would carry over into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Picasso refuses to set its singleton a second time, so the private field is cleared for
        // the next Application.onCreate.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Lets the main looper run (Volley answers arrive there) until the condition holds, 15 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is real time: 15000 ms from now.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The condition is checked before each sleep, so a condition that already holds
            // returns at once.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
