/*
 * Plays one live stream or music item inside a WebView and, for live streams, lists other streams
 * to switch to. The launching intent supplies the link, title, type and id. A type of "live"
 * fetches stream details and a horizontal list; any other type fetches music data. Each successful
 * reply overwrites the shared id, title and url_video fields and passes the link to check, which
 * decides how the WebView loads it. A report bottom sheet posts the current id and type. When
 * G.Connected() is false, a retry dialog remembers whether to repeat the fetch or the report.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.LiveOtherAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelLive;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the back, share and report taps; the fullscreen icon has its own anonymous
 * listener.
 */
public class LivePlayerActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recycler_view1;
    Toolbar toolbar;
    ImageView img_back,img_share;
    TextView txt_title;
    ImageView img_banner1,img_fullscreen;
    CardView card_banner1,card_report;
    WebView webview;
    /**
     * Id of the item now shown. It is sent in the detail query and the report, and it is replaced
     * by a list tap and by each successful reply.
     */
    int id;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    TextView txt_name,txt_title1;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;
    private View bottom_sheet;
    /**
     * Handed to the adapter by reference, so the callbacks change this same list in place and then
     * call notifyDataSetChanged instead of giving the adapter a new list.
     */
    List<ModelLive> modelLives = new ArrayList<>();
    String token = "";
    String user_id = "";
    String type="";
    String title_fa="";
    /**
     * Link last passed to check. The fullscreen button reads it when tapped, so it follows
     * whichever item was loaded most recently.
     */
    String url_video = "";
    String title = "";
    private AlertDialog dialog2;
    boolean isDarkModeOn = false;
    /**
     * One callback per request kind: the live detail, the report post and the music detail. Each
     * is rebuilt right before its request is sent.
     */
    IResult mResultCallback = null;
    IResult mResultCallback1 = null;
    IResult mResultCallback2 = null;
    SharedPreferences sharedPreferences;
    LiveOtherAdapter liveOtherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        Tools.setSystemBarColor(this, R.color.background);

        // These four extras describe the first item. The id chooses what the first detail request
        // asks for, and the type chooses which request is made.
        Bundle extras = getIntent().getExtras();
        url_video = extras.getString("link");
        title = extras.getString("title");
        type = extras.getString("type");
        id = extras.getInt("id");

        txt_name = findViewById(R.id.txt_name);
        txt_title = findViewById(R.id.txt_title);
        txt_title1 = findViewById(R.id.txt_title1);
        toolbar = findViewById(R.id.toolbar);
        recycler_view1 = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        img_share = findViewById(R.id.img_share);
        img_banner1 = findViewById(R.id.img_banner1);
        card_banner1 = findViewById(R.id.card_banner1);
        card_report = findViewById(R.id.card_report);
        img_fullscreen = findViewById(R.id.exo_fullscreen_icon);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        webview = findViewById(R.id.web_view);
        // Two preference stores are read: the default one holds the token and user_id sent with
        // every request, and "sharedPrefs" holds the dark mode flag.
        preferences =  PreferenceManager.getDefaultSharedPreferences(G.context);
        prefsEditor = preferences.edit();
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");

        // The adapter receives modelLives itself, so rows added later in initVolleyCallback appear
        // once notifyDataSetChanged runs.
        liveOtherAdapter = new LiveOtherAdapter(this, modelLives);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view1.setLayoutManager(mLayoutManager);
        recycler_view1.setAdapter(liveOtherAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        recycler_view1.setHasFixedSize(true);
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Tapping a row copies that row's id, title and link into the fields and fetches again.
        // The reply then overwrites the same fields from its live_link object, and a long press
        // does nothing.
        recycler_view1.addOnItemTouchListener(new LiveOtherAdapter.RecyclerTouchListener(LivePlayerActivity.this.getApplicationContext(), recycler_view1, new LiveOtherAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                id = modelLives.get(position).getId();
                title =modelLives.get(position).getName();
                url_video = modelLives.get(position).getLink();
                GetData();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Only the exact string "live" shows the "other streams" title and list. Every other type
        // hides both and takes the music request path.
        if(type.equals("live")){
            txt_title1.setVisibility(View.VISIBLE);
            recycler_view1.setVisibility(View.VISIBLE);
            GetData();
        }else{
            txt_title1.setVisibility(View.GONE);
            recycler_view1.setVisibility(View.GONE);
            GetDataMusic();
        }


        img_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the link as it is now, not as it was at creation, so a stream chosen from
                // the list opens in fullscreen.
                Intent intent = new Intent(LivePlayerActivity.this, MoviePlayerFullScreenActivity.class);
                intent.putExtra("current_link", url_video);
                startActivity(intent);

            }
        });
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        card_report.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Only clears the field. The null guard at the top of check depends on this, so a reply
     * arriving after onDestroy does not touch the view.
     */
    private void releasePlayer() {

        if (webview != null) {
            webview = null;
        }
    }

    /**
     * When G.Connected() is false, no request is sent and the warning dialog opens with mode 0,
     * whose retry repeats the fetch for the current type.
     */
    public void GetData() {
        if (G.Connected()) {
            G.AlertDialogLoad(LivePlayerActivity.this);

            initVolleyCallback();
            // The current id is appended as a query parameter, and the stored token goes to
            // GetVolley with the callback built just above.
            new GetVolley(LivePlayerActivity.this, mResultCallback, token).getVolley("https://streaming.example/api/v1/liveDetail?id=" + id);

        }else {
            AlertDialog(0,"");
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                String status = "";

                try {
                    // The list is emptied and the adapter notified before the reply is parsed, so
                    // rows from an earlier stream never mix with new ones, even if parsing then
                    // fails.
                    modelLives.clear();
                    liveOtherAdapter.notifyDataSetChanged();
                    JSONObject jsonobject = new JSONObject(response);
                    status = jsonobject.getString("status");
                    // Success is the exact status literal "succsess". Any other status shows the
                    // server's "message" text in a toast instead of updating the view.
                    if (status.equals("succsess")) {



                        JSONObject data = jsonobject.getJSONObject("data");
                        JSONObject live_link = data.getJSONObject("live_link");
                        // These assignments set the fields that check, the title text, the share
                        // text and the fullscreen button use next.
                        id = live_link.getInt("id");
                        title = live_link.getString("title");
                        url_video = live_link.getString("link");

                        JSONArray lives = data.getJSONArray("lives");
                        // The loop's local id and title shadow the fields, so the fields keep the
                        // live_link values. Each image name gets the server's storage base added
                        // in front before it goes into a ModelLive.
                        for (int i = 0; i < lives.length(); i++) {
                            JSONObject lives_data = lives.getJSONObject(i);
                            int id = lives_data.getInt("id");
                            String title = lives_data.getString("title");
                            String image ="https://streaming.example/storage/"+ lives_data.getString("image");
                            String link = lives_data.getString("link");
                            modelLives.add(new ModelLive(title,image,link,id));
                        }
                        liveOtherAdapter.notifyDataSetChanged();

                        // A JSON null "banner" hides the banner card. Otherwise its link is loaded
                        // into the image with no fade, and the card is shown.
                        if (data.isNull("banner")){
                            card_banner1.setVisibility(View.GONE);
                        }
                        else {
                            JSONObject banner = data.getJSONObject("banner");
                            Picasso.get().load(banner.getString("link")).noFade().into(img_banner1);
                            card_banner1.setVisibility(View.VISIBLE);
                        }
                        txt_name.setText(title);
                        // Called only after url_video was taken from this reply, so the WebView
                        // loads the stream just described.
                        check(url_video);


                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }

                    } else {
                        final String message = jsonobject.getString("message");

                            Toast.makeText(LivePlayerActivity.this, message, Toast.LENGTH_LONG).show();


                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(LivePlayerActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }


        };
    }

    /**
     * Sends the current id, user_id, type and the typed description as form parameters with the
     * token. When G.Connected() is false, mode 1 keeps the description so retry can resend it.
     */
    public void SubmitData(String desc) {
        if (G.Connected()) {
            G.AlertDialogLoad(LivePlayerActivity.this);

            initVolleyCallback1();
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(id));
            params.put("user_id", user_id);
            params.put("description", desc);
            params.put("type", type);
            new PostVolley(LivePlayerActivity.this, mResultCallback1).postVolley("https://streaming.example/api/v1/report", params, token);

        } else {
            AlertDialog(1,desc);
        }
    }

    void initVolleyCallback1(){
        mResultCallback1 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                String status = "";


                try {
                    JSONObject jsonobject = new JSONObject(response);
                    status = jsonobject.getString("status");
                    // On the success status, a thank-you toast is shown and the returned id is
                    // read but not used further. Either way, G.dialog3 is dismissed afterward if
                    // it is showing.
                    if(status.equals("succsess")){

                        JSONObject data = jsonobject.getJSONObject("data");
                        int id = data.getInt("id");
                        Toast.makeText(LivePlayerActivity.this,"از گزارش شما سپاسگذاریم",Toast.LENGTH_LONG).show();
                    }else{
                        final String message = jsonobject.getString("message");

                        Toast.makeText(LivePlayerActivity.this, message, Toast.LENGTH_LONG).show();


                    }
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(LivePlayerActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /**
     * Same flow as GetData but asks the music endpoint for the current id. The offline retry also
     * comes back through the type check.
     */
    public void GetDataMusic() {
        if (G.Connected()) {
            G.AlertDialogLoad(LivePlayerActivity.this);

            initVolleyCallback2();
            new GetVolley(LivePlayerActivity.this, mResultCallback2, token).getVolley("https://streaming.example/api/v1/MusicData?id=" + id);

        }else {
            AlertDialog(0,"");
        }
    }
    /**
     * Unlike the live callback, this one reads a "Music" object and a "banner1" key and never
     * touches the list, which stays hidden for non-live types.
     */
    void initVolleyCallback2(){
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                String status = "";


                try {

                    JSONObject jsonobject = new JSONObject(response);
                    status = jsonobject.getString("status");
                    if(status.equals("succsess")){

                        JSONObject data = jsonobject.getJSONObject("data");
                        JSONObject Music = data.getJSONObject("Music");
                        id = Music.getInt("id");
                        title =Music.getString("title");
                        url_video =Music.getString("link");


                        if (data.isNull("banner1")){
                            card_banner1.setVisibility(View.GONE);
                        }
                        else {
                            JSONObject banner = data.getJSONObject("banner1");
                            Picasso.get().load(banner.getString("link")).noFade().into(img_banner1);
                            card_banner1.setVisibility(View.VISIBLE);
                        }
                        txt_name.setText(title);
                        check(url_video);


                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }

                    } else {
                        final String message = jsonobject.getString("message");

                        Toast.makeText(LivePlayerActivity.this, message, Toast.LENGTH_LONG).show();


                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(LivePlayerActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }


        };
    }
    /**
     * Collapses the layout's persistent sheet if it is expanded, then builds a new modal sheet
     * from sheet_report on every call.
     */
    private void showBottomSheetDialog() {
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        final View view = getLayoutInflater().inflate(R.layout.sheet_report, null);
        final EditText edt_desc = view.findViewById(R.id.edt_desc);
        MaterialCardView card_ok = view.findViewById(R.id.card_ok);
        TextView txt_ok = view.findViewById(R.id.txt_ok);


        txt_ok.setText("ارسال گزارش");
        card_ok.setCardBackgroundColor(getResources().getColor(R.color.yellow_IMDB));
        card_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent even when empty, and the sheet is dismissed right after
                // the request starts, without waiting for the reply.
                String desc = edt_desc.getText().toString().trim();

              SubmitData(desc);
                mBottomSheetDialog.dismiss();

            }
        });

        mBottomSheetDialog = new BottomSheetDialog(this);

        mBottomSheetDialog.setContentView(view);

        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // FLAG_TRANSLUCENT_STATUS is added only from API 21 upward, matching the version
            // check.
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        // Set after show. Dismissing clears the field, and the next open builds a fresh dialog
        // anyway.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Mode i chooses the retry action: 0 repeats the detail fetch for the current type, and any
     * other value resubmits the report with the same description. The close button only dismisses.
     */
    private void AlertDialog(int i,String description) {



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
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // The type is read again here, so the retry hits the same endpoint as the first
                // attempt. For example, type "music" with mode 0 calls GetDataMusic.
                if (i==0){
                    if (type.equals("live")) GetData(); else GetDataMusic();
                }else{
                    SubmitData(description);
                }

            }
        });
        // Not cancelable, so back or an outside touch cannot close it. Only the close or retry
        // button can.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Called after each successful reply, so the settings and WebViewClient below are applied
     * again on every load.
     */
    public void check(String url) {
        // a reply that comes after onDestroy released the player has nothing to play in
        if (webview == null) return;
        webview.setWebChromeClient(new WebChromeClient());



        webview.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript, DOM storage and autoplay without a user gesture are enabled so embedded
        // players can run scripts and start media on their own.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every load come from the network instead of the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.requestFocus(View.FOCUS_DOWN);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);

        // Alpha 1 of 255 makes the background nearly transparent black.
        webview.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loads the requested address in this same WebView instead of handing it
                // elsewhere.
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The view is hidden from the start of each page load until onPageFinished shows
                // it again, so half-loaded pages are not displayed.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);

            }
        });

        // A link containing "iframe" is treated as embed markup. The src value is pulled out and
        // placed in a styled container, for example <iframe src="abc"> gives "abc".
        if(url.contains("iframe")){
            // Take the src of the given iframe (the link itself when it has none) and embed it in a
            // responsive container
            Pattern pattern = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            // If no double-quoted src attribute is found, the whole string is HTML-encoded and
            // used as the src instead, so its quotes cannot break the attribute.
            url = matcher.find() ? matcher.group(1) : TextUtils.htmlEncode(url);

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
                    "    <iframe src=\""+url+"\" allowfullscreen=\"\" frameborder=\"0\">\n" +
                    "    </iframe></div>",
                    "text/html",
                    "utf-8");
        }else if(url.toLowerCase().contains(".mp4") ||url.toLowerCase().contains(".m3u8")){
            // The match ignores case because the link is lowercased first, so "clip.MP4" or
            // "a.M3U8" is loaded straight into the WebView.
            webview.loadUrl(url);
        }else{
            // Any other link is HTML-encoded and wrapped in a full-width, full-height iframe
            // loaded as inline HTML.
            webview.loadData("<iframe src=\""+TextUtils.htmlEncode(url)+"\" allowfullscreen=\"\" WIDTH=\"100%\" HEIGHT=\"100%\" frameborder=\"0\">\n" + "</iframe>","text/html","utf-8");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation in this activity passes through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Report opens the sheet, back finishes the activity, and share
        // builds a plain-text send intent.
        switch (v.getId()) {
            case R.id.card_report:
                showBottomSheetDialog();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:

                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ویدیوبان");
                    // The share text uses the current title, so after switching streams it names
                    // the newly loaded one. Any failure to start the chooser is swallowed.
                    intent.putExtra(Intent.EXTRA_TEXT, "ویدیوبان رو از لینک زیر دانلود کن و "+title+" رو تماشا کن" + "\n" + "https://streaming.example");
                    startActivity(Intent.createChooser(intent, "انتخاب کنید"));
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
