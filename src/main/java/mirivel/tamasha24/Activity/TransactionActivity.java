/*
 * Shows the user's transactions as an endlessly scrolling list with an animated empty state.
 * onCreate loads credentials from preferences, binds the static list to a TransactionAdapter, and
 * attaches a scroll listener that asks GetData for the next page near the end of the list. GetData
 * rebuilds mResultCallback for the requested page and issues a GET. The callback clears the list
 * only for page "1", appends each row and toggles the empty view. Without a connection, a retry
 * dialog requests the same page again.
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

import mirivel.tamasha24.Adapters.TransactionAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelTransaction;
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
 * Paged list of the user's transactions, with an animated empty state. The list is static and
 * shared across instances.
 */
public class TransactionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * An instance field, unlike the ticket screen's adapter, but it wraps the static list, so two
     * live instances would render the same rows.
     */
    public TransactionAdapter transactionAdapter;
    public static List<ModelTransaction> modelTransactions = new ArrayList<>();

    LottieAnimationView animation_view;
    ConstraintLayout cs_empty;
    ImageView img_back;
    TextView txt_title;
    RecyclerView recycler_view1;
    EndlessRecyclerViewScrollListener scrollListener;

    boolean isDarkModeOn = false;
    String token = "";
    String id = "";

    SharedPreferences sharedPreferences, preferences;

    int current_page = 0;
    private AlertDialog dialog;

    IResult mResultCallback = null;
    IResult mSubmitCallback = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setSystemBarColor(this, R.color.background);

        // The activity_watch layout is reused here, so it must contain every id looked up below,
        // including the empty-state views.
        setContentView(R.layout.activity_watch);

        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        recycler_view1 = findViewById(R.id.recycler_view1);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);

        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);

        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        token = preferences.getString("token", "");
        id = preferences.getString("user_id", "");

        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }

        transactionAdapter = new TransactionAdapter(this, modelTransactions);

        // The title is set in code because the shared layout carries no screen-specific title.
        txt_title.setText("تراکنش ها");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view1.setLayoutManager(layoutManager);
        recycler_view1.setAdapter(transactionAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        recycler_view1.setHasFixedSize(true);// set a fixed layout size
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                int nextPage;
                // The next page is derived from how many rows are held, not from the listener's
                // page argument, on the basis of ten rows per page: 20 rows gives ceil(2.0)+1 = 3,
                // and 25 rows gives ceil(2.5)+1 = 4.
                nextPage = (int) Math.ceil(modelTransactions.size() / (float) 10) + 1;
                GetData(String.valueOf(nextPage));
            }
        };
        recycler_view1.addOnScrollListener(scrollListener);

        GetData("1");

        img_back.setOnClickListener(this);
    }


    public void GetData(final String page) {

        if (G.Connected()) {

            // Only the first page calls G.AlertDialogLoad; later pages load silently while the
            // user scrolls.
            if (page.equals("1")) {
                G.AlertDialogLoad(this);
            }
            // Must run before the GetVolley is built, because its constructor receives the current
            // value of mResultCallback.
            initVolleyCallback(page);

            GetVolley getVolley = new GetVolley(this, mResultCallback, token);

            String link = "https://media-portal.example/api/v1/getTransactionList?user_id=" + id + "&site=tamasha24&page=" + page;

            getVolley.getVolley(link);

        } else {
            AlertDialog(page);
        }
    }

    void initVolleyCallback(String page) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    // Page "1" also acts as a full refresh: old rows are dropped before parsing,
                    // so retrying page 1 does not duplicate them.
                    if (page.equals("1")) {
                        modelTransactions.clear();
                        transactionAdapter.notifyDataSetChanged();
                    }

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("succsess")) {

                        // Rows sit in a nested "data" array inside the top-level "data" object.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            int id = jsonObject1.getInt("id");
                            String price = jsonObject1.getString("price");
                            String currency = jsonObject1.getString("currency");
                            String createdPer = jsonObject1.getString("createdPer");
                            String status = jsonObject1.getString("status");

                            // Every row must hold a "package" object with "per_name"; a missing
                            // one throws, which abandons the rest of the page and takes the
                            // error path.
                            String per_name = jsonObject1.getJSONObject("package").getString("per_name");

                            modelTransactions.add(new ModelTransaction(String.valueOf(id), per_name, price, currency, createdPer, status));

                        }

                        transactionAdapter.notifyDataSetChanged();

                        // The empty view follows the total list size, not this page's row count,
                        // so a later page with no rows leaves the existing list visible.
                        if (modelTransactions.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }

                    } else {
                        // On a non-success status the empty view keeps its previous state, and
                        // only the server's message is shown.
                        String msg = jsonObject.getString("message");
                        Toast.makeText(TransactionActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                    // The G.dialog3 dismissal is gated on the same page check as the
                    // G.AlertDialogLoad call in GetData.
                    if (page.equals("1")) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Routing the parse failure through notifyError shows the error toast and, for
                    // page "1", dismisses G.dialog3.
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(TransactionActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (page.equals("1")) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                }
            }
        };
    }


    /**
     * Builds a non-cancelable warning whose close button finishes the activity.
     */
    private void AlertDialog(String page) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_warning, null);

        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);

        builder.setView(dialogView);
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        bt_close.setOnClickListener(view -> {
            finish();
        });

        bt_retry.setOnClickListener(view -> {
            dialog.dismiss();
            // Retries the exact page that failed, so a scroll-triggered failure repeats that page
            // rather than restarting from page 1.
            GetData(page);
        });

        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Only img_back registers this listener, so it is the only id handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

        }
    }
}
