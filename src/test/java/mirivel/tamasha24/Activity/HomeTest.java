/*
 * Checks MainActivity's pages and the MoviesActivity grids against ApiStub's store: the home
 * page's rows and tab reloads, the bottom bar, the category page, grid paging and sorting, history
 * deletion, the slider's timer and the night-mode switch. The helpers read the static
 * MainActivity.viewPager and the static model lists, so they always apply to the screen built most
 * recently. Replies arrive asynchronously, so the tests wait with waitUntil, mostly until dialog3
 * stops showing or a row's titles match the expected list. Tests that insert or change store rows
 * undo this in finally, because later tests read the same store.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Films;
import apistub.Json;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Fragments.FragmentHome;
import mirivel.tamasha24.Modals.ModelSlider;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home page, the bottom bar, the category page and the "see all" grids. */
public class HomeTest extends AppTest {

    static View page(int i) {
        // Returns the root view of the pager page at index i (0 is home, 1 the category page)
        // through the static viewPager, so it reflects the latest MainActivity.
        return ((FragmentPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(i).getView();
    }

    /** The texts of this id in the list's laid-out rows, in order. */
    static List<String> texts(RecyclerView list, int id) {
        // Idles first so that pending adapter updates and layout land before the rows are read.
        // Only rows currently laid out are read, so off-screen positions are absent.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(LiveTest.text(list.getChildAt(i), id));
        return out;
    }

    static View at(RecyclerView list, int position) {
        // The position must be laid out. Otherwise findViewHolderForAdapterPosition returns null
        // and this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static JsonObject film(int id) {
        return ApiStub.store().find("films", id);
    }

    static List<String> titles(List<JsonObject> films) {
        List<String> out = new ArrayList<>();
        // Uses title_fa, the field the rows show in txt_fa_name.
        for (JsonObject f : films) out.add(f.get("title_fa").getAsString());
        return out;
    }

    /** Lets the stand-in answer whatever was asked, for a second. */
    static void settle() {
        // The condition turns true only after one second of wall-clock time, so the test stays in
        // waitUntil for about that long.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * A phone closes the screens of earlier runs; this JVM keeps them (and the splash screen) in
     * AppCompat's list of open screens, and recreating several at once for a theme change nests
     * Robolectric's recreate, which it cannot do. So only this one follows the change.
     */
    static void onlyThisScreenIsOpen(AppCompatActivity screen) throws Exception {
        // Reaches AppCompat's private static collection of live delegates by reflection.
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        Collection<WeakReference<AppCompatDelegate>> open = (Collection<WeakReference<AppCompatDelegate>>) field.get(null);
        List<WeakReference<AppCompatDelegate>> others = new ArrayList<>();
        // Collects every reference except the one to this screen's delegate. References whose
        // target was already collected also go, because their get() is null.
        for (WeakReference<AppCompatDelegate> d : open) if (d.get() != screen.getDelegate()) others.add(d);
        open.removeAll(others);
    }

    MoviesActivity movies(Intent intent) {
        MoviesActivity m = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        // Waiting for dialog3 to close lets the grid's first load finish before the caller reads
        // it.
        waitUntil(() -> !G.dialog3.isShowing());
        return m;
    }

    @Test
    public void theHomePageShowsItsSectionsReloadsARowAndOpensWhatIsTapped() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup();
        MainActivity main = screen.get();
        View home = page(0);
        // The picker cell shows each title followed by two spaces, a dot and two spaces. Film 12
        // must be among the laid-out cells.
        assertTrue(texts(home.findViewById(R.id.picker), R.id.txt_fa_name).contains(film(12).get("title_fa").getAsString() + "  .  "));
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_banner1).getVisibility());
        // recycler_view10 holds the whole "topten" section for tab "0", so its count equals that
        // section's size in the store.
        assertEquals(Films.section(ApiStub.store(), "topten", "0").size(), ((RecyclerView) home.findViewById(R.id.recycler_view10)).getAdapter().getItemCount());

        // the "drama" tab of the dubbed-series row asks the stand-in for that row again
        RecyclerView row = home.findViewById(R.id.recycler_view1);
        ((TabLayout) home.findViewById(R.id.tab1)).getTabAt(2).select();
        // Tab index 2 matches category "2" in the section query. The row must end up showing
        // exactly that section's titles, in order.
        List<String> drama = titles(Films.section(ApiStub.store(), "LastDoobleSeri", "2"));
        waitUntil(() -> texts(row, R.id.txt_fa_name).equals(drama));
        at(row, 0).findViewById(R.id.parent).performClick();
        // The first cell opens MovieDetailActivity with the film id as an int extra and "seri" as
        // the type.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), open.getComponent().getClassName());
        JsonObject film = ApiStub.store().find("films", open.getExtras().getInt("id"));
        assertEquals(drama.get(0), film.get("title_fa").getAsString());
        assertEquals("seri", open.getStringExtra("type"));

        home.findViewById(R.id.img_search).performClick();
        assertEquals(FilmSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_calendar).performClick();
        assertEquals(CallendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // night; the screen made anew for it reads the choice back: night, light status bar icons
        onlyThisScreenIsOpen(main);
        // The switch saves isDarkModeOn in the sharedPrefs file and sets the default night mode,
        // which recreates the activity. screen.get() then returns the new instance.
        home.findViewById(R.id.icon_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("isDarkModeOn", false));
        assertNotSame(main, screen.get());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The AND keeps only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. A result of 0 means the recreated
        // screen cleared that flag.
        assertEquals(0, screen.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void theBottomBarSwitchesPagesAndHighlightsTheTappedIcon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        int[] tabs = {R.id.cs_home, R.id.cs_category, R.id.cs_actors, R.id.cs_live, R.id.cs_profile};
        int[] labels = {R.id.txt_home, R.id.txt_category, R.id.txt_actors, R.id.txt_live, R.id.txt_profile};
        // The taps come in a scrambled order, so each one moves away from a different previously
        // selected tab.
        for (int tapped : new int[] {3, 1, 4, 2, 0}) {
            main.findViewById(tabs[tapped]).performClick();
            assertEquals(tapped, MainActivity.viewPager.getCurrentItem());
            for (int i = 0; i < 5; i++) {
                // Only the tapped label may be pink; the other four must be primary_text, so a
                // highlight left on an earlier tab fails.
                int color = ContextCompat.getColor(main, i == tapped ? R.color.pink : R.color.primary_text);
                assertEquals(color, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void aCategoryAndTheMoreLinksOpenTheirGrids() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        main.findViewById(R.id.cs_category).performClick();
        RecyclerView categories = page(1).findViewById(R.id.recycler_view1);
        // The category page lists every row of the categories table.
        assertEquals(ApiStub.store().table("categories").size(), categories.getAdapter().getItemCount());
        // Position 1 of the list is category 2. The grid opened from it is checked against the
        // films matching "2".
        assertEquals("درام", texts(categories, R.id.txt_fa_name).get(1));
        at(categories, 1).findViewById(R.id.parent).performClick();
        MoviesActivity grid = movies(shadowOf(main).getNextStartedActivity());
        assertEquals("درام", LiveTest.text(grid.findViewById(android.R.id.content), R.id.txt_title));
        List<String> drama = new ArrayList<>();
        // The expected grid is Films.newest filtered to category 2, so the grid must list that
        // category newest first.
        for (JsonObject f : Films.newest(ApiStub.store())) if (Films.matches(f, "2")) drama.add(f.get("title_fa").getAsString());
        assertEquals(drama, texts(grid.findViewById(R.id.recycler_view1), R.id.txt_fa_name));

        // the dubbed row's "more", on its series tab: dubbed series, by category tab
        ((TabLayout) page(0).findViewById(R.id.tab4)).getTabAt(1).select();
        // Selecting the series tab reloads the dubbed row. Waiting for dialog3 keeps the "more"
        // tap from racing that reload.
        waitUntil(() -> !G.dialog3.isShowing());
        page(0).findViewById(R.id.cs_more4).performClick();
        grid = movies(shadowOf(main).getNextStartedActivity());
        assertEquals("سریال های دوبله فارسی ", LiveTest.text(grid.findViewById(android.R.id.content), R.id.txt_title));
        RecyclerView list = grid.findViewById(R.id.recycler_view1);
        // The grid opens on tab "0". Selecting tab 1 reloads it with that tab's section.
        assertEquals(titles(Films.section(ApiStub.store(), "LastDoobleSeri", "0")), texts(list, R.id.txt_fa_name));
        ((TabLayout) grid.findViewById(R.id.tab)).getTabAt(1).select();
        waitUntil(() -> texts(list, R.id.txt_fa_name).equals(titles(Films.section(ApiStub.store(), "LastDoobleSeri", "1"))));

        // music in a grid of its own; a video opens the player
        page(0).findViewById(R.id.cs_more3).performClick();
        grid = movies(shadowOf(main).getNextStartedActivity());
        RecyclerView music = grid.findViewById(R.id.recycler_view1);
        // The music grid holds the entire music table in its adapter.
        assertEquals(ApiStub.store().table("music").size(), music.getAdapter().getItemCount());
        at(music, 0).findViewById(R.id.parent).performClick();
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // PlayerActivity receives the music id as a String extra, not the int id the detail
        // screens get, so it is parsed here.
        JsonObject track = ApiStub.store().find("music", Integer.parseInt(play.getStringExtra("id")));
        assertEquals(LiveTest.text(at(music, 0), R.id.txt_title), track.get("title").getAsString());
        assertEquals(track.get("link").getAsString(), play.getStringExtra("link"));
    }

    @Test
    public void seeAllPagesByFifteenAndStopsPastTheEnd() {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 19; i++) {
            // Every inserted film is in category 7 only, and each has a later updated_at second
            // than the one before (11 to 29), so newest-first order is fixed.
            added.add(ApiStub.store().insert("films", Json.obj("type", "Movie", "title_fa", "مستند " + i, "title_en", "Doc " + i,
                    "year", "2000", "rating_imdb", "6.0", "cover", "d.jpg", "dooble", 0, "zirnevis", 1, "categories", Json.arr(List.of(Json.el(7))),
                    "updated_at", "2024-01-01 00:00:" + (10 + i), "update_per_format", "")));
        }
        try {
            MoviesActivity grid = movies(new Intent(context, MoviesActivity.class).putExtra("type", "category").putExtra("id", "7").putExtra("title", "مستند"));
            RecyclerView list = grid.findViewById(R.id.recycler_view1);
            // The first page holds 15 films.
            assertEquals(15, MoviesActivity.modelMovies.size());
            list.scrollToPosition(14);
            // Scrolling to the last of the 15 asks for page 2. The total reaches 20, that is 15 +
            // 5, so the store held one category-7 film before these 19.
            waitUntil(() -> MoviesActivity.modelMovies.size() == 20);
            // the next page is past the end: nothing more, nothing twice
            list.scrollToPosition(19);
            // No size is awaited here because nothing should change. The one-second wait gives any
            // extra page-3 result time to land.
            settle();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 20; i++) shown.add(MoviesActivity.modelMovies.get(i).getFa_name());
            List<String> expected = new ArrayList<>();
            for (JsonObject f : Films.newest(ApiStub.store())) if (Films.matches(f, "7")) expected.add(f.get("title_fa").getAsString());
            assertEquals(expected, shown);
            // Three requests were made: page 1 brought 15, page 2 brought 5, and page 3 came back
            // empty. A higher number would mean the grid kept asking past the end.
            assertEquals(3, grid.current_page);
        } finally {
            // Removing the inserted rows leaves later tests with the seeded films only.
            ApiStub.store().table("films").removeAll(added);
        }
    }

    @Test
    public void theSortSheetReordersTheGrid() {
        MoviesActivity grid = movies(new Intent(context, MoviesActivity.class).putExtra("type", "category").putExtra("id", "2").putExtra("title", "درام"));
        RecyclerView list = grid.findViewById(R.id.recycler_view1);
        // The default order, compared later to prove that the sort changed something.
        List<String> before = texts(list, R.id.txt_fa_name);
        grid.findViewById(R.id.img_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_max_rating).performClick();
        // best rated first, the unrated last
        List<String> best = titles(List.of(film(12), film(3), film(1), film(7), film(10), film(17)));
        // The rows laid out must equal exactly this list of category-2 titles.
        waitUntil(() -> texts(list, R.id.txt_fa_name).equals(best));
        assertNotEquals(before, best);
        grid.findViewById(R.id.img_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_old).performClick();
        // Waits until the list moves away from the rated order before reading the new first row.
        waitUntil(() -> !texts(list, R.id.txt_fa_name).equals(best));
        // Sorting oldest first puts film 7 at the top.
        assertEquals(film(7).get("title_fa").getAsString(), texts(list, R.id.txt_fa_name).get(0));
        // music: the oldest video first
        MoviesActivity music = movies(new Intent(context, MoviesActivity.class).putExtra("type", "music").putExtra("type2", "music").putExtra("id", "3"));
        RecyclerView tracks = music.findViewById(R.id.recycler_view1);
        music.findViewById(R.id.img_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_old).performClick();
        // Music row 1 in the store is the oldest track, so it must head the list.
        waitUntil(() -> texts(tracks, R.id.txt_title).get(0).equals(ApiStub.store().find("music", 1).get("title").getAsString()));
    }

    @Test
    public void aHistoryEntryGoesOnlyWhenTheStandInHasDeletedIt() {
        // kept is inserted after gone, so it is the newest view and lists first in the history
        // row.
        JsonObject gone = ApiStub.store().addView(1, 5);
        JsonObject kept = ApiStub.store().addView(1, 7);
        try {
            Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup();
            RecyclerView history = page(0).findViewById(R.id.recycler_view9);
            int n = MainActivity.modelMovies9.size();
            assertEquals(kept.get("id").getAsString(), MainActivity.modelMovies9.get(0).getViewId());
            // already gone on the server: the stand-in refuses, the row stays
            ApiStub.store().table("views").remove(kept);
            at(history, 0).findViewById(R.id.img_close).performClick();
            waitUntil(() -> !G.dialog3.isShowing());
            // The refused delete leaves the row count unchanged.
            assertEquals(n, history.getAdapter().getItemCount());
            // the next one is deleted there, then here
            at(history, 1).findViewById(R.id.img_close).performClick();
            // Right after the tap the local list still holds the row. It is removed only once the
            // delete reply comes back.
            assertEquals(n, MainActivity.modelMovies9.size());
            waitUntil(() -> MainActivity.modelMovies9.size() == n - 1);
            assertFalse(ApiStub.store().table("views").contains(gone));
            assertFalse(texts(history, R.id.txt_fa_name).contains(film(5).get("title_fa").getAsString()));
        } finally {
            // removeAll drops whichever of the two rows are still in the table.
            ApiStub.store().table("views").removeAll(List.of(gone, kept));
        }
    }

    @Test
    public void aSliderTitleWithoutARatingShowsNoneAndTheHomePageOpens() {
        // A slide for film 9, which has no rating in the store, added as the last slide.
        JsonObject slide = ApiStub.store().insert("slider", Json.obj("image", "slide5.jpg", "film_id", 9));
        try {
            Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup();
            // Every slide was loaded, so the unrated one did not stop the list from filling.
            assertEquals(ApiStub.store().table("slider").size(), MainActivity.modelSlider.size());
            ModelSlider unrated = MainActivity.modelSlider.get(MainActivity.modelSlider.size() - 1);
            assertEquals(film(9).get("title_fa").getAsString(), unrated.getFa_name());
            // A missing rating reads as 0.0.
            assertEquals(0.0, unrated.getRating(), 0);
        } finally {
            ApiStub.store().table("slider").remove(slide);
        }
    }

    /** The home page's slider steps waiting on the main looper. */
    static int sliderSteps() throws Exception {
        // Reads MessageQueue's private mMessages, the head of the pending messages, and
        // Message.next, which links them.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int n = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // Counts only pending messages whose Runnable is a nested or anonymous class of
            // FragmentHome, named "FragmentHome$…".
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(FragmentHome.class.getName() + "$")) n++;
        }
        return n;
    }

    @Test
    public void theSliderStopsSteppingWhenTheHomePageCloses() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After six seconds of looper time exactly one step is pending, so each step queues just
        // the next one.
        assertEquals(1, sliderSteps());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Destroying the screen must take the pending step off the queue. Six more seconds later,
        // none is queued.
        assertEquals(0, sliderSteps());
    }

