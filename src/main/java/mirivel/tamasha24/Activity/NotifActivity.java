/*
 * Lists the user's notifications page by page and lets each row be dismissed on the server.
 * onCreate reads token and user_id, connects NotifAdapter to the static modelNotifs list and loads
 * page 1; an EndlessRecyclerViewScrollListener then requests further pages as the list scrolls.
 * Each page reply is appended to modelNotifs, with page 1 clearing it first, and the empty-state
 * layout with its Lottie animation shows when the list ends up empty. Tapping a row's close view
 * posts to submitNotif and removes that row on success. When offline, one retry dialog repeats
 * whichever action could not run; G.dialog3 is opened only for page-1 loads and for deletes.
 */
package mirivel.tamasha24.Activity;

import android.annotation.SuppressLint;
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

import mirivel.tamasha24.Adapters.NotifAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelNotif;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    ImageView img_back;
    TextView txt_title;
    SharedPreferences sharedPreferences,preferences;
    boolean isDarkModeOn = false;
    /**
     * Static, so the adapter and list outlive this activity instance and are shared by any later
     * instance; a page-1 reply clears the list so old entries are not shown twice.
     */
    public static NotifAdapter notifAdapter;
    public static List<ModelNotif> modelNotifs = new ArrayList<>();
    String user_id = "";
    String token = "";
    /**
     * Holds the page last requested by onLoadMore or last reported by the server; the callbacks
     * use it to tell whether the loading dialog was opened for the current request.
     */
    int current_page = 1;
    LottieAnimationView animation_view;
    ConstraintLayout cs_empty;
    EndlessRecyclerViewScrollListener scrollListener1;
    IResult mResultCallback = null;
    /**
     * mResultCallback serves page loads and mResultCallback2 serves deletes; each is rebuilt just
     * before its request is created.
     */
    IResult mResultCallback2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        Tools.setSystemBarColor(this, R.color.background);
        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");

        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        // Tools.setSystemBarLight is applied only when the dark-mode flag is off.
        if (!isDarkModeOn) {
            Tools.setSystemBarLight(NotifActivity.this);
        }

        // The click handler receives the clicked view; only the img_close view of a row starts a
        // delete, using that row's id and its adapter position.
        notifAdapter = new NotifAdapter(this, modelNotifs, (view, position, clickedView) -> {

            switch (view.getId()) {

                case R.id.img_close:
                    DeleteView(modelNotifs.get(position).getId(), position);
                    break;

            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(notifAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter the size of
        // the RecyclerView itself, so it can skip relaying itself out.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The page argument passed by the listener is ignored; the next page is worked out from
        // the list size instead.
        scrollListener1 = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                // next page number, derived from the loaded item count (15 per page)
                int nextPage = ((int) Math.ceil(modelNotifs.size() / 15f)) + 1;
                // For example, 15 loaded items give ceil(1.0)+1 = 2, 16 give ceil(1.07)+1 = 3, and
                // an empty list gives page 1; setting current_page first means a failing later
                // page does not touch the loading dialog.
                current_page = nextPage;
                GetData(String.valueOf(nextPage));
            }
        };

        recyclerView.addOnScrollListener(scrollListener1);
        // The first page is passed as the string "1", the value GetData compares against when
        // deciding whether to show the loading dialog.
        GetData("1");
        img_back.setOnClickListener(this);

    }

    /**
     * The row id is sent under the key film_id together with user_id; position is kept so the
     * success callback can remove that row.
     */
    public void DeleteView(String id, int position) {

        if (G.Connected()) {
            G.AlertDialogLoad(NotifActivity.this);
            initVolleyCallback2(position);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("film_id", String.valueOf(id));
            PostVolley mPostVolley = new PostVolley(NotifActivity.this, mResultCallback2);
            mPostVolley.postVolley("https://api.example/api/v1/submitNotif", params, token);

        } else {
            // Type 2 makes the offline dialog's retry button call DeleteView again with the same
            // id and position.
            AlertDialog(2, id, position);
        }

    }


    /**
     * position is captured when the request is made, so on success the row removed is whatever
     * sits at that index when the reply arrives.
     */
    void initVolleyCallback2(int position) {
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("succsess")) {
                        modelNotifs.remove(position);
                        // notifyItemRemoved is followed by notifyDataSetChanged, which rebinds
                        // every row so the positions of later rows are refreshed.
                        notifAdapter.notifyItemRemoved(position);
                        notifAdapter.notifyDataSetChanged();
                        // When a removal leaves the list empty, the empty-state layout is shown
                        // and its animation plays.
                        if (modelNotifs.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }

                    }
                    // On a non-success status nothing is removed and no message is shown, but the
                    // loading dialog is still closed.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // A failed delete closes the loading dialog and leaves the row in the list.
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }


    /**
     * page is a string; only "1" opens the loading dialog, so later pages load without covering
     * the screen.
     */
    public void GetData(String page) {
        if (G.Connected()) {
            if (page.equals("1")) {
                G.AlertDialogLoad(NotifActivity.this);
            }

            initVolleyCallback();
            GetVolley mGetVolley = new GetVolley(this, mResultCallback, token);
            // user_id and page are appended as query parameters; for example, page 2 gives
            // notifs?user_id=...&page=2.
            mGetVolley.getVolley("https://api.example/api/v1/notifs?user_id=" + user_id + "&page=" + page);

        } else {
            // Type 1 makes the offline dialog retry GetData with the same page string; the
            // position 0 is not read on that path.
            AlertDialog(1, page, 0);
        }

    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("succsess")) {
                        // The page object sits two levels deep under data.data, and its entry list
                        // is under a third key, also named data.
                        JSONObject data = jsonObject.getJSONObject("data").getJSONObject("data");


                        // current_page is overwritten with the server's value, which decides both
                        // the clear below and the dialog dismissal at the end.
                        current_page = data.getInt("current_page");

                        // Clearing on page 1 lets a fresh first load replace any entries left in
                        // the static list.
                        if (current_page == 1) {
                            modelNotifs.clear();
                        }

                        JSONArray jsonArray = data.getJSONArray("data");


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            int id = jsonObject1.getInt("id");
                            int film_id = jsonObject1.getInt("film_id");
                            String message = jsonObject1.getString("message");

                            // Each entry must contain a film object. If one entry lacks a field,
                            // the rest of the page is abandoned in the catch, which still shows the
                            // entries already added.
                            JSONObject film = jsonObject1.getJSONObject("film");

                            int id1 = film.getInt("id");
                            String title_fa = film.getString("title_fa");
                            String cover = "https://images.example/img/public/" + film.getString("cover");
                            // The model's id is the film_id, which DeleteView later sends back
                            // under the key film_id.
                            modelNotifs.add(new ModelNotif(String.valueOf(film_id), title_fa, cover, message));

                        }


                        if (modelNotifs.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }
                        // The adapter is notified once, after the whole page has been added.
                        notifAdapter.notifyDataSetChanged();

                    } else {
                        String message = jsonObject.getString("message");

                        Toast.makeText(NotifActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    // The dialog is dismissed only for a page-1 reply, matching GetData, which
                    // opens it only for page "1".
                    if (current_page == 1) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows added before the failing entry are kept and drawn, and then the generic
                    // error path runs.
                    notifAdapter.notifyDataSetChanged();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(NotifActivity.this, "با خطا مواجه شدید.\n" +
                        "دوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                // For a later page, onLoadMore has already set current_page above 1, so the
                // loading dialog is left alone here.
                if (current_page == 1) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Used by both retry types; each AlertDialog call replaces it with a new dialog.
     */
    private AlertDialog dialog2;

    /**
     * type 1 retries the page fetch with id as the page string. Any other type retries
     * the delete of id at the row index position.
     */
    private void AlertDialog(int type, String id, int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_warning, null);
        final AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        final AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        final TextView content = dialogView.findViewById(R.id.content);
        dialogBuilder.setView(dialogView);

        dialog2 = dialogBuilder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        bt_close.setOnClickListener(v -> {
            finish();
        });

        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            // Retry dismisses first; the repeated call shows a new dialog if the device is still
            // offline.
            if (type == 1) {
                GetData(id);
            } else {
                DeleteView(id, position);
            }

        });


        // Not cancelable, so the user must either exit the activity or retry.
        dialog2.setCancelable(false);
        dialog2.show();


    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with ViewPump so inflated views pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase
        ));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // img_back is the only view registered with this listener, so any other id does nothing.
        if (id == R.id.img_back) {
            finish();
        }
    }
}
