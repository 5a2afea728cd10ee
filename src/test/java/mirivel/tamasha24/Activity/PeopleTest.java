/*
 * Robolectric tests that drive the actors, news and release-calendar screens and check what they
 * show against the rows that ApiStub.store() serves. Most tests start from page(), which builds
 * MainActivity for user 1 and switches its bottom bar, then follow each started Intent with
 * open(). Expected values are recomputed from the same store tables (newsOf, moviesOf, airing), so
 * tests that insert rows remove them in a finally block and later tests see the shared store
 * unchanged. The screens keep their lists in static fields such as ActorsActivity.modelActors, so
 * tests clear those before building a screen whose loading they count.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Json;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelCallendar;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/** Actors, news and the release calendar. */
public class PeopleTest extends AppTest {

    /**
     * Set by page(); later steps use it as the screen whose next started Intent open() follows.
     */
    MainActivity main;

    /** The home page of user 1, on the given bottom-bar page (0 home, 2 actors). */
    View page(int id, int index) {
        // The splash intent for user id "1" starts the activity, and setup() takes it through
        // create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        main.findViewById(id).performClick();
        // Idling the main looper applies the page switch, so that the fragment's getView() below
        // is not read before it exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(index).getView();
    }

    /**
     * Takes the Intent that from started last, asserts that it targets type, and builds that
     * activity from the same Intent so its extras arrive; a different target fails the assertion.
     */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(View parent, int id) {
        // Trimmed, so comparisons ignore padding whitespace in the layouts.
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString().trim();
    }

    static String text(android.app.Activity screen, int id) {
        // Searching from the decor view finds any view in the activity's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    static List<String> newsTitles() {
        List<String> titles = new ArrayList<>();
        // A snapshot in list order of the titles MainActivity.modelNews currently holds.
        for (int i = 0; i < MainActivity.modelNews.size(); i++) titles.add(MainActivity.modelNews.get(i).getTitle());
        return titles;
    }

