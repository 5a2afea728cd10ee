package mirivel.tamasha24.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;

import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.Tools;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoviePlayerFullScreenActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webview;
    ImageView img_close;
    String url_video = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player_full_screen);
        Tools.setSystemBarColor(this, R.color.black);

        /*دریافت لینک ویدیو*/
        url_video = getIntent().getStringExtra("current_link");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        /*Initializing view*/
        webview = findViewById(R.id.web_view);
        img_close = findViewById(R.id.img_close);

        check(url_video);

        img_close.setOnClickListener(this);
    }

    /*تنظیمات پلیر Webview*/
    public void check(String url) {
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.requestFocus(View.FOCUS_DOWN);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);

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
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);

            }
        });

        if (url.contains("iframe")) {
            Pattern pattern = Pattern.compile("src=\"([^\"]+)\"");
            Matcher matcher = pattern.matcher(url.toLowerCase());
            matcher.find();
            url = matcher.group(1);

            webview.loadData("<style>\n" +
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
                            "    <iframe src=\"" + url + "\" allowfullscreen=\"\" frameborder=\"0\">\n" +
                            "    </iframe></div>",
                    "text/html",
                    "utf-8");
        } else if (url.toLowerCase().contains(".mp4") || url.toLowerCase().contains(".m3u8")) {
            webview.loadUrl(url);
        } else {
            webview.loadData("<iframe src=\"" + TextUtils.htmlEncode(url) + "\" allowfullscreen=\"\" WIDTH=\"100%\" HEIGHT=\"100%\" frameborder=\"0\">\n" + "</iframe>", "text/html", "utf-8");
        }
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
        }
    }
}
