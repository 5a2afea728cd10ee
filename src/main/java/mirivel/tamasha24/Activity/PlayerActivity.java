/*
 * Plays a video in a full-screen WebView using the "link" and "title" extras. onCreate shows the
 * title and a progress dialog, then waits 300 ms before configuring the WebView and loading
 * content in one of three ways. Text containing "iframe" is reduced to its src and wrapped in
 * responsive HTML. A link containing .mp4 or .m3u8 is loaded directly. Anything else is placed
 * inside a full-size iframe. The WebView is hidden while each page loads and shown again when it
 * finishes.
 */
package mirivel.tamasha24.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.Tools;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {


    SharedPreferences sharedPreferences;
    SharedPreferences preferences;
    boolean isDarkModeOn = false;


    String id = "", token = "";

    TextView txt_title;
    ImageView img_back;



    /**
     * Shown at once and dismissed at the end of the delayed setup, so it covers the 300 ms wait
     * plus the configuration.
     */
    ProgressDialog pd;

    CountDownTimer timer;

    String url_video = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Tools.setSystemBarColor(this, R.color.background);


        /*دریافت لینک و عنوان ویدیو*/
        Bundle bundle = this.getIntent().getExtras();
        // Requires extras; getExtras() returns null without them, and this call then throws. A
        // missing "link" makes url_video null, and the contains check later throws.
        url_video = bundle.getString("link");

        String title_video = bundle.getString("title");
        // Together with the two UI flags, this hides the status bar and the navigation bar for
        // full-screen playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);


        /*Initializing view*/
        txt_title = findViewById(R.id.txt_title);
        img_back = findViewById(R.id.img_back);

        txt_title.setText(title_video);


        /*get shared pref*/
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");
        id = preferences.getString("user_id", "");
        // The dark mode flag lives in the separate "sharedPrefs" file, not in default preferences.
        sharedPreferences = PlayerActivity.this.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        /*set status bar light*/
        if (!isDarkModeOn)
            Tools.setSystemBarLight(this);


        /*تنظیمات پلیر Webview*/
        final WebView webview = findViewById(R.id.web_view);


        // ProgressDialog blocks input with a waiting message until pd.dismiss() runs inside the
        // delayed runnable.
        pd = new ProgressDialog(this);
        pd.setMessage("لطفا منتظر بمانید");
        pd.show();
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the runnable also runs on it 300 ms later,
        // where WebView calls are allowed.
        handler.postDelayed(new Runnable() {
            public void run() {

                webview.setWebChromeClient(new WebChromeClient());
                WebSettings webSetting = webview.getSettings();
                webview.getSettings().setLoadsImagesAutomatically(true);
                // JavaScript and DOM storage are on because embedded players need them to run.
                webview.getSettings().setJavaScriptEnabled(true);
                webSetting.setAllowFileAccess(true);
                webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
                webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                // Lets media start playing without a tap, so the video can begin on load.
                webSetting.setMediaPlaybackRequiresUserGesture(false);
                webSetting.setDomStorageEnabled(true);
                webSetting.setAllowContentAccess(true);
                webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
                // LOAD_NO_CACHE makes every load fetch from the network, never from the WebView
                // cache.
                webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webview.requestFocus(View.FOCUS_DOWN);
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
                // An alpha of 1 out of 255 makes the background almost fully transparent.
                webview.setBackgroundColor(Color.argb(1, 0, 0, 0));

                webview.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Every navigation is loaded into this same WebView, and the base
                        // implementation's return value is passed back unchanged.
                        view.loadUrl(request.getUrl().toString());
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Hidden while a page loads and made visible again in onPageFinished, so
                        // partly loaded content is not shown.
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView webview, String url) {
                        webview.setVisibility(View.VISIBLE);
                        super.onPageFinished(webview, url);
                    }


                });


                // The test is case-sensitive, so only lowercase "iframe" text takes the embed
                // branch.
                if (url_video.contains("iframe")) {
                    // Captures everything between src=" and the next quote, ignoring case; for
                    // example, <iframe SRC="a/b"> yields a/b.
                    Pattern pattern = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(url_video);
                    // When no src attribute matches, the whole input is HTML-escaped and used as
                    // the src instead.
                    String src = matcher.find() ? matcher.group(1) : TextUtils.htmlEncode(url_video);

                    // In the container CSS, padding-bottom is a percentage of the width, which
                    // sets the box height, and the iframe is positioned absolutely to fill it.
                    String html = "<style>\n" +
                            ".video-container { \n" +
                            "position: relative; \n" +
                            "padding-bottom: 10%; \n" +
                            "padding-top: 5px; \n" +
                            "height: 0; \n" +
                            "overflow: hidden; \n" +
                            "}\n" +
                            ".video-container iframe { \n" +
                            "position: absolute; \n" +
                            "top:0; \n" +
                            "left: 0; \n" +
                            "width: 100%; \n" +
                            "height: 100%; \n" +
                            "}\n" +
                            "</style>\n" +
                            "<div class=\"video-container\">\n" +
                            "    <iframe src=\"" + src + "\" allowfullscreen=\"\" frameborder=\"0\">\n" +
                            "    </iframe></div>";

                    // loadData takes the HTML as plain text with the "utf-8" encoding label, not
                    // base64.
                    webview.loadData(html, "text/html", "utf-8");
                } else if (url_video.toLowerCase().contains(".mp4") || url_video.toLowerCase().contains(".m3u8")) {
                    webview.loadUrl(url_video);
                } else {
                    // htmlEncode escapes quotes and angle brackets, so the link cannot close the
                    // src attribute early.
                    String html = "<iframe src=\""
                            + TextUtils.htmlEncode(url_video)
                            + "\" allowfullscreen=\"\" WIDTH=\"100%\" HEIGHT=\"100%\" frameborder=\"0\">\n"
                            + "</iframe>";
                    webview.loadData(html, "text/html", "utf-8");
                }

                // Dismissed only after the chosen load call has been issued, not after the page
                // finishes loading.
                pd.dismiss();
            }
        }, 300);

        /*** Setting ***/
        img_back.setOnClickListener(PlayerActivity.this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:

                // Finishing returns to whatever screen opened the player.
                finish();
                break;

        }
    }


}
