/*
 * Robolectric tests that drive MoviePlayerActivity's download list for film 1 and the
 * DownloadsActivity it opens. They check the status in the static
 * DownloadsActivity.modelMyDownloads, the bytes written under the external downloads folder, the
 * MyDownload preference and the intents started. The helpers set user 1, tap a quality row with
 * real touch events, and read the first row of the downloads list after letting the main looper
 * run. Some tests hold the monitor of G.getFetch() while tapping, then sleep after releasing it so
 * that Fetch's own thread can act.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Media;
import com.google.gson.JsonObject;
import com.tonyodev.fetch2.Fetch;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Downloading a title from the player's download list, and the downloads page's pause, resume, cancel and remove. */
public class DownloadTest extends AppTest {

    /**
     * Read once from ApiStub's store; its titles, cover and description fill the intent and the
     * expected texts.
     */
    static final JsonObject FILM = ApiStub.store().find("films", 1);

    /** The player as MovieDetailActivity opens it for movie 1 in the chosen version, with its download list shown. */
    MoviePlayerActivity player(String type2) {
        // The user id is written before the activity is built, so it is present when setup()
        // creates the player.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "1").apply();
        Intent intent = new Intent(context, MoviePlayerActivity.class).putExtra("id", 1).putExtra("type", "Movie")
                .putExtra("type2", type2).putExtra("title_fa", FILM.get("title_fa").getAsString())
                .putExtra("title_en", FILM.get("title_en").getAsString()).putExtra("cover", FILM.get("cover").getAsString())
                .putExtra("desc", FILM.get("desc_fa").getAsString());
        MoviePlayerActivity p = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup().get();
        RecyclerView list = p.findViewById(R.id.recycler_view_download);
        // The list fills asynchronously, so the helper waits for at least one row before
        // returning.
        waitUntil(() -> list.getChildCount() > 0);
        return p;
    }

    /** A finger tap on a quality row; answers the downloads page it opens, before Fetch reports anything. */
    static DownloadsActivity download(MoviePlayerActivity p, int pos) {
        RecyclerView list = p.findViewById(R.id.recycler_view_download);
        // A second of idling runs delayed main-thread work, so the row has its final bounds before
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cell = list.getChildAt(pos);
        // The tap lands at the cell's centre in list coordinates. For example, a cell with left 0,
        // width 400, top 100 and height 80 gives x 200 and y 140.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point form a tap, as the list's own touch
        // handling sees it, rather than a direct performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return Robolectric.buildActivity(DownloadsActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
    }

    static File file(String name) {
        // Downloads are looked for under downloads/tamasha24 in external storage, with names such
        // as 1_1-dooble-720.mp4 as the asserts below use.
        return new File(Environment.getExternalStorageDirectory(), "downloads/tamasha24/" + name);
    }

    static String status() {
        // Only row 0 is read, so each test relies on the list holding a single download.
        return DownloadsActivity.modelMyDownloads.get(0).getStatus();
    }

    static View row(DownloadsActivity d) {
        // A 100 ms idle lets the adapter lay out first; before that, getChildAt(0) can be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) d.findViewById(R.id.recycler_view1)).getChildAt(0);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedQualityDownloadsToTheEndAndTheListShowsItComplete() throws Exception {
        MoviePlayerActivity p = player("dooble");
        // This version has exactly one quality row, so index 0 below is that row.
        assertEquals(1, ((RecyclerView) p.findViewById(R.id.recycler_view_download)).getChildCount());
        download(p, 0);
        waitUntil(() -> status().equals("Completed"));
        // tapping it again lists it once
        View row = row(download(p, 0));
        assertEquals(FILM.get("title_fa").getAsString(), text(row, R.id.txt_fa_name));
        // The volume text is the downloaded size over the total, both 2 mb once the download is
        // complete.
        assertEquals("2 mb / 2 mb", text(row, R.id.txt_volume));
        assertEquals("100%", text(row, R.id.txt_percent));
        // The file on disk must equal, byte for byte, the body ApiStub serves for that storage
        // path.
        assertArrayEquals(Media.body("/storage/movie/1-dooble-720.mp4"), Files.readAllBytes(file("1_1-dooble-720.mp4").toPath()));
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("MyDownload", "");
        // One entry after two taps on the same row.
        assertEquals(1, DownloadsActivity.modelMyDownloads.size());
        // The saved JSON is checked by substrings, so the key order in MyDownload does not matter.
        assertTrue(saved.contains("\"downloadName\":\"1_1-dooble-720.mp4\"") && saved.contains("\"status\":\"Completed\""));
    }

