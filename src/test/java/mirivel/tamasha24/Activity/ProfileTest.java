/*
 * Drives the profile tab of the home page, the film-request sheet, EditProfileActivity and
 * SettingActivity through Robolectric, and checks each against the ApiStub store and shared
 * preferences. profilePage logs user 1 in, passes through splash into MainActivity and opens the
 * profile tab, and later clicks are checked through the started-activity queue of main.
 * storageNotAllowed and allowStorage switch the all-files access app-op so the gallery and
 * cache-clearing paths can be walked with and without it. clockAt moves the default time zone so
 * the automatic theme can be checked at chosen local hours, and the test that uses it restores the
 * zone in a finally block.
 */
package mirivel.tamasha24.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentPagerAdapter;
import apistub.ApiStub;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.testsupport.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile page, editing the profile, and the settings screen. */
public class ProfileTest extends AppTest {

    /**
     * Casts the found view to TextView, so the id must name a TextView or subclass; a wrong id
     * gives a null pointer or a cast failure rather than an empty string.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Reads the "sharedPrefs" file in private mode (0), where the settings screen keeps
     * isDarkModeOn, isDarkModeAuto and cacheSize, apart from the default preferences that hold the
     * login.
     */
    static SharedPreferences theme() {
        return G.context.getSharedPreferences("sharedPrefs", 0);
    }

    /**
     * Set by profilePage; the grid test reads the activities started from the page through this
     * activity's shadow.
     */
    MainActivity main;

