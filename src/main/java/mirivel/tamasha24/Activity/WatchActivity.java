/*
 * Shows the user's bookmarked titles as a paged vertical list fetched from a web API, and lets
 * each entry be removed. onCreate reads the token and user id from preferences, wires the adapter
 * and an endless scroll listener, then requests page 1, with later pages requested as the list is
 * scrolled toward its end. Responses arrive through IResult callbacks, which are rebuilt before
 * each request, fill or trim the shared static list modelMovies, refresh the adapter and toggle
 * the empty-state animation. Without a connection, a non-cancelable dialog either retries the same
 * load or delete, or closes the screen.
 */
package mirivel.tamasha24.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

public class WatchActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txt_title;
    SharedPreferences preferences;
    RecyclerView recyclerView;
    EndlessRecyclerViewScrollListener scrollListener1;
    /**
     * Static, so the list outlives any single activity instance; it is emptied only when a
     * response reports page 1, and rows from later pages are appended after that.
     */
    public static List<ModelWatch> modelMovies = new ArrayList<>();
    /**
     * Also static and bound to modelMovies; each onCreate replaces it with a new adapter over the
     * same list.
     */
    public static WatchAdapter watchAdapter;
    ImageView img_back;
    boolean isDarkModeOn = false;
    SharedPreferences sharedPreferences;
    ConstraintLayout cs_empty;
    LottieAnimationView animation_view;
    String token = "";
    String user_id = "";
    /**
     * Set to the requested page when scrolling triggers a load, then overwritten by the page
     * number the server returns.
     */
    int current_page = 0;
    /**
     * Replaced by initVolleyCallback before every page request, so each callback knows which page
     * it answers.
     */
    IResult mResultCallback = null;
    /**
     * Replaced by initVolleyCallback2 before every delete, so each callback captures the row
     * position it must remove.
     */
    IResult mResultCallback2 = null;
    /**
     * Kept in a field so the retry listener can dismiss the dialog before starting the new
     * request.
     */
    private AlertDialog dialog2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_watch);
        Tools.setSystemBarColor(this, R.color.background);

        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);

        // The token and user id come from the default preferences, while the dark-mode flag comes
        // from a separate file. Both must be read before GetData("1"), because the request URL and
        // headers use them.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");
        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }

        // Only a click on a row's close icon does anything; pos serves both to look up the
        // bookmark id and, later, as the index removed from modelMovies.
        watchAdapter = new WatchAdapter(this, modelMovies, (view, pos, clickedView) -> {
            switch (view.getId()) {
                case R.id.img_close:
                    DeleteView(modelMovies.get(pos).getId(), pos);
                    break;
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(watchAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        scrollListener1 = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            // Ignores the listener's page and count arguments and derives the next page from the
            // list size: 20 rows give ceil(2.0) + 1 = 3, and 15 rows give ceil(1.5) + 1 = 3.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // next page number, assuming 10 items per page
                int nextPage = (int) Math.ceil(modelMovies.size() / 10f) + 1;
                current_page = nextPage;
                GetData(String.valueOf(nextPage));
            }
        };

        recyclerView.addOnScrollListener(scrollListener1);
        // Page 1 is the only request that opens the loading dialog, and its response clears the
        // list before refilling it.
        GetData("1");

        img_back.setOnClickListener(this);
    }

    /**
     * Posts user_id and film_id with the token; on success the row at pos is removed. When
     * offline, the retry dialog is opened with type 2, so retrying calls this method again with
     * the same id and position.
     */
    public void DeleteView(String movies_id, int pos) {
        if (G.Connected()) {
            G.AlertDialogLoad(WatchActivity.this);
            // Must run before PostVolley is constructed, since the constructor receives whatever
            // mResultCallback2 holds at that moment.
            initVolleyCallback2(pos);
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("film_id", String.valueOf(movies_id));
            PostVolley pv = new PostVolley(WatchActivity.this, mResultCallback2);
            pv.postVolley("https://videoapp.example/api/v1/bookmark", params, token);
        } else {
            AlertDialog(2, movies_id, pos);
        }
    }

    void initVolleyCallback2(int pos) {
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("status");
                    // Only this exact status string counts as success; any other status leaves the
                    // list unchanged but still reaches the dialog dismissal below.
                    if (success.equals("succsess")) {
                        modelMovies.remove(pos);
                        watchAdapter.notifyItemRemoved(pos);
                        watchAdapter.notifyDataSetChanged();
                        // Removing the last row switches the screen to the empty-state animation.
                        if (modelMovies.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }
                    }
                    if (G.dialog3.isShowing())
                        G.dialog3.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // A network failure on delete only closes the dialog; the row stays and no message
                // is shown.
                if (G.dialog3.isShowing())
                    G.dialog3.dismiss();
            }
        };
    }

    /**
     * The page number travels as a string. When offline, the retry dialog is opened with type 1,
     * passing the page in the movies_id slot.
     */
    public void GetData(String page) {
        if (G.Connected()) {
            if (page.equals("1"))
                G.AlertDialogLoad(WatchActivity.this);
            // Must precede the GetVolley construction, for the same reason as in DeleteView.
            initVolleyCallback(page);
            GetVolley pv = new GetVolley(WatchActivity.this, mResultCallback, token);
            pv.getVolley("https://videoapp.example/api/v1/BookmarkOfUser?user_id=" + user_id + "&page=" + page);
        } else {
            AlertDialog(1, page, 0);
        }
    }

    void initVolleyCallback(String page) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("status");
                    if (success.equals("succsess")) {
                        // The rows and the page number both sit two levels down, under data and
                        // then data again.
                        JSONObject jsonObject4 = jsonObject.getJSONObject("data").getJSONObject("data");
                        // current_page is overwritten with the page the server reports, so the
                        // clear below follows the server's page number rather than the one that
                        // was requested.
                        current_page = jsonObject4.getInt("current_page");
                        if (current_page == 1)
                            modelMovies.clear();

                        JSONArray jsonArray = jsonObject4.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array item wraps its title under "film". A missing field makes
                            // getInt or getString throw, which abandons the rest of the page and
                            // jumps to the catch block.
                            JSONObject film = jsonArray.getJSONObject(i).getJSONObject("film");
                            int id = film.getInt("id");
                            String title_fa = film.getString("title_fa");
                            String year = film.getString("year");
                            String imdb = film.getString("rating_imdb");
                            // Only the cover file name comes from the server; the base path is
                            // fixed.
                            String link_img = "https://images.example/img/public/" + film.getString("cover");
                            String type = film.getString("type");
                            int zirnevis = film.getInt("zirnevis");
                            int dooble = film.getInt("dooble");

                            String dooble2 = "";
                            // Episode numbers under 10 are zero-padded with DecimalFormat("00"),
                            // so 7 becomes "07" while 12 stays "12". The dubbed label ends with a
                            // newline so the subtitle label falls on a second line.
                            if (!film.isNull("lastdooble_episodes")) {
                                JSONObject child = film.getJSONObject("lastdooble_episodes");
                                if (child.getInt("episode_number") < 10)
                                    dooble2 = "دوبله: " + new DecimalFormat("00").format(child.getInt("episode_number")) + "\n";
                                else
                                    dooble2 = "دوبله: " + child.getString("episode_number") + "\n";
                            }

                            String zirnevis2 = "";
                            // Same formatting as the dubbed label, but without a trailing newline
                            // because this text comes last.
                            if (!film.isNull("last_sub_episodes")) {
                                JSONObject child = film.getJSONObject("last_sub_episodes");
                                if (child.getInt("episode_number") < 10)
                                    zirnevis2 = "زیرنویس: " + new DecimalFormat("00").format(child.getInt("episode_number"));
                                else
                                    zirnevis2 = "زیرنویس: " + child.getString("episode_number");
                            }

                            // When no episode object is present but the flag is 1, a bare label
                            // without a number is used instead.
                            if (dooble2.equals("") && dooble == 1)
                                dooble2 = "دوبله\n";
                            if (zirnevis2.equals("") && zirnevis == 1)
                                zirnevis2 = "زیرنویس";

                            // For example, dubbed episode 7 plus subtitled episode 12 gives the
                            // dubbed label with "07", a line break, then the subtitle label with
                            // "12". When neither label is set, the result stays empty.
                            String last_epi = "";
                            if (!dooble2.equals(""))
                                last_epi += dooble2;
                            if (!zirnevis2.equals(""))
                                last_epi += zirnevis2;

                            // The third argument is always blank, and the year is stored with a
                            // fixed prefix already attached.
                            ModelWatch modelMovies1 = new ModelWatch(String.valueOf(id), title_fa, "", "سال ساخت " + year, imdb, link_img, type);
                            modelMovies1.setLastEpi(last_epi);
                            modelMovies.add(modelMovies1);
                        }
                        // The empty state is judged on the whole accumulated list, so an empty
                        // later page does not hide rows that are already loaded.
                        if (modelMovies.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }
                        watchAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-success status, the server's own message is shown, and the list
                        // and adapter are left untouched.
                        String errorMessage = jsonObject.getString("message");
                        Toast.makeText(WatchActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                    // The dialog was opened only for page 1, so it is dismissed only when page 1
                    // was asked for.
                    if (page.equals("1"))
                        if (G.dialog3.isShowing())
                            G.dialog3.dismiss();
                } catch (JSONException e) {
                    // Rows added before the failing item stay in the list; the adapter is
                    // refreshed to show them, and the error path then shows the failure message.
                    e.printStackTrace();
                    watchAdapter.notifyDataSetChanged();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // A fixed message is shown, whatever the cause of the error.
                String bodyError = "با خطا مواجه شدید.\nدوباره تلاش کنید.";
                Toast.makeText(WatchActivity.this, bodyError, Toast.LENGTH_LONG).show();
                // Only page 1 opened the dialog, so a later page's failure leaves it alone.
                if (page.equals("1"))
                    if (G.dialog3.isShowing())
                        G.dialog3.dismiss();
            }
        };
    }

    /**
     * Builds the no-connection dialog from dialog_warning with a transparent background and custom
     * animation. Type 1 retries GetData with movies_id as the page; any other type retries
     * DeleteView with the id and position. Close finishes the activity.
     */
    private void AlertDialog(int type, String movies_id, int pos) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_warning, null);

        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);
        dialogBuilder.setView(dialogView);

        dialog2 = dialogBuilder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(view -> finish());
        bt_retry.setOnClickListener(view -> {
            dialog2.dismiss();
            if (type == 1)
                GetData(movies_id);
            else
                DeleteView(movies_id, pos);
        });
        // Not cancelable, so the user must choose either retry or exit.
        dialog2.setCancelable(false);
        dialog2.show();
    }


    /**
     * Wraps the base context with ViewPumpContextWrapper so that this activity's view inflation
     * goes through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
