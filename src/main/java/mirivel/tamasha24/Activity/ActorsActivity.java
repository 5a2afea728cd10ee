/*
 * Shows a three-column grid of artists fetched page by page from the Artists endpoint, and the
 * grid grows as the user scrolls. onCreate binds the grid to the static list and requests page 1.
 * The endless scroll listener asks for later pages through GetData, which builds a fresh callback
 * for each request and hands it to GetVolley. The callback appends parsed actors to the shared
 * list, clearing the list first when the page is 1. It then closes the loading dialog or progress
 * bar that GetData opened. Without a connection, a retry dialog replays the same page.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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

import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActorsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both this adapter and the list below are static, so they outlive this activity. Each
     * onCreate wraps the same list in a new adapter, and old entries stay until a page-1 response
     * clears them.
     */
    public static ActorsGridAdapter actorsGridAdapter;
    public static List<ModelActor> modelActors = new ArrayList<>();
    RecyclerView recyclerView;
    EndlessRecyclerViewScrollListener scrollListener1;
    boolean isDarkModeOn = false;
    SharedPreferences sharedPreferences;
    SharedPreferences preferences;
    ImageView img_back;
    ImageView img_search;
    TextView txt_title;
    ProgressBar progressbar;
    private AlertDialog dialog2;
    String token = "";
    /**
     * Holds the page most recently asked for or reported by the server; onLoadMore overwrites it
     * before each later request.
     */
    int current_page = 1;
    /**
     * Replaced by initVolleyCallback on every request. GetVolley keeps the instance it was built
     * with, so reassigning this field does not reroute a request already in flight.
     */
    IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actors);
        Tools.setSystemBarColor(this, R.color.background);
        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        img_search = findViewById(R.id.img_search);
        progressbar = findViewById(R.id.progressbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        // Dark mode comes from the app's own "sharedPrefs" file while the token comes from the
        // default preferences; a missing token is sent as an empty string.
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");

        // Light system bars are set only when dark mode is off.
        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }
        actorsGridAdapter = new ActorsGridAdapter(this, modelActors);
        // Three columns; the same manager is handed to the scroll listener below.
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
                GetData(String.valueOf(current_page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener1);

        // Initial load; its response also clears whatever the static list held from an earlier
        // visit.
        GetData("1");
        img_back.setOnClickListener(this);
        img_search.setOnClickListener(this);
    }

    public void GetData(String page) {
        if (G.Connected()) {
            // Page "1" opens the loader dialog, which the callback later closes through G.dialog3;
            // any other page shows only the inline progress bar.
            if (page.equals("1")) {
                G.AlertDialogLoad(this);
            } else {
                progressbar.setVisibility(View.VISIBLE);
            }
            // The callback is rebuilt on every request, keeping the page it asks for, and then
            // handed to GetVolley.
            initVolleyCallback(page);
            GetVolley getVolley = new GetVolley(this, mResultCallback, token);
            getVolley.getVolley("https://media-api.example/api/v1/Artists?page=" + page);
        } else {
            // When offline, no request is made, and the retry dialog remembers this page.
            AlertDialog(page);
        }
    }

    void initVolleyCallback(final String page) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    if (page.equals("1")){
                        // The list is cleared on page 1 before the status is checked, so a first
                        // page with a non-success status still empties the grid.
                        modelActors.clear();
                        actorsGridAdapter.notifyDataSetChanged();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs the status to equal this exact spelling; anything else shows
                    // the server's "message" field instead.
                    if (jsonObject.getString("status").equals("succsess")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        // The server's page number replaces the one computed in onLoadMore.
                        current_page = jsonObject2.getInt("current_page");
                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            int id = object.getInt("id");
                            String name = object.getString("name");
                            // Image paths arrive relative and are joined onto the fixed image
                            // host.
                            String img = "https://image-cdn.example/img/public/" + object.getString("img");
                            modelActors.add(new ModelActor(id, name, img));
                        }
                        actorsGridAdapter.notifyDataSetChanged();
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(ActorsActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // If parsing throws, the catch takes the failure path below instead.
                    if (page.equals("1")) {
                        if (G.dialog3.isShowing()) G.dialog3.dismiss();
                    } else {
                        progressbar.setVisibility(View.GONE);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    notifyError(new VolleyError(ex));
                }
            }

            @Override
            public void notifyError(VolleyError volleyError) {
                // Shown both for transport errors and for parse failures forwarded from
                // notifySuccess.
                Toast.makeText(ActorsActivity.this, "با خطا مواجه شدید.\n" +
                                "دوباره تلاش کنید.",
                        Toast.LENGTH_LONG).show();
                // The dialog of page 1 is dismissed, or the progress bar of a later page hidden.
                if (page.equals("1")) {
                    if (G.dialog3.isShowing()) G.dialog3.dismiss();
                } else {
                    progressbar.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Built anew on each call and not cancelable, so the user must either close the activity or
     * retry. Retry dismisses the dialog and calls GetData with the same page, which reopens this
     * dialog if still offline.
     */
    private void AlertDialog(String page) {
        AlertDialog.Builder adb = new AlertDialog.Builder(ActorsActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ActorsActivity.this);
        View v = inflater.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = v.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = v.findViewById(R.id.bt_retry);
        TextView content = v.findViewById(R.id.content);
        adb.setView(v);
        dialog2 = adb.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(view -> finish());
        bt_retry.setOnClickListener(view -> {
            dialog2.dismiss();
            GetData(page);
        });
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // ViewPump wraps the base context so that view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    public void onClick(View view) {
        // Only the back and search icons are registered with this listener.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(this, ActorSearchActivity.class));
                break;
        }
    }
}