    @Test
    public void aCompletedDownloadOpensInAPlayerThroughTheAppsFileProvider() throws Exception {
        DownloadsActivity d = download(player("dooble"), 0);
        waitUntil(() -> status().equals("Completed"));
        // On a completed row, card_play opens the file instead of pausing it.
        row(d).findViewById(R.id.card_play).performClick();
        Intent view = shadowOf(d).getNextStartedActivity();
        // A content uri with read permission granted, not a raw file path, is what the player app
        // receives.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the app's provider serves the downloaded file under that address
        try (Cursor file = context.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("1_1-dooble-720.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size the provider reports must match the real file's length.
            assertEquals(file("1_1-dooble-720.mp4").length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theDownloadsPageOpenedAgainLeavesFetchOneListener() throws Exception {
        // Three complete create-to-destroy cycles: any listener that a page registered and did not
        // remove would push the count above one.
        for (int i = 0; i < 3; i++) Robolectric.buildActivity(DownloadsActivity.class).setup().pause().stop().destroy();
        // Fetch's private listeners field is read through reflection.
        Field listeners = Fetch.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(G.getFetch())).size());
    }

    @Test
    public void pauseThenResumeFinishesTheSameFile() throws Exception {
        MoviePlayerActivity p = player("zirnevis");
        DownloadsActivity d;
        // holding Fetch keeps its worker from starting, so the pause comes before any byte
        synchronized (G.getFetch()) {
            d = download(p, 0);
            // The download is still queued, so card_play here pauses it.
            row(d).findViewById(R.id.card_play).performClick();
            waitUntil(() -> status().equals("Paused"));
        }
        // With the monitor released, 300 ms gives Fetch time to run; the status must still be
        // Paused and no file may exist.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paused", status());
        assertFalse(file("1_1-zirnevis-720.mp4").exists());
        // A second tap on the paused row resumes it, and it has to finish as the same complete
        // file.
        row(d).findViewById(R.id.card_play).performClick();
        waitUntil(() -> status().equals("Completed"));
        assertArrayEquals(Media.body("/storage/movie/1-zirnevis-720.mp4"), Files.readAllBytes(file("1_1-zirnevis-720.mp4").toPath()));
    }

    @Test
    public void cancelAndRemoveFromTheProfilesDownloadsTakeItOffTheList() throws Exception {
        // MainActivity is started from the splash intent for user 1, so its profile page can open
        // the downloads list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        MoviePlayerActivity p = player("dooble");
        synchronized (G.getFetch()) {
            download(p, 0);
            main.findViewById(R.id.cs_profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Page 4 of the main pager holds the profile fragment, whose cs_download entry opens
            // the downloads page.
            View entry = ((FragmentPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(4).getView().findViewById(R.id.cs_download);
            assertTrue(entry.isShown());
            entry.performClick();
            DownloadsActivity d = Robolectric.buildActivity(DownloadsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // Fetch is still held, so the download has not moved past Progress.
            assertEquals("Progress", status());
            // Deleting a row that is still downloading both cancels it and removes it from the
            // list.
            row(d).findViewById(R.id.card_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((RecyclerView) d.findViewById(R.id.recycler_view1)).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, d.findViewById(R.id.cs_empty).getVisibility());
            // The stored list becomes an empty JSON array, not a missing key.
            assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(context).getString("MyDownload", ""));
        }
        // After the monitor is released, the file must never appear, which shows the cancel
        // reached Fetch before any byte was written.
        Thread.sleep(300);
        assertFalse(file("1_1-dooble-720.mp4").exists());
    }

    @Test
    public void theDownloadPageShowsTheTitlesDownloadLink() {
        MoviePlayerActivity p = player("dooble");
        p.findViewById(R.id.card_download_page).performClick();
        DownloadWebViewActivity w = Robolectric.buildActivity(DownloadWebViewActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals(FILM.get("title_fa").getAsString(), text(w.findViewById(android.R.id.content), R.id.txt_title));
        WebView web = w.findViewById(R.id.web_view);
        // Each check advances the main looper by a second, so the delayed link load gets its
        // chance to run.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "https://streaming.example/storage/movie/1-dooble-720.mp4".equals(shadowOf(web).getLastLoadedUrl());
        });
    }

    @Test
    public void leavingTheDownloadPageWhileItWaitsToLoadTheLinkIsSafe() {
        MoviePlayerActivity p = player("dooble");
        p.findViewById(R.id.card_download_page).performClick();
        ActivityController<DownloadWebViewActivity> page = Robolectric.buildActivity(DownloadWebViewActivity.class, shadowOf(p).getNextStartedActivity()).setup();
        WebView web = page.get().findViewById(R.id.web_view);
        // the link has come and waits five seconds to load; back is pressed meanwhile
        waitUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 4000);
        page.pause().stop().destroy();
        // Six seconds is past the five-second delay, so the queued task has had its turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The last loaded url stays about:blank, so the link was not loaded into the destroyed
        // page.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }
}
