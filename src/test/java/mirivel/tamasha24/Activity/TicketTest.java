/*
 * Covers support tickets for user 1, whose id the @Before method writes into the default
 * preferences. held lists what the ApiStub store holds, shown and chat read what the screens show,
 * and open starts a conversation and waits for it to load. The tests compare screen and store
 * while adding a ticket, sending and receiving answers, switching the status tabs, and checking
 * that a row without a status gets no label left over from another row.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Json;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import mirivel.tamasha24.Adapters.ChatAdapter;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Support tickets: the list by status tab, a new ticket, a conversation and its answers. */
public class TicketTest extends AppTest {

    @Before
    public void user1() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "1").apply();
    }

    /** The stand-in's titles of user 1's tickets, newest first: closed ones or the others. */
    static List<String> held(boolean closed) {
        List<String> out = new ArrayList<>();
        // add(0) puts each match in front, reversing the table's order. The test closed ==
        // ("closed".equals(status)) makes false select every status other than "closed", including
        // "new".
        for (JsonObject t : ApiStub.store().table("tickets")) {
            if (Json.num(t, "user_id", 0) == 1 && closed == "closed".equals(Json.str(t, "status"))) out.add(0, Json.str(t, "title"));
        }
        return out;
    }

    /** What each row of a list shows in the view {@code id}. */
    static List<String> shown(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Reads only the rows laid out now, so it suits short lists that fit on the screen; rows
        // scrolled away are missed.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** The conversation as shown: "me:" or "support:" and the text, by the row's side. */
    static List<String> chat(TicketDetailActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view1);
        List<String> out = new ArrayList<>();
        // Counts from the adapter, not the child views, so every message is read even when the
        // list is longer than the screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls to the row and runs the layout, so findViewByPosition gets a bound view for
            // this position.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            // The side is taken from the view holder's type: ChatMeViewHolder rows are the user's
            // own messages, any other holder is support.
            boolean me = list.getChildViewHolder(row) instanceof ChatAdapter.ChatMeViewHolder;
            out.add((me ? "me:" : "support:") + ((TextView) row.findViewById(R.id.txt_massage)).getText());
        }
        return out;
    }

    static TicketDetailActivity open(Intent intent, int messages) {
        TicketDetailActivity screen = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        // G.dialog3 closing shows the conversation request has returned and the list is filled.
        waitUntil(() -> !mirivel.tamasha24.App.G.dialog3.isShowing());
        assertEquals(messages, ((RecyclerView) screen.findViewById(R.id.recycler_view1)).getAdapter().getItemCount());
        return screen;
    }

    @Test
    public void aNewTicketJoinsTheListAndOpensItsConversation() {
        TicketActivity screen = Robolectric.buildActivity(TicketActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view1);
        List<String> before = held(false);
        // Waits until the list shows exactly the open tickets from the store, so the count taken
        // before adding is the one on screen.
        waitUntil(() -> shown(list, R.id.title).equals(before));

        screen.findViewById(R.id.card_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_title)).setText("پخش قطع می‌شود");
        ((EditText) sheet.findViewById(R.id.edt_desc)).setText("فیلم هر چند دقیقه متوقف می‌شود");
        sheet.findViewById(R.id.card_ok).performClick();
        // The new ticket's conversation screen is started by the list screen, and its intent
        // carries the new ticket id as a string.
        Intent detail = LoginTest.next(screen);
        assertEquals(before.size() + 1, shown(list, R.id.title).size());
        // The new ticket must appear at index before.size(), the end of the list as shown.
        assertEquals("پخش قطع می‌شود", shown(list, R.id.title).get(before.size()));
        JsonObject t = ApiStub.store().find("tickets", Integer.parseInt(detail.getStringExtra("ticket_id")));
        assertEquals("پخش قطع می‌شود", Json.str(t, "title"));
        // A new ticket's conversation holds one message, the description, on the user's side.
        assertEquals(List.of("me:فیلم هر چند دقیقه متوقف می‌شود"), chat(open(detail, 1)));
    }

    @Test
    public void anAnswerShowsAtOnceAndOnReloadBesideSupportsReplies() {
        Intent intent = new Intent(context, TicketDetailActivity.class).putExtra("ticket_id", "1");
        // Ticket 1 starts with two messages, a question of the user's and a support reply.
        TicketDetailActivity screen = open(intent, 2);
        List<String> thread = chat(screen);
        assertEquals(List.of("me:زیرنویس چند ثانیه عقب‌تر از صداست.", "support:زیرنویس این فیلم اصلاح شد."), thread.subList(0, 2));

        ((EditText) screen.findViewById(R.id.edt_desc)).setText("  هنوز کمی عقب است ");
        screen.findViewById(R.id.img_send).performClick();
        // Waits for the list to grow by one, so the sent message shows without reopening the
        // screen.
        waitUntil(() -> chat(screen).size() == thread.size() + 1);
        // The message must show trimmed, without its leading and trailing spaces.
        thread.add("me:هنوز کمی عقب است");
        assertEquals(thread, chat(screen));

        // A reply added in the store shows only after a reload, so open builds a new screen and
        // expects one more row.
        ApiStub.store().answerTicket(1, "دوباره بررسی می‌کنیم.");
        thread.add("support:دوباره بررسی می‌کنیم.");
        assertEquals(thread, chat(open(intent, thread.size())));
    }

    @Test
    public void theStatusTabsFilterTheList() {
        TicketActivity screen = Robolectric.buildActivity(TicketActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view1);
        List<String> open = held(false);
        waitUntil(() -> shown(list, R.id.title).equals(open));

        screen.findViewById(R.id.card_close).performClick();
        waitUntil(() -> shown(list, R.id.title).equals(held(true)));
        // The store holds one closed ticket for user 1, so the closed tab must list just that one,
        // with its status label.
        assertEquals(List.of("پرداخت انجام نشد"), held(true));
        assertEquals(List.of("بسته شده"), shown(list, R.id.txt_status));

        screen.findViewById(R.id.card_open).performClick();
        waitUntil(() -> shown(list, R.id.title).equals(open));
        // Back on the open tab no row may still carry the closed label.
        assertTrue(!shown(list, R.id.txt_status).contains("بسته شده"));
    }

    @Test
    public void aTicketWithoutAnswerKeepsNoLabelOfTheTicketShownBefore() {
        // A ticket with status "new" and no answer, added to the store; the finally block removes
        // it so it does not stay in the table.
        JsonObject waiting = ApiStub.store().insert("tickets", Json.obj("user_id", 1, "title", "کیفیت پخش پایین است",
                "subject", "Support", "status", "new", "read", 1, "created_at", "2024-06-20 10:00:00"));
        try {
            TicketActivity screen = Robolectric.buildActivity(TicketActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler_view1);
            waitUntil(() -> shown(list, R.id.title).equals(held(false)));
            screen.findViewById(R.id.card_close).performClick();
            waitUntil(() -> shown(list, R.id.title).equals(held(true)));
            assertEquals(List.of("بسته شده"), shown(list, R.id.txt_status));

            screen.findViewById(R.id.card_open).performClick();
            waitUntil(() -> shown(list, R.id.title).equals(held(false)));
            // The inserted ticket was added last, so it is newest and heads the open list.
            assertEquals("کیفیت پخش پایین است", shown(list, R.id.title).get(0));
            // Its status must be empty; a row view shown on the closed tab before must not keep
            // the closed label.
            assertEquals("", shown(list, R.id.txt_status).get(0));
        } finally {
            ApiStub.store().table("tickets").remove(waiting);
        }
    }
}
