/*
 * Opens each per-user list screen as user 3 and checks it against rows put into ApiStub's store:
 * order, paging, opening a title and deleting a row. add inserts rows and records them in added,
 * and removeAdded strips them from all four list tables after each test. open, titles, removeFirst
 * and opens are shared steps. closesAfterFirstPage feeds a failing first page through
 * ApiStub.fault and reports whether the loading dialog closed.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Json;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The user's lists (user 3): each shows what the stand-in holds, pages, removes a row for good, opens a title. */
public class ListsTest extends AppTest {

    /**
     * Store rows this test inserted, from any table.
     */
    final List<JsonObject> added = new ArrayList<>();

    /** Rows of this user, listed newest first in the order given. */
    void add(String table, int... films) {
        // Inserts from the last film to the first, so the first one given is inserted last. All
        // rows share one created_at value.
        for (int i = films.length - 1; i >= 0; i--) {
            added.add(ApiStub.store().insert(table, Json.obj("user_id", 3, "film_id", films[i], "created_at", "2024-07-01 10:00:00")));
        }
    }

    @After
    public void removeAdded() {
        // Each added row lives in one table only; removeAll finds nothing of it in the other
        // three.
        for (String table : new String[] {"views", "bookmarks", "subscribes", "notifs"}) ApiStub.store().table(table).removeAll(added);
    }

    static String title(int film) {
        return ApiStub.store().find("films", film).get("title_fa").getAsString();
    }

    /** Opens a list as user 3 and waits for its first page. */
    static RecyclerView open(Class<? extends Activity> screen) {
        // The screens read the user id from these preferences, so it is set before setup.
        LoginTest.prefs().edit().putString("user_id", "3").apply();
        Activity a = Robolectric.buildActivity(screen).setup().get();
        waitUntil(() -> !G.dialog3.isShowing());
        // A short idle lets the list lay out the rows from the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.findViewById(R.id.recycler_view1);
    }

    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only the rows currently laid out.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_fa_name)).getText().toString());
        }
        return out;
    }

    /** Taps the first row's close icon: the row goes once the stand-in agrees, and stays gone on reload. */
    static void removeFirst(RecyclerView list, Class<? extends Activity> screen) {
        // The count and the first title are taken before the tap.
        int rows = list.getAdapter().getItemCount();
        String gone = titles(list).get(0);
        list.getChildAt(0).findViewById(R.id.img_close).performClick();
        waitUntil(() -> !G.dialog3.isShowing());
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        // Opening the screen again reloads from the store. A title still listed there would mean
        // it was only removed locally.
        assertFalse(titles(open(screen)).contains(gone));
    }

    /** Taps a row: the title's detail screen opens. */
    static void opens(RecyclerView list, int row, int film) {
        list.getChildAt(row).findViewById(R.id.parent).performClick();
        // The list's context is the screen that started the detail activity.
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(film, detail.getExtras().getInt("id"));
        // The detail screen gets the film id as an int extra and the title as a String extra.
        assertEquals(title(film), detail.getStringExtra("title"));
    }

    @Test
    public void historyPagesByTenAndDeletesAView() {
        add("views", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        RecyclerView list = open(HistoryActivity.class);
        // page 2 comes as the end of page 1 shows
        list.scrollToPosition(9);
        // 12 views with a page size of 10: reaching position 9 brings the last 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // Film ids 1 to 12 in order, the order add was given.
        for (int i = 0; i < 12; i++) assertEquals(title(i + 1), HistoryActivity.modelMovies.get(i).getFa_name());
        list.scrollToPosition(0);
        // Idles after scrolling back so row 0 is laid out before it is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        opens(list, 0, 1);
        removeFirst(list, HistoryActivity.class);
        // The deletion reached the store: of 12 views added, 11 remain for user 3.
        assertEquals(11, ApiStub.store().views(3).size());
    }

    @Test
    public void bookmarksShowAndOneIsRemoved() {
        add("bookmarks", 5, 12);
        RecyclerView list = open(WatchActivity.class);
        assertEquals(List.of(title(5), title(12)), titles(list));
        opens(list, 1, 12);
        removeFirst(list, WatchActivity.class);
    }

    @Test
    public void ratedTitlesAreTheOnesCommentedOn() {
        RecyclerView list = open(RatedActivity.class);
        // Nothing is added here. The store's existing rows give user 3 three rated titles, with
        // film 1 third.
        assertEquals(3, RatedActivity.modelMovies.size());
        assertEquals(title(1), RatedActivity.modelMovies.get(2).getFa_name());
        assertEquals(List.of(title(12), title(3)), titles(list).subList(0, 2));
        opens(list, 1, 3);
    }

    @Test
    public void followedSeriesShowAndOneIsUnfollowed() {
        add("subscribes", 13, 14);
        RecyclerView list = open(SubscriptionActivity.class);
        opens(list, 0, 13);
        removeFirst(list, SubscriptionActivity.class);
    }

    @Test
    public void notifyMeListShowsWhatCameOutAndOneIsRemoved() {
        add("notifs", 13, 1);
        RecyclerView list = open(NotifActivity.class);
        assertEquals(List.of(title(13), title(1)), titles(list));
        // The description shown on the second row, for film 1.
        assertEquals("نسخه‌ی دوبله و زیرنویس منتشر شد", ((TextView) list.getChildAt(1).findViewById(R.id.txt_desc)).getText().toString());
        removeFirst(list, NotifActivity.class);
    }

    /** Opens a list showing nothing yet, as on a fresh start, for user 3, whose first page gets this reply: whether its loading dialog closed. */
    static boolean closesAfterFirstPage(Class<? extends Activity> screen, List<?> shown, String path, int code, String body) {
        // Clearing the screen's static list makes it start empty.
        shown.clear();
        ApiStub.fault(path, code, body);
        // Resetting the toast count means the wait below sees only this screen's toast.
        ShadowToast.reset();
        LoginTest.prefs().edit().putString("user_id", "3").apply();
        Robolectric.buildActivity(screen).setup();
        // The failure or refusal shows a toast. After it, the dialog's state is read.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        return !G.dialog3.isShowing();
    }

    @Test
    public void aFirstPageThatFailsOrIsRefusedClosesTheLoadingDialog() {
        String refused = "{\"status\":\"error\",\"message\":\"کاربر پیدا نشد\"}";
        Object[][] lists = {{HistoryActivity.class, HistoryActivity.modelMovies, "/api/v1/ViewOfUser"},
                {RatedActivity.class, RatedActivity.modelMovies, "/api/v1/getStars"},
                {SubscriptionActivity.class, SubscriptionActivity.modelMovies, "/api/v1/SubscribeOfUser"},
                {WatchActivity.class, WatchActivity.modelMovies, "/api/v1/BookmarkOfUser"}};
        // Collects every screen that got stuck, so one assertion reports all of them at once.
        List<String> stuck = new ArrayList<>();
        for (Object[] list : lists) {
            Class<? extends Activity> screen = (Class<? extends Activity>) list[0];
            List<?> shown = (List<?>) list[1];
            // Each endpoint is tried twice: HTTP 500 with an empty body, then HTTP 200 carrying
            // status "error".
            if (!closesAfterFirstPage(screen, shown, (String) list[2], 500, "")) stuck.add(screen.getSimpleName() + " after a failure");
            if (!closesAfterFirstPage(screen, shown, (String) list[2], 200, refused)) stuck.add(screen.getSimpleName() + " after a refusal");
        }
        assertEquals(List.of(), stuck);
    }
}
