/*
 * Fetches a download link for one item from the server and opens it in an embedded WebView.
 * onCreate reads the item id and title from the launching intent and the token from default
 * preferences, then calls GetData. GetData either sends a GET request through GetVolley with the
 * callback built by initVolleyCallback, or, when G.Connected() is false, shows a retry dialog that
 * calls GetData again. On a success status the returned "data" string is loaded after a delay, and
 * every other outcome shows a toast. onDestroy tears the WebView down.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.media3.common.util.Util;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;

import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    WebView webview;
    TextView txt_title;
    ImageView img_back;
    ProgressBar progressbar;
    SharedPreferences preferences;
    IResult mResultCallback = null;
    /**
     * All four start as empty strings so a missing extra or preference still gives a usable value;
     * token is passed to GetVolley and id goes into the request URL.
     */
    String token = "", user_id = "", id = "", title = "";
    private AlertDialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_web_view);

        webview = findViewById(R.id.web_view);
        txt_title = findViewById(R.id.txt_title);
        img_back = findViewById(R.id.img_back);
        progressbar = findViewById(R.id.progressbar);

        // When extras are absent, id stays empty and the request is still sent, with an empty id
        // parameter.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id", "");
            title = bundle.getString("title", "");

        }
        txt_title.setText(title);

        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");

        GetData(id);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The connectivity check runs first, so an offline device gets the retry dialog instead of a
     * request. initVolleyCallback must run before the GetVolley constructor, because
     * mResultCallback is null until then and its current reference is what gets passed.
     */
    public void GetData(String id) {

        if (G.Connected()) {
            G.AlertDialogLoad(this);
            initVolleyCallback();
            // The id is appended without encoding; for id 42 the query ends in "?id=42".
            new GetVolley(this, mResultCallback, token).getVolley("https://streamsite.example/api/v1/getDownloadLink?id=" + id);
        } else {
            AlertDialog(id);
        }
    }

    void initVolleyCallback() {
        // A fresh callback is built on each call, replacing the previous one. The success, failure
        // and parse-error paths each end by dismissing G.dialog3 if it is showing.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only this exact status string counts as success. Any other value takes the
                    // message branch, where a missing "message" key throws JSONException into the
                    // error path.
                    if (status.equals("succsess")) {
                        String url_video = jsonObject.getString("data");

                        // The WebView is set up and loaded only after a fixed 5000 ms delay, and
                        // the loading dialog stays up until then. The Handler uses this thread's
                        // looper; once the activity is destroyed the task does nothing, as its
                        // WebView is destroyed too.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (isDestroyed())
                                    return;
                                // JavaScript, DOM storage and playback without a user gesture are
                                // enabled, and LOAD_NO_CACHE makes each load skip the cache.
                                webview.setWebChromeClient(new WebChromeClient());
                                webview.getSettings().setLoadsImagesAutomatically(true);
                                webview.getSettings().setJavaScriptEnabled(true);
                                webview.getSettings().setAllowFileAccess(false);
                                webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                                webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                                webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
                                webview.getSettings().setDomStorageEnabled(true);
                                webview.getSettings().setAllowContentAccess(true);
                                webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                webview.requestFocus(View.FOCUS_DOWN);
                                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
                                // An alpha of 1 out of 255 makes the background nearly transparent
                                // instead of the default white.
                                webview.setBackgroundColor(Color.argb(1, 0, 0, 0));
                                webview.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                        view.loadUrl(request.getUrl().toString());
                                        return super.shouldOverrideUrlLoading(view, request);
                                    }

                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        super.onPageStarted(view, url, favicon);
                                        view.setVisibility(View.INVISIBLE);
                                        progressbar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        view.setVisibility(View.VISIBLE);
                                        progressbar.setVisibility(View.GONE);
                                        super.onPageFinished(view, url);
                                    }
                                });
                                webview.loadUrl(url_video);
                                if (G.dialog3.isShowing())
                                    G.dialog3.dismiss();
                            }
                        }, 5000);

                    } else {
                        String message = jsonObject.getString("message");

                        Toast.makeText(DownloadWebViewActivity.this, message, Toast.LENGTH_LONG).show();
                        if (G.dialog3.isShowing())
                            G.dialog3.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is routed to notifyError so it gets the same toast and
                    // dialog handling as a network failure.
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(DownloadWebViewActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing())
                    G.dialog3.dismiss();
            }
        };
    }
    /**
     * Shows a non-cancelable offline warning. Close only dismisses it and leaves the activity
     * open, while retry dismisses it and repeats GetData with the same id, which can show this
     * dialog again if the device is still offline.
     */
    private void AlertDialog(String showid) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater LayoutInflaterAndroid = LayoutInflater.from(this);
        View dialogView = LayoutInflaterAndroid.inflate(R.layout.dialog_warning, null);

        final AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        final AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        final TextView content = dialogView.findViewById(R.id.content);

        alertDialogBuilder.setView(dialogView);
        dialog2 = alertDialogBuilder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        bt_close.setOnClickListener(w -> {
            dialog2.dismiss();
        });
        bt_retry.setOnClickListener(w -> {
            dialog2.dismiss();
            GetData(showid);
        });

        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void onDestroy() {
        // destroyWebView runs first because it dereferences webview; releasePlayer then sets the
        // field to null.
        destroyWebView();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer();
        }
        super.onDestroy();
    }

    private void releasePlayer() {
        if (webview != null) {
            webview = null;
        }
    }


    /**
     * The WebView is blanked, paused and emptied of child views before destroy(). After destroy()
     * it must not be used again, which is why the delayed load task checks isDestroyed().
     */
    public void destroyWebView() {
        webview.clearHistory();
        webview.clearCache(true);
        webview.loadUrl("about:blank");
        webview.onPause();
        webview.removeAllViews();
        webview.destroyDrawingCache();
        webview.pauseTimers();
        webview.destroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {

    }
}