    /** Logs user 1 in and opens the profile tab of the home page. */
    View profilePage() {
        LoginTest.logIn(R.id.card_email, "user@example.com");
        // StartTest.splash stores user id "1" and returns the intent Splash started, so
        // MainActivity opens the way it does after a real start.
        main = Robolectric.buildActivity(MainActivity.class, StartTest.splash("1")).setup().get();
        main.findViewById(R.id.cs_profile).performClick();
        // Runs the main-thread work posted by the tab click, so the profile fragment is created
        // and laid out before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 4 of the pager adapter is the fragment shown by the profile tab; its root view is
        // what every later findViewById searches.
        return ((FragmentPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(4).getView();
    }

    @Test
    public void theProfilePageShowsTheUserAndOpensEachScreen() {
        View page = profilePage();
        assertEquals("علی رضایی", text(page, R.id.txt_name));
        assertEquals("user@example.com", text(page, R.id.txt_email));
        // unpaid: the buy card, which opens the plans
        assertEquals("خرید اشتراک", text(page, R.id.txt_vip));
        assertEquals(View.VISIBLE, page.findViewById(R.id.card_vip).getVisibility());
        // entries and screens are parallel arrays: the click at index i must start the activity at
        // index i, so an entry added to one needs its screen at the same place in the other.
        int[] entries = {R.id.card_vip, R.id.img_edit, R.id.cs_notif, R.id.cs_watch, R.id.cs_setting, R.id.cs_support,
                R.id.cs_history, R.id.cs_subscription, R.id.cs_rated, R.id.cs_transaction};
        Class<?>[] screens = {PlansActivity.class, EditProfileActivity.class, NotifActivity.class, WatchActivity.class,
                SettingActivity.class, TicketActivity.class, HistoryActivity.class, SubscriptionActivity.class,
                RatedActivity.class, TransactionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the oldest intent from the queue, and each click starts
            // exactly one activity, so each assertion checks only its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theRequestSheetSendsAFilmRequestAndRefusesAnEmptyOne() {
        View page = profilePage();
        page.findViewById(R.id.cs_request).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Pressing OK with the name field still empty must show the toast and send nothing; the
        // row count is taken after this, so a request sent here would not be caught by the index
        // used below.
        sheet.findViewById(R.id.card_ok).performClick();
        assertEquals("لطفا نام فیلم را وارد نمایید", ShadowToast.getTextOfLatestToast());
        List<JsonObject> requests = ApiStub.store().table("requests");
        // The new request is expected at index before, the first row after the ones already in the
        // table.
        int before = requests.size();
        ((EditText) sheet.findViewById(R.id.edt_name)).setText("بازگشت به خانه");
        // Only card_dooble is clicked, so the stored request must carry dooble 1 and zirnevis 0.
        sheet.findViewById(R.id.card_dooble).performClick();
        sheet.findViewById(R.id.card_ok).performClick();
        // The sheet closes once the answer is handled, so the row is in the table by the time this
        // wait ends.
        waitUntil(() -> !sheet.isShowing());
        JsonObject request = requests.get(before);
        assertEquals("بازگشت به خانه", request.get("name").getAsString());
        assertEquals(1, request.get("user_id").getAsInt());
        assertEquals(1, request.get("dooble").getAsInt());
        assertEquals(0, request.get("zirnevis").getAsInt());
    }

    @Test
    public void theRequestSheetTellsOfAnAnswerItCannotRead() {
        View page = profilePage();
        page.findViewById(R.id.cs_request).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_name)).setText("بازگشت به خانه");
        // The request route answers status 200 with an empty JSON object, a body the sheet cannot
        // turn into a result, so it must fall into its error toast.
        ApiStub.fault("/api/v1/request", 200, "{}");
        sheet.findViewById(R.id.card_ok).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("با خطا مواجه شدید.\nدوباره تلاش کنید.", ShadowToast.getTextOfLatestToast());
        // the wait ends; the sheet stays, to send again
        assertTrue(!G.dialog3.isShowing() && sheet.isShowing());
    }

    @Test
    public void theRequestSheetMayBeClosedBeforeTheAnswerComes() {
        View page = profilePage();
        List<JsonObject> requests = ApiStub.store().table("requests");
        int before = requests.size();
        page.findViewById(R.id.cs_request).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_name)).setText("بازگشت به خانه");
        sheet.findViewById(R.id.card_ok).performClick();
        // a tap outside closes the sheet while the request is on its way
        sheet.cancel();
        // Both the stored row and the closed wait dialog are needed: the row proves the request
        // still reached the server after the sheet was cancelled.
        waitUntil(() -> requests.size() > before && !G.dialog3.isShowing());
        // Runs any callback the answer posted to the main thread, so a handler that touched the
        // cancelled sheet or closed the activity would act before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("بازگشت به خانه", requests.get(before).get("name").getAsString());
        assertFalse(main.isFinishing());
    }

    /** The device has storage, and the app has not been given all-files access yet. */
    void storageNotAllowed() {
        // Without an external storage dir the storage checks in the app would not get that far.
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_DEFAULT leaves all-files access not granted for this package and uid, so the
        // gallery and cache screens take their permission-asking paths.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    @Test
    public void anEditedProfileAndAPickedPictureAreSentAndStored() throws Exception {
        LoginTest.logIn(R.id.card_email, "user@example.com");
        JsonObject user = ApiStub.store().user(1);
        // The original name and family are kept so the finally block can write them back into user
        // 1's record even when an assertion fails.
        String name = user.get("name").getAsString(), family = user.get("family").getAsString();
        try {
            EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
            ((EditText) edit.findViewById(R.id.edt_name)).setText("علیرضا");
            ((EditText) edit.findViewById(R.id.edt_family)).setText("رضایی‌نژاد");
            edit.findViewById(R.id.img_tick).performClick();
            // The screen finishes only after a successful update, so this wait also proves the
            // server accepted the text.
            waitUntil(edit::isFinishing);
            assertEquals("علیرضا", user.get("name").getAsString());
            assertEquals("رضایی‌نژاد", LoginTest.prefs().getString("family", ""));

            // a picture from the gallery: the permission asked, the picker's content answer
            edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
            assertEquals("علیرضا رضایی‌نژاد", text(edit, R.id.txt_name));
            ImageView picture = edit.findViewById(R.id.img_profile);
            // The current picture loads asynchronously; the test waits for a bitmap so that load
            // cannot land after, and cover, the picked picture.
            waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
            storageNotAllowed();
            edit.findViewById(R.id.img_edit).performClick();
            // Request code 1 with READ_MEDIA_IMAGES granted is delivered by hand, as if the user
            // accepted the dialog; the answer must start an ACTION_PICK chooser, unlike the
            // already-granted case that uses ACTION_GET_CONTENT.
            edit.onRequestPermissionsResult(1, new String[] {"android.permission.READ_MEDIA_IMAGES"},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            Intent pick = shadowOf(edit).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
            Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
            // The content resolver now serves the decoded bytes for this uri, so the activity
            // reads the picked picture from them.
            shadowOf(context.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
            shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            edit.findViewById(R.id.img_tick).performClick();
            // A copy of edit is needed because edit is reassigned above, and a lambda can only
            // capture an effectively final variable.
            EditProfileActivity shown = edit;
            waitUntil(shown::isFinishing);
            List<JsonObject> uploads = ApiStub.store().table("uploads");
            JsonObject upload = uploads.get(uploads.size() - 1);
            // The uploaded size must equal the decoded byte count, showing the picture was sent
            // without being re-encoded or cut.
            assertEquals(png.length, upload.get("size").getAsInt());
            // The stored image URL is the media prefix followed by the uploaded file name; both
            // the server record and the local preferences must hold that same string.
            String image = "https://media.example/img/public/" + upload.get("file").getAsString();
            assertEquals(image, user.get("image").getAsString());
            assertEquals(image, LoginTest.prefs().getString("image", ""));
            assertEquals("علیرضا", LoginTest.prefs().getString("name", ""));
        } finally {
            user.addProperty("name", name);
            user.addProperty("family", family);
        }
    }

    @Test
    public void aFailedProfileUpdateEndsTheWait() throws Exception {
        // Writes the user id straight into the default preferences instead of logging in, since
        // this test needs only the id the update sends.
        LoginTest.prefs().edit().putString("user_id", "1").apply();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.edt_name)).setText("علیرضا");
        // the text alone, the server answering with an error status (Retrofit answers on its own
        // thread here, not on the main one as on a device, so the toast is not seen)
        ApiStub.fault("/api/v1/updateProfile", 500, "");
        edit.findViewById(R.id.img_tick).performClick();
        EditProfileActivity shown = edit;
        // pd is the activity's progress dialog; its closing shows the failed call ended the wait,
        // while the screen stays open for another try.
        waitUntil(() -> !shown.pd.isShowing());
        assertFalse(edit.isFinishing());
        // with a picked picture
        storageNotAllowed();
        edit.findViewById(R.id.img_edit).performClick();
        edit.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_MEDIA_IMAGES},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(edit).getNextStartedActivity();
        byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Registered again for the second submit, which now carries the picked picture and must
        // fail the same way.
        ApiStub.fault("/api/v1/updateProfile", 500, "");
        edit.findViewById(R.id.img_tick).performClick();
        waitUntil(() -> !shown.pd.isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aGrantedGalleryPermissionOpensThePickerAtOnce() {
        LoginTest.prefs().edit().putString("user_id", "1").apply();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        storageNotAllowed();
        // With READ_MEDIA_IMAGES already granted, the click must skip the request and start the
        // picker at once, here as ACTION_GET_CONTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        edit.findViewById(R.id.img_edit).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    }

    @Test
    public void darkModeByHandAndByHourIsRememberedAndTheCacheSizeStored() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.icon_switch).performClick();
        assertTrue(theme().getBoolean("isDarkModeOn", false));
        // Switching by hand applies night mode process-wide through AppCompatDelegate as well as
        // storing the flag.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        s.findViewById(R.id.cs_auto).performClick();
        assertTrue(theme().getBoolean("isDarkModeAuto", false));
        assertNotNull(((ImageView) s.findViewById(R.id.img_check2)).getDrawable());
        // A new SettingActivity must rebuild the check mark from the stored isDarkModeAuto flag.
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotNull(((ImageView) s.findViewById(R.id.img_check2)).getDrawable());
        s.findViewById(R.id.cs_auto).performClick();
        // Turning the automatic mode off clears only isDarkModeAuto; the manual dark setting made
        // earlier stays true.
        assertTrue(!theme().getBoolean("isDarkModeAuto", true) && theme().getBoolean("isDarkModeOn", false));

        s.findViewById(R.id.card_more4).performClick();
        // The cache-size menu is a PopupWindow, found through the shadow of the application
        // instance.
        PopupWindow menu = shadowOf(G.getInstance()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        // Clicks the second item (position 1); it must show "512 MB" and store 536870912 bytes,
        // which is 512 × 1024 × 1024.
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals("512 MB", text(s, R.id.txt_time));
        assertEquals(536870912L, theme().getLong("cacheSize", 0));
    }

    @Test
    public void clearingTheCacheAsksForStorageAccessFirst() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        storageNotAllowed();
        // A 2048-byte file in the cache dir gives the clear action something to delete, and its
        // survival or removal shows whether clearing ran.
        java.nio.file.Files.write(new File(s.getCacheDir(), "img.bin").toPath(), new byte[2048]);
        s.findViewById(R.id.txt_clear).performClick();
        Intent ask = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        // Answering the all-files access screen with RESULT_CANCELED while access is still not
        // granted must leave the cache untouched and show the refusal toast.
        shadowOf(s).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("اجازه دسترسی به فایل را فعال نکردید!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(s.getCacheDir(), "img.bin").exists());
        s.findViewById(R.id.txt_clear).performClick();
        // Access is granted before the second answer arrives, so the app finds the permission in
        // place when the result comes back.
        allowStorage();
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Advances the main looper by a second, so delayed work from the clear (the size update
        // and closing G.dialog3) has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0 Bytes", text(s, R.id.txt_storage));
        assertTrue(!G.dialog3.isShowing() && !new File(s.getCacheDir(), "img.bin").exists());
    }

    /** The user turns all-files access on for the app. */
    void allowStorage() {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void accessGrantedOnTheSettingsScreenClearsTheCacheOnBack() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        storageNotAllowed();
        java.nio.file.Files.write(new File(s.getCacheDir(), "img.bin").toPath(), new byte[2048]);
        s.findViewById(R.id.txt_clear).performClick();
        Intent ask = shadowOf(s).getNextStartedActivity();
        // the all-files access screen answers cancelled also after the grant
        allowStorage();
        // The result code is RESULT_CANCELED, yet access is now granted; the cache must still be
        // cleared, so the app decides by checking access, not by the result code.
        shadowOf(s).receiveResult(ask, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No refusal toast may appear when access was granted despite the cancelled result.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("0 Bytes", text(s, R.id.txt_storage));
        assertTrue(!G.dialog3.isShowing() && !new File(s.getCacheDir(), "img.bin").exists());
    }

    /** Sets the default time zone so that the local hour is {@code hour} (half past). */
    static void clockAt(int hour) {
        // Current UTC minute of the day, 0 to 1439, since System.currentTimeMillis counts from
        // midnight UTC.
        long minutes = System.currentTimeMillis() / 60000 % 1440;
        // Offset in minutes from UTC to half past hour, kept within -720..719. Java's % can return
        // a negative value, hence the +1440 before the second %. Example: hour 8 at 10:00 UTC
        // (minutes 600) gives 510 − 600 = −90, then (−90 + 2160) % 1440 − 720 = −90, so local time
        // is 08:30.
        long offset = ((hour * 60 + 30 - minutes) % 1440 + 1440 + 720) % 1440 - 720;
        // SimpleTimeZone takes its raw offset in milliseconds, so the minutes are multiplied by
        // 60000.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "test"));
    }

    @Test
    public void theAutomaticThemeIsDayFromEightToSeven() throws Exception {
        theme().edit().putBoolean("isDarkModeAuto", true).putBoolean("isDarkModeOn", true).apply();
        Intent home = StartTest.splash("1");
        TimeZone zone = TimeZone.getDefault();
        // Picasso keeps a static singleton, and installing a second one while one is set throws,
        // so the field is cleared by reflection before each rerun of the application's onCreate.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        try {
            // The hours sit on each side of the two switch points: 7:30 and 19:30 must be night,
            // 8:30 and 18:30 day.
            int[] hours = {7, 8, 18, 19};
            boolean[] day = {false, true, true, false};
            for (int i = 0; i < hours.length; i++) {
                clockAt(hours[i]);
                // the app starting anew reads the theme
                singleton.set(null, null);
                ((G) G.getInstance()).onCreate();
                assertEquals(day[i] ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES,
                        AppCompatDelegate.getDefaultNightMode());
                MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status-bar icons, which the day
                // theme must set and the night theme must leave off.
                boolean darkIcons = (main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
                assertEquals("hour " + hours[i], day[i], darkIcons);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
