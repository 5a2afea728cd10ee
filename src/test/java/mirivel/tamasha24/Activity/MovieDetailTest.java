/*
 * Exercises MovieDetailActivity and the screens it opens, such as the comments page, both players,
 * the music grid and the slideshow, under Robolectric against records in the ApiStub store.
 * Expected values are read back from the same store (films, categories, comments, servers, music)
 * instead of being written out, so the assertions follow its data. The activities keep their lists
 * in static fields such as modelParts, modelComments, modelImages and modelMusics, which the tests
 * read directly and clear before building a screen where leftovers would change the count. Tests
 * that change store records or settings restore them in a finally block.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Fragments.SlideshowDialogFragment;
import mirivel.tamasha24.Modals.ModelComment;
import mirivel.tamasha24.Modals.ModelPart;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A title's detail page, its comments, and playing a title, an episode, a trailer or a track. */
public class MovieDetailTest extends AppTest {

    /**
     * Saves the id in the default preferences before a screen is built, so that screen's requests
     * go out as this user.
     */
    void asUser(String id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", id).apply();
    }

    /** The detail page as a list item opens it, for user 1, once the stand-in has answered. */
    MovieDetailActivity detail(int id, String type) {
        asUser("1");
        // type is "Movie" or "seri" in these tests; id selects the record in the films table.
        Intent intent = new Intent(context, MovieDetailActivity.class).putExtra("type", type).putExtra("id", id);
        MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        String title = ApiStub.store().find("films", id).get("title_fa").getAsString();
        // The label only has to begin with the Persian title, so text after it does not stall the
        // wait; it ends once the detail answer has filled the view.
        waitUntil(() -> d.txt_fa_name.getText().toString().startsWith(title));
        return d;
    }

    /** A finger tap on a row of a list that reads taps through a RecyclerTouchListener. */
    static void tap(RecyclerView row, int pos) {
        // Scrolling first gives pos a laid-out view, since findViewByPosition returns null for
        // rows not on screen.
        row.scrollToPosition(pos);
        // a second apart, so the gesture detector does not take two taps for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cell = row.getLayoutManager().findViewByPosition(pos);
        // Down and up at the cell's centre, 50 ms apart, make one short tap for the listener's
        // gesture detector.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> episodes() {
        List<String> out = new ArrayList<>();
        // Each part becomes "season/episode", so season 1 episode 4 reads "1/4", in the order
        // modelParts holds them.
        for (ModelPart p : MovieDetailActivity.modelParts) out.add(p.getSeason() + "/" + p.getEpisode_number());
        return out;
    }

    static boolean marked(String table, int userId, int filmId) {
        // True when the named ApiStub table has any row for this user and film; shows what the
        // bookmark, follow and notify buttons left in the store.
        return ApiStub.store().table(table).stream().anyMatch(r -> r.get("user_id").getAsInt() == userId && r.get("film_id").getAsInt() == filmId);
    }

