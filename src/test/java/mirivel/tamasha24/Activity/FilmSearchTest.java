/*
 * Robolectric tests for FilmSearchActivity, opened from the home fragment's search icon. They read
 * results from the static FilmSearchActivity.modelMovies and modelSearchHistory lists and from the
 * search_histories table in ApiStub's store. The helpers submit text through the editor action,
 * tap genre rows and drag the year slider with synthetic touch sequences, and wait until the shown
 * ids match an expected order. historyRows records the table size when each test instance is made,
 * and forgetSearches trims the rows added after that, so every test starts from the same history.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Film search from the home page: text, history, genre/year/kind filters, paging. */
public class FilmSearchTest extends AppTest {

    final int historyRows = ApiStub.store().table("search_histories").size();

    @After
    public void forgetSearches() {
        List<JsonObject> rows = ApiStub.store().table("search_histories");
        // Only the rows appended after the snapshot are cleared, working on the live list's tail.
        rows.subList(historyRows, rows.size()).clear();
    }

    /** The home page's search icon, after the first load (all titles, newest first) has come. */
    static FilmSearchActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        ((FragmentPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(0).getView().findViewById(R.id.img_search).performClick();
        // The list is static, so it is cleared before the page is built; otherwise titles left by
        // an earlier test would satisfy the wait below.
        FilmSearchActivity.modelMovies.clear();
        FilmSearchActivity s = Robolectric.buildActivity(FilmSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // At least ten titles means the first page has arrived.
        waitUntil(() -> FilmSearchActivity.modelMovies.size() >= 10);
        return s;
    }

    static List<Integer> shown() {
        List<Integer> ids = new ArrayList<>();
        // The model keeps ids as strings; they are parsed so that they can be compared with
        // Integer lists.
        for (ModelMovie m : FilmSearchActivity.modelMovies) ids.add(Integer.parseInt(m.getId()));
        return ids;
    }

    static void waitShown(Integer... ids) {
        // The wait needs the exact ids in the exact order, and the following idle lets the grid
        // lay out those rows.
        waitUntil(() -> shown().equals(Arrays.asList(ids)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void search(FilmSearchActivity s, String text) {
        EditText box = s.findViewById(R.id.edt_search);
        box.requestFocus();
        box.setText(text);
        // Setting text alone does not search; the IME search action is what submits it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The history rows the user sees when the search box has focus. */
    static RecyclerView history(FilmSearchActivity s) {
        s.findViewById(R.id.edt_search).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // Focus alone must show the history panel; the rows are read only once it is visible.
        assertEquals(View.VISIBLE, s.findViewById(R.id.cs_history).getVisibility());
        return s.findViewById(R.id.recycler_view2);
    }

    /** User 1's searches as the stand-in holds them, newest first. */
    static List<String> stored() {
        List<String> out = new ArrayList<>();
        for (JsonObject r : ApiStub.store().table("search_histories")) {
            // Inserting at index 0 reverses the table's order: rows a, b, c give c, b, a, newest
            // first.
            if (r.get("user_id").getAsInt() == 1) out.add(0, r.get("search").getAsString());
        }
        return out;
    }

    static List<String> searches(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) out.add(LiveTest.text(rows.getChildAt(i), R.id.txt_title));
        return out;
    }

    static void touch(View v, float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP at 0, 50 and 100 ms; when toX equals x the sequence is a tap,
        // otherwise a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Opens the genre sheet and taps that genre's row. */
    static void genre(FilmSearchActivity s, String name) {
        s.findViewById(R.id.card_genre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The genre sheet is the latest dialog shown, and its list holds one row per genre.
        RecyclerView chips = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View row = chips.getChildAt(i);
            if (LiveTest.text(row, R.id.txt_title).equals(name)) {
                // The start and end points are the same, at the row's centre, so the list sees a
                // tap on that row.
                touch(chips, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, row.getLeft() + row.getWidth() / 2f);
            }
        }
    }

    /** Drags a thumb of the year slider from one year to another. */
    static void drag(RangeSlider slider, float from, float to) {
        // A year maps to x = side padding + (year − valueFrom) / span × track width. For example,
        // with years 2000 to 2024, a width of 480 and a padding of 20, 2019 lands at 20 + 19/24 ×
        // 480 = 400.
        float span = slider.getValueTo() - slider.getValueFrom();
        touch(slider, slider.getTrackSidePadding() + (from - slider.getValueFrom()) / span * slider.getTrackWidth(), slider.getHeight() / 2f,
                slider.getTrackSidePadding() + (to - slider.getValueFrom()) / span * slider.getTrackWidth());
    }

    @Test
    public void searchingFindsTitlesKeepsTheHistoryAndOpensATitle() {
        FilmSearchActivity s = open();
        List<String> before = stored();
        search(s, "house");
        // House matches only film 12.
        waitShown(12);
        RecyclerView grid = s.findViewById(R.id.recycler_view1);
        assertEquals("خانه‌ی شیشه‌ای", LiveTest.text(grid.getChildAt(0), R.id.txt_fa_name));
        search(s, "شهر");
        waitShown(2);
        RecyclerView rows = history(s);
        List<String> expected = new ArrayList<>(Arrays.asList("شهر", "house"));
        expected.addAll(before);
        // The two new searches come first, newest first, ahead of the user's earlier history.
        assertEquals(expected, searches(rows));
        // a history row searches its text again
        rows.getChildAt(1).performClick();
        // Tapping row 1, the house entry, brings film 12 back.
        waitShown(12);
        assertEquals("house", ((EditText) s.findViewById(R.id.edt_search)).getText().toString());
        // Once a search is sent, the history panel hides again.
        assertEquals(View.GONE, s.findViewById(R.id.cs_history).getVisibility());

        grid.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail page receives the tapped film's id, 12, as an int extra.
        assertEquals(12, open.getExtras().getInt("id"));
    }

    @Test
    public void aFailedSearchLeavesNoHistoryRowShown() {
        FilmSearchActivity s = open();
        search(s, "house");
        waitShown(12);
        RecyclerView rows = history(s);
        assertTrue(rows.getChildCount() > 0);
        // The server answers HTTP 200 but with an error status, so the request succeeds and the
        // app still treats the search as failed.
        ApiStub.fault("/api/v1/searchFilm", 200, "{\"status\":\"error\",\"message\":\"خطا\"}");
        ((TabLayout) s.findViewById(R.id.tab1)).getTabAt(0).view.performClick();
        // The failed search empties the history list itself.
        waitUntil(() -> FilmSearchActivity.modelSearchHistory.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // no row stays to be tapped for an entry the list no longer has
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void deletingOneHistoryEntryLeavesTheOthers() {
        FilmSearchActivity s = open();
        List<String> expected = new ArrayList<>(Arrays.asList("blue", "red"));
        // The expected list is built before searching: the two new entries come first, then the
        // history that already exists.
        expected.addAll(stored());
        search(s, "red");
        waitShown(4);
        search(s, "blue");
        waitShown(7);
        RecyclerView rows = history(s);
        assertEquals(expected, searches(rows));
        // Row 1 is red, because blue, the newer search, sits at row 0.
        rows.getChildAt(1).findViewById(R.id.img_delete).performClick();
        expected.remove("red");
        // Once the list has shrunk, an idle lets the rows be redrawn before they are read.
        waitUntil(() -> FilmSearchActivity.modelSearchHistory.size() == expected.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, searches(rows));
        // The deleted entry is gone from ApiStub's table too, not just from the screen.
        assertEquals(expected, stored());
    }

    @Test
    public void aGenreAndATabExcludeTheOtherTitles() {
        FilmSearchActivity s = open();
        // انیمیشن: Paper Island (a movie) and Galaxy Secrets (a series)
        genre(s, "انیمیشن");
        // This genre gives two titles, 16 before 8.
        waitShown(16, 8);
        TabLayout tabs = s.findViewById(R.id.tab1);
        // Tab 0 leaves only film 8 and tab 1 only film 16.
        tabs.getTabAt(0).view.performClick();
        waitShown(8);
        tabs.getTabAt(1).view.performClick();
        waitShown(16);
        // tapped again, the genre no longer narrows
        genre(s, "انیمیشن");
        // With the genre cleared, tab 1 still filters, and six ids come back in this order.
        waitShown(12, 16, 14, 13, 15, 17);
    }

    @Test
    public void theNextPagesKeepToTheTextATabSearched() {
        FilmSearchActivity s = open();
        // typed, not sent: switching the tab searches it
        ((EditText) s.findViewById(R.id.edt_search)).setText("the");
        ((TabLayout) s.findViewById(R.id.tab1)).getTabAt(0).view.performClick();
        // Film 1 then film 7 are the matches for the tab search on the typed text.
        waitUntil(() -> shown().indexOf(7) == 1);
        RecyclerView grid = s.findViewById(R.id.recycler_view1);
        // Reaching the end asks for a next page; after 1.5 s of real time the list must still be 1
        // and 7, so the next page used the same text.
        grid.scrollToPosition(1);
        long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList(1, 7), shown());
    }

    @Test
    public void theYearRangeKeepsBothBoundYears() {
        FilmSearchActivity s = open();
        s.findViewById(R.id.card_year).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RangeSlider slider = sheet.findViewById(R.id.range_slider);
        // The low thumb goes from the slider's minimum to 2019, then the high thumb from its
        // maximum to 2021.
        drag(slider, slider.getValueFrom(), 2019);
        drag(slider, slider.getValueTo(), 2021);
        // The slider keeps its values as floats.
        assertEquals(Arrays.asList(2019f, 2021f), slider.getValues());
        // 2019 to 2021 inclusive, newest update first; 2018 and 2022 left out
        waitShown(12, 1, 13, 2, 15, 5);
    }

    @Test
    public void pagingStopsAtTheLastTitle() {
        FilmSearchActivity s = open();
        RecyclerView grid = s.findViewById(R.id.recycler_view1);
        // Every film in the store must show up once paging is done.
        int all = ApiStub.store().table("films").size();
        // Index 9 is the last of the first ten rows, and reaching it starts loading the further
        // pages.
        grid.scrollToPosition(9);
        waitUntil(() -> FilmSearchActivity.modelMovies.size() == all);
        // the end reached, the next page asked for is empty and adds nothing
        grid.scrollToPosition(all - 1);
        long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Equal distinct and total counts show that the empty last page added no duplicates.
        assertEquals(all, shown().stream().distinct().count());
        assertEquals(all, shown().size());
    }
}
