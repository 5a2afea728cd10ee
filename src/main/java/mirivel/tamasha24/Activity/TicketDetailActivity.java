/*
 * Shows one support ticket's message thread and lets the user post replies to it. onCreate reads
 * the ticket id from the launching intent and the token and user id from the default preferences.
 * It then binds the static modelTickets list to a ChatAdapter and loads the thread with
 * GetData("1"). Each network method first rebuilds its IResult callback field, then hands it to a
 * GetVolley or PostVolley request; the callback parses the "tickt_massages" array into
 * modelTickets and refreshes the adapter. When G.Connected() is false, the AlertDialog method
 * offers a retry that re-runs the same request with the same arguments.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.ChatAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelTicketDetail;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so each new instance replaces it in onCreate; it points at the adapter of the most
     * recently created activity.
     */
    public static ChatAdapter ticketAdapter;
    /**
     * Static and shared by all instances, so it outlives any one activity; this is why a page "1"
     * load clears it before adding rows.
     */
    public static List<ModelTicketDetail> modelTickets = new ArrayList<>();

    ImageView img_send, img_back;
    TextView txt_title;
    EditText edt_desc;
    RecyclerView recycler_view1;
    EndlessRecyclerViewScrollListener scrollListener;

    boolean isDarkModeOn = false;
    String token = "";
    String id = "";

    SharedPreferences sharedPreferences, preferences;

    int current_page = 0;
    private AlertDialog dialog;

    /**
     * Each of these three fields is rebuilt before every request by its matching
     * initVolleyCallback method, so the callback captures that request's own arguments.
     */
    IResult mResultCallback = null;
    IResult mSubmitCallback = null;
    IResult mAnswerCallback = null;

    /**
     * Holds "0" until onCreate reads the intent extra; both the detail request and each reply send
     * it.
     */
    String ticket_id = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setSystemBarColor(this, R.color.background);

        setContentView(R.layout.activity_ticket_detail);

        img_send = findViewById(R.id.img_send);
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        recycler_view1 = findViewById(R.id.recycler_view1);
        edt_desc = findViewById(R.id.edt_desc);

        // getExtras() must be non-null, so the activity has to be started with at least one extra;
        // a missing "ticket_id" key falls back to "0".
        ticket_id = getIntent().getExtras().getString("ticket_id","0");

        // The token and user id come from the default preferences, while the dark-mode flag comes
        // from the separate "sharedPrefs" store, so each value must be written to that same store.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);

        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        token = preferences.getString("token", "");
        id = preferences.getString("user_id", "");

        // Light system-bar styling is applied only when dark mode is off; in dark mode the bar
        // keeps the colour set above.
        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }

        // The adapter wraps the same static list object, so changes to modelTickets appear after
        // notifyDataSetChanged without passing in a new list.
        ticketAdapter = new ChatAdapter(this, modelTickets);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view1.setLayoutManager(layoutManager);
        recycler_view1.setAdapter(ticketAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        recycler_view1.setHasFixedSize(true);// set a fixed layout size
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The thread is fetched once, as page "1"; nothing in this class requests further pages.
        GetData("1");

        img_back.setOnClickListener(this);
        img_send.setOnClickListener(this);
    }


    /**
     * Only page "1" calls G.AlertDialogLoad and clears the list on success; any other page value
     * would append to the rows already shown.
     */
    public void GetData(final String page) {

        if (G.Connected()) {

            if (page.equals("1")) {
                G.AlertDialogLoad(this);
            }
            // Must run before the GetVolley is built, because its constructor receives the current
            // value of mResultCallback; swapping the order would hand it the previous request's
            // callback or null.
            initVolleyCallback(page);

            GetVolley getVolley = new GetVolley(this, mResultCallback, token);

            String link = "https://media-portal.example/api/v1/getDetailTicket?user_id=" + id + "&ticket_id=" + ticket_id;

            getVolley.getVolley(link);

        } else {
            // Type 0 makes the dialog's retry button call GetData again with the same page.
            AlertDialog(0, page, "", "");
        }
    }

    void initVolleyCallback(String page) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    // Clearing happens before the response is parsed, so a page "1" reply with a
                    // non-success status or unparsable JSON still leaves the list empty.
                    if (page.equals("1")) {
                        modelTickets.clear();
                        ticketAdapter.notifyDataSetChanged();
                    }

                    JSONObject jsonObject = new JSONObject(response);

                    // The status must equal the literal "succsess"; any other value shows the
                    // server's "message" text as a toast instead of adding rows.
                    if (jsonObject.getString("status").equals("succsess")) {

                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("tickt_massages");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            int id = jsonObject1.getInt("id");
                            int sender_id = jsonObject1.getInt("sender_id");
                            String desc = jsonObject1.getString("desc");
                            String created_per = jsonObject1.getString("created_per");

                            // Ids are stored as strings converted from the JSON integers, and the
                            // third constructor argument is always passed as an empty string.
                            modelTickets.add(new ModelTicketDetail(String.valueOf(id), String.valueOf(sender_id), "", desc, created_per));

                        }

                        ticketAdapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(TicketDetailActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                    // Only page "1" opened the loading dialog, so only page "1" closes it. A
                    // JSONException thrown earlier closes it on the error path instead.
                    if (page.equals("1")) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Routing the parse failure through notifyError shows the same error toast
                    // and, for page "1", dismisses G.dialog3.
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(TicketDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (page.equals("1")) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                }
            }
        };
    }


    /**
     * Posts a new ticket for the current user with status "new"; ticket_id is not sent.
     * G.AlertDialogLoad is called on every submit, not only for a first page.
     */
    public void SubmitData(String title, String desc) {

        if (G.Connected()) {

            G.AlertDialogLoad(this);

            initVolleyCallback1();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", id);
            params.put("title", title);
            params.put("desc", desc);
            params.put("status", "new");

            PostVolley postVolley = new PostVolley(this, mSubmitCallback);

            String link = "https://media-portal.example/api/v1/submitTicket";
            postVolley.postVolley(link, params, token);

        } else {
            // Type 1 makes the retry button call SubmitData again with the same title and text.
            AlertDialog(1, "", title, desc);
        }
    }

    /**
     * Builds the SubmitData callback; on success it appends any returned messages to the shared
     * list without clearing it first.
     */
    void initVolleyCallback1() {
        mSubmitCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("succsess")) {

                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("tickt_massages");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            int id = jsonObject1.getInt("id");
                            int sender_id = jsonObject1.getInt("sender_id");
                            String desc = jsonObject1.getString("desc");
                            String created_per = jsonObject1.getString("created_per");

                            modelTickets.add(new ModelTicketDetail(String.valueOf(id), String.valueOf(sender_id), "", desc, created_per));

                        }

                        ticketAdapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(TicketDetailActivity.this, msg, Toast.LENGTH_LONG).show();

                    }

                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    // In this callback a parse failure only prints the stack trace; the other two
                    // callbacks route the same case to notifyError.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(TicketDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /**
     * Posts a reply to the current ticket. On success the returned messages are appended after the
     * existing ones, so the thread grows without a reload.
     */
    public void SubmitAnswer(String desc) {

        if (G.Connected()) {

            G.AlertDialogLoad(this);

            initVolleyCallback2();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", id);
            params.put("ticket_id", ticket_id);
            params.put("desc", desc);

            PostVolley postVolley = new PostVolley(this, mAnswerCallback);

            String link = "https://media-portal.example/api/v1/submitAnswerTicket";
            postVolley.postVolley(link, params, token);

        } else {
            // Type 2, like any type other than 0 or 1, makes the retry button call SubmitAnswer
            // with the same text.
            AlertDialog(2, "", "", desc);
        }
    }

    void initVolleyCallback2() {
        mAnswerCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("succsess")) {

                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("tickt_massages");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            int id = jsonObject1.getInt("id");
                            int sender_id = jsonObject1.getInt("sender_id");
                            String desc = jsonObject1.getString("desc");
                            String created_per = jsonObject1.getString("created_per");

                            modelTickets.add(new ModelTicketDetail(String.valueOf(id), String.valueOf(sender_id), "", desc, created_per));

                        }

                        ticketAdapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(TicketDetailActivity.this, msg, Toast.LENGTH_LONG).show();

                    }

                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(TicketDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }


    /**
     * Builds a warning dialog whose close button finishes the activity and whose retry button
     * re-runs the failed request chosen by type: 0 calls GetData(page), 1 calls SubmitData(title,
     * desc), and any other value calls SubmitAnswer(desc). Callers pass empty strings for the
     * arguments their type ignores.
     */
    private void AlertDialog(int type, String page, String title, String desc) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_warning, null);

        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);

        builder.setView(dialogView);
        // The dialog is kept in a field so the retry lambda can dismiss it; a second call
        // overwrites the field with the newer dialog.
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
            if (type == 0) {
                GetData(page);
            } else if (type == 1) {
                SubmitData(title, desc);
            } else {
                SubmitAnswer(desc);
            }
        });

        // Not cancelable, so back or an outside tap cannot close it; the user must pick retry or
        // close.
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.img_send:
                // Trimming first means input made only of whitespace sends nothing. The text box
                // is not cleared after a send.
                String desc = edt_desc.getText().toString().trim();
                if (!desc.equals("") && !edt_desc.getText().toString().isEmpty()) {
                    SubmitAnswer(desc);
                }

                break;

        }
    }
}
