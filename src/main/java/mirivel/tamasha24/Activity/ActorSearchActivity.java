/*
 * Runs a server-side actor search on every edit of the search box and pages the results into a
 * three-column grid. The text watcher and the endless-scroll listener both go through GetData.
 * GetData builds a fresh callback and sends one GET request with the saved token, or shows a retry
 * dialog while offline. The callback parses the answer into modelActors, the list the adapter was
 * given, and then refreshes the grid. The fields search and current_page carry state between these
 * paths: the watcher stores the typed text for later pages, and the scroll listener derives the
 * next page from the list size. A first page clears the grid and later pages append to it.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.ActorsGridAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelActor;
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

/**
 * Searches actors by name as the user types and shows the matches in the same paged three-column
 * grid as ActorsActivity. The answer has the shape of /api/v1/Artists, 15 actors a page.
 */
public class ActorSearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the private "sharedPrefs" file in onCreate; when false, the status bar gets light
     * styling.
     */
    boolean isDarkModeOn = false;

    EditText edt_search;
    RecyclerView recyclerView;
    ImageView img_back;
    ProgressBar progressbar;

    /**
     * Handed to actorsGridAdapter at creation. The callback only clears and appends to this list
     * and then calls notifyDataSetChanged.
     */
    List<ModelActor> modelActors = new ArrayList<>();
    ActorsGridAdapter actorsGridAdapter;

    EndlessRecyclerViewScrollListener scrollListener1;
    private AlertDialog dialog2;

    ConstraintLayout cs_empty;
    LottieAnimationView animation_view;
    SharedPreferences preferences, sharedPreferences;
    /**
     * Auth token from the default preferences, passed to every GetVolley request; it is an empty
     * string when none is stored.
     */
    String token = "";
    /**
     * Trimmed text of the last edit. The scroll listener reuses it so that later pages belong to
     * the same query.
     */
    String search = "";
    /**
     * Page of the most recent request; after a success response it holds the server's
     * "current_page".
     */
    int current_page = 1;
    /**
     * Replaced by initVolleyCallback before each request, so each GetVolley receives the callback
     * created just for it.
     */
    IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor_search);
        Tools.setSystemBarColor(this, R.color.background);
        edt_search = findViewById(R.id.edt_search);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        progressbar = findViewById(R.id.progressbar);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");

        if (!isDarkModeOn) Tools.setSystemBarLight(this);
        edt_search.setTypeface(G.font_vazir);

        actorsGridAdapter = new ActorsGridAdapter(this, modelActors);
        // Three columns, so a full page of 15 actors fills five rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(actorsGridAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        scrollListener1 = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // next page number derived from the actors loaded so far, 15 per page
                current_page = (int) Math.ceil((modelActors.size() / 15f) + 1);
                // Example: with 30 actors loaded, 30 / 15f = 2.0, plus one gives 3.0, so page 3 is
                // requested. With 17 actors the float division gives ceil(2.13) = 3. The
                // listener's own page argument is not used.
                GetData(String.valueOf(current_page), search);
            }
        };
        recyclerView.addOnScrollListener(scrollListener1);

        // Every change of the text asks for the first page of the new search.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text that differs only by outer spaces sends the same query. An
                // empty box sends an empty search term.
                search = edt_search.getText().toString().trim();
                // Always asks for page "1". The callback clears the grid when the server answers
                // with current_page 1.
                GetData("1", search);
            }
        });
        img_back.setOnClickListener(this);
    }

    /**
     * Every page uses the inline progress bar: a modal loader would take the focus from the
     * search box while the user is typing. When offline, the retry dialog is shown and nothing is
     * sent.
     */
    public void GetData(String page, String search) {
        if (G.Connected()) {
            progressbar.setVisibility(View.VISIBLE);
            // Must run before the GetVolley below is built, because the constructor receives the
            // current value of the mResultCallback field.
            initVolleyCallback();
            GetVolley getVolley = new GetVolley(this, mResultCallback, token);
            // Uri.encode percent-escapes spaces, non-ASCII letters and reserved characters such as
            // &, so the term stays a single query parameter.
            getVolley.getVolley("https://media-api.example/api/v1/searchArtist?search=" + Uri.encode(search) + "&page=" + page);
        } else {
            // Offline: no request is sent. The dialog keeps page and search so that retry repeats
            // exactly this call.
            AlertDialog(page, search);
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than the success value is treated as a failure: its
                    // "message" is toasted and the grid is left as it was.
                    if (jsonObject.getString("status").equals("succsess")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        // Taken from the server rather than from the requested page, so the clear
                        // below depends on what the server reports.
                        current_page = jsonObject2.getInt("current_page");
                        // A first page belongs to a new search, so it replaces the grid.
                        if (current_page == 1) {
                            modelActors.clear();
                        }
                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            int id = object.getInt("id");
                            String name = object.getString("name");
                            // The server gives only a relative image name, and a fixed image-host
                            // prefix is prepended here.
                            String img = "https://image-cdn.example/img/public/" + object.getString("img");
                            modelActors.add(new ModelActor(id, name, img));
                        }
                        // Checked after appending, so the empty state shows only when the whole
                        // list is empty, for example a first page with no matches. An empty later
                        // page leaves earlier results visible.
                        if (modelActors.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }
                        actorsGridAdapter.notifyDataSetChanged();
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(ActorSearchActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ex) {
                    // A malformed body or a missing key only logs the trace. Actors added before
                    // the failure stay in modelActors.
                    ex.printStackTrace();
                }
                // Placed outside the try, so the progress bar is hidden after parse errors too.
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void notifyError(VolleyError volleyError) {
                // The request is not retried; the next edit or scroll sends a new one.
                Toast.makeText(ActorSearchActivity.this, "با خطا مواجه شدید.\n" +
                                "دوباره تلاش کنید.",
                        Toast.LENGTH_LONG).show();
                progressbar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Not cancelable: retry asks for the same page of the same search, close leaves the screen.
     */
    private void AlertDialog(String page, String search) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActorSearchActivity.this);
        LayoutInflater inf = LayoutInflater.from(ActorSearchActivity.this);
        @SuppressLint("InflateParams") View dialog = inf.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialog.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialog.findViewById(R.id.bt_retry);
        TextView content = dialog.findViewById(R.id.content);
        alertDialog.setView(dialog);
        // Each offline call builds a new dialog and overwrites dialog2, which the retry handler
        // then dismisses.
        dialog2 = alertDialog.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> finish());
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            // Called after dismissing. If the device is still offline, GetData opens a fresh
            // dialog.
            GetData(page, search);
        });
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so views inflated in this activity pass through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
