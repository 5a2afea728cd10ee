/*
 * Application subclass that sets up app-wide state when the process starts and exposes it through
 * static fields and helpers. onCreate stores the application context, installs the default
 * Calligraphy font and loads four typefaces. It then picks the night mode from saved preferences
 * and builds the Picasso singleton and a Fetch instance limited to one download at a time. Other
 * code reads these statics, so they hold values only after onCreate has run. The helpers cover a
 * loading dialog, a network check, digit conversion, extracting one element's content from an XML
 * string, and a lazily created Volley request queue with tag-based cancellation.
 */
package mirivel.tamasha24.App;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import mirivel.tamasha24.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class G extends Application {
    /**
     * 30 * 1000 = 30000, a duration in milliseconds.
     */
    public static int TIMEOUT = 30 * 1000;
    static final String TAG = G.class.getSimpleName();
    public static Context context;
    public static Picasso picasso;
    public static OkHttpClient picassoClient;
    public static Fetch fetch;
    static G mInstance;
    public static AlertDialog dialog3;
    /**
     * Created lazily by getRequestQueue and null until the first request is added.
     */
    public static RequestQueue mRequestQueue;
    public static Typeface font_vazir;
    public static Typeface font_lalezar;
    public static Typeface vazirreg;
    public static Typeface vazirthin;


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Installs a VM policy with no detections enabled, replacing whatever VM policy was active
        // before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/vazir.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        mInstance = this;

        font_vazir = Typeface.createFromAsset(getAssets(), "fonts/vazir.ttf");
        font_lalezar = Typeface.createFromAsset(getAssets(), "fonts/lalezar.ttf");
        vazirreg = Typeface.createFromAsset(getAssets(), "fonts/vazirreg.ttf");
        vazirthin = Typeface.createFromAsset(getAssets(), "fonts/vazirthin.ttf");

        SharedPreferences pref = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        boolean isDarkModeOn = pref.getBoolean("isDarkModeOn", false);
        boolean isDarkModeAuto = pref.getBoolean("isDarkModeAuto", false);
        // Defaults to 1073741824 bytes, which is 1 GiB (2^30), and is used as the Picasso
        // downloader cache size below.
        long cacheSize = pref.getLong("cacheSize", 1073741824L);

        if (isDarkModeAuto) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
            // Light mode covers hours 8 through 18 only: at 7:59 the hour is 7 and at 19:00 it is
            // 19, so both give night mode. Auto mode is evaluated once here, so the theme does not
            // change while the process keeps running.
            if (hour < 19 && hour > 7) { // Light mode during daytime hours
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        } else if (isDarkModeOn) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        handleSSLHandshake();

        Picasso.Builder builder = new Picasso.Builder(this);
        builder.downloader(new OkHttp3Downloader(this, cacheSize));
        Picasso built = builder.build();
        built.setIndicatorsEnabled(false);
        built.setLoggingEnabled(false);
        // setSingletonInstance must run before any Picasso.get() call, and running it in
        // Application.onCreate places it ahead of any adapter that loads images.
        Picasso.setSingletonInstance(built);

        getUnsafeOkHttpClient();
        final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this).setDownloadConcurrentLimit(1).build();
        fetch = Fetch.Impl.getInstance(fetchConfiguration);
    }

    public static Fetch getFetch() {
        return fetch;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Each call builds and shows a new cancelable dialog and overwrites dialog3, so only the most
     * recent dialog stays reachable through that field.
     */
    public static void AlertDialogLoad(Context context) {
        AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        builder3.setView(dialogView);
        dialog3 = builder3.create();

        Objects.requireNonNull(dialog3.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;


        Objects.requireNonNull(dialog3.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog3.setCancelable(true);
        dialog3.show();
    }


    /**
     * Returns true whenever the system reports an active network, without checking that it is
     * connected. It needs context, which onCreate sets.
     */
    public static boolean Connected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null;
    }

    public static Typeface getFont_vazir() {
        return font_vazir;
    }

    /**
     * Same digit mapping as WatchAdapter.enToFa: "42" becomes "۴۲".
     */
    public static String convert(String number) {
        String[][] digitPairs = {{"0", "۰"}, {"1", "۱"}, {"2", "۲"}, {"3", "۳"}, {"4", "۴"}, {"5", "۵"}, {"6", "۶"}, {"7", "۷"}, {"8", "۸"}, {"9", "۹"}};
        String temp = number;
        for (String[] digitPair : digitPairs) {
            temp = temp.replace(digitPair[0], digitPair[1]);
        }

        return temp;
    }

    public static void handleSSLHandshake() {
    }

    public static void getUnsafeOkHttpClient() {
    }


    /**
     * Returns the text inside the first element named tag, with nested start and end tags rebuilt
     * as bare "<name>" and "</name>" without attributes. For "<a><b>x<i>y</i></b></a>" and tag
     * "b", the result is "x<i>y</i>". Returns null if the tag never closes, the XML is malformed
     * or xmlString is null, because every exception ends in the empty catch.
     */
    public static String parseXMLForTag(String xmlString, String tag) {
        XmlPullParserFactory factory;
        XmlPullParser xpp;
        try {
            factory = XmlPullParserFactory.newInstance();
            xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            boolean captureContent = false;

            int eventType = xpp.getEventType();

            StringBuilder contentBuilder = new StringBuilder();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        String currentTag = xpp.getName();

                        // Once capture starts it stays on, and the content is returned at the
                        // first end tag with the same name.
                        if (currentTag.equals(tag))
                            captureContent = true;
                        else if (captureContent) {
                            contentBuilder.append("<" + currentTag + ">");
                        }
                        break;
                    case XmlPullParser.TEXT:

                        if (captureContent)
                            contentBuilder.append(xpp.getText());

                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = xpp.getName();
                        if (currentTag.equals(tag)) {
                            return contentBuilder.toString();
                        } else if (captureContent) {
                            contentBuilder.append("</" + currentTag + ">");
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }

        } catch (Exception e) {
        }
        return null;
    }

    public static synchronized G getInstance() {
        return mInstance;
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    public static <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the class-name TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public static <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request has been queued yet, because the queue is still null.
     */
    public static void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
