/*
 * Shows a vertical, endlessly scrolling list of films returned by the getStars endpoint for the
 * stored user id and token. onCreate wires the views and a scroll listener, then requests page 1.
 * Each GetData call rebuilds the response callback for its page and then issues a GET. The
 * callback parses the films into the static shared list, clearing it when the server reports page
 * 1, and builds an episode label for each film. It then toggles the empty-state view and refreshes
 * the adapter. When G.Connected() returns false, a dialog that cannot be cancelled offers to retry
 * the same page or to close the screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.SubscriptionAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelWatch;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the list and its items outlive any single activity instance; it is emptied only
     * when a successful response reports page 1.
     */
    public static List<ModelWatch> modelMovies = new ArrayList<>();
    public static SubscriptionAdapter watchAdapter;
    RecyclerView recyclerView;
    EndlessRecyclerViewScrollListener scrollListener1;
    TextView txt_title;
    ImageView img_back;
    LottieAnimationView animation_view;
    ConstraintLayout cs_empty;
    private AlertDialog dialog2;
    SharedPreferences sharedPreferences;
    boolean isDarkModeOn=false;
    SharedPreferences preferences;
    /**
     * Read from the default preferences in onCreate; if nothing was stored, both stay empty and
     * the request still goes out with empty values.
     */
    String token="";
    String user_id="";
    /**
     * Holds the page last requested or reported by the server; callbacks use it to decide whether
     * to clear the list.
     */
    int current_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watch);
        Tools.setSystemBarColor(this, R.color.background);

        txt_title=findViewById(R.id.txt_title);
        recyclerView=findViewById(R.id.recycler_view1);
        img_back=findViewById(R.id.img_back);
        animation_view=findViewById(R.id.animation_view);
        cs_empty=findViewById(R.id.cs_empty);

        // Two stores are used: the default one holds the session values written after code
        // verification, and the named one holds the dark mode flag.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences=getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn=sharedPreferences.getBoolean("isDarkModeOn",false);
        token=preferences.getString("token","");
        user_id=preferences.getString("user_id","");

        if (!isDarkModeOn){
            Tools.setSystemBarLight(this);
        }

        // The adapter wraps the static list itself, so adding to or clearing modelMovies changes
        // what it shows once notifyDataSetChanged runs.
        watchAdapter =new SubscriptionAdapter(this, modelMovies);
        txt_title.setText("فیلم های با نظر شما");
        LinearLayoutManager layoutManager =new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(watchAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView .setItemViewCacheSize(20);
        recyclerView .setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // The page argument passed to onLoadMore is ignored; the next page is derived from how
        // many items the list already holds.
        scrollListener1 = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // pages hold 10 items each; request the one after those already loaded
                int page2 = (int) Math.ceil(modelMovies.size() / 10f);
                // With 10 items loaded, ceil(10/10f) is 1 and page 2 is requested; with 15 items,
                // ceil(1.5) is 2 and page 3 is requested.
                current_page = page2 + 1;
                GetData(String.valueOf(current_page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener1);


        // The first load; a response reporting page 1 is also what clears any items left in the
        // static list.
        GetData("1");

        img_back.setOnClickListener(this);
    }

    /**
     * Only page "1" calls G.AlertDialogLoad, and the callback dismisses G.dialog3 only for page
     * "1", so the two stay paired. The callback must be rebuilt before GetVolley is constructed,
     * because the constructor receives whatever mResultCallback holds at that moment.
     */
    public void GetData(String page){
        if (G.Connected()) {

            if (page.equals("1")) {
                G.AlertDialogLoad(this);
            }

            initVolleyCallback(page);
            GetVolley volley=new GetVolley(this,mResultCallback,token);
            volley.getVolley("https://streaming.example/api/v1/getStars?user_id="+user_id+"&page="+page);

        } else {
            // Type 1 makes the dialog's retry button call GetData again with the same page.
            AlertDialog(1, page,0);
        }
    }


    IResult mResultCallback = null;
    IResult mResultCallback2 = null;
    /**
     * Each call replaces mResultCallback with a new callback that captures page, so a request
     * already sent keeps the callback and page it was given.
     */
    void initVolleyCallback(String page) {
        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String response) {
                try {

                    JSONObject jsonRootObject = new JSONObject(response);
                    // Any other status shows the server's message as a toast and leaves the list
                    // unchanged.
                    if (jsonRootObject.getString("status").equals("succsess")){

                        JSONObject jData=jsonRootObject.getJSONObject("data").getJSONObject("data");
                        // The page number reported by the server replaces the one requested, and
                        // decides below whether to clear the list.
                        current_page=jData.getInt("current_page");

                        if (current_page==1){
                            modelMovies.clear();
                        }

                        //Get the instance of JSONArray that contains JSONObjects
                        JSONArray jsonArray = jData.getJSONArray("data");
                        //Iterate the jsonArray and add each film to the list
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each array entry wraps its film in a "film" object; a missing key
                            // throws JSONException and stops the loop, leaving the films already
                            // added in the list.
                            JSONObject jsonObject =
                                    jsonArray.getJSONObject(i).getJSONObject("film");

                            int id = jsonObject.getInt("id");
                            String title_fa = jsonObject.getString("title_fa");
                            String creat_year = jsonObject.getString("year");
                            String rate_imdb = jsonObject.getString("rating_imdb");
                            String thumb = "https://images.example/img/public/"+
                                    jsonObject.getString("cover");
                            String type = jsonObject.getString("type");
                            int zirnevis = jsonObject.getInt("zirnevis");
                            int dooble = jsonObject.getInt("dooble");

                            String string_dooble2 = "";
                            String string_zir2 = "";
                            String string_dooble = "";
                            String string_zir = "";

                            // Episode numbers below 10 are zero-padded by DecimalFormat("00"), so
                            // 7 becomes "07", while 12 is used as returned. The dooble label ends
                            // in a newline, so a zirnevis label lands on a second line.
                            if (!jsonObject.isNull("lastdooble_episodes")){

                                JSONObject obDooble=jsonObject.getJSONObject("lastdooble_episodes");

                                if (obDooble.getInt("episode_number")<10){
                                    string_dooble2 = "دوبله: "+new DecimalFormat("00").format(obDooble.getInt("episode_number"))+"\n";
                                }else {
                                    string_dooble2 = "دوبله: "+obDooble.getString("episode_number")+"\n";
                                }
                            }

                            if (!jsonObject.isNull("last_sub_episodes")) {

                                JSONObject obZir = jsonObject.getJSONObject("last_sub_episodes");

                                if (obZir.getInt("episode_number")<10){
                                    string_zir2 = "زیرنویس: "+new DecimalFormat("00").format(obZir.getInt("episode_number"));
                                }else {
                                    string_zir2 = "زیرنویس: "+obZir.getString("episode_number");
                                }
                            }

                            // When there is no episode object but the flag is 1, a plain label
                            // without a number is used instead.
                            if (string_dooble2.equals("")&&dooble==1){
                                string_dooble = "دوبله\n";
                            }
                            if (string_zir2.equals("")&&zirnevis==1) {
                                string_zir = "زیرنویس";
                            }

                            String string_dooble_zir="";

                            // Numbered labels take priority over plain ones. For example, dooble
                            // episode 3 with no last_sub_episodes and zirnevis 1 gives the padded
                            // dooble label "03" on one line and the plain zirnevis label below it.
                            // The result is empty when neither label applies.
                            if (!string_dooble2.equals("")) {
                                string_dooble_zir = string_dooble_zir+string_dooble2;
                            }else if(!string_dooble.equals("")) {
                                string_dooble_zir = string_dooble_zir+string_dooble;
                            }

                            if (!string_zir2.equals("")) {
                                string_dooble_zir = string_dooble_zir + string_zir2;
                            }else if(!string_zir.equals("")) {
                                string_dooble_zir = string_dooble_zir + string_zir;
                            }


                            // The year is prefixed with fixed text, and the third constructor
                            // argument is always empty here.
                            ModelWatch item = new ModelWatch(String.valueOf(id), title_fa, "", "سال ساخت " +creat_year, rate_imdb,thumb,type);
                            item.setLastEpi(string_dooble_zir);
                            modelMovies.add(item);
                        }

                        // This check runs on the whole list after the loop, so a later page with
                        // no items keeps earlier films visible and the empty view hidden.
                        int size=modelMovies.size();
                        if (size!=0){
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        }else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();

                        }
                        watchAdapter.notifyDataSetChanged();

                    }else {
                        String message = jsonRootObject.getString("message");
                        Toast.makeText(RatedActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    if (page.equals("1")){
                        if (G.dialog3.isShowing()){
                            G.dialog3.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    // On malformed JSON, films parsed before the failure are kept and shown, then
                    // notifyError shows the toast and, for page 1, closes G.dialog3.
                    e.printStackTrace();
                    watchAdapter.notifyDataSetChanged();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(RatedActivity.this, "با خطا مواجه شدید.\n" +
                        "دوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (page.equals("1") && G.dialog3.isShowing()){
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /**
     * The dialog cannot be cancelled, so the user must press close, which finishes the activity,
     * or retry, which re-requests only when type is 1.
     */
    private void AlertDialog(int type, String page, int position) {
        AlertDialog.Builder builderClose = new AlertDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        final AppCompatButton bt_close = mView.findViewById(R.id.bt_close);
        final AppCompatButton bt_retry = mView.findViewById(R.id.bt_retry);
        TextView content=mView.findViewById(R.id.content);

        builderClose.setView(mView);
        dialog2 = builderClose.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> finish());
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();

            if (type==1){
                GetData(page);
            }
        });

        dialog2.setCancelable(false);
        dialog2.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with ViewPump so that inflation of this activity's views passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here; pressing it finishes the activity.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
