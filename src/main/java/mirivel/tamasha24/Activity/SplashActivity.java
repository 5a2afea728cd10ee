/*
 * Shows a splash screen while refreshing cached server data, then routes to login or to the main
 * screen. onCreate reads the stored user id, email and the "1" entry from default preferences.
 * check2 then fires four GET requests whose raw responses are written back into that store under
 * fixed keys. Two delayed tasks play the animation after 500 ms and navigate after 5000 ms: to
 * LoginActivity when user_id is empty, otherwise to MainActivity. Navigation does not wait for the
 * requests, and a failed request leaves the earlier cached value in place.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.IResult;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    LottieAnimationView animation_view;
    AppCompatTextView txtmobaz, txtversion;
    SharedPreferences preferences;
    /**
     * Filled from preferences in onCreate. id is used both in the require request's URL and in the
     * routing decision.
     */
    String result = "", email = "", id = "";
    IResult mResultCallback = null;
    Map<String, String> params = new HashMap<>();
    Boolean Intro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        txtmobaz = findViewById(R.id.txtmobaz);
        txtversion = findViewById(R.id.txtversion);

        animation_view = findViewById(R.id.animation_view);

        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        // Holds the previous response of the require request; check2 overwrites it when the new
        // response arrives.
        result = preferences.getString("1", "");
        email = preferences.getString("email", "");
        id = preferences.getString("user_id", "");

        Typeface typeface = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");
        txtversion.setTypeface(typeface, Typeface.BOLD);
        txtmobaz.setTypeface(typeface, Typeface.BOLD);

        // Runs after id has been read, because the require request embeds it; the requests start
        // at once, in parallel with the timers.
        check2();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animation_view.playAnimation();
            }
        }, 500);

        // The 5000 ms delay is the only window the requests get to finish before this screen
        // closes; responses that arrive later are still written to preferences.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // An empty user_id, whether never stored or cleared, sends the user to login.
                if (id.equals("")) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                // Finishing keeps the splash out of the back stack of whichever screen was opened.
                finish();
            }
        }, 5000);
    }


    public void check2() {
        RequestQueue requestQueue = G.getRequestQueue();
        // The category list is stored unparsed under "categories" for other screens to read.
        StringRequest stringRequest2 = new StringRequest(Request.Method.GET, "https://videosite.example/api/v1/categoury", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                final SharedPreferences.Editor prefsEditor2 = preferences.edit();
                prefsEditor2.putString("categories", response);
                prefsEditor2.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Disabling the cache makes Volley fetch fresh data instead of serving a stored copy; the
        // same is done for all four requests.
        stringRequest2.setShouldCache(false);
        requestQueue.add(stringRequest2);


        RequestQueue requestQueue3 = G.getRequestQueue();
        // With no stored id the query ends in "user_id=" with an empty value.
        StringRequest stringRequest3 = new StringRequest(Request.Method.GET, "https://videosite.example/api/v1/require?site=videosite&user_id=" + id, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                SharedPreferences.Editor prefsEditor3 = preferences.edit();
                // Stored under the key "1", the same key onCreate reads into result.
                prefsEditor3.putString("1", response);
                prefsEditor3.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        stringRequest3.setShouldCache(false);
        requestQueue3.add(stringRequest3);


        RequestQueue requestQueue6 = G.getRequestQueue();
        StringRequest stringRequest6 = new StringRequest(Request.Method.GET, "https://videosite.example/api/v1/artistsData", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                final SharedPreferences.Editor prefsEditor6 = preferences.edit();
                prefsEditor6.putString("Artist_Page", response);
                prefsEditor6.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        stringRequest6.setShouldCache(false);
        requestQueue6.add(stringRequest6);

        RequestQueue requestQueue9 = G.getRequestQueue();
        StringRequest stringRequest9 = new StringRequest(Request.Method.GET, "https://videosite.example/api/v1/live", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
                final SharedPreferences.Editor prefsEditor9 = preferences.edit();
                prefsEditor9.putString("Live_Page", response);
                prefsEditor9.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        stringRequest9.setShouldCache(false);
        requestQueue9.add(stringRequest9);


    }

    /**
     * Returns true whenever the system reports an active network, without checking that network's
     * connection state; it returns false when the service or network info is null.
     */
    private boolean Connected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return nInfo != null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same ViewPump wrapping as the other activities, applied before any view is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
