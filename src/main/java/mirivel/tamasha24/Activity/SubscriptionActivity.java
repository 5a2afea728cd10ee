/*
 * Shows the user's followed series in a paged vertical list and lets each row be unsubscribed.
 * onCreate reads the token and user id from the default preferences, builds the adapter over the
 * static modelMovies list and requests page 1. The endless scroll listener then requests later
 * pages as the user nears the end. Each request first builds a fresh IResult for its page or row,
 * then hands it to GetVolley or PostVolley, whose reply parses JSON, updates modelMovies, toggles
 * the empty-state view and refreshes the adapter. When G.Connected() is false, a non-cancelable
 * dialog offers to retry the same request or close the activity.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.WatchAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelWatch;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static like modelMovies, so both outlive this activity instance; a new onCreate replaces the
     * adapter but keeps the old rows until a page-1 reply clears them.
     */
    public static WatchAdapter subscriptionAdapter;
    ImageView img_back;
    TextView txt_title;
    RecyclerView recyclerView;
    /**
     * preferences is the app-wide default store holding token and user_id, while sharedPreferences
     * is the named "sharedPrefs" file read here only for the dark-mode flag.
     */
    SharedPreferences sharedPreferences, preferences;
    boolean isDarkModeOn = false;
    String token = "", user_id = "";
    /**
     * Holds the last page number, set by onLoadMore before a request and overwritten by the page
     * number in each successful reply.
     */
    int current_page=0;
    ConstraintLayout cs_empty;
    LottieAnimationView animation_view;
    private AlertDialog dialog2;
    public static List<ModelWatch> modelMovies = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);

        Tools.setSystemBarColor(this, R.color.background);

        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back=findViewById(R.id.img_back);
        animation_view=findViewById(R.id.animation_view);
        cs_empty=findViewById(R.id.cs_empty);

        // The default store is opened through G.context rather than this activity, so token and
        // user_id come from the same file whatever screen wrote them.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");

        // The light system-bar style is applied only in light mode; with dark mode on, the bar
        // keeps whatever Tools.setSystemBarColor set.
        if (!isDarkModeOn){
            Tools.setSystemBarLight(this);
        }

        // Only the close icon is handled: it passes the row's film id and adapter position to
        // DeleteView, and that position is later used to remove the row from modelMovies.
        subscriptionAdapter =new WatchAdapter(SubscriptionActivity.this, modelMovies, (view, positon, clickedView) -> {
            switch (view.getId()){
                case R.id.img_close:
                    DeleteView(modelMovies.get(positon).getId(),positon);
                    break;
            }
        });

        txt_title.setText("سریال های دنبال شده");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(subscriptionAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Fixed size, a 20-view cache and the drawing cache trade memory for smoother scrolling of
        // the item views.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        scrollListener1 = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Derives the next page from the rows held, treating each page as 10 rows: 20 rows
                // gives ceil(2.0)+1 = 3, and 25 rows gives ceil(2.5)+1 = 4.
                int current_page=(int) Math.ceil(modelMovies.size() / (float) 10) + 1;
                SubscriptionActivity.this.current_page=current_page;
                GetData(String.valueOf(current_page));

            }
        };

        recyclerView.addOnScrollListener(scrollListener1);

        // The first load asks for page "1", the only page for which GetData opens the loading
        // dialog.
        GetData("1");

        img_back.setOnClickListener( this);

    }

    EndlessRecyclerViewScrollListener scrollListener1;

    ///// get followed series
    IResult mResultCallback = null;

    /**
     * Sends one GET for the given page with the user's token, or shows the offline dialog if there
     * is no connection.
     */
    public void GetData(String page) {
        if (G.Connected()) {
            if (page.equals("1")){
                G.AlertDialogLoad(this);
            }
            initVolleyCallback(page);
            GetVolley mVolleyService = new GetVolley(SubscriptionActivity.this,mResultCallback,token);
            mVolleyService.getVolley("https://streaming.example/api/v1/SubscribeOfUser?user_id=" + user_id + "&page=" + page);
        } else {
            // The page string is passed as the dialog's id and pos is unused here, because a
            // type-1 retry calls GetData with that id alone.
            AlertDialog(1,page, 0);
        }
    }

    /**
     * The page is captured in the new callback so its reply knows whether to close the loading
     * dialog; GetData must call this before building GetVolley, which receives the field's current
     * value.
     */
    void initVolleyCallback(String page) {
        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Any status other than the exact string "succsess" falls to the else branch,
                    // which toasts the server's message field.
                    if (response.getString("status").equals("succsess")) {
                        JSONObject jsonObjectdata = response.getJSONObject("data").getJSONObject("data");
                        // This overwrites the field with the page the server reports; a page-1
                        // reply clears the list so a reload does not duplicate rows.
                        current_page=jsonObjectdata.getInt("current_page");
                        if (current_page==1){
                            modelMovies.clear();
                        }
                        JSONArray jsonArray = jsonObjectdata.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array entry wraps the series in a "film" object, from which the
                            // row's fields are read.
                            JSONObject jsonObject =jsonArray.getJSONObject(i).getJSONObject("film");
                            int id = jsonObject.getInt("id");
                            String title_fa = jsonObject.getString("title_fa");
                            String year = jsonObject.getString("year");
                            String imdb = jsonObject.getString("rating_imdb");
                            String image = "https://images.example/img/public/"+ jsonObject.getString("cover");
                            String type = jsonObject.getString("type");
                            int sub = jsonObject.getInt("zirnevis");
                            int dub = jsonObject.getInt("dooble");

                            String lastDoobleEpi = "";
                            if (!jsonObject.isNull("lastdooble_episodes")) {
                                JSONObject jsonObjectLastDooble = jsonObject.getJSONObject("lastdooble_episodes");
                                // Episode numbers under 10 are zero-padded by DecimalFormat("00"),
                                // so 7 becomes "07", while 12 is read as text and shown as "12".
                                if (jsonObjectLastDooble.getInt("episode_number") < 10) {
                                    lastDoobleEpi = "دوبله: " + new DecimalFormat("00").format(jsonObjectLastDooble.getInt("episode_number")) + "\n";
                                } else {
                                    lastDoobleEpi = "دوبله: " + jsonObjectLastDooble.getString("episode_number") + "\n";
                                }
                            }
                            String lastSubEpi = "";
                            if (!jsonObject.isNull("last_sub_episodes")) {
                                JSONObject jsonObjectLastSub = jsonObject.getJSONObject("last_sub_episodes");
                                if (jsonObjectLastSub.getInt("episode_number") < 10) {
                                    lastSubEpi = "زیرنویس: " + new DecimalFormat("00").format(jsonObjectLastSub.getInt("episode_number")) ;
                                } else {
                                    lastSubEpi = "زیرنویس: " + jsonObjectLastSub.getString("episode_number") ;
                                }
                            }

                            // A series flagged as dubbed or subtitled but with no latest-episode
                            // object still gets the bare label, so the flag is not lost from the
                            // row.
                            if (lastDoobleEpi.equals("")&&dub==1){
                                lastDoobleEpi="دوبله"+ "\n";
                            }
                            if (lastSubEpi.equals("")&&sub==1){
                                lastSubEpi="زیرنویس";
                            }
                            // The dub text, ending in a newline, comes first and the subtitle text
                            // second; with dub episode 3 and sub episode 5 the row shows two
                            // lines, "03" then "05" after their labels.
                            String lastEpisode = "";
                            if (!lastDoobleEpi.equals("")) {
                                lastEpisode += lastDoobleEpi;
                            }
                            if (!lastSubEpi.equals("")) {
                                lastEpisode += lastSubEpi;
                            }

                            ModelWatch modelMovie = new ModelWatch(String.valueOf(id), title_fa, "", "سال ساخت " + year, imdb, image, type);
                            modelMovie.setLastEpi(lastEpisode);

                            modelMovies.add(modelMovie);
                        }

                        // The empty-state layout and its animation are shown only when no rows are
                        // held after this page, and paused and hidden otherwise.
                        if (modelMovies.size()!=0){
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        }else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }

                        subscriptionAdapter.notifyDataSetChanged();

                    }else {
                        String message = response.getString("message");
                        Toast.makeText(SubscriptionActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    // Only page 1 opened the loading dialog in GetData, so only page 1 closes it
                    // here. If parsing throws before this point, the catch takes the failure path.
                    if (page.equals("1")) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows parsed before the failing entry are already in modelMovies, so the list
                    // is refreshed before notifyError shows the toast and handles the dialog.
                    subscriptionAdapter.notifyDataSetChanged();
                    notifyError(new VolleyError(e));
                }

            }

            @Override
            public void notifyError(VolleyError error) {

                Toast.makeText(SubscriptionActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                // Only page 1 opened the dialog, so a later page's failure leaves it alone.
                if (page.equals("1")) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                }
            }
        };

    }



    ///// unsubscribe
    IResult mResultCallback2 = null;

    /**
     * Posts user_id and film_id to the Subscribe endpoint with the token; the reply removes the
     * row at pos on success.
     */
    public void DeleteView(String id,int pos) {
        if (G.Connected()) {
            // Unlike GetData, every unsubscribe request opens the loading dialog, and both
            // callbacks below close it.
            G.AlertDialogLoad(this);
            initVolleyCallback2(pos);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id",user_id);
            params.put("film_id", String.valueOf(id));

            PostVolley mVolleyService2 = new PostVolley(SubscriptionActivity.this, mResultCallback2);
            mVolleyService2.postVolley("https://streaming.example/api/v1/Subscribe", params,token);
        } else {
            AlertDialog(2,id,pos);
        }
    }

    /**
     * Captures pos so the success reply removes the same index that was clicked; the list must not
     * have shifted in between.
     */
    void initVolleyCallback2(int pos) {
        mResultCallback2 = new IResult() {

            @Override
            public void notifySuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getString("status").equals("succsess")) {
                        modelMovies.remove(pos);
                        subscriptionAdapter.notifyItemRemoved(pos);
                        // After the removal notice, a full refresh rebinds every remaining row
                        // against the shortened list.
                        subscriptionAdapter.notifyDataSetChanged();
                        if (modelMovies.size()!=0){
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        }else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }

                    }
                    // The loading dialog closes whether or not the status was "succsess"; a
                    // non-success reply leaves the list unchanged without a message.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {

                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };

    }


    /// dialog
    private void AlertDialog(int type,String id,int pos) {
        // Builds the offline warning dialog; type 1 retries GetData with id as the page, and any
        // other type retries DeleteView with id and pos.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);

        AppCompatButton
                bt_close =  dialogView.findViewById(R.id. bt_close),
                bt_retry =  dialogView.findViewById(R.id. bt_retry);
        TextView
                txt_content = dialogView.findViewById(R.id.content);

        builder.setView(dialogView);
        dialog2 = builder.create();
        // Sets the enter and exit animation and a transparent window so only the inflated layout's
        // own background shows.
        WindowManager.LayoutParams wmlp = dialog2.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        // Closing finishes the whole activity, not just the dialog.
        bt_close.setOnClickListener(v -> finish());

        // The dialog is dismissed before retrying, since a retry that is still offline builds and
        // shows a new one.
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            if (type == 1) {
                GetData(id);
            } else {
                DeleteView(id,pos);
            }
        });

        // Back presses and outside taps cannot close it, so the user must retry or leave the
        // screen.
        dialog2.setCancelable(false);
        dialog2.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in inflating this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        // Only the back image registers this listener, so any other view id is ignored.
        if (view.getId()==R.id.img_back){
            finish();
        }
    }

}
