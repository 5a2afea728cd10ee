/*
 * Shows a three-column grid of live items whose titles match the text in the search box, loading
 * them page by page from a search endpoint. Each edit stores the trimmed text in search and asks
 * for page 1, and scrolling near the end asks for the next page through the endless scroll
 * listener. Each request builds a new callback bound to the text it asked for. That callback
 * empties the shared static list modelLives when the reply is page 1, appends the new items and
 * shows the empty-state animation when the list is still empty. When there is no connection, a
 * dialog that cannot be dismissed offers a retry or leaving the screen.
 */
package mirivel.tamasha24.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.LiveAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelLive;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSearchActivity extends AppCompatActivity implements View.OnClickListener {

    boolean isDarkModeOn = false;

    EditText edt_search;
    RecyclerView recyclerView;
    ImageView img_back;

    /**
     * Static list the adapter holds by reference. Replies add to it in place and then call
     * notifyDataSetChanged, and onDestroy empties it so the next search screen starts blank.
     */
    public static List<ModelLive> modelLives = new ArrayList<>();
    LiveAdapter liveAdapter;

    EndlessRecyclerViewScrollListener scrollListener1;
    private AlertDialog dialog2;

    ConstraintLayout cs_empty;
    LottieAnimationView animation_view;
    SharedPreferences preferences,sharedPreferences;
    /**
     * Read once in onCreate from the default preferences and passed to every GetVolley request. It
     * is "" when no token is stored.
     */
    String token="";
    /**
     * Holds the latest trimmed text from the box. Paging reuses it, and each callback compares its
     * own text with it to drop stale replies.
     */
    String search="";
    /**
     * Set by onLoadMore just before a request for the next page. Each successful reply then
     * overwrites it with the page number the server reports.
     */
    int current_page=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_search);
        Tools.setSystemBarColor(this, R.color.background);
        edt_search=findViewById(R.id.edt_search);
        recyclerView=findViewById(R.id.recycler_view1);
        img_back=findViewById(R.id.img_back);
        animation_view=findViewById(R.id.animation_view);
        cs_empty=findViewById(R.id.cs_empty);
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs",MODE_PRIVATE);
        // This flag lives in the "sharedPrefs" store, not in the default preferences that hold the
        // token. When it is off, the system bars switch to the light style.
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn",false);
        token=preferences.getString("token","");

        if (!isDarkModeOn) Tools.setSystemBarLight(this);
        liveAdapter=new LiveAdapter(this,modelLives);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(liveAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // onLoadMore fires when the grid scrolls close to its end. It works out the page from the
        // list size, not from the page argument the listener passes in.
        scrollListener1 = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // next page number from the items already loaded, 10 per page
                current_page=(int) Math.ceil((float) modelLives.size() / (float) 10)+1;
                // Worked example: with 20 items loaded, ceil(20/10)+1 = 3, so page 3 is fetched
                // for the current text.
                GetData(String.valueOf(current_page),search);
            }
        };
        recyclerView.addOnScrollListener(scrollListener1);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, clearing the box included, sends a page-1 request right away with
                // no delay. Fast typing therefore sends one request per keystroke, and only the
                // reply for the latest text is applied.
                search= edt_search.getText().toString().trim();
                GetData("1",search);
            }
        });
        img_back.setOnClickListener(this);
    }
    IResult mResultCallback = null;

    /**
     * current_page is passed as a string and "1" marks a fresh search. When offline, the retry
     * dialog keeps both arguments so the same request can be sent again.
     */
    public void GetData(String current_page,String search){
        if(G.Connected()){
            if(current_page.equals("1")){
            }
            // The callback must exist before GetVolley is built, because the constructor takes it.
            // Building it here also binds the callback to this request's text.
            initVolleyCallback(search);
            GetVolley getVolley = new GetVolley(this,mResultCallback,token);
            // Uri.encode keeps spaces and non-ASCII letters valid in the query: "a b" is sent as
            // "a%20b".
            getVolley.getVolley("https://streamhub.example/api/v1/searchLive?search="+Uri.encode(search)+"&page="+current_page);
        }
        else {
            AlertDialog(current_page,search);
        }
    }

    void initVolleyCallback(String asked) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                // a late reply to an earlier text in the box is not shown
                if (!asked.equals(search)) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("succsess")) {
                        JSONObject obj1 = obj.getJSONObject("data");
                        // The page number in the reply, not the one requested, decides whether the
                        // list is reset. A page-1 reply clears the old results before its items
                        // are added.
                        current_page = obj1.getInt("current_page");
                        if(current_page==1){
                            modelLives.clear();
                            liveAdapter.notifyDataSetChanged();
                        }
                        JSONArray arr1 = obj1.getJSONArray("data");
                        for (int i = 0; i < arr1.length(); i++) {
                            JSONObject obj2=arr1.getJSONObject(i);
                            int id=obj2.getInt("id");
                            String title=obj2.getString("title");
                            // The reply gives only a relative image path, which is joined onto the
                            // fixed storage base URL to make the full address.
                            String image="https://streamhub.example/storage/"+obj2.getString("image");
                            String link=obj2.getString("link");
                            modelLives.add(new ModelLive(title, image, link, id));

                        }
                        // Checked after the items are appended, so the empty state appears only
                        // when the whole list is empty, not just when this page is.
                        if(modelLives.size()!=0){
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        }else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }
                        liveAdapter.notifyDataSetChanged();
                    }else {
                        String msg=obj.getString("message");
                        Toast.makeText(LiveSearchActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                    if(current_page==1){
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks a field, is only logged. Items
                    // appended before the failing entry stay in the list, but the adapter is not
                    // notified.
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(LiveSearchActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if(current_page==1){
                }
            }
        };
    }
    /**
     * Builds the offline warning from dialog_warning. Retry sends the same page and text again,
     * and the close button ends the activity.
     */
    private void AlertDialog(String current_page,String search) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LiveSearchActivity.this);
        LayoutInflater inf = LayoutInflater.from(LiveSearchActivity.this);
        @SuppressLint("InflateParams") View dialog = inf.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialog.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialog.findViewById(R.id.bt_retry);
        TextView content =dialog.findViewById(R.id.content);
        alertDialog.setView(dialog);
        // Stored in a field so the retry lambda can dismiss this dialog before calling GetData
        // again.
        dialog2 = alertDialog.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> {
            finish();
        });
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            GetData(current_page,search);
        });
        // Not cancelable, so back or an outside tap cannot close it. Only its two buttons can.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        modelLives.clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so inflated views go through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.img_back){
            finish();
        }
    }
}
