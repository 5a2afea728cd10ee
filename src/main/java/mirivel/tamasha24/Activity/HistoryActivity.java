/*
 * Shows the user's watch history as a paged vertical list and lets the user remove entries.
 * onCreate reads the token and user id from the default preferences, sets up the adapter and an
 * endless scroll listener, then requests page 1. Each later page is requested as the user scrolls
 * toward the end of the list. GetData and DeleteView each build a fresh result callback and send a
 * GET through GetVolley; the callbacks parse the reply, change the static modelMovies list and
 * refresh the static watchAdapter. When G.Connected is false, either action opens a warning dialog
 * that cannot be cancelled, and its retry button repeats the same request.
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

import mirivel.tamasha24.Adapters.WatchAdapter;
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

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sharedPreferences;
    boolean isDarkModeOn = false;
    TextView txt_title;
    RecyclerView recyclerView;
    private AlertDialog dialog2;
    /**
     * Static, so the list and adapter outlive this activity instance and are shared by every
     * instance; a page-1 reply clears the list before refilling it.
     */
    public static WatchAdapter watchAdapter;
    public static List<ModelWatch> modelMovies = new ArrayList<>();
    SharedPreferences preferences;
    String token = "";
    String user_id = "";
    int current_page = 0;
    ImageView img_back;
    /**
     * Each request replaces its callback field, but GetVolley receives the object that exists at
     * construction, so each reply reaches the callback built for its own request.
     */
    IResult mResultCallback = null;
    IResult mResultCallback2 = null;
    EndlessRecyclerViewScrollListener scrollListener1;
    LottieAnimationView animation_view;
    ConstraintLayout cs_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        Tools.setSystemBarColor(this, R.color.background);

        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);

            // Login data comes from the default preferences, while the theme flag is kept in a
            // separate file named sharedPrefs; unset keys fall back to empty strings or false.
            preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
            sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
            isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
            //  Getting stored data of user from sharedPreferences
            token = preferences.getString("token", "");
            user_id = preferences.getString("user_id", "");
            if (!isDarkModeOn) {
                Tools.setSystemBarLight(this);
            }

        // Only a tap on the close icon triggers a delete, and the reported position is also the
        // index the success callback later removes.
        watchAdapter = new WatchAdapter(this, modelMovies, (view, position, clickedView) -> {
            if (view.getId() == R.id.img_close) {

                // The id sent to the server is whatever the item's getGenre returns, and the
                // position is captured so the reply can remove the same row.
                DeleteView(modelMovies.get(position).getGenre(), position);
            }
        });

        txt_title.setText("مشاهدات شما");

        LinearLayoutManager llm1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm1);
        recyclerView.setAdapter(watchAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not alter its own size; up to 20 off-screen
        // rows keep their bound views.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        scrollListener1 = new EndlessRecyclerViewScrollListener(llm1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The next page is derived from how many rows are loaded, treating ten rows as one
                // page: 10 rows give 1.0, ceil 1, page 2; 15 rows give 1.5, ceil 2, page 3.
                float rem = modelMovies.size() / 10.0f;
                int next_page = (int) Math.ceil(rem) + 1;
                // This is set before the response arrives; the reply's own page number replaces it.
                current_page = next_page;
                GetData(String.valueOf(next_page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener1);

        // The first load runs on every creation, and its reply clears any rows left in the static
        // list.
        GetData("1");


        img_back.setOnClickListener(this);

    }

    /**
     * When G.Connected is false, no request is sent; the warning dialog's retry calls this method
     * again with the same id and position.
     */
    public void DeleteView(String id, int pos) {
        if (G.Connected()) {
            G.AlertDialogLoad(this);
            initVolleyCallback2(pos);
            GetVolley mVolleyService = new GetVolley(this, mResultCallback2, token);
            // The callback must be built before GetVolley is constructed, since the constructor
            // receives the current mResultCallback2.
            mVolleyService.getVolley("https://app.example/api/v1/deleteView?id=" + id + "&user_id=" + user_id);
        } else {
            AlertDialog(2, id, pos);
        }
    }

    void initVolleyCallback2(int pos) {
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only an exact status match removes the row; any other status, or a parse
                    // failure, leaves the list unchanged.
                    if (status.equals("succsess")) {
                        modelMovies.remove(pos);
                        watchAdapter.notifyItemRemoved(pos);
                        watchAdapter.notifyDataSetChanged();

                        // After removal, the empty-state layout and its animation are switched to
                        // match whether any rows remain.
                        if (modelMovies.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }
                    }
                    // Reached whether or not the status matched, but skipped when parsing throws.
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

    public void GetData(String page) {
        // Only page 1 calls G.AlertDialogLoad, and the callbacks apply the same page test before
        // dismissing G.dialog3.
        if (G.Connected()) {
            if (page.equals("1")) {
                G.AlertDialogLoad(this);
            }
            initVolleyCallback(page);
            GetVolley mVolleyService = new GetVolley(this, mResultCallback, token);
            // The page string goes into the query unchanged, so the retry dialog can resend
            // exactly the same page.
            mVolleyService.getVolley("https://app.example/api/v1/ViewOfUser?user_id=" + user_id + "&page=" + page);
        } else {
            AlertDialog(1, page, 0);
        }
    }

    /**
     * page is captured for each request, so overlapping replies for page 1 and page 3 each apply
     * their own dismissal rule.
     */
    void initVolleyCallback(String page) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("succsess")) {

                        // The payload is nested: data.data holds current_page and a data array of
                        // history entries.
                        JSONObject object1 = jsonObject.getJSONObject("data");
                        JSONObject object2 = object1.getJSONObject("data");
                        // The server's page number replaces the value set in onLoadMore. The same
                        // value controls clearing the list below.
                        current_page = object2.getInt("current_page");
                        // Clearing here rather than in GetData keeps the old rows visible until
                        // the new first page has arrived.
                        if (current_page == 1) {
                            modelMovies.clear();
                        }
                        JSONArray jsonArray = object2.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // id is the history entry's id and becomes the third constructor
                            // argument; the viewed title's own id comes from the nested viewable
                            // object.
                            int id = object.getInt("id");
                            JSONObject object4 = object.getJSONObject("viewable");
                            int viewable_id = object4.getInt("id");
                            String title_fa = object4.getString("title_fa");
                            String year = object4.getString("year");
                            String rating_imdb = object4.getString("rating_imdb");
                            // The reply carries only the file name, which is appended to a fixed
                            // image base address.
                            String cover = "https://images.example/img/public/" + object4.getString("cover");
                            String type = object4.getString("type");

                            String last_doublee = "";
                            String last_sub = "";

                            // isNull is true both for a missing key and for an explicit JSON null,
                            // so either case leaves the dubbed label empty.
                            if (!object4.isNull("lastdooble_episodes")){
                                JSONObject last_double = object4.getJSONObject("lastdooble_episodes");
                                // Numbers below ten are padded to two digits, so 7 becomes 07,
                                // while 12 is read back as the string 12.
                                if (last_double.getInt("episode_number") < 10) {
                                    String episode = new DecimalFormat("00").format(last_double.getInt("episode_number"));
                                    last_doublee = "دوبله: " + episode+ "\n";
                                } else {
                                    last_doublee = "دوبله: " + last_double.getString("episode_number") + "\n";
                                }
                            }

                            if (!object4.isNull("last_sub_episodes")){
                                JSONObject last_subb = object4.getJSONObject("last_sub_episodes");
                                if (last_subb.getInt("episode_number") < 10) {
                                    String episode = new DecimalFormat("00").format(last_subb.getInt("episode_number"));
                                    last_sub = "زیرنویس: " + episode;
                                } else {
                                    last_sub = "زیرنویس: " + last_subb.getString("episode_number");
                                }
                            }

                            // The dubbed label ends with a newline. With both labels the text
                            // spans two lines, with only the subtitle label it is one line, and
                            // with neither it stays empty.
                            String epi_last = "";
                            if (!last_doublee.equals("")) {
                                epi_last = epi_last + last_doublee;
                            }
                            if (!last_sub.equals("")) {
                                epi_last = epi_last + last_sub;
                            }
                            // The year gets a fixed prefix before storage, and the combined
                            // episode text is set separately because the constructor takes no
                            // field for it.
                            ModelWatch modelWatch = new ModelWatch(String.valueOf(viewable_id), title_fa, String.valueOf(id), "سال ساخت " + year, rating_imdb, cover,type);
                            modelWatch.setLastEpi(epi_last);
                            modelMovies.add(modelWatch);
                        }

                        // Checked after appending. An empty later page still hides the empty state
                        // when earlier rows exist, while an empty page 1 shows it.
                        if (modelMovies.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }

                        watchAdapter.notifyDataSetChanged();
                    } else {
                        // A non-matching status is expected to carry a message field; if that
                        // field is absent, getString throws and the catch block reports the
                        // generic error instead.
                        String message = jsonObject.getString("message");
                        Toast.makeText(HistoryActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // The dialog is dismissed only when page 1 was asked for. Later pages never
                    // opened it.
                    if (page.equals("1")) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    // Rows parsed before the failing entry stay in the list, so the adapter is
                    // refreshed before the failure goes to notifyError for the toast and
                    // dismissal.
                    e.printStackTrace();
                    watchAdapter.notifyDataSetChanged();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // The same fixed message is shown for network errors and for malformed replies
                // forwarded from notifySuccess.
                Toast.makeText(HistoryActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                // Only page 1 opened the dialog, so a later page's failure leaves it alone.
                if (page.equals("1"))
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
            }
        };
    }

    /**
     * type selects the retry action: 1 reloads page id, anything else deletes entry id at position.
     */
    private void AlertDialog(int type, String id, int position) {
        // A new dialog is built on each call and replaces dialog2, which the retry handler
        // dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = view.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = view.findViewById(R.id.bt_retry);
        TextView content = view.findViewById(R.id.content);
        builder.setView(view);
        dialog2 = builder.create();
        // The window gets a custom animation and a transparent background, so the inflated layout
        // supplies the visible shape.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> {
            // Closing finishes the whole screen, since setCancelable(false) gives the user no
            // other way out of the dialog.
            finish();
        });
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            // Retry dismisses first. If G.Connected is still false, GetData or DeleteView builds a
            // new warning dialog.
            if (type == 1) {
                GetData(id);
            } else {
                DeleteView(id, position);
            }
        });
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context routes this activity's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    public void onClick(View v) {
        // Only img_back is registered with this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
