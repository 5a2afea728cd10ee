/*
 * Drives the login, code-entry, splash and logout screens under Robolectric against the ApiStub
 * store, and checks where each screen leads and what lands in the default shared preferences. The
 * helpers chain in order: send fills the login screen, next waits for the activity it starts,
 * enterCode builds the code screen from that intent with the code ApiStub last recorded for the
 * address, and throughSplash runs the splash until its cached keys are back. State passes between
 * steps only through intents, the default preferences and the ApiStub store.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import apistub.ApiStub;
import java.time.Duration;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a one-time code, and logging out, through the real screens against the stand-in. */
public class LoginTest extends AppTest {

    /**
     * The default preferences of G.context, where login saves user_id and email and the splash
     * caches its keys.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(G.context);
    }

    /** Waits for the screen the activity opens next. */
    static Intent next(Activity activity) {
        // Polls until Robolectric has recorded a started activity; peek leaves the intent in
        // place, so the get below returns and removes that same one.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks phone or e-mail on the login screen, types the address and presses send. */
    static LoginActivity send(int card, String address) {
        // setup runs create, start and resume, so the views exist before the clicks below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The card is clicked before the address is typed and sent; the refusal toasts in the
        // ill-formed test differ by which card was chosen.
        login.findViewById(card).performClick();
        ((EditText) login.findViewById(R.id.edt_email)).setText(address);
        login.findViewById(R.id.txt_ok).performClick();
        return login;
    }

    /** Types the code into SendCodeActivity (opened by intent) and presses confirm. */
    static SendCodeActivity enterCode(Intent intent, String code) {
        SendCodeActivity screen = Robolectric.buildActivity(SendCodeActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_send_code)).setText(code);
        screen.findViewById(R.id.txt_ok).performClick();
        return screen;
    }

    /** Lets Splash (opened by intent) fetch what it caches and go on; answers the screen it opens. */
    static String throughSplash(Intent intent) {
        // Removing these keys first means the wait below can end only once this splash run has
        // written each of them again, not on values left by an earlier run.
        String[] keys = {"1", "categories", "Artist_Page", "Live_Page"};
        for (String key : keys) prefs().edit().remove(key).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitUntil(() -> java.util.Arrays.stream(keys).allMatch(prefs()::contains));
        // Five seconds of looper time let the splash's posted navigation run before next looks for
        // the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return next(splash).getComponent().getClassName();
    }

    /**
     * A full login: the address must lead to SendCodeActivity, the code ApiStub last issued for
     * that address must save user 1 with its e-mail, and the splash must then open MainActivity.
     * The phone and the e-mail used below both expect that same account.
     */
    static void logIn(int card, String address) {
        Intent sendCode = next(send(card, address));
        assertEquals(SendCodeActivity.class.getName(), sendCode.getComponent().getClassName());
        Intent splash = next(enterCode(sendCode, ApiStub.store().lastCode(address)));
        assertEquals("1", prefs().getString("user_id", ""));
        assertEquals("user@example.com", prefs().getString("email", ""));
        assertEquals(MainActivity.class.getName(), throughSplash(splash));
    }

    @Test
    public void aKnownUserLogsInByPhoneOrByEmail() {
        logIn(R.id.card_tel, "09120000000");
        // Clearing between the two logins makes the second one write user_id and email afresh
        // rather than pass on what the first left.
        prefs().edit().clear().apply();
        logIn(R.id.card_email, "user@example.com");
    }

    @Test
    public void anUnknownPhoneOpensSignUp() {
        assertEquals(SignUpActivity.class.getName(), next(send(R.id.card_tel, "09125555555")).getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aWrongCodeShowsTheStandInsMessage() {
        // The literal code "1" is wrong: the screen must stay open, G.dialog3 must be closed again
        // and no user_id may be saved.
        SendCodeActivity screen = enterCode(next(send(R.id.card_tel, "09120000000")), "1");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("کد تایید اشتباه است", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing() || G.dialog3.isShowing());
        assertEquals("", prefs().getString("user_id", ""));
    }

    @Test
    public void anIllFormedPhoneOrEmailIsRefusedOnTheScreen() {
        // Ten digits, one short of the eleven in the accepted 09120000000, are refused with a
        // toast.
        LoginActivity login = send(R.id.card_tel, "0912000000");
        assertEquals("شماره خود را به درستی وارد نمایید", ShadowToast.getTextOfLatestToast());
        // An address with no dot after the at sign is refused as well.
        login = send(R.id.card_email, "user@example");
        assertEquals("ایمیل خود را به درستی وارد نمایید", ShadowToast.getTextOfLatestToast());
        // Idling first lets any posted navigation be recorded, so the null below shows nothing was
        // started; ApiStub has no code issued for the refused number either.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ApiStub.store().lastCode("0912000000"));
    }

    @Test
    public void logOutFromTheProfileSheet() {
        // MainActivity is built from the intent StartTest.splash gives for user "1".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        main.findViewById(R.id.cs_profile).performClick();
        // Idles so what the profile click shows is laid out before cs_exit is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.cs_exit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.card_ok).performClick();
        // The "x" default separates an absent key from a stored empty string: this passes only if
        // user_id was saved as "".
        assertEquals("", prefs().getString("user_id", "x"));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A fresh splash after logout must lead to LoginActivity, where the same splash after a
        // login leads to MainActivity.
        assertEquals(LoginActivity.class.getName(), throughSplash(new Intent(main, SplashActivity.class)));
    }
}
