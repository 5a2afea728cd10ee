package mirivel.tamasha24.Utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Status bar and number formatting helpers shared by the screens.
 */
public final class Tools {

    private Tools() {
    }

    public static void setSystemBarColor(Activity act, @ColorRes int color) {
        Window window = act.getWindow();
        // setStatusBarColor has effect only with this flag set and translucent status cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(act, color));
    }

    /**
     * Dark status bar icons, for the light theme.
     */
    public static void setSystemBarLight(Activity act) {
        View view = act.getWindow().getDecorView();
        // OR-ing into the current flags changes only the light-status-bar bit and keeps the
        // others. Calling it twice does nothing more.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Light status bar icons again, for the dark theme.
     */
    public static void clearSystemBarLight(Activity act) {
        View view = act.getWindow().getDecorView();
        view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Groups the integer part by thousands: "۱۵۰۰۰۰" becomes "۱۵۰,۰۰۰". It works on the characters
     * alone, because the digits may already be Persian.
     */
    public static String addCommas(String s) {
        // Only '.' counts as the decimal point. The part from it on is copied unchanged, so
        // "1234.5" gives "1,234.5".
        int dot = s.indexOf('.');
        String integer = dot < 0 ? s : s.substring(0, dot);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            // A comma goes before each character that leaves a multiple of 3 characters from it to
            // the end. For "1234567": before i=1 (6 left) and i=4 (3 left), giving "1,234,567".
            if (i > 0 && (integer.length() - i) % 3 == 0) out.append(',');
            out.append(integer.charAt(i));
        }
        return dot < 0 ? out.toString() : out + s.substring(dot);
    }
}
