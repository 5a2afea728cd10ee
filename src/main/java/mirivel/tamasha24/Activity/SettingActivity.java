/*
 * Settings screen that handles three things: the day/night theme, how much storage the app's cache
 * directories use, and a chosen cache size limit stored as a byte count. Theme state lives in the
 * "sharedPrefs" file under isDarkModeOn, isDarkModeAuto and isAuto. changeDayLight is the only
 * code that writes the two auto keys and reloads all three fields, while the switch listener
 * writes isDarkModeOn and applies the night mode. Clearing the cache needs storage access first:
 * below Android 11 it goes through runtime permissions, and from Android 11 through the all-files
 * access screen. Either result path ends in clearCache, which deletes both cache directories and
 * refreshes the size label.
 */
package mirivel.tamasha24.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.Tools;

import com.google.android.material.card.MaterialCardView;
import com.polyak.iconswitch.IconSwitch;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Objects;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * In-memory copies of the three theme keys, reloaded from sharedPreferences after each write
     * so that cs_auto clicks see the current state. isAuto and isDarkModeAuto are always written
     * together with the same value.
     */
    boolean isDarkModeOn = false;
    boolean isDarkModeAuto = false;
    boolean isAuto = false;
    SharedPreferences preferences, sharedPreferences;
    SharedPreferences.Editor editor, editor2;
    IconSwitch icon_switch;
    TextView txt_time, txt_storage, txt_clear, txt_day_night_title, txt_storage_title, txt_time_title, txt_title;
    ImageView img_check2;
    MaterialCardView card_clear;
    ImageView img_back;
    ConstraintLayout cs_auto;
    File cacheDir;
    CardView card_more4;

    @SuppressLint({"UseCompatLoadingForDrawables", "NonConstantResourceId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tools.setSystemBarColor(this, R.color.background);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        img_back = findViewById(R.id.img_back);
        txt_time = findViewById(R.id.txt_time);
        icon_switch = findViewById(R.id.icon_switch);
        card_more4 = findViewById(R.id.card_more4);
        img_check2 = findViewById(R.id.img_check2);
        cs_auto = findViewById(R.id.cs_auto);
        card_clear = findViewById(R.id.card_clear);
        txt_storage = findViewById(R.id.txt_storage);
        txt_clear = findViewById(R.id.txt_clear);
        txt_day_night_title = findViewById(R.id.txt_day_night_title);
        txt_storage_title = findViewById(R.id.txt_storage_title);
        txt_time_title = findViewById(R.id.txt_time_title);
        txt_title = findViewById(R.id.txt_title);

        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        // Every theme and cache-size key in this class lives in this private file, not in the
        // default preferences read above.
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeAuto = sharedPreferences.getBoolean("isDarkModeAuto", false);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        isAuto = sharedPreferences.getBoolean("isAuto", false);

        editor2 = preferences.edit();
        editor = sharedPreferences.edit();


        // On start, auto mode picks the theme from the clock; otherwise the stored manual choice
        // decides. Both calls pass updateSwitch true so the switch shows the current state.
        if (isDarkModeAuto) {
            final Calendar calendar = Calendar.getInstance();
            int HOUR_OF_CURRENT_DAY = calendar.get(Calendar.HOUR_OF_DAY);
            boolean isDaylight7AmTo7Pm = false;
            // Daylight covers hours 8 through 18 only: at 7:30 the hour is 7 and fails the > 7
            // test, at 18:59 it is 18 and passes, and at 19:00 it fails.
            if (HOUR_OF_CURRENT_DAY < 19 && HOUR_OF_CURRENT_DAY > 7) {
                isDaylight7AmTo7Pm = true;
            }
            changeDayLight(isDaylight7AmTo7Pm, true, true);
        } else {
            // isDaylight is the inverse of dark mode, so isDarkModeOn true puts the switch on its
            // LEFT (night) side, and auto stays off.
            changeDayLight(!isDarkModeOn, false, true);
        }

        // LEFT is the night side and RIGHT the day side. The auto flag is read fresh and passed
        // through, so a manual flip keeps whatever auto state is stored.
        icon_switch.setCheckedChangeListener(current -> {
            isDarkModeAuto = sharedPreferences.getBoolean("isDarkModeAuto", false);
            if (current == IconSwitch.Checked.LEFT) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                editor.putBoolean("isDarkModeOn", true);

                // updateSwitch is false because the switch already shows this side. Setting it again
                // from inside its own listener is not needed.
                changeDayLight(false, isDarkModeAuto, false);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                editor.putBoolean("isDarkModeOn", false);
                Tools.setSystemBarLight(this);

                changeDayLight(true, isDarkModeAuto, false);
            }
            editor.apply();

            // apply() updates the in-memory preferences at once, so these reads already see the
            // value just written.
            isDarkModeAuto = sharedPreferences.getBoolean("isDarkModeAuto", false);
            isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        });

        // Status 1 only fills the size label; status 2 also schedules dismissal of G.dialog3.
        showCacheSize(1);

        img_back.setOnClickListener(this);
        cs_auto.setOnClickListener(this);
        card_more4.setOnClickListener(this);
        txt_clear.setOnClickListener(this);
    }

    /**
     * Shows the check image when auto is on, moves the switch to match isDaylight only if asked,
     * then stores isDayLightAuto under both auto keys and reloads all three fields. It never
     * writes isDarkModeOn; the switch listener does that.
     */
    public void changeDayLight(boolean isDaylight, boolean isDayLightAuto, boolean updateSwitch) {
        if (isDayLightAuto) {
            img_check2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.group_275, getTheme()));
        } else {
            img_check2.setImageDrawable(null);
        }

        if (updateSwitch) {
            if (isDaylight) {
                icon_switch.setChecked(IconSwitch.Checked.RIGHT);
            } else {
                icon_switch.setChecked(IconSwitch.Checked.LEFT);
            }
        }

        editor.putBoolean("isDarkModeAuto", isDayLightAuto);
        editor.putBoolean("isAuto", isDayLightAuto);
        editor.apply();

        isAuto = sharedPreferences.getBoolean("isAuto", false);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        isDarkModeAuto = sharedPreferences.getBoolean("isDarkModeAuto", false);
    }

    //Check permission and request permission
    private boolean checkPermission() {
        // From Android 11 (R), access means the all-files manager grant. Before that, both the
        // read and the write storage permissions must be granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readResult = ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeResult = ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission(int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", G.context.getApplicationContext().getPackageName())));
                    // The result comes back with requestCode + 2, so the clear button's 1 returns
                    // as 3, which onActivityResult checks. If the settings screen fails to start,
                    // the error is only logged and no result arrives.
                    startActivityForResult(intent, requestCode + 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below R, the runtime result returns with requestCode unchanged, which is 1 from the
            // clear button.
            ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }


    //Handle the permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] decides. That is the write permission, since it comes first in the
        // request.
        switch (requestCode) {
            case 1:
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    clearCache();
                } else {
                    Toast.makeText(SettingActivity.this, "اجازه دسترسی به فایل را فعال نکردید!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The all-files access screen answers cancelled even after a grant, so the access itself
        // is checked. Without it, or for an unrelated request code, the denial toast is shown.
        if (requestCode == 3 && checkPermission()) {
            clearCache();
        } else {
            Toast.makeText(SettingActivity.this, "اجازه دسترسی به فایل را فعال نکردید!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes both cache directories on the calling thread, then recomputes and shows the
     * remaining size.
     */
    public void clearCache() {
        G.AlertDialogLoad(this);
        //clear cache files
        trimCache(this);
        showCacheSize(2);
    }

    /**
     * Recursive byte count of all files under dir. A dir that cannot be listed adds 0, and the
     * loop iterates a second listFiles call.
     */
    public static long folderSize(File dir) {
        long length = 0;
        if (dir.listFiles() != null) {
            for (File file : Objects.requireNonNull(dir.listFiles())) {
                if (file.isFile())
                    length += file.length();
                else
                    length += folderSize(file);
            }
        }
        return length;
    }

    @SuppressLint("SetTextI18n")
    private void showCacheSize(int status) {
        if (status == 2) {
            // The dismissal waits one second and checks isShowing first, so it does nothing if the
            // dialog is already closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (G.dialog3.isShowing())
                        G.dialog3.dismiss();
                }
            }, 1000);
        }
        // Internal and external cache sizes are added; getDirSize returns 0 for a null external
        // cache dir.
        long size = 0;
        size += getDirSize(getCacheDir());
        size += getDirSize(getExternalCacheDir());
        txt_storage.setText(readableFileSize(size));
    }


    /**
     * Deletes both cache directories, including the directories themselves. An exception is logged
     * and stops the remaining deletion, and the boolean results are ignored.
     */
    public static void trimCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
            deleteDir(context.getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete: children go first because a directory can only be deleted when empty.
     * The first failure returns false at once and leaves the rest in place, and null or a missing
     * path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Same recursion as folderSize but null-safe on dir and on each entry, so it can take the
     * possibly null result of getExternalCacheDir.
     */
    public long getDirSize(File dir) {
        long size = 0;
        if (dir != null && dir.listFiles() != null) {
            for (File file : Objects.requireNonNull(dir.listFiles())) {
                if (file != null && file.isDirectory()) {
                    size += getDirSize(file);
                } else if (file != null && file.isFile()) {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * digitGroups is the highest power of 1024 not above size. For 1536, log10(1536)/log10(1024) ≈
     * 1.06 casts to 1, so 1536/1024 = 1.5 gives "1.5 kB". For 1000 it is 0, giving "1,000 Bytes".
     * Sizes of 0 or less return early because log10 would be undefined there.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.card_more4:
                // The popup is rebuilt on each click and anchored to the card. The chosen limit is
                // stored in bytes as cacheSize while txt_time shows its label.
                PopupMenu popup = new PopupMenu(this, card_more4);
                popup.setOnMenuItemClickListener((MenuItem menuItem) -> {
                    switch (menuItem.getItemId()) {
                        case R.id.action_30:
                            txt_time.setText("256 MB");
                            // 256 × 1024 × 1024 = 268435456, and each following option doubles it.
                            editor.putLong("cacheSize", 268435456);
                            editor.apply();
                            return true;
                        case R.id.action_7:
                            txt_time.setText("512 MB");
                            editor.putLong("cacheSize", 536870912);
                            editor.apply();
                            return true;
                        case R.id.action_1:
                            txt_time.setText("1 GB");
                            editor.putLong("cacheSize", 1073741824);
                            editor.apply();
                            return true;
                        case R.id.action_0:
                            txt_time.setText("2 GB");
                            // The L suffix is needed because 2147483648 exceeds Integer.MAX_VALUE.
                            editor.putLong("cacheSize", 2147483648L);
                            editor.apply();
                            return true;
                        default:
                            return false;
                    }
                });
                popup.inflate(R.menu.menu_main);
                popup.show();

                break;
            // Toggles auto mode. Turning it off keeps the current theme, mapping isDarkModeOn to a
            // switch side. Turning it on picks the theme from the clock with the same hour 8 to 18
            // rule as onCreate.
            case R.id.cs_auto:
                if (isAuto) {
                    if (isDarkModeOn) {
                        changeDayLight(false, false, true);
                    } else {
                        changeDayLight(true, false, true);
                    }
                } else {
                    final Calendar calendar = Calendar.getInstance();
                    int HOUR_OF_CURRENT_DAY = calendar.get(Calendar.HOUR_OF_DAY);
                    boolean isDaylight7AmTo7Pm = false;
                    if (HOUR_OF_CURRENT_DAY < 19 && HOUR_OF_CURRENT_DAY > 7) {
                        isDaylight7AmTo7Pm = true;
                    }
                    changeDayLight(isDaylight7AmTo7Pm, true, true);
                }
                break;
            case R.id.txt_clear:
                try {
                    // Without storage access, the request starts here and clearCache runs later
                    // from a result callback; with access, it runs at once.
                    if (!checkPermission()) {
                        requestPermission(1);
                    } else {
                        clearCache();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
