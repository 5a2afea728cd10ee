/*
 * Drives Google sign-in on the login and sign-up screens with the real play-services-auth client,
 * and plays the sign-in activity's part by feeding it results built here. signIn starts the flow
 * from the screen's Google card and delivers the chosen result, and account builds the result
 * Intent that picking an account would return. The tests then read ApiStub's store and the shared
 * preferences to see which user was made or found and what was saved.
 */
package mirivel.tamasha24.Activity;

import static mirivel.tamasha24.Activity.LoginTest.next;
import static mirivel.tamasha24.Activity.LoginTest.prefs;
import static mirivel.tamasha24.Activity.LoginTest.throughSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import apistub.ApiStub;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Google sign-in with the real play-services-auth client. Play services' account screen is not
 * here: the test answers the started sign-in activity as it would (the host's part).
 */
public class GoogleSignInTest extends AppTest {

    /** Presses the Google card and answers the sign-in activity it started. */
    static void signIn(Activity screen, int resultCode, Intent data) {
        screen.findViewById(R.id.card_google).performClick();
        // The sign-in Intent is recorded twice, as a started-for-result activity and as a plain
        // started activity. The second read drains the plain queue, so a later next(screen) or
        // getNextStartedActivity sees the app's own next screen and not the sign-in request.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(started.intent, resultCode, data);
    }

    /** The result of the sign-in activity for a chosen account (the library's own JSON form of it). */
    static Intent account(String id, String email, String name) throws Exception {
        // The account goes in under the googleSignInAccount extra, parsed from a JSON string by
        // GoogleSignInAccount.zab. The same id is passed for both identifier keys.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(new JSONObject()
                .put("id", id).put("email", email).put("displayName", name).put("expirationTime", "0")
                .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString()));
    }

    @Test
    public void googleSignInFromLoginMakesTheUserAndFromSignUpFindsIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, Activity.RESULT_OK, account("1077", "new.person@gmail.com", "New Person"));
        Intent splash = next(login);
        JsonObject user = ApiStub.store().findBy("users", "email", "new.person@gmail.com");
        assertEquals("1077", user.get("google_id").getAsString());
        assertEquals(user.get("id").getAsString(), prefs().getString("user_id", ""));
        assertEquals("New Person", prefs().getString("name", ""));
        assertEquals(MainActivity.class.getName(), throughSplash(splash));

        // Clearing the preferences drops the first user, so the sign-up half starts with no one
        // signed in.
        prefs().edit().clear().apply();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signIn(signUp, Activity.RESULT_OK, account("2088", "user@example.com", "User"));
        assertEquals(SplashActivity.class.getName(), next(signUp).getComponent().getClassName());
        assertEquals("1", prefs().getString("user_id", ""));
    }

    @Test
    public void aCancelledSignInLeavesTheUserOnTheScreen() {
        // Each screen gets two kinds of cancel: a result carrying a SIGN_IN_CANCELLED Status, and
        // a cancelled result with no data Intent at all.
        Intent cancelled = new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        for (Activity screen : new Activity[] {Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(SignUpActivity.class).setup().get()}) {
            signIn(screen, Activity.RESULT_CANCELED, cancelled);
            signIn(screen, Activity.RESULT_CANCELED, null);
            // Idling the main looper runs anything the screen posted, before checking that it
            // neither finished nor started another screen.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // After all four cancels, no user id was stored.
        assertEquals("", prefs().getString("user_id", ""));
    }
}
