/*
 * Shows the signed-in user's support tickets in a paged list, filtered by open or closed status,
 * and lets the user create a new ticket from a bottom sheet. onCreate reads the token and user id
 * from preferences, connects the list to the static modelTickets list and requests page 1.
 * Scrolling requests further pages, and the two status cards switch the filter and reload from
 * page 1. Each GET or POST first builds a fresh IResult callback, which parses the JSON reply into
 * ModelTicket entries and updates the adapter. When G.Connected() is false, a warning dialog that
 * cannot be cancelled offers to retry the same request or to leave.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.TicketAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelTicket;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketActivity extends AppCompatActivity implements View.OnClickListener {


    private View bottom_sheet;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;

    MaterialCardView card_add;

    boolean isDarkModeOn = false;
    SharedPreferences sharedPreferences, preferences;
    TextView txt_close, txt_open;
    MaterialCardView card_open, card_close;
    ImageView img_back;

    /**
     * Static, so the list and adapter outlive any one activity instance; each onCreate builds a
     * new adapter over the same list, and old entries stay until a page-1 reply clears them.
     */
    public static TicketAdapter ticketAdapter;
    public static List<ModelTicket> modelTickets = new ArrayList<>();

    RecyclerView recycler_view1;

    /**
     * Both are filled from default preferences in onCreate and sent with every request; they fall
     * back to empty strings when nothing is stored.
     */
    String token = "", id = "";
    EndlessRecyclerViewScrollListener scrollListener1;

    /**
     * Filter sent as the status query parameter; only onClick changes it, to "open" or "closed".
     * The local variable named status inside the callbacks shadows this field and does not change
     * it.
     */
    String status = "open";

    LottieAnimationView animation_view;
    ConstraintLayout cs_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setSystemBarColor(this, R.color.background);
        setContentView(R.layout.activity_ticket);
        card_add = findViewById(R.id.card_add);
        card_open = findViewById(R.id.card_open);
        card_close = findViewById(R.id.card_close);
        img_back = findViewById(R.id.img_back);
        txt_close = findViewById(R.id.txt_close);
        txt_open = findViewById(R.id.txt_open);
        recycler_view1 = findViewById(R.id.recycler_view1);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);

        // BottomSheetBehavior
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        // Two stores are read: the default preferences hold the token and user_id, and the private
        // "sharedPrefs" file holds the dark-mode flag.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);

        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        id = preferences.getString("user_id", "");

        // The light system-bar style is applied only when dark mode is off, so dark mode keeps the
        // bar colour set on the line above.
        if (!isDarkModeOn)
            Tools.setSystemBarLight(this);

        ticketAdapter = new TicketAdapter(this, modelTickets);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view1.setLayoutManager(linearLayoutManager);
        recycler_view1.setAdapter(ticketAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        // The list size is treated as fixed for layout, and up to 20 off-screen rows are kept
        // cached, to cut rebinding while scrolling.
        recycler_view1.setHasFixedSize(true);
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        scrollListener1 = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // pages hold 10 tickets each
                int next_page = 1 + (int) Math.ceil((float) modelTickets.size() / 10);
                GetData(String.valueOf(next_page));
            }
        };

        recycler_view1.addOnScrollListener(scrollListener1);

        recycler_view1.addOnItemTouchListener(new TicketAdapter.RecyclerTouchListener(getApplicationContext(), recycler_view1,
                new TicketAdapter.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "old");
                        bundle.putString("ticket_id", modelTickets.get(position).getId());
                        Intent intent = new Intent(TicketActivity.this, TicketDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

        // The first load happens here; later loads come from scrolling or from switching the
        // status filter.
        GetData("1");

        img_back.setOnClickListener(this);
        card_add.setOnClickListener(this);
        card_open.setOnClickListener(this);
        card_close.setOnClickListener(this);
    }


    /**
     * Only page "1" opens the G.AlertDialogLoad dialog, and only page-1 replies dismiss G.dialog3,
     * so later pages load without a blocking dialog.
     */
    public void GetData(final String page) {
        if (G.Connected()) {
            if (page.equals("1")) {
                G.AlertDialogLoad(TicketActivity.this);
            }

            // Order matters: the callback must be rebuilt before GetVolley is constructed, because
            // the constructor receives the current value of mResultCallback; otherwise it would
            // get null or the previous page's callback.
            initVolleyCallback(page);
            GetVolley getVolley = new GetVolley(this, mResultCallback, token);
            // The user id, page and status filter go in the query string, while the token is
            // passed to GetVolley separately.
            getVolley.getVolley("https://streaming.example/api/v1/allTicket" + "?user_id=" + id + "&page=" + page + "&status=" + status);
        } else
            AlertDialog(0, page, "", "");
    }

    /**
     * Replaced on every GetData call; it captures that call's page so the reply knows whether to
     * clear the list.
     */
    IResult mResultCallback = null;

    void initVolleyCallback(String page) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    // A page-1 reply replaces the list rather than appending, which is how a
                    // filter switch drops the other status's tickets.
                    if (page.equals("1")) {
                        modelTickets.clear();
                        ticketAdapter.notifyDataSetChanged();
                    }

                    String id1, title, own, other, read, create_at, status, desc, sender, k;
                    JSONObject jsonObject = new JSONObject(response);

                    // Only this exact status string counts as success; any other value shows the
                    // server's message and adds nothing.
                    if (jsonObject.getString("status").equals("succsess")) {
                        // Tickets sit two levels deep, under data.data, with the array itself in a
                        // third data field.
                        JSONObject data = jsonObject.getJSONObject("data").getJSONObject("data");
                        current_page = data.getInt("current_page");
                        JSONArray jsonArray = data.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            id1 = object.getInt("id") + "";
                            title = object.getString("title");
                            status = object.getString("status");
                            read = object.getString("read");
                            create_at = object.getString("created_at");

                            own = "";
                            other = "";

                            // own ends up holding the last message whose sender_id equals the user
                            // id, while other joins every other message's desc with no separator;
                            // for example, messages from the user, then support "a" and "b", give
                            // own = the user's text and other = "ab".
                            JSONArray tickt_massages = object.getJSONArray("tickt_massages");
                            for (int j = 0; j < tickt_massages.length(); j++) {
                                JSONObject tickts = tickt_massages.getJSONObject(j);

                                k = tickts.getInt("id") + "";
                                sender = tickts.getString("sender_id");
                                k = tickts.getString("receive_id");
                                desc = tickts.getString("desc");
                                k = tickts.getString("read");
                                k = tickts.getString("created_at");

                                if (sender.equals(id)) {
                                    own = desc;
                                } else {
                                    other = other + desc;
                                }
                            }

                            modelTickets.add(new ModelTicket(id1, title, own, other, status));
                        }

                        // The empty-state view and its animation are toggled after parsing, so an
                        // empty first page of the chosen status shows the placeholder.
                        if (modelTickets.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }
                        ticketAdapter.notifyDataSetChanged();
                    } else {
                        k = jsonObject.getString("message");
                        Toast.makeText(TicketActivity.this, k, Toast.LENGTH_LONG).show();
                    }

                    if (page.equals("1")) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(TicketActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (page.equals("1")) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Callback for ticket creation; SubmitData rebuilds it just before each POST.
     */
    IResult mResultCallback1 = null;

    void initVolleyCallback1() {
        mResultCallback1 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    String id1, title, own, k, create_at, status, read;
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("succsess")) {
                        // Unlike the list reply, the created ticket arrives directly under data.
                        JSONObject object = jsonObject.getJSONObject("data");
                        id1 = object.getInt("id") + "";
                        title = object.getString("title");
                        status = object.getString("status");
                        read = object.getString("read");
                        create_at = object.getString("created_at");

                        // The new ticket is appended locally with empty message fields instead of
                        // reloading the list, so it appears at the end whatever status filter is
                        // active.
                        modelTickets.add(new ModelTicket(id1, title, "", "", status));
                        ticketAdapter.notifyDataSetChanged();

                        // Closes the submit sheet; mBottomSheetDialog is non-null only while that
                        // sheet is open, because its dismiss listener clears the field.
                        mBottomSheetDialog.dismiss();

                        // After creation the user goes straight to the new ticket's detail screen,
                        // opened as type "old" with the id from the reply.
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "old");
                        bundle.putString("ticket_id", id1);
                        Intent intent = new Intent(TicketActivity.this, TicketDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        k = jsonObject.getString("message");
                        Toast.makeText(TicketActivity.this, k, Toast.LENGTH_LONG).show();
                    }

                    // Creation always opens the loading dialog, so every reply path closes it,
                    // with no page check.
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
                Toast.makeText(TicketActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /**
     * title and desc are sent as given, after trimming by the caller; status "new" and subject
     * "Support" are fixed for every ticket.
     */
    public void SubmitData(String title, String desc) {
        if (G.Connected()) {
            G.AlertDialogLoad(TicketActivity.this);

            initVolleyCallback1();

            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", id);
            params.put("title", title);
            params.put("desc", desc);
            params.put("status", "new");
            params.put("subject", "Support");
            PostVolley postVolley = new PostVolley(this, mResultCallback1);
            postVolley.postVolley("https://streaming.example/api/v1/submitTicket", params, token);

        } else {
            // Offline submission keeps the typed title and desc in the dialog's closure, so retry
            // resends them without the sheet.
            AlertDialog(1, "", title, desc);
        }
    }

    private AlertDialog dialog2;

    /**
     * type picks the retry action: 0 reloads page, anything else resubmits title and desc; the
     * arguments the chosen action does not use are ignored.
     */
    private void AlertDialog(int type, String page, String title, String desc) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_warning, null);
        final AppCompatButton bt_close = view.findViewById(R.id.bt_close);
        final AppCompatButton bt_retry = view.findViewById(R.id.bt_retry);
        final TextView content = view.findViewById(R.id.content);

        builder.setView(view);
        dialog2 = builder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        // Close finishes the whole activity, not just the dialog.
        bt_close.setOnClickListener(v -> finish());
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            if (type == 0) {
                GetData(page);
            } else {
                SubmitData(title, desc);
            }
        });

        // The dialog cannot be cancelled, so the user has to choose retry or leave.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * _new true gives an editable form that submits; false gives a read-only view of title, desc
     * and answer that only closes. In this file it is only called with true.
     */
    private void showBottomSheetDialog(boolean _new, String title, String desc, String answer) {

        // If the bottom sheet in the activity layout is expanded, it is collapsed first so it does
        // not sit behind the dialog.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.sheet_ticket, null);
        final EditText edt_title = view.findViewById(R.id.edt_title);
        final EditText edt_desc = view.findViewById(R.id.edt_desc);
        final MaterialCardView card_ok = view.findViewById(R.id.card_ok);
        final MaterialCardView card_answer = view.findViewById(R.id.card_answer);
        final TextView txt_ok = view.findViewById(R.id.txt_ok);
        final TextView txt_answer = view.findViewById(R.id.txt_answer);
        final TextView edt_answer = view.findViewById(R.id.edt_answer);

        if (_new) {
            txt_answer.setVisibility(View.GONE);
            card_answer.setVisibility(View.GONE);
            txt_ok.setText("ارسال تیکت");
            edt_title.setEnabled(true);
            edt_desc.setEnabled(true);
            card_ok.setCardBackgroundColor(getResources().getColor(R.color.yellow_IMDB));
        } else {
            txt_answer.setVisibility(View.VISIBLE);
            card_answer.setVisibility(View.VISIBLE);
            edt_title.setEnabled(false);
            edt_desc.setEnabled(false);
            txt_ok.setText("متوجه شدم");
            card_ok.setCardBackgroundColor(getResources().getColor(R.color.primary_text_with_alpha_40));
        }
        edt_title.setText(title);
        edt_desc.setText(desc);
        edt_answer.setText(answer);

        // For a new ticket the trimmed inputs go to SubmitData; the sheet stays open until the
        // create reply succeeds.
        card_ok.setOnClickListener(v -> {
            if (_new) {
                SubmitData(edt_title.getText().toString().trim(), edt_desc.getText().toString().trim());
            } else {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);

        // On API 21 and later the status bar is made translucent while the sheet is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mBottomSheetDialog.show();
        // Clears the field on any dismissal, including a tap outside, so it refers only to a sheet
        // that is still showing.
        mBottomSheetDialog.setOnDismissListener(dialog -> {
            mBottomSheetDialog = null;
        });
    }

    /**
     * Holds the current_page value from the last list reply and is set to 1 on each filter switch.
     */
    int current_page = 0;

    /**
     * Wraps the base context with ViewPump so that views inflated in this activity pass through
     * its inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_add:
                showBottomSheetDialog(true, "", "", "");
                break;
            case R.id.img_back:
                finish();
                break;
            // Selecting a tab swaps the highlight colours between the two cards and texts, sets
            // the filter, then reloads from page 1, which clears the list once the reply arrives.
            case R.id.card_open:
                card_close.setCardBackgroundColor(getResources().getColor(R.color.card_background));
                card_open.setCardBackgroundColor(getResources().getColor(R.color.pink));

                status = "open";

                txt_close.setTextColor(getResources().getColor(R.color.primary_text));
                txt_open.setTextColor(getResources().getColor(R.color.white));

                current_page = 1;
                GetData("1");
                break;
            // Mirror of the open tab: highlights the closed card and requests page 1 with status
            // "closed".
            case R.id.card_close:
                card_close.setCardBackgroundColor(getResources().getColor(R.color.pink));
                card_open.setCardBackgroundColor(getResources().getColor(R.color.card_background));

                status = "closed";

                txt_close.setTextColor(getResources().getColor(R.color.white));
                txt_open.setTextColor(getResources().getColor(R.color.primary_text));

                current_page = 1;
                GetData("1");
                break;
        }
    }
}
