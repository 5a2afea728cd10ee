package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Json;
import apistub.Store;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user's payments, newest first, ten a page, as the stand-in holds them. */
public class TransactionTest extends AppTest {

    /** A row's package, price, currency, date and status. */
    static String row(RecyclerView list, int position) {
        // Scrolling first and then idling the main looper lays the row out; findViewByPosition
        // gives null for a position that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        String out = "";
        for (int id : new int[] {R.id.title, R.id.txt_price, R.id.txt_currency, R.id.txt_date, R.id.txt_status}) {
            // Every field is followed by "|", so the expected strings end with "|" too.
            out += ((TextView) row.findViewById(id)).getText() + "|";
        }
        return out;
    }

    @Test
    public void theListShowsEveryPaymentWithItsPackagePriceDateAndStatus() {
        Store s = ApiStub.store();
        String code = null;
        // Ten new rows for user 3. Only the last one's code is kept, so the newest row is the only
        // one marked paid.
        for (int i = 0; i < 10; i++) code = Json.str(s.newTransaction(3, 3, "Rial"), "transaction_code");
        s.markPaid(code);
        int mine = 0;
        // This counts every user-3 row the shared store already holds, so the total is measured
        // here rather than assumed.
        for (JsonObject t : s.table("transactions")) if (Json.num(t, "user_id", 0) == 3) mine++;
        // The lambdas below need an effectively final copy, because mine changes in the loop.
        int all = mine;

        // This is written before setup(), so the activity's first request already has user 3.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "3").apply();
        TransactionActivity screen = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view1);
        // The first page holds ten rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // the second page follows when the end of the first comes near
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == all);
        assertTrue(all > 10);
        // Row 0 is the paid one, dated today, so its date is matched by pattern in Persian digits.
        assertTrue(row(list, 0).matches("اشتراک شش ماهه\\|7500000\\|Rial\\|[۰-۹]+ \\S+ [۰-۹]{4}\\|موفق\\|"));
        assertTrue(row(list, 1).startsWith("اشتراک شش ماهه|7500000|Rial|"));
        assertTrue(row(list, 1).endsWith("|نا موفق|"));
        // The last position is the oldest row, whose stored date gives this fixed text.
        assertEquals("اشتراک سه ماهه|4000000|Rial|۱۴ خرداد ۱۴۰۳|نا موفق|", row(list, all - 1));
    }

    @Test
    public void aFailedOrUnreadableFirstPageLeavesNoOldRowsAndNoBlockingDialog() {
        String path = "/api/v1/getTransactionList";
        List<JsonObject> added = new ArrayList<>();
        // These rows make sure the first visit leaves rows on screen. The finally block removes
        // them for later tests.
        for (int i = 0; i < 10; i++) added.add(ApiStub.store().newTransaction(3, 3, "Rial"));
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "3").apply();
            ActivityController<TransactionActivity> visit = Robolectric.buildActivity(TransactionActivity.class).setup();
            // The loading dialog closing marks the end of the first page.
            waitUntil(() -> !G.dialog3.isShowing());
            visit.pause().stop().destroy();

            // The next visit shows the rows the last one left until its first page comes (the
            // stand-in reads its faults under ApiStub's lock, so it answers once the rows are laid
            // out); that page is refused, and those rows go.
            ApiStub.fault(path, 200, "{\"status\":\"error\",\"message\":\"خطای سرور\"}");
            RecyclerView list;
            // dispatch takes this same lock to read the fault, so the refused answer cannot arrive
            // until this block ends. Keep the block short, because a server thread waits on it.
            synchronized (ApiStub.class) {
                visit = Robolectric.buildActivity(TransactionActivity.class).setup();
                list = visit.get().findViewById(R.id.recycler_view1);
                // The old visit's rows are on screen before the refused page lands.
                assertTrue(list.getChildCount() > 0);
            }
            waitUntil(() -> !G.dialog3.isShowing());
            // The toast carries the message field of the error body.
            assertEquals("خطای سرور", ShadowToast.getTextOfLatestToast());
            waitUntil(() -> list.getChildCount() == 0);
            visit.pause().stop().destroy();

            // a first page that doesn't parse closes the loading dialog and says so
            ApiStub.fault(path, 200, "not json");
            Robolectric.buildActivity(TransactionActivity.class).setup();
            waitUntil(() -> !G.dialog3.isShowing());
            assertEquals("با خطا مواجه شدید.\nدوباره تلاش کنید.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so the store keeps no extra rows.
            ApiStub.store().table("transactions").removeAll(added);
        }
    }
}