    /** The stand-in's news of a category, newest first (page 1: the first 15). */
    static List<String> newsOf(int catId, boolean page1) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : ApiStub.store().table("news")) if (n.get("cat_id").getAsInt() == catId) rows.add(n);
        rows.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        List<String> titles = new ArrayList<>();
        for (JsonObject n : rows) titles.add(n.get("title").getAsString());
        // With fewer than 15 rows, Math.min keeps subList in range and page 1 is the whole list.
        return page1 ? titles.subList(0, Math.min(15, titles.size())) : titles;
    }

    @Test
    public void anActorFromAllActorsShowsTheirDetailsAndMovies() {
        // The bottom-bar button cs_actors shows pager page 2, which holds the actors row and the
        // news tabs.
        View page = page(R.id.cs_actors, 2);
        List<JsonObject> artists = ApiStub.store().table("artists");
        RecyclerView row = page.findViewById(R.id.recycler_view1);
        // The first row of the actors list shows the first artist in table order.
        assertEquals(artists.get(0).get("name").getAsString(), text(row.getChildAt(0), R.id.txt_fa_name));

        // Cleared so that the wait below counts only rows this new screen loads.
        ActorsActivity.modelActors.clear();
        page.findViewById(R.id.cs_more1).performClick();
        ActorsActivity all = open(main, ActorsActivity.class);
        RecyclerView grid = all.findViewById(R.id.recycler_view1);
        // The first page holds at most 15 actors; with 8 artists in the table the wait ends at 8.
        waitUntil(() -> ActorsActivity.modelActors.size() == Math.min(15, artists.size()));
        // Lays out the grid so getChildAt(2) returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(artists.get(2).get("name").getAsString(), text(grid.getChildAt(2), R.id.txt_fa_name));

        grid.getChildAt(2).findViewById(R.id.parent).performClick();
        ActorsDetailActivity actor = open(all, ActorsDetailActivity.class);
        JsonObject sara = artists.get(2);
        // JsonArray.contains compares elements with equals, so the id is kept as the same
        // JsonPrimitive form the films' artists arrays hold.
        JsonPrimitive saraId = sara.getAsJsonPrimitive("id");
        waitUntil(() -> text(actor, R.id.txt_name).equals(sara.get("name").getAsString()));
        assertEquals(sara.get("bio").getAsString(), text(actor, R.id.txt_desc));
        List<String> movies = new ArrayList<>();
        for (JsonObject f : ApiStub.store().table("films")) {
            if ("Movie".equals(f.get("type").getAsString()) && f.get("artists").getAsJsonArray().contains(saraId)) {
                movies.add(f.get("title_fa").getAsString());
            }
        }
        // Only the count is compared here, since the screen's order may differ from table order.
        assertEquals(movies.size(), actor.modelMovies.size());

        MoviesActivity.modelMovies.clear();
        actor.findViewById(R.id.cs_more1).performClick();
        MoviesActivity grid2 = open(actor, MoviesActivity.class);
        waitUntil(() -> MoviesActivity.modelMovies.size() == movies.size());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < movies.size(); i++) shown.add(MoviesActivity.modelMovies.get(i).getFa_name());
        // containsAll, because the movies grid may list the titles in another order.
        assertTrue(shown.containsAll(movies));
        // The heading is a fixed prefix followed by the actor's name.
        assertEquals("فیلم های " + sara.get("name").getAsString(), text(grid2, R.id.txt_title));
    }

    @Test
    public void aNewsTabListsItsCategoryAndAnArticleOpens() {
        View page = page(R.id.cs_actors, 2);
        // The news tabs open on category 1, showing its newest 15.
        assertEquals(newsOf(1, true), newsTitles());
        TabLayout tabs = page.findViewById(R.id.tab2);
        // The second tab loads category 2 in place of category 1.
        tabs.getTabAt(1).view.performClick();
        waitUntil(() -> newsTitles().equals(newsOf(2, true)));

        RecyclerView list = page.findViewById(R.id.recycler_view2);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.parent).performClick();
        NewsDetailActivity article = open(main, NewsDetailActivity.class);
        // The first row shown is the newest of category 2, so its title finds the article's row.
        JsonObject n = ApiStub.store().findBy("news", "title", newsOf(2, true).get(0));
        waitUntil(() -> text(article, R.id.txt_title).equals(n.get("title").getAsString()));
        ImageView picture = article.findViewById(R.id.img_cover);
        // Picasso hands over its decoded pictures in batches, 200 ms apart by the looper's clock
        waitUntil(() -> {
            // Each round advances the looper clock 250 ms, past the 200 ms spacing, so every round
            // can deliver one more batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture.getDrawable() != null;
        });
        // The screen shows the description without markup, so tags are stripped: "<p>text</p>"
        // becomes "text".
        assertEquals(n.get("desc").getAsString().replaceAll("<[^>]+>", ""), text(article, R.id.txt_desc));
        assertEquals(n.get("view").getAsString(), text(article, R.id.txt_view));
        assertEquals(n.get("created_per").getAsString(), text(article, R.id.txt_time));
    }

    @Test
    public void newsPagesWithinItsCategoryAsTheListScrolls() {
        // Twenty extra rows in category 3 make it span more than one 15-row page.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 10; i <= 29; i++) {
            added.add(ApiStub.store().insert("news", Json.obj("cat_id", 3, "title", "خبر جشنواره " + i, "desc", "<p>متن</p>",
                    "img", "n.jpg", "cover", "c.jpg", "view", 0, "created_at", "2024-07-" + i + " 10:00:00", "created_per", "تیر")));
        }
        try {
            View page = page(R.id.cs_actors, 2);
            TabLayout tabs = page.findViewById(R.id.tab2);
            tabs.getTabAt(2).view.performClick();
            List<String> all = newsOf(3, false);
            // The wait ends once the newest 15 are shown.
            waitUntil(() -> newsTitles().equals(all.subList(0, 15)));
            NestedScrollView scroll = page.findViewById(R.id.scrollView);
            shadowOf(Looper.getMainLooper()).idle();
            // Scrolling by the content's full height reaches the bottom, which is what asks for
            // page 2.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // Waits for every row, then requires them in newest-first order with no repeats.
            waitUntil(() -> newsTitles().size() == all.size());
            assertEquals(all, newsTitles());
            // another tab starts again at its own page 1
            tabs.getTabAt(0).view.performClick();
            waitUntil(() -> newsTitles().equals(newsOf(1, true)));
        } finally {
            // Removes the inserted rows even when an assertion fails, since the store is shared
            // with later tests.
            ApiStub.store().table("news").removeAll(added);
        }
    }

    /**
     * The generic error toast text that several failure tests wait for.
     */
    static final String FAILED = "با خطا مواجه شدید.\nدوباره تلاش کنید.";

    /** 20 more festival news (category 3), so that it has two pages; remove them afterwards. */
    static List<JsonObject> festivalNews() {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 10; i <= 29; i++) {
            added.add(ApiStub.store().insert("news", Json.obj("cat_id", 3, "title", "خبر جشنواره " + i, "desc", "<p>متن</p>",
                    "img", "n.jpg", "cover", "c.jpg", "view", 0, "created_at", "2024-07-" + i + " 10:00:00", "created_per", "تیر")));
        }
        return added;
    }

    /** Lets late replies arrive for a second. */
    static void settle() {
        // Twenty 50 ms sleeps give about a second of real time, and the looper is idled after each
        // one so replies from background threads reach the screen.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of shortening the wait.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The news tab of the festival category, its first page shown. */
    NestedScrollView festivalTab(View page) {
        ((TabLayout) page.findViewById(R.id.tab2)).getTabAt(2).view.performClick();
        // Category 3 is the third tab; the wait ends once its newest 15 show.
        waitUntil(() -> newsTitles().equals(newsOf(3, false).subList(0, 15)));
        shadowOf(Looper.getMainLooper()).idle();
        return page.findViewById(R.id.scrollView);
    }

    @Test
    public void reachingTheBottomAgainWhileAPageLoadsAsksForItOnce() {
        List<JsonObject> added = festivalNews();
        try {
            NestedScrollView scroll = festivalTab(page(R.id.cs_actors, 2));
            // The content height, the scroll position that counts as the bottom.
            int end = scroll.getChildAt(0).getHeight();
            scroll.scrollTo(0, end);
            // Moving up 10 px and back reaches the bottom a second time while the page-2 request
            // is still under way.
            scroll.scrollTo(0, scroll.getScrollY() - 10);
            scroll.scrollTo(0, end);
            List<String> all = newsOf(3, false);
            // Waits with >= so that a repeated page still ends the wait, and the equality after
            // settle() then fails.
            waitUntil(() -> newsTitles().size() >= all.size());
            settle();
            assertEquals(all, newsTitles());
        } finally {
            ApiStub.store().table("news").removeAll(added);
        }
    }

    @Test
    public void aLatePageOfTheOldTabDoesNotMixIntoTheNewTab() {
        List<JsonObject> added = festivalNews();
        try {
            View page = page(R.id.cs_actors, 2);
            NestedScrollView scroll = festivalTab(page);
            // Asks for page 2 of category 3.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // page 2 of the festival news is on its way when the first tab is chosen
            ((TabLayout) page.findViewById(R.id.tab2)).getTabAt(0).view.performClick();
            waitUntil(() -> newsTitles().equals(newsOf(1, true)));
            // Gives the late page-2 reply time to arrive before the list is checked.
            settle();
            assertEquals(newsOf(1, true), newsTitles());
            // The progress bar that the page-2 request showed must be hidden again.
            assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
        } finally {
            ApiStub.store().table("news").removeAll(added);
        }
    }

    @Test
    public void aNewsReplyThatDoesNotParseClosesItsLoaderAndSaysSo() {
        List<JsonObject> added = festivalNews();
        try {
            View page = page(R.id.cs_actors, 2);
            NestedScrollView scroll = festivalTab(page);
            ProgressBar bar = page.findViewById(R.id.progressbar);
            // From here the stub answers AllNews with status 200 and "{}", JSON without the fields
            // the screen reads.
            ApiStub.fault("/api/v1/AllNews", 200, "{}");
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
            // The loader shown for page 2 is hidden after the failure.
            assertEquals(View.GONE, bar.getVisibility());

            // The next failure toast has the same text as this one, so the count shows that a new
            // one appeared.
            int toasts = ShadowToast.shownToastCount();
            // A body that is not JSON at all, for the page-1 request the tab switch makes.
            ApiStub.fault("/api/v1/AllNews", 200, "not json");
            ((TabLayout) page.findViewById(R.id.tab2)).getTabAt(0).view.performClick();
            waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
            // The loading dialog opened for page 1 is closed after the failure.
            assertFalse(G.dialog3.isShowing());
        } finally {
            ApiStub.store().table("news").removeAll(added);
        }
    }

    @Test
    public void pageOneOfAnotherNewsCategoryReplacesTheNewsShown() {
        page(R.id.cs_actors, 2);
        assertEquals(newsOf(1, true), newsTitles());
        // Called directly with "1" and "2"; the test expects page 1 of category 2.
        main.GetNews("1", "2");
        waitUntil(() -> newsTitles().containsAll(newsOf(2, true)));
        // Exact equality after containsAll shows that the new page replaced the old rows instead
        // of being appended to them.
        assertEquals(newsOf(2, true), newsTitles());
        assertFalse(G.dialog3.isShowing());
    }

    @Test
    public void anActorWithoutPictureDoesNotKeepTheFaceOfTheRowsLastActor() {
        View page = page(R.id.cs_actors, 2);
        RecyclerView row = page.findViewById(R.id.recycler_view1);
        // The holder of the row at position 0; rebinding it below reuses its views.
        RecyclerView.ViewHolder first = row.findViewHolderForAdapterPosition(0);
        ImageView face = first.itemView.findViewById(R.id.img_cover);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Waits until the first actor's picture has been set as a bitmap.
            return face.getDrawable() instanceof BitmapDrawable;
        });
        // Finds the first actor whose image string is empty; if none has one, the get throws
        // IndexOutOfBoundsException.
        int noPicture = 0;
        while (!MainActivity.modelActors.get(noPicture).getImage().isEmpty()) noPicture++;
        // the row is reused for the actor the stand-in has no picture of
        MainActivity.actorsAdapter.onBindViewHolder(first, noPicture);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.modelActors.get(noPicture).getName(), text(first.itemView, R.id.txt_fa_name));
        // The reused view must not keep the first actor's bitmap.
        assertFalse(face.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Opens an actor page with the given id as the "id" extra and waits until the name from the
     * artists table shows.
     */
    static ActorsDetailActivity actorPage(int id) {
        ActorsDetailActivity page = Robolectric.buildActivity(ActorsDetailActivity.class,
                new Intent(G.context, ActorsDetailActivity.class).putExtra("id", id)).setup().get();
        String name = ApiStub.store().find("artists", id).get("name").getAsString();
        waitUntil(() -> text(page, R.id.txt_name).equals(name));
        return page;
    }

    /**
     * The same filter as the first test's loop: films typed "Movie" whose artists array holds the
     * id.
     */
    static List<String> moviesOf(int artistId) {
        List<String> titles = new ArrayList<>();
        for (JsonObject f : ApiStub.store().table("films")) {
            if ("Movie".equals(f.get("type").getAsString()) && f.get("artists").getAsJsonArray().contains(new JsonPrimitive(artistId))) {
                titles.add(f.get("title_fa").getAsString());
            }
        }
        return titles;
    }

    static List<String> titles(List<mirivel.tamasha24.Modals.ModelMovie> movies) {
        List<String> titles = new ArrayList<>();
        for (mirivel.tamasha24.Modals.ModelMovie m : movies) titles.add(m.getFa_name());
        return titles;
    }

    @Test
    public void aSecondActorPageLeavesTheFirstOneItsOwnTitles() {
        ActorsDetailActivity first = actorPage(1);
        ActorsDetailActivity second = actorPage(7);
        // After actor 7's page has loaded, actor 1's page must still list only its own movies,
        // both in its model and in its adapter count.
        assertTrue(titles(second.modelMovies).containsAll(moviesOf(7)));
        assertEquals(moviesOf(1).size(), first.modelMovies.size());
        assertTrue(titles(first.modelMovies).containsAll(moviesOf(1)));
        assertEquals(moviesOf(1).size(), ((RecyclerView) first.findViewById(R.id.recycler_view1)).getAdapter().getItemCount());
    }

    /** All actors shown, every page the list asks for answered. */
    static void allActorsLoaded(int count) {
        RecyclerView grid = Robolectric.buildActivity(ActorsActivity.class).setup().get().findViewById(R.id.recycler_view1);
        waitUntil(() -> {
            // The empty check keeps scrollToPosition from being given -1.
            if (!ActorsActivity.modelActors.isEmpty()) grid.scrollToPosition(ActorsActivity.modelActors.size() - 1);
            return ActorsActivity.modelActors.size() == count;
        });
        settle();
    }

    static List<String> actorNames() {
        List<String> names = new ArrayList<>();
        for (mirivel.tamasha24.Modals.ModelActor a : ActorsActivity.modelActors) names.add(a.getName());
        return names;
    }

    @Test
    public void openingAllActorsAgainShowsEachActorOnce() {
        List<String> names = new ArrayList<>();
        // Expected names in table order.
        for (JsonObject a : ApiStub.store().table("artists")) names.add(a.get("name").getAsString());
        ActorsActivity.modelActors.clear();
        allActorsLoaded(names.size());
        synchronized (ApiStub.class) {
            // the replies wait until the new list has shown what it still holds from the first
            ActorsActivity again = Robolectric.buildActivity(ActorsActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Before any reply, the new screen shows every row still held in the static list from
            // the first screen.
            assertEquals(names.size(), ((RecyclerView) again.findViewById(R.id.recycler_view1)).getChildCount());
        }
        settle();
        // After settle, each name must appear once and in table order.
        assertEquals(names, actorNames());
        assertFalse(G.dialog3.isShowing());
    }

    @Test
    public void anActorPageReplyThatDoesNotParseClosesTheLoaderAndSaysSo() {
        // The Artist endpoint answers 200 with "{}", JSON without the fields the page reads.
        ApiStub.fault("/api/v1/Artist", 200, "{}");
        Robolectric.buildActivity(ActorsDetailActivity.class,
                new Intent(G.context, ActorsDetailActivity.class).putExtra("id", 1)).setup();
        waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(G.dialog3.isShowing());
    }

    @Test
    public void aRefusedFirstPageOfAllActorsLeavesNoRowsOfTheLastList() {
        // all actors over two pages, then the list opened again, its first page refused
        List<JsonObject> added = new ArrayList<>();
        // Adds guest artists until the table holds 30, two full pages of 15.
        while (ApiStub.store().table("artists").size() + added.size() < 30) {
            added.add(Json.obj("name", "هنرپیشه مهمان " + added.size(), "img", "a1.jpg", "cover", "c1.jpg", "bio", ""));
        }
        for (JsonObject a : added) ApiStub.store().insert("artists", a);
        try {
            ActorsActivity.modelActors.clear();
            allActorsLoaded(30);
            // The stub refuses the next Artists request with status "error" and a message, which
            // the screen is expected to show as a toast.
            ApiStub.fault("/api/v1/Artists", 200, "{\"status\":\"error\",\"message\":\"فهرست بازیگران در دسترس نیست\"}");
            RecyclerView grid;
            synchronized (ApiStub.class) {
                // the reply waits until the new list has shown what it still holds from the first
                ActorsActivity again = Robolectric.buildActivity(ActorsActivity.class).setup().get();
                grid = again.findViewById(R.id.recycler_view1);
                shadowOf(Looper.getMainLooper()).idle();
                // Before the refusal arrives, the grid still shows rows left from the earlier
                // list.
                assertTrue(grid.getChildCount() > 0);
            }
            waitUntil(() -> "فهرست بازیگران در دسترس نیست".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idle();
            // After the refusal, none of those rows remain.
            assertEquals(0, grid.getChildCount());
            assertFalse(G.dialog3.isShowing());
        } finally {
            ApiStub.store().table("artists").removeAll(added);
        }
    }

    /** A finger tap on a day of the calendar's strip. */
    static void tapDay(RecyclerView days, int pos) {
        // Scrolls the day into view and advances the clock a second, so the layout manager has a
        // view for pos.
        days.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cell = days.getLayoutManager().findViewByPosition(pos);
        // The centre of the day's cell in the strip's coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point make a tap, so the strip's touch handling
        // is used instead of a direct click call.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's titles airing on that date: running series released on its weekday. */
    static List<String> airing(LocalDate date) {
        List<String> titles = new ArrayList<>();
        for (JsonObject f : ApiStub.store().table("films")) {
            if (date.getDayOfWeek().name().equals(Json.str(f, "release_weekday")) && "0".equals(Json.str(f, "end"))) {
                titles.add(Json.str(f, "title_fa"));
            }
        }
        return titles;
    }

    static List<String> calendarTitles() {
        List<String> titles = new ArrayList<>();
        for (ModelCallendar c : CallendarActivity.modelCallendar) titles.add(c.getPer_name());
        return titles;
    }

    @Test
    public void theCalendarShowsTodayInPersianAndOpensATitle() {
        // Cleared so the wait below counts the seven days of this screen.
        CallendarActivity.modelCallendarDays.clear();
        page(R.id.cs_home, 0).findViewById(R.id.img_calendar).performClick();
        CallendarActivity cal = open(main, CallendarActivity.class);
        waitUntil(() -> CallendarActivity.modelCallendarDays.size() == 7);
        PersianDate today = new PersianDate();
        RecyclerView days = cal.findViewById(R.id.recycler_view1);
        // The strip runs from three days before today to three after, so position 3 is today and
        // position p is today plus p - 3.
        View todayCell = days.getLayoutManager().findViewByPosition(3);
        assertEquals(today.dayName(), text(todayCell, R.id.txt_name));
        assertEquals(String.valueOf(today.getShDay()), text(todayCell, R.id.txt_day));
        assertEquals(today.monthName(), text(todayCell, R.id.txt_month));
        assertTrue(CallendarActivity.modelCallendarDays.get(3).isSelected());
        assertEquals(airing(LocalDate.now()), calendarTitles());
        // a day with titles (today, or the next that has some), its first title opens
        int day = 3;
        while (airing(LocalDate.now().plusDays(day - 3)).isEmpty()) day = (day + 1) % 7;
        // day walks 3, 4, 5, 6, 0, 1, 2; if only the day after tomorrow has titles, day becomes 5
        // and that cell is tapped.
        if (day != 3) tapDay(days, day);
        assertEquals(calendarTitles().get(0), text(cal, R.id.txt_per_name));
        RecyclerView picker = cal.findViewById(R.id.picker);
        // Clicks the picker item at the position the activity's wrapper returns for 0, the item
        // the test expects to hold the first title.
        picker.getLayoutManager().findViewByPosition(cal.wrapper.getClosestPosition(0)).findViewById(R.id.parent).performClick();
        Intent detail = shadowOf(cal).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The "id" extra must name the film whose title is first in the list.
        assertEquals(calendarTitles().get(0), ApiStub.store().find("films", detail.getExtras().getInt("id")).get("title_fa").getAsString());
    }

    @Test
    public void eachPickedDayListsTheTitlesOfItsDate() {
        CallendarActivity.modelCallendarDays.clear();
        CallendarActivity cal = Robolectric.buildActivity(CallendarActivity.class).setup().get();
        waitUntil(() -> CallendarActivity.modelCallendarDays.size() == 7);
        RecyclerView days = cal.findViewById(R.id.recycler_view1);
        for (int i = 0; i < 7; i++) {
            tapDay(days, i);
            // Each tap selects that day and lists exactly the titles airing on today plus i - 3.
            assertTrue(CallendarActivity.modelCallendarDays.get(i).isSelected());
            assertEquals(airing(LocalDate.now().plusDays(i - 3)), calendarTitles());
            // The details block is hidden when the picked day has no titles.
            assertEquals(calendarTitles().isEmpty() ? View.GONE : View.VISIBLE, cal.findViewById(R.id.cs_details).getVisibility());
        }
    }

    @Test
    public void knownGregorianDatesHaveTheirPersianDates() {
        String[][] known = {
                {"2023-03-21", "1402/01/01", "سه‌شنبه", "فروردین"},
                {"2024-03-20", "1403/01/01", "چهارشنبه", "فروردین"},
                {"2025-03-20", "1403/12/30", "پنجشنبه", "اسفند"},
                {"2026-12-12", "1405/09/21", "شنبه", "آذر"},
        };
        for (String[] k : known) {
            // Builds the Persian date by moving today by the day count to the Gregorian date; the
            // count is negative for past dates.
            PersianDate d = new PersianDate().addDay((int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(k[0])));
            // The Gregorian date is the message, so a failure names its row.
            assertEquals(k[0], k[1], new PersianDateFormat().format(d));
            assertEquals(k[0], k[2], d.dayName());
            assertEquals(k[0], k[3], d.monthName());
        }
    }
}
