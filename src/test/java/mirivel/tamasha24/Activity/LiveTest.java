/*
 * Checks the live TV and music screens against ApiStub's store: MainActivity's live page,
 * LivePlayerActivity and its full-screen view, music opened from the home page or while offline,
 * and LiveSearchActivity's paging and late replies. player opens the player for a channel as user
 * 1 and waits for its title, and tapOther switches channels with real touch events in the
 * other-channels row. The player's WebView is read through ShadowWebView: getLastLoadedUrl for
 * links loaded directly, and getLastLoadData for pages built around an iframe. Tests that add
 * channels remove them in finally.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Json;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Live TV and music: the live page, the live player, music from the home page, live search. */
public class LiveTest extends AppTest {

    static JsonObject live(int id) {
        return ApiStub.store().find("lives", id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The player as LiveAdapter opens it for a channel. */
    LivePlayerActivity player(int id) {
        // The report test expects user 1 on the stored report, so the player runs as that user.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "1").apply();
        Intent intent = new Intent(context, LivePlayerActivity.class).putExtra("id", id).putExtra("type", "live")
                .putExtra("title", live(id).get("title").getAsString()).putExtra("link", live(id).get("link").getAsString());
        LivePlayerActivity p = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        // txt_name showing the channel's title marks the channel as loaded.
        waitUntil(() -> p.txt_name.getText().toString().equals(live(id).get("title").getAsString()));
        return p;
    }

    /** A finger tap on that channel in the player's other-channels row. */
    static void tapOther(LivePlayerActivity p, int id) {
        RecyclerView row = p.findViewById(R.id.recycler_view1);
        int pos = 0;
        while (p.modelLives.get(pos).getId() != id) pos++;
        // Scrolls so the target cell is laid out before it is looked up.
        row.scrollToPosition(pos);
        // a second apart, so the gesture detector does not take two taps for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cell = row.getLayoutManager().findViewByPosition(pos);
        // The centre of the cell in the row's coordinates, where DOWN and UP both land.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, a single tap.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> p.txt_name.getText().toString().equals(live(id).get("title").getAsString()));
    }

    @Test
    public void theLivePageShowsTheCachedCategoriesAndOpensAChannel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        main.findViewById(R.id.cs_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Page 3 of the pager is the live page.
        View page = ((FragmentPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(3).getView();
        RecyclerView categories = page.findViewById(R.id.recycler_view1);
        List<JsonObject> cats = ApiStub.store().table("live_categories");
        assertEquals(cats.size(), categories.getAdapter().getItemCount());
        View first = categories.getChildAt(0);
        assertEquals(cats.get(0).get("per_name").getAsString(), text(first, R.id.txt_title1));
        RecyclerView channels = first.findViewById(R.id.rec);
        assertEquals(live(1).get("title").getAsString(), text(channels.getChildAt(0), R.id.txt_name));
        // The first live category holds four channels.
        assertEquals(4, channels.getAdapter().getItemCount());

        channels.getChildAt(1).findViewById(R.id.parent).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), open.getComponent().getClassName());
        // The second channel is id 2. The intent carries the id as an int, type "live" and the raw
        // link.
        assertEquals(2, open.getExtras().getInt("id"));
        assertEquals("live", open.getStringExtra("type"));
        assertEquals(live(2).get("link").getAsString(), open.getStringExtra("link"));

        page.findViewById(R.id.img_search).performClick();
        assertEquals(LiveSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlayerPlaysEachLinkKindAndSwitchesChannels() {
        LivePlayerActivity p = player(1);
        ShadowWebView web = shadowOf((WebView) p.findViewById(R.id.web_view));
        // .m3u8 and .mp4 links are loaded as they are
        assertEquals(live(1).get("link").getAsString(), web.getLastLoadedUrl());
        // The other-channels row lists every channel except the one playing.
        assertEquals(ApiStub.store().table("lives").size() - 1, p.modelLives.size());
        tapOther(p, 2);
        assertEquals(live(2).get("link").getAsString(), web.getLastLoadedUrl());
        // an <iframe> snippet: its src goes into a page of its own
        tapOther(p, 3);
        // Page data from the last loadData call.
        String page = web.getLastLoadData().data;
        assertTrue(page.contains("video-container") && page.contains("<iframe src=\"https://streaming.example/media/live/3/embed\""));
        // any other link is a page to embed
        tapOther(p, 4);
        page = web.getLastLoadData().data;
        // For a plain link, the page starts with an iframe tag pointing at it, with
        // allowfullscreen.
        assertTrue(page.startsWith("<iframe src=\"https://streaming.example/media/live/4/player\" allowfullscreen"));

        p.findViewById(R.id.exo_fullscreen_icon).performClick();
        Intent full = shadowOf(p).getNextStartedActivity();
        // Full screen receives the current channel's raw link under current_link.
        assertEquals(live(4).get("link").getAsString(), full.getStringExtra("current_link"));
        MoviePlayerFullScreenActivity f = Robolectric.buildActivity(MoviePlayerFullScreenActivity.class, full).setup().get();
        // The full-screen WebView builds the same page from that link.
        assertEquals(page, shadowOf((WebView) f.findViewById(R.id.web_view)).getLastLoadData().data);
    }

    @Test
    public void anIframeSrcKeepsItsCaseAndALinkWithoutOneIsEmbeddedAsItIs() {
        // A snippet with a mixed-case path and query. The src must come through unchanged.
        JsonObject upper = ApiStub.store().insert("lives", Json.obj("cat_id", 1, "title", "شبکه نمایش", "image", "live1.png",
                "link", "<iframe src=\"https://streaming.example/media/live/9/Embed?t=AbC\" allowfullscreen></iframe>"));
        // A bare URL that contains "iframe" but no tag.
        JsonObject bare = ApiStub.store().insert("lives", Json.obj("cat_id", 1, "title", "شبکه آموزش", "image", "live1.png",
                "link", "https://streaming.example/media/live/10/iframe"));
        try {
            LivePlayerActivity p = player(upper.get("id").getAsInt());
            ShadowWebView web = shadowOf((WebView) p.findViewById(R.id.web_view));
            assertTrue(web.getLastLoadData().data.contains("<iframe src=\"https://streaming.example/media/live/9/Embed?t=AbC\""));
            // "iframe" in the address only: the link itself is embedded, here and full screen
            tapOther(p, bare.get("id").getAsInt());
            String page = web.getLastLoadData().data;
            assertTrue(page.contains("<iframe src=\"https://streaming.example/media/live/10/iframe\""));
            p.findViewById(R.id.exo_fullscreen_icon).performClick();
            MoviePlayerFullScreenActivity f = Robolectric.buildActivity(MoviePlayerFullScreenActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
            assertEquals(page, shadowOf((WebView) f.findViewById(R.id.web_view)).getLastLoadData().data);
        } finally {
            // Both rows are removed so other tests see the seeded channels.
            ApiStub.store().table("lives").removeAll(Arrays.asList(upper, bare));
        }
    }

    @Test
    public void aReportIsStoredWithItsDescriptionAndShareSendsTheChannel() {
        LivePlayerActivity p = player(2);
        int before = ApiStub.store().table("reports").size();
        p.findViewById(R.id.card_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_desc)).setText(" تصویر سیاه است ");
        sheet.findViewById(R.id.card_ok).performClick();
        // The thank-you toast signals that the report reply arrived.
        waitUntil(() -> "از گزارش شما سپاسگذاریم".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> reports = ApiStub.store().table("reports");
        assertEquals(before + 1, reports.size());
        // The new report is appended at index before.
        JsonObject report = reports.get(before);
        assertEquals("تصویر سیاه است", report.get("description").getAsString());
        assertEquals(2, report.get("item_id").getAsInt());
        assertEquals("live", report.get("type").getAsString());
        assertEquals(1, report.get("user_id").getAsInt());

        p.findViewById(R.id.img_share).performClick();
        // The share goes through a chooser, which wraps the ACTION_SEND intent as its
        // EXTRA_INTENT.
        Intent share = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text contains the channel title inside a fixed phrase.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" " + live(2).get("title").getAsString() + " رو تماشا کن"));
    }

    @Test
    public void aMusicItemOnTheHomePagePlaysAsMusic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        RecyclerView music = main.findViewById(R.id.recycler_view3);
        // Waits until the home page's music row has cells.
        waitUntil(() -> music.getChildCount() > 0);
        music.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("music", open.getStringExtra("type"));
        // The music id arrives as an int extra here.
        JsonObject track = ApiStub.store().find("music", open.getExtras().getInt("id"));
        assertEquals(track.get("title").getAsString(), open.getStringExtra("title"));

        LivePlayerActivity p = Robolectric.buildActivity(LivePlayerActivity.class, open).setup().get();
        waitUntil(() -> p.txt_name.getText().toString().equals(track.get("title").getAsString()));
        // the newest track is an embedded player
        assertTrue(shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadData().data
                .contains("<iframe src=\"https://streaming.example/media/music/" + track.get("id").getAsInt() + "/embed\""));
        // A music item hides the other-channels row.
        assertEquals(View.GONE, p.findViewById(R.id.recycler_view1).getVisibility());
    }

    @Test
    public void aMusicItemOpenedOfflinePlaysTheMusicOnRetry() {
        JsonObject track = ApiStub.store().find("music", 2);
        Intent open = new Intent(context, LivePlayerActivity.class).putExtra("id", 2).putExtra("type", "music")
                .putExtra("title", track.get("title").getAsString()).putExtra("link", track.get("link").getAsString());
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Saved so the network can be given back before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the player opens its warning dialog instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        LivePlayerActivity p = Robolectric.buildActivity(LivePlayerActivity.class, open).setup().get();
        Dialog warning = ShadowDialog.getLatestDialog();
        // The network is restored before the retry, so the retry finds it.
        shadowOf(cm).setActiveNetworkInfo(online);
        warning.findViewById(R.id.bt_retry).performClick();
        waitUntil(() -> !p.txt_name.getText().toString().isEmpty());
        assertEquals(track.get("title").getAsString(), p.txt_name.getText().toString());
        // Track 2's link is loaded directly as a URL.
        assertEquals(track.get("link").getAsString(), shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aLateReplyToAnEarlierTextLeavesTheResultsOfTheBox() {
        // modelLives is static, so it is cleared to drop results left by earlier tests.
        LiveSearchActivity.modelLives.clear();
        LiveSearchActivity s = Robolectric.buildActivity(LiveSearchActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.edt_search)).setText("ورزش");
        waitUntil(() -> LiveSearchActivity.modelLives.size() == 2);
        // the request sent while the box read "شبکه", answered after the one for "ورزش"
        s.GetData("1", "شبکه");
        // 1.5 seconds of wall-clock time for that reply to arrive.
        long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < LiveSearchActivity.modelLives.size(); i++) titles.add(LiveSearchActivity.modelLives.get(i).getName());
        // The list still holds exactly channels 5 and 6.
        assertEquals(Arrays.asList(live(5).get("title").getAsString(), live(6).get("title").getAsString()), titles);
    }

    @Test
    public void searchFindsChannelsPageByPageAndOpensOne() {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            // Together with the 4 stored channels whose titles contain the word, these 8 make 12
            // matches.
            added.add(ApiStub.store().insert("lives", Json.obj("cat_id", 1, "title", "شبکه استانی " + i,
                    "image", "live1.png", "link", "https://streaming.example/media/live/1/index.m3u8")));
        }
        try {
            LiveSearchActivity.modelLives.clear();
            LiveSearchActivity s = Robolectric.buildActivity(LiveSearchActivity.class).setup().get();
            RecyclerView results = s.findViewById(R.id.recycler_view1);
            ((EditText) s.findViewById(R.id.edt_search)).setText("شبکه");
            // 12 channels: page 1 brings 10, reaching its end brings page 2
            waitUntil(() -> LiveSearchActivity.modelLives.size() >= 10);
            // Position 9 is the last item of page 1.
            results.scrollToPosition(9);
            waitUntil(() -> LiveSearchActivity.modelLives.size() == 12);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < 12; i++) titles.add(LiveSearchActivity.modelLives.get(i).getName());
            List<String> expected = new ArrayList<>();
            // Expected: every stored channel whose title contains the word, in table order.
            for (JsonObject l : ApiStub.store().table("lives")) {
                if (l.get("title").getAsString().contains("شبکه")) expected.add(l.get("title").getAsString());
            }
            assertEquals(expected, titles);

            ((EditText) s.findViewById(R.id.edt_search)).setText("ورزش");
            waitUntil(() -> LiveSearchActivity.modelLives.size() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The first result of the new search is channel 5.
            assertEquals(live(5).get("title").getAsString(), text(results.getChildAt(0), R.id.txt_name));
            results.getChildAt(0).findViewById(R.id.parent).performClick();
            Intent open = shadowOf(s).getNextStartedActivity();
            assertEquals(LivePlayerActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(5, open.getExtras().getInt("id"));
        } finally {
            // Removing the added channels restores the seeded list for later tests.
            ApiStub.store().table("lives").removeAll(added);
        }
    }
}
