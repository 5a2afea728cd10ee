/*
 * Checks where the app's start leads: splash(userId) stores the given user id, runs SplashActivity
 * until it has cached the home, categories, artist and live answers in the default preferences,
 * and returns the intent it started. An empty id must lead to LoginActivity and id "1" to
 * MainActivity. The home test then opens MainActivity with that intent and checks its lists
 * against the cached home page and the ApiStub store.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import java.time.Duration;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start job: Splash caches the stand-in's answers, then opens Login or Main. */
public class StartTest extends AppTest {

    static Intent splash(String userId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mirivel.tamasha24.App.G.context);
        prefs.edit().putString("user_id", userId).apply();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each of the four keys must be filled before going on; home page data is cached under "1"
        // and read back later by aStoredUserGoesToTheHomePage.
        waitUntil(() -> !prefs.getString("1", "").isEmpty() && !prefs.getString("categories", "").isEmpty()
                && !prefs.getString("Artist_Page", "").isEmpty() && !prefs.getString("Live_Page", "").isEmpty());
        // Five seconds of main-looper time lets the splash's delayed move to the next screen run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aNewUserGoesThroughSplashToLogin() {
        assertEquals(LoginActivity.class.getName(), splash("").getComponent().getClassName());
    }

    @Test
    public void aStoredUserGoesToTheHomePage() throws Exception {
        Intent next = splash("1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is closed at the end of the block, which ends the activity before the
        // next test.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup()) {
            waitUntil(() -> ((RecyclerView) main.get().findViewById(R.id.recycler_view1)).getChildCount() > 0);
            JSONObject home = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("1", "")).getJSONObject("data");
            // The slider count must match the slider array of the cached home answer, so the home
            // page is built from that cache.
            assertEquals(home.getJSONArray("slider").length(), MainActivity.modelSlider.size());
            // modelMovies9 must hold one entry per row that ApiStub's store gives from views(1).
            assertEquals(ApiStub.store().views(1).size(), MainActivity.modelMovies9.size());
            assertTrue(MainActivity.modelMovies.size() > 0);
        }
    }
}
