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
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The user's payments, newest first, ten a page, as the stand-in holds them. */
public class TransactionTest extends AppTest {

    /** A row's package, price, currency, date and status. */
    static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        String out = "";
        for (int id : new int[] {R.id.title, R.id.txt_price, R.id.txt_currency, R.id.txt_date, R.id.txt_status}) {
            out += ((TextView) row.findViewById(id)).getText() + "|";
        }
        return out;
    }

    @Test
    public void theListShowsEveryPaymentWithItsPackagePriceDateAndStatus() {
        Store s = ApiStub.store();
        String code = null;
        for (int i = 0; i < 10; i++) code = Json.str(s.newTransaction(3, 3, "Rial"), "transaction_code");
        s.markPaid(code);
        int mine = 0;
        for (JsonObject t : s.table("transactions")) if (Json.num(t, "user_id", 0) == 3) mine++;
        int all = mine;

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "3").apply();
        TransactionActivity screen = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view1);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // the second page follows when the end of the first comes near
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == all);
        assertTrue(all > 10);
        assertTrue(row(list, 0).matches("اشتراک شش ماهه\\|7500000\\|Rial\\|[۰-۹]+ \\S+ [۰-۹]{4}\\|موفق\\|"));
        assertTrue(row(list, 1).startsWith("اشتراک شش ماهه|7500000|Rial|"));
        assertTrue(row(list, 1).endsWith("|نا موفق|"));
        assertEquals("اشتراک سه ماهه|4000000|Rial|۱۴ خرداد ۱۴۰۳|نا موفق|", row(list, all - 1));
    }
}
