/*
 * Robolectric tests for buying a plan: PlansActivity lists the packages table, choosing one
 * records a transaction and opens a pay link, and returning from the browser starts
 * PayResultActivity, which asks for that transaction's status. The stub leaves transactions
 * pending, so a payment succeeds only after markPaid; the tests then check the "access" preference
 * and the profile's VIP card on a fresh MainActivity start. Each test first stores its user_id in
 * the default shared preferences.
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
import android.preference.PreferenceManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apistub.ApiStub;
import apistub.Json;
import com.google.gson.JsonObject;
import java.util.List;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Plans and payment: packages, the pay link, the result; the stand-in's billing answers unpaid. */
public class PlansTest extends AppTest {

    static String text(android.app.Activity a, int id) {
        // Unlike PeopleTest's helper, the text is not trimmed.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The result screen for a payment, once the stand-in has answered. */
    static PayResultActivity result(Intent intent) {
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        // The screen counts as answered once its title is not empty and its description holds the
        // transaction code.
        waitUntil(() -> !text(r, R.id.txt_title).isEmpty() && text(r, R.id.txt_desc).contains(intent.getStringExtra("transaction_code")));
        return r;
    }

    /** What the profile's VIP card says on the next start of the app. */
    static String vipCardAfterRestart(String userId) {
        // A new MainActivity built from the splash intent reads the stored state as on a fresh
        // start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash(userId)).setup().get();
        main.findViewById(R.id.cs_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(main, R.id.txt_vip);
    }

    @Test
    public void aChosenPlanOpensThePayPageAndTheUnpaidResultGrantsNothing() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "2").apply();
        ActivityController<PlansActivity> plans = Robolectric.buildActivity(PlansActivity.class).setup();
        RecyclerView list = plans.get().findViewById(R.id.recycler_view1);
        // More than one row, so that row 1 exists below.
        waitUntil(() -> list.getChildCount() > 1);
        assertEquals(ApiStub.store().table("packages").size(), list.getAdapter().getItemCount());
        assertEquals("اشتراک سه ماهه", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("۴,۰۰۰,۰۰۰", ((TextView) list.getChildAt(1).findViewById(R.id.txt_price)).getText().toString());

        list.getChildAt(1).findViewById(R.id.card_ok).performClick();
        Intent browser = LoginTest.next(plans.get());
        List<JsonObject> all = ApiStub.store().table("transactions");
        // The transaction just recorded is the last row of the table.
        JsonObject t = all.get(all.size() - 1);
        assertEquals(2, Json.num(t, "user_id", 0));
        // Package 2 is the one in the clicked second row.
        assertEquals(2, Json.num(t, "package_id", 0));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://videoportal.example/pay/" + Json.str(t, "transaction_code"), browser.getDataString());

        // back from the browser
        plans.pause().resume();
        Intent back = shadowOf(plans.get()).getNextStartedActivity();
        assertEquals(Json.str(t, "transaction_code"), back.getStringExtra("transaction_code"));
        PayResultActivity r = result(back);
        assertEquals("پرداخت ناموفق", text(r, R.id.txt_title));
        // The stub's transaction stays pending, so no access is stored and the card still offers
        // to buy.
        assertEquals("pending", Json.str(t, "status"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("access", ""));
        assertEquals("خرید اشتراک", vipCardAfterRestart("2"));
    }

    @Test
    public void onlyTheTestsOwnCallPaysAndThenAccessAndTheVipCardFollow() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "3").apply();
        // A transaction for user 3 and package 1, made directly in the store instead of through
        // the plans screen.
        String code = Json.str(ApiStub.store().newTransaction(3, 1, "Rial"), "transaction_code");
        Intent intent = new Intent(context, PayResultActivity.class).putExtra("transaction_code", code);
        assertEquals("پرداخت ناموفق", text(result(intent), R.id.txt_title));

        assertTrue(ApiStub.store().markPaid(code));
        // The same intent on a new screen now reads the paid status, stores access "1" and makes
        // the card show VIP.
        assertEquals("پرداخت موفق", text(result(intent), R.id.txt_title));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(context).getString("access", ""));
        assertEquals("VIP", vipCardAfterRestart("3"));
    }

    @Test
    public void anUnreadableResultClosesTheLoadingDialogAndSaysSo() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "3").apply();
        // The transaction detail endpoint answers 200 with "{}", JSON without the fields the
        // screen reads.
        ApiStub.fault("/api/v1/getTransactionDetail", 200, "{}");
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class,
                new Intent(context, PayResultActivity.class).putExtra("transaction_code", "T1604518")).setup().get();
        waitUntil(() -> !G.dialog3.isShowing());
        assertEquals("با خطا مواجه شدید.\nدوباره تلاش کنید.", ShadowToast.getTextOfLatestToast());
        // The title keeps its initial text because no status was read.
        assertEquals("در حال بررسی پرداخت", text(r, R.id.txt_title));
    }

    @Test
    public void retryAfterTheOfflineWarningAsksForThePayLinkAgain() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "2").apply();
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.recycler_view1);
        waitUntil(() -> list.getChildCount() > 0);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the click shows the offline warning; the network is restored
        // before Retry is pressed.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.card_ok).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        shadowOf(cm).setActiveNetworkInfo(online);
        warning.findViewById(R.id.bt_retry).performClick();
        // Retry asks for the pay link again and this time opens the browser.
        assertEquals(Intent.ACTION_VIEW, LoginTest.next(plans).getAction());
    }
}