    @Test
    public void theDubbedGridOpensOnItsAllTabWithNoCategoriesStored() {
        // No categories are stored in the preferences, as on a first run.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("categories").apply();
        MoviesActivity grid = movies(new Intent(context, MoviesActivity.class).putExtra("type", "DoobleMovie").putExtra("type2", "Movie")
                .putExtra("id", "0").putExtra("title", "دوبله فارسی ها"));
        TabLayout tabs = grid.findViewById(R.id.tab);
        // The selected tab must carry the all-titles label.
        assertEquals("همه", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertFalse(MoviesActivity.modelMovies.isEmpty());
    }

    @Test
    public void aRowWhoseReloadIsRefusedOrUnreadableIsEmptiedAndItsDialogClosed() {
        Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup();
        RecyclerView row = page(0).findViewById(R.id.recycler_view1);
        TabLayout tabs = page(0).findViewById(R.id.tab1);
        // A one-element array, so the anonymous observer can increment it.
        int[] told = {0};
        row.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        // Two bad replies to the same endpoint: a refusal with status "error", and a body that is
        // not JSON.
        String[] replies = {"{\"status\":\"error\",\"message\":\"بخش درخواستی وجود ندارد\"}", "not json"};
        for (int i = 0; i < replies.length; i++) {
            assertFalse(texts(row, R.id.txt_fa_name).isEmpty());
            // Makes ListOfMainMovie answer with HTTP 200 and this body.
            ApiStub.fault("/api/v1/ListOfMainMovie", 200, replies[i]);
            told[0] = 0;
            // Tabs 2 and then 3 are each a change from tab 0, so the select triggers a reload.
            tabs.getTabAt(i + 2).select();
            waitUntil(() -> !G.dialog3.isShowing());
            // the row is emptied, and its adapter told so
            assertEquals(List.of(), texts(row, R.id.txt_fa_name));
            // Exactly one onChanged call: the row is cleared and its adapter is notified once.
            assertEquals(1, told[0]);
            // Tab 0 refills the row before the next bad reply; the loop's first assert relies on
            // this.
            tabs.getTabAt(0).select();
            waitUntil(() -> !texts(row, R.id.txt_fa_name).isEmpty());
        }
    }

    @Test
    public void theHomePageOpensWithFewerThanSixTabCategories() {
        JsonObject animation = ApiStub.store().find("categories", 6);
        // Changes category 6 in the store; finally sets it back to "1" for later tests.
        animation.addProperty("is_tab", "0");
        try {
            Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup();
            // With one category out of the tabs, the tab bar still builds, with six tabs.
            assertEquals(6, ((TabLayout) page(0).findViewById(R.id.tab1)).getTabCount());
        } finally {
            animation.addProperty("is_tab", "1");
        }
    }
}
