/*
 * Plays one film or episode in a WebView and lists its downloadable files. onCreate reads the id,
 * type, type2, titles, cover and description from the intent extras and calls GetData. GetData
 * shows the app-wide loader and requests the links with the stored token and user id. The callback
 * rebuilds the screen from scratch: one clickable server label per playable link, plus two
 * parallel lists, modelDownloads for the adapter and downloadLinks for the URLs. Both link kinds
 * are filtered by otherVersion against type2, and the first kept link starts playing. Tapping a
 * download row calls Download with the row position, which enqueues a Fetch request, records it in
 * the persisted download list and opens the downloads screen.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.DownloadAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelDownload;
import mirivel.tamasha24.Modals.ModelLinks;
import mirivel.tamasha24.Modals.ModelMyDownload;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonyodev.fetch2.Request;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviePlayerActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webview;
    TextView txt_title, txt_title_en;
    ImageView img_back;
    LinearLayout lin_servers;
    MaterialCardView card_download_page;
    RecyclerView recycler_view_download;
    SharedPreferences preferences;
    SharedPreferences sharedPreferences;
    boolean isDarkModeOn = false;
    IResult mResultCallback = null;
    /**
     * Film or episode id from the extras. It goes into the links request, the download file names
     * and the extra for the downloads page.
     */
    int id;
    /**
     * type is sent in the links request. type2 equal to "dooble" or "zirnevis" keeps only entries
     * whose flag of that name is 1, and any other value keeps all entries. cover, desc and
     * title_fa are stored with each recorded download.
     */
    String token = "", user_id = "", type = "", type2 = "", title_fa = "", title_en = "", cover = "", desc = "";
    List<ModelLinks> modelLinks = new ArrayList<>();
    List<ModelDownload> modelDownloads = new ArrayList<>();
    /**
     * Parallel to modelDownloads: entry i is the URL behind adapter row i, and Download reads it
     * by row position. Both lists must always be cleared and added to together.
     */
    List<String> downloadLinks = new ArrayList<>();
    DownloadAdapter downloadAdapter;
    private AlertDialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Tools.setSystemBarColor(this, R.color.background);

        /*دریافت شناسه و عنوان فیلم یا قسمت*/
        Bundle bundle = getIntent().getExtras();
        // The extras must be present: getExtras returns null when the starter put none, and this
        // first getInt would then throw.
        id = bundle.getInt("id");
        type = bundle.getString("type");
        type2 = bundle.getString("type2");
        title_fa = bundle.getString("title_fa");
        title_en = bundle.getString("title_en");
        cover = bundle.getString("cover");
        desc = bundle.getString("desc");

        /*Initializing view*/
        webview = findViewById(R.id.web_view);
        txt_title = findViewById(R.id.txt_title);
        txt_title_en = findViewById(R.id.txt_title_en);
        img_back = findViewById(R.id.img_back);
        lin_servers = findViewById(R.id.lin_servers);
        card_download_page = findViewById(R.id.card_download_page);
        recycler_view_download = findViewById(R.id.recycler_view_download);

        txt_title.setText(title_fa);
        txt_title_en.setText(title_en);

        /*get shared pref*/
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");
        // Missing values become empty strings; user_id is sent in the links request as it is.
        user_id = preferences.getString("user_id", "");
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        /*set status bar light*/
        if (!isDarkModeOn)
            Tools.setSystemBarLight(this);

        downloadAdapter = new DownloadAdapter(this, modelDownloads);
        recycler_view_download.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_download.setAdapter(downloadAdapter);
        recycler_view_download.setNestedScrollingEnabled(false);
        // The position passed to onClick is the adapter row, which Download uses as an index into
        // downloadLinks.
        recycler_view_download.addOnItemTouchListener(new DownloadAdapter.RecyclerTouchListener(getApplicationContext(), recycler_view_download, new DownloadAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Download(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Runs immediately. The views and the adapter above must already exist, because the
        // callback fills them.
        GetData();

        img_back.setOnClickListener(this);
        card_download_page.setOnClickListener(this);
    }

    public void GetData() {
        if (G.Connected()) {
            // Shows the app-wide loader. Both callback paths later dismiss G.dialog3.
            G.AlertDialogLoad(MoviePlayerActivity.this);

            initVolleyCallback();
            // id, type and user_id are appended to the query without encoding.
            new GetVolley(MoviePlayerActivity.this, mResultCallback, token).getVolley("https://filmbox.example/api/v1/filmLinks?id=" + id + "&type=" + type + "&user_id=" + user_id);

        } else {
            // Offline: no request is sent, and a retry dialog is shown instead.
            AlertDialog();
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                String status = "";

                try {
                    // Everything is cleared before parsing, even before the status check, so a
                    // repeated GetData never shows servers or downloads twice.
                    modelLinks.clear();
                    modelDownloads.clear();
                    downloadLinks.clear();
                    lin_servers.removeAllViews();
                    JSONObject jsonobject = new JSONObject(response);
                    status = jsonobject.getString("status");
                    if (status.equals("succsess")) {

                        JSONObject data = jsonobject.getJSONObject("data");
                        JSONArray links = data.getJSONArray("links");
                        for (int i = 0; i < links.length(); i++) {
                            JSONObject links_data = links.getJSONObject(i);
                            // Built before the filter. getInt throws JSONException when "zirnevis"
                            // or "dooble" is missing, which ends the whole parse in the catch
                            // below.
                            ModelLinks modelLink = new ModelLinks(String.valueOf(links_data.getInt("id")), links_data.getString("link"), links_data.getString("server"), links_data.getInt("zirnevis") == 1, links_data.getInt("dooble") == 1);

                            // Example: with type2 "dooble", an entry with dooble 0 makes
                            // otherVersion true, so it gets no label and is never autoplayed.
                            if (otherVersion(links_data)) {
                                continue;
                            }
                            modelLinks.add(modelLink);

                            // One label per kept server, styled in code and appended to
                            // lin_servers in response order. Padding and margin are raw pixels.
                            TextView txt_server = new TextView(MoviePlayerActivity.this);
                            txt_server.setText(modelLink.getServer());
                            txt_server.setTextColor(getResources().getColor(R.color.primary_text));
                            txt_server.setTypeface(G.vazirreg);
                            txt_server.setBackgroundResource(R.drawable.bg_round);
                            txt_server.setPadding(32, 16, 32, 16);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMarginEnd(16);
                            txt_server.setLayoutParams(params);
                            txt_server.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each label captures its own modelLink, so a tap reloads the
                                    // WebView with that server's link through the same check path
                                    // that autoplay uses.
                                    check(webview, modelLink.getLink());
                                }
                            });
                            lin_servers.addView(txt_server);
                        }

                        JSONArray downloads = data.getJSONArray("downloads");
                        for (int i = 0; i < downloads.length(); i++) {
                            JSONObject downloads_data = downloads.getJSONObject(i);
                            // Downloads are filtered with the same type2 rule as the playable
                            // links.
                            if (otherVersion(downloads_data)) {
                                continue;
                            }
                            // Added as a pair with the URL on the next line, which keeps row
                            // positions valid indexes into downloadLinks.
                            modelDownloads.add(new ModelDownload(downloads_data.getString("name"), downloads_data.getString("vol")));
                            downloadLinks.add(downloads_data.getString("link"));
                        }
                        // Notified only after both parallel lists are complete.
                        downloadAdapter.notifyDataSetChanged();

                        if (modelLinks.size() != 0) {
                            // The first link kept after filtering starts playing without a tap.
                            check(webview, modelLinks.get(0).getLink());
                        } else {
                            Toast.makeText(MoviePlayerActivity.this, "لینکی برای پخش پیدا نشد", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        final String message = jsonobject.getString("message");

                        Toast.makeText(MoviePlayerActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                    // The loader opened in GetData is closed once the response is handled,
                    // whatever the status.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // Nothing is retried automatically. The loader is closed and the lists keep their
                // previous contents.
                Toast.makeText(MoviePlayerActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /*دانلود فایل با Fetch در پوشه دانلودها، ثبت آن در لیست دانلودها و نمایش لیست*/
    public void Download(int position) {
        // position must be a valid row. downloadLinks has one entry per row because the two lists
        // were filled together.
        String link = downloadLinks.get(position);
        // Example: id 42 and a link ending in /files/movie.mp4 give 42_movie.mp4. The id prefix
        // keeps same-named files of different titles apart.
        String downloadName = id + "_" + link.substring(link.lastIndexOf('/') + 1);
        // The file is saved in downloads/tamasha24 under the external storage root.
        Request request = new Request(link, Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/tamasha24/" + downloadName);

        Gson gson = new Gson();
        // The stored list is read fresh on each tap. Gson returns null for an empty string, which
        // is why there is a fallback on the next line.
        List<ModelMyDownload> MyDownload = gson.fromJson(preferences.getString("MyDownload", ""), new TypeToken<List<ModelMyDownload>>() {}.getType());
        // Replaces DownloadsActivity's static list with the stored one before any new entry is
        // added.
        DownloadsActivity.modelMyDownloads = MyDownload != null ? MyDownload : new ArrayList<>();
        boolean listed = false;
        // A matching request id marks a repeat tap. The entry is then not added again, but the
        // request is still enqueued below.
        for (int i = 0; i < DownloadsActivity.modelMyDownloads.size(); i++) {
            if (DownloadsActivity.modelMyDownloads.get(i).getReq_id() == request.getId())
                listed = true;
        }
        if (!listed) {
            // A new record starts with status "Progress" and the Fetch request id, which is the
            // value the duplicate check compares.
            DownloadsActivity.modelMyDownloads.add(new ModelMyDownload(String.valueOf(id), downloadName, title_fa, desc, 0, cover, link, "Progress", request.getId(), 0));
            // Saves the whole list as JSON under "MyDownload". apply writes asynchronously.
            preferences.edit().putString("MyDownload", gson.toJson(DownloadsActivity.modelMyDownloads)).apply();
        }
        // Enqueued whether or not the entry was already listed; no callbacks are passed.
        G.getFetch().enqueue(request, null, null);
        startActivity(new Intent(MoviePlayerActivity.this, DownloadsActivity.class));
    }

    /*فقط لینک‌ها و دانلودهای دوبله یا زیرنویس انتخاب‌شده*/
    boolean otherVersion(JSONObject item) throws JSONException {
        // Example: with type2 "zirnevis", an item with zirnevis 1 makes both sides false, so the
        // item is kept. getInt throws JSONException if the flag is missing.
        return (type2.equals("dooble") && item.getInt("dooble") != 1) || (type2.equals("zirnevis") && item.getInt("zirnevis") != 1);
    }

    /*تنظیمات پلیر Webview، برای این صفحه و صفحه تمام صفحه*/
    static void check(WebView webview, String url_video) {
        webview.setWebChromeClient(new WebChromeClient());
        WebSettings webSetting = webview.getSettings();
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Lets media start without a tap, which autoplaying the first link needs.
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No cache: each load fetches from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.requestFocus(View.FOCUS_DOWN);
        // Allows http content inside https pages.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        // Alpha 1 out of 255 makes the background almost fully transparent.
        webview.setBackgroundColor(Color.argb(1, 0, 0, 0));

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loads every navigated URL in this same view.
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden while a page loads and shown again in onPageFinished.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                webview.setVisibility(View.VISIBLE);
                super.onPageFinished(webview, url);
            }


        });


        // This test is case-sensitive, while the src pattern below ignores case, so only text
        // containing lower-case "iframe" takes this branch.
        if (url_video.contains("iframe")) {
            Pattern pattern = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url_video);
            // Example: text of the form <iframe src="X" ...> yields X. Without a src match, the
            // HTML-escaped whole text becomes the src.
            String src = matcher.find() ? matcher.group(1) : TextUtils.htmlEncode(url_video);

            // The container has height 0, so its size comes only from its padding, and the iframe
            // is absolutely positioned to fill it.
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

            webview.loadData(html, "text/html", "utf-8");
        } else if (url_video.toLowerCase().contains(".mp4") || url_video.toLowerCase().contains(".m3u8")) {
            webview.loadUrl(url_video);
        } else {
            // Any other link is HTML-escaped and wrapped in a full-size iframe.
            String html = "<iframe src=\""
                    + TextUtils.htmlEncode(url_video)
                    + "\" allowfullscreen=\"\" WIDTH=\"100%\" HEIGHT=\"100%\" frameborder=\"0\">\n"
                    + "</iframe>";
            webview.loadData(html, "text/html", "utf-8");
        }
    }

    private void AlertDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);

        View dialogView = inflater.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);

        dialogBuilder.setView(dialogView);
        dialog2 = dialogBuilder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

            }
        });
        // Unlike the search screen, close here only dismisses the dialog and leaves the activity
        // open. Retry repeats GetData.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                GetData();

            }
        });
        // Not cancelable: only the two buttons close the dialog.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super so the WebView's resources are released together with the
        // activity.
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
            case R.id.img_back:
                finish();
                break;
            case R.id.card_download_page:
                Intent intent = new Intent(MoviePlayerActivity.this, DownloadWebViewActivity.class);
                // id is passed as a String here, although this activity receives it as an int.
                intent.putExtra("id", String.valueOf(id));
                intent.putExtra("title", title_fa);
                startActivity(intent);
                break;
        }
    }
}
