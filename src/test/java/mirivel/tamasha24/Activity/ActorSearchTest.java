/*
 * Seeds sixteen artists whose names share a prefix into ApiStub's store and opens the actor search
 * from ActorsActivity's search icon. The test then checks that the results come in two pages, in
 * insertion order. Next it narrows the text to one actor already in the store, taps that row and
 * follows the started intent into ActorsDetailActivity. The finally block removes the added rows,
 * so later tests see the store as it was.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Json;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import mirivel.tamasha24.Modals.ModelActor;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Actor search from the actors page: names as typed, page by page, then the actor's page. */
public class ActorSearchTest extends AppTest {

    @Test
    public void typingFindsActorsPageByPageAndOpensOne() {
        List<JsonObject> added = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The names are numbered, so the list comparison below checks both content and order.
        for (int i = 1; i <= 16; i++) {
            names.add("هنرپیشه مهمان " + i);
            added.add(ApiStub.store().insert("artists", Json.obj("name", names.get(i - 1), "img", "a1.jpg", "cover", "c1.jpg", "bio", "")));
        }
        try {
            ActorsActivity actors = Robolectric.buildActivity(ActorsActivity.class).setup().get();
            actors.findViewById(R.id.img_search).performClick();
            // Robolectric only records the started intent, so the search page is built from it by
            // hand.
            ActorSearchActivity s = Robolectric.buildActivity(ActorSearchActivity.class, shadowOf(actors).getNextStartedActivity()).setup().get();
            RecyclerView grid = s.findViewById(R.id.recycler_view1);
            EditText box = s.findViewById(R.id.edt_search);
            // 16 matches: page 1 brings 15, reaching its end brings the last one
            box.setText("هنرپیشه");
            waitUntil(() -> s.modelActors.size() >= 15);
            // Index 14 is the last row of the first page, and reaching it is what asks for the
            // next page.
            grid.scrollToPosition(14);
            waitUntil(() -> s.modelActors.size() == 16);
            List<String> shown = new ArrayList<>();
            for (ModelActor a : s.modelActors) shown.add(a.getName());
            assertEquals(names, shown);

            box.setText("رضا");
            waitUntil(() -> s.modelActors.size() == 1);
            // Idling lets the grid lay out the new single row before child 0 is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("رضا تهرانی", LiveTest.text(grid.getChildAt(0), R.id.txt_fa_name));
            grid.getChildAt(0).findViewById(R.id.parent).performClick();
            Intent open = shadowOf(s).getNextStartedActivity();
            assertEquals(ActorsDetailActivity.class.getName(), open.getComponent().getClassName());
            ActorsDetailActivity detail = Robolectric.buildActivity(ActorsDetailActivity.class, open).setup().get();
            waitUntil(() -> "رضا تهرانی".equals(detail.txt_name.getText().toString()));
        } finally {
            // The exact inserted objects are removed, even when an assertion has failed.
            ApiStub.store().table("artists").removeAll(added);
        }
    }
}
