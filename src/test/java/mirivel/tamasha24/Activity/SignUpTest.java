/*
 * Walks the sign-up screen into the code screen and on through splash, using the code the ApiStub
 * store issued for the email. The first test fills all four fields, checks that the code screen
 * gets type "signup", that entering the code creates the user with the given phone and stores
 * their id and name in the preferences, and that splash then opens MainActivity. The second leaves
 * all fields but the name empty and checks that the screen shows its toast and starts nothing.
 */
package mirivel.tamasha24.Activity;

import static mirivel.tamasha24.Activity.LoginTest.enterCode;
import static mirivel.tamasha24.Activity.LoginTest.next;
import static mirivel.tamasha24.Activity.LoginTest.prefs;
import static mirivel.tamasha24.Activity.LoginTest.throughSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import apistub.ApiStub;
import com.google.gson.JsonObject;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Signing up: the stand-in mails a code, checking it makes the user and logs them in. */
public class SignUpTest extends AppTest {

    @Test
    public void aNewUserSignsUpAndIsLoggedIn() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.edt_name)).setText("سارا");
        ((EditText) signUp.findViewById(R.id.edt_family)).setText("رضایی");
        ((EditText) signUp.findViewById(R.id.edt_email)).setText("sara@example.com");
        ((EditText) signUp.findViewById(R.id.edt_tel)).setText("09121111111");
        signUp.findViewById(R.id.txt_ok).performClick();
        // LoginTest.next gives the activity the sign-up screen started, which must be told this is
        // a sign-up and not a login.
        Intent sendCode = next(signUp);
        assertEquals("signup", sendCode.getStringExtra("type"));
        // The code is read from the ApiStub store for this email and entered on the code screen;
        // the screen that follows is expected to be splash.
        Intent splash = next(enterCode(sendCode, ApiStub.store().lastCode("sara@example.com")));
        JsonObject user = ApiStub.store().findBy("users", "email", "sara@example.com");
        // The id kept in the preferences must be the id of the user record just created, found by
        // email.
        assertEquals(user.get("id").getAsString(), prefs().getString("user_id", ""));
        assertEquals("09121111111", user.get("tel").getAsString());
        assertEquals("سارا", prefs().getString("name", ""));
        assertEquals(MainActivity.class.getName(), throughSplash(splash));
    }

    @Test
    public void aFormWithOnlyTheNameIsRefusedOnTheScreen() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.edt_name)).setText("سارا");
        signUp.findViewById(R.id.txt_ok).performClick();
        assertEquals("لطفا تمام اطلاعات  را وارد نمایید", ShadowToast.getTextOfLatestToast());
        // Runs pending main-thread work first, so an activity started late by the click would
        // still be caught by the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