    @Test
    public void aMovieShowsItsDetailActorsGalleryAndShare() {
        MovieDetailActivity d = detail(3, "Movie");
        JsonObject film = ApiStub.store().find("films", 3);
        assertEquals(film.get("title_en").getAsString(), d.txt_en_name.getText().toString());
        assertEquals(film.get("desc_fa").getAsString(), d.txt_summary.getText().toString());
        assertEquals("IMDB " + film.get("rating_imdb").getAsString(), d.txt_imdb.getText().toString());
        // Only the film's first category is expected in the genre label, by its Persian name.
        int cat = film.getAsJsonArray("categories").get(0).getAsInt();
        assertEquals(ApiStub.store().find("categories", cat).get("per_name").getAsString(), d.txt_genre.getText().toString());
        assertEquals(View.VISIBLE, d.card_play.getVisibility());
        assertEquals(View.GONE, d.recycler_view_season.getVisibility());
        // With two comments loaded the empty-comments view must be gone.
        assertEquals(2, MovieDetailActivity.modelComments.size());
        assertEquals(View.GONE, d.cs_empty.getVisibility());

        // The second actor cell must carry the second id of the film's artists array, so cells
        // keep the array's order.
        d.recycler_view_actors.getChildAt(1).findViewById(R.id.parent).performClick();
        Intent actor = shadowOf(d).getNextStartedActivity();
        assertEquals(ActorsDetailActivity.class.getName(), actor.getComponent().getClassName());
        assertEquals(film.getAsJsonArray("artists").get(1).getAsInt(), actor.getExtras().getInt("id"));

        // no trailer: the gallery is the four pictures, and the second opens the slideshow there
        assertEquals(4, MovieDetailActivity.modelImages.size());
        // Position 1 of four pictures: the slideshow's counter shows 2 of 4 in Persian digits.
        tap(d.recycler_view_images, 1);
        SlideshowDialogFragment show = (SlideshowDialogFragment) d.getFragmentManager().findFragmentByTag("slideshow");
        assertEquals("۲ از ۴", ((TextView) show.getView().findViewById(R.id.txt_count)).getText().toString());

        d.img_share.performClick();
        // The share click starts a chooser; the actual share intent sits in its EXTRA_INTENT, and
        // its text must hold the Persian title followed by the fixed phrase.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" " + film.get("title_fa").getAsString() + " رو تماشا کن"));
    }

    @Test
    public void theTrailerPlaysInThePlayer() {
        MovieDetailActivity d = detail(2, "Movie");
        // Film 2 has a trailer, so gallery position 0 is the trailer and opens PlayerActivity with
        // the film's trailer field as its link.
        tap(d.recycler_view_images, 0);
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ApiStub.store().find("films", 2).get("trailer").getAsString(), open.getStringExtra("link"));
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        // One second of looper time lets the player put its page into the WebView before
        // getLastLoadData is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // film 2's trailer is an embed snippet: its src plays in a page of its own
        assertTrue(shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadData().data
                .contains("<iframe src=\"https://streaming.example/media/trailer/2/embed\""));
    }

    @Test
    public void aTrailerSnippetKeepsItsSrcAsWrittenAndALinkWithoutOnePlays() {
        // as the detail page opens a trailer
        Intent open = new Intent(context, PlayerActivity.class).putExtra("title", "تریلر")
                .putExtra("link", "<iframe src=\"https://streaming.example/media/trailer/2/Embed?t=AbC\" allowfullscreen></iframe>");
        // The snippet's src, with its capital letter and query string, must reach the page exactly
        // as given.
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadData().data
                .contains("<iframe src=\"https://streaming.example/media/trailer/2/Embed?t=AbC\""));
        // "iframe" in the address only: the link itself is embedded
        open.putExtra("link", "https://streaming.example/media/trailer/5/iframe");
        PlayerActivity bare = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf((WebView) bare.findViewById(R.id.web_view)).getLastLoadData().data
                .contains("<iframe src=\"https://streaming.example/media/trailer/5/iframe\""));
    }

    @Test
    public void whenAccessIsDeniedTheNoticeShowsAndPlayIsHidden() {
        // With isAccessIP false in the ApiStub settings the page must hide play and seasons and
        // show the notice; finally puts true back for later tests.
        ApiStub.store().settings().addProperty("isAccessIP", false);
        try {
            MovieDetailActivity d = detail(14, "seri");
            assertEquals(View.GONE, d.card_play.getVisibility());
            assertEquals(View.GONE, d.recycler_view_season.getVisibility());
            // The notice text is the first child of the layout holding the close button, and must
            // mention VPN.
            LinearLayout notice = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.card_close).getParent();
            assertTrue(((TextView) notice.getChildAt(0)).getText().toString().contains("(VPN)"));
        } finally {
            ApiStub.store().settings().addProperty("isAccessIP", true);
        }
    }

    @Test
    public void aSeriesOffersDubOrSubAndAnEpisodePlaysThatVersionOnEachServer() {
        // series 15 has both: the chooser asks, and subtitled keeps the episodes that have subtitles
        MovieDetailActivity d = detail(15, "seri");
        // Before any choice, series 15 shows the not-followed label for user 1.
        assertEquals("دنبال کنید", d.txt_subscription.getText().toString());
        // Choosing subtitled keeps episodes 1, 2 and 4 of season 1; episode 3 drops out.
        ShadowDialog.getLatestDialog().findViewById(R.id.card_zirnevis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1/1", "1/2", "1/4"), episodes());

        // Position 2 of the filtered list is therefore episode 1/4, which opens
        // MoviePlayerActivity with id 1022.
        tap(d.recycler_view_season, 2);
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1022, open.getExtras().getInt("id"));
        MoviePlayerActivity p = Robolectric.buildActivity(MoviePlayerActivity.class, open).setup().get();
        LinearLayout servers = p.findViewById(R.id.lin_servers);
        waitUntil(() -> servers.getChildCount() > 0);
        // One server button per row of the servers table.
        assertEquals(ApiStub.store().table("servers").size(), servers.getChildCount());
        WebView web = p.findViewById(R.id.web_view);
        // The first server is loaded by default; clicking the second keeps the same storage path
        // and swaps only the host, from streaming.example to streamhub.example.
        assertEquals("https://streaming.example/storage/seri/15/s1e4-zirnevis-720.mp4", shadowOf(web).getLastLoadedUrl());
        servers.getChildAt(1).performClick();
        assertEquals("https://streamhub.example/storage/seri/15/s1e4-zirnevis-720.mp4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aMoviesPlayButtonPlaysTheChosenVersion() {
        MovieDetailActivity d = detail(1, "Movie");
        // Choosing dubbed before play makes the player load the dooble file of movie 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.card_dooble).performClick();
        d.card_play.performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(1, open.getExtras().getInt("id"));
        MoviePlayerActivity p = Robolectric.buildActivity(MoviePlayerActivity.class, open).setup().get();
        WebView web = p.findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://streaming.example/storage/movie/1-dooble-720.mp4", shadowOf(web).getLastLoadedUrl());
    }

    static RecyclerView seasons() {
        // The season picker is a bottom sheet whose first child is the season list, taken from the
        // latest dialog.
        return (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
    }

    @Test
    public void episodesSortBothWaysAndEachSeasonListsItsOwn() {
        MovieDetailActivity d = detail(14, "seri");
        assertEquals(List.of("1/1", "1/2", "1/3"), episodes());
        // Sorting goes through the dialog cs_sort opens: from the end reverses the list, and from
        // the start puts it back.
        d.cs_sort.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_from_end).performClick();
        assertEquals(List.of("1/3", "1/2", "1/1"), episodes());
        d.cs_sort.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_from_start).performClick();
        assertEquals(List.of("1/1", "1/2", "1/3"), episodes());

        d.card_season.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView seasons = seasons();
        // Series 14 has two seasons; tapping position 1 picks season 2.
        assertEquals(2, seasons.getAdapter().getItemCount());
        tap(seasons, 1);
        // Season 2 arrives by request, so the test waits for its episodes; the season label, the
        // English title with its season suffix and the play id 1016 all switch to season 2.
        waitUntil(() -> episodes().equals(List.of("2/1", "2/2", "2/3")));
        assertEquals("فصل 2", d.txt_season.getText().toString());
        assertEquals("Hidden Detective (season2)", d.txt_en_name.getText().toString());
        d.card_play.performClick();
        assertEquals(1016, shadowOf(d).getNextStartedActivity().getExtras().getInt("id"));
    }

    @Test
    public void aSeasonOfADubbedAndSubtitledSeriesKeepsTheChoice() {
        MovieDetailActivity d = detail(12, "seri");
        // The dubbed choice made on season 1 must still filter after the season changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.card_dooble).performClick();
        d.card_season.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(seasons(), 1);
        // episode 3 of season 2 has no dubbed version
        waitUntil(() -> episodes().equals(List.of("2/1", "2/2")));
    }

    @Test
    public void aSeasonWithNoEpisodesOrNoneOfTheChosenVersionShowsAnEmptyList() {
        // series 14 with both seasons still empty, and series 15 with no dubbed episode in season 1
        JsonObject film14 = ApiStub.store().find("films", 14), film15 = ApiStub.store().find("films", 15);
        JsonArray seasons14 = film14.getAsJsonArray("seasons"), seasons15 = film15.getAsJsonArray("seasons");
        // deepCopy leaves the original arrays untouched so finally can put them back; film 14 gets
        // every season emptied and each season-1 episode of film 15 gets dooble 0.
        JsonArray empty = seasons14.deepCopy(), undubbed = seasons15.deepCopy();
        for (JsonElement season : empty) season.getAsJsonObject().add("episodes", new JsonArray());
        for (JsonElement e : undubbed.get(0).getAsJsonObject().getAsJsonArray("episodes")) e.getAsJsonObject().addProperty("dooble", 0);
        film14.add("seasons", empty);
        film15.add("seasons", undubbed);
        try {
            MovieDetailActivity d = detail(14, "seri");
            assertTrue(episodes().isEmpty());
            // An empty episode list must not leave G.dialog3 showing.
            assertFalse(G.dialog3.isShowing());
            d.card_season.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(seasons(), 1);
            // Switching to a season with no episodes must still close G.dialog3 and update the
            // season label.
            waitUntil(() -> !G.dialog3.isShowing());
            assertEquals("فصل 2", d.txt_season.getText().toString());
            assertTrue(episodes().isEmpty());

            detail(15, "seri");
            // Choosing dubbed on film 15 leaves no episode of season 1.
            ShadowDialog.getLatestDialog().findViewById(R.id.card_dooble).performClick();
            assertTrue(episodes().isEmpty());
            assertFalse(G.dialog3.isShowing());
            // the layout the click asked for is done here, not left to a later test's looper
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            film14.add("seasons", seasons14);
            film15.add("seasons", seasons15);
        }
    }

    @Test
    public void bookmarkNotifyAndFollowToggleAndTwiceIsWhereTheyStarted() {
        MovieDetailActivity d = detail(16, "seri");
        // Round 1 expects all three marks set in the store and the added message, round 2 expects
        // them cleared and the removed message, so series 16 ends where it started for user 1.
        for (int round = 1; round <= 2; round++) {
            boolean on = round == 1;
            d.img_bookmark.performClick();
            waitUntil(() -> marked("bookmarks", 1, 16) == on);
            waitUntil(() -> (on ? "به لیست تماشای شما اضافه شد" : "از لیست تماشای شما حذف شد").equals(ShadowToast.getTextOfLatestToast()));
            d.card_subscription.performClick();
            // Following is seen through the label text, then the subscribes table is checked once
            // it has changed.
            waitUntil(() -> d.txt_subscription.getText().toString().equals(on ? "دنبال شده" : "دنبال کنید"));
            assertEquals(on, marked("subscribes", 1, 16));
            d.img_notif.performClick();
            waitUntil(() -> marked("notifs", 1, 16) == on);
        }
    }

    /**
     * The list is static and loads add to it, so it is cleared before the screen is built; the
     * helper returns once G.dialog3 has closed, taken as the load being done.
     */
    CommentsActivity comments(String user, int film) {
        asUser(user);
        CommentsActivity.modelComments.clear();
        CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, new Intent(context, CommentsActivity.class).putExtra("id", film)).setup().get();
        waitUntil(() -> !G.dialog3.isShowing());
        return c;
    }

    static List<String> texts() {
        List<String> out = new ArrayList<>();
        // Comment texts in list order, used to look for a posted comment by its text.
        for (ModelComment c : CommentsActivity.modelComments) out.add(c.getMatn());
        return out;
    }

    @Test
    public void theCommentsPageLoadsPageByPageFromTheDetailPage() {
        MovieDetailActivity d = detail(12, "seri");
        // The detail page shows 10 comments of series 12; the comments page loads a first 10, and
        // scrolling to row 9 brings the remaining 2, for 12 in all.
        assertEquals(10, MovieDetailActivity.modelComments.size());
        d.cs_all_comment.performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        CommentsActivity.modelComments.clear();
        CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        waitUntil(() -> CommentsActivity.modelComments.size() == 10);
        c.recyclerView.scrollToPosition(9);
        waitUntil(() -> CommentsActivity.modelComments.size() == 12);
        // Newest first puts comment record 1 last, at index 11.
        assertEquals(ApiStub.store().find("comments", 1).get("title").getAsString(), texts().get(11));
    }

    @Test
    public void aPostedCommentWithItsStarsIsHeldBackUntilApproved() {
        CommentsActivity c = comments("1", 1);
        // The table's size before posting is the index the new row lands at.
        int before = ApiStub.store().table("comments").size();
        c.fab.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_review)).setText(" فیلم دیدنی بود ");
        sheet.findViewById(R.id.img4).performClick();
        sheet.findViewById(R.id.card_ok).performClick();
        waitUntil(() -> "نظر شما ثبت شد و پس از تایید منتشر خواهد شد".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject posted = ApiStub.store().table("comments").get(before);
        try {
            assertEquals("فیلم دیدنی بود", posted.get("title").getAsString());
            assertEquals(4, posted.get("star").getAsInt());
            // Another user must not see the comment until approveComment; finally removes the row
            // so the table returns to its size before.
            comments("2", 1);
            assertFalse(texts().contains("فیلم دیدنی بود"));
            ApiStub.store().approveComment(posted.get("id").getAsInt());
            comments("2", 1);
            assertTrue(texts().contains("فیلم دیدنی بود"));
        } finally {
            ApiStub.store().table("comments").remove(posted);
        }
    }

    @Test
    public void aLikeAndADislikeChangeTheCountsAndAreSeenOnReload() {
        // the newest comment of series 12: one like, one dislike, none of them user 1's
        CommentsActivity c = comments("1", 12);
        ModelComment first = CommentsActivity.modelComments.get(0);
        assertEquals("1", first.getLike());
        // Liking raises the count from 1 to 2, in the model and in the row's label.
        c.recyclerView.getChildAt(0).findViewById(R.id.img_like).performClick();
        waitUntil(() -> first.getLike().equals("2"));
        assertEquals("2", ((TextView) c.recyclerView.getChildAt(0).findViewById(R.id.txt_like)).getText().toString());

        c = comments("1", 12);
        ModelComment again = CommentsActivity.modelComments.get(0);
        // After reload the comment must show user 1's like as set, with the count still 2.
        assertTrue(again.isLike() && again.isPlus());
        assertEquals("2", again.getLike());
        View row = c.recyclerView.getChildAt(0);
        // A dislike after a like moves the vote: dislikes go to 2 and likes back to 1.
        row.findViewById(R.id.img_unlike).performClick();
        waitUntil(() -> again.getUnlike().equals("2") && again.getLike().equals("1"));
        // the same vote again takes it back
        row.findViewById(R.id.img_unlike).performClick();
        waitUntil(() -> again.getUnlike().equals("1"));
        // After a fresh load the like is gone and dislikes are back at 1, so the store kept the
        // net result of all three clicks.
        comments("1", 12);
        assertFalse(CommentsActivity.modelComments.get(0).isLike());
        assertEquals("1", CommentsActivity.modelComments.get(0).getUnlike());
    }

    @Test
    public void aTrackInTheMusicGridPlaysItsLink() {
        asUser("1");
        // modelMusics is static, so it is cleared before the grid loads.
        MoviesActivity.modelMusics.clear();
        Intent intent = new Intent(context, MoviesActivity.class).putExtra("type", "music").putExtra("type2", "music")
                .putExtra("id", "3").putExtra("title", "موزیک ویدیو");
        MoviesActivity m = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        RecyclerView grid = m.findViewById(R.id.recycler_view1);
        waitUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        // The id extra is a string here and is parsed to find the track; the player's title label
        // must then show that track's title.
        JsonObject track = ApiStub.store().find("music", Integer.parseInt(open.getStringExtra("id")));
        assertEquals(track.get("link").getAsString(), open.getStringExtra("link"));
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(track.get("title").getAsString(), ((TextView) p.findViewById(R.id.txt_title)).getText().toString());
    }
}
