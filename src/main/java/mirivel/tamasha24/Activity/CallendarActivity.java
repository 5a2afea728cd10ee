/*
 * Shows a seven-day calendar of titles: a horizontal strip of days and, under it, a looping
 * carousel of that day's titles, with a detail area for the centered title. onCreate wires the
 * strip and the carousel to the shared static lists and then calls GetData. GetData builds a fresh
 * callback in initVolleyCallback and sends the request through GetVolley. On success the callback
 * parses seven day entries into modelCallendarDays and copies today's items into modelCallendar.
 * Tapping a day copies that day's items into modelCallendar instead, and onScrollEnd marks the
 * centered title and fills the detail views; when G.Connected() is false, a retry dialog calls
 * GetData again.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.CallendarAdapter;
import mirivel.tamasha24.Adapters.CallendarDayAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Libraries.DiscreteScrollView.DiscreteScrollView;
import mirivel.tamasha24.Libraries.DiscreteScrollView.InfiniteScrollAdapter;
import mirivel.tamasha24.Libraries.DiscreteScrollView.transform.Pivot;
import mirivel.tamasha24.Libraries.DiscreteScrollView.transform.ScaleTransformer;
import mirivel.tamasha24.Modals.ModelCallendar;
import mirivel.tamasha24.Modals.ModelCallendarDay;
import mirivel.tamasha24.R;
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

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Listens for the back image's clicks and for the carousel's scroll states, of which only
 * onScrollEnd does any work.
 */
public class CallendarActivity extends AppCompatActivity implements View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener {
    /**
     * Detail views for the current title; txt_imdb shows the rating with an "IMDB " prefix.
     */
    TextView txt_title, txt_per_name, txt_eng_name, txt_year, txt_imdb;
    ImageView img_back;
    /**
     * Read once in onCreate from the "sharedPrefs" file; it only decides whether light system bars
     * are set.
     */
    boolean isDarkModeOn = false;
    /**
     * The "sharedPrefs" file, used only for the dark mode flag; token and user_id come from the
     * default store in preferences.
     */
    SharedPreferences sharedPreferences;
    /**
     * Carousel of the selected day's titles, driven by wrapper rather than by callendarAdapter
     * directly.
     */
    DiscreteScrollView scrollView;
    /**
     * Wraps callendarAdapter so the carousel loops; positions reported by scrollView are wrapper
     * positions and must go through getRealPosition before they index modelCallendar.
     */
    InfiniteScrollAdapter wrapper;
    /**
     * The lists are static, so every instance of this screen shares them; each instance has its
     * own adapters. Each adapter keeps a reference to its list, so the lists are cleared and
     * refilled in place and never reassigned.
     */
    public CallendarAdapter callendarAdapter;
    public CallendarDayAdapter callendarDayAdapter;
    public static List<ModelCallendarDay> modelCallendarDays = new ArrayList<>();
    public static List<ModelCallendar> modelCallendar = new ArrayList<>();
    /**
     * Holds the connectivity warning so that its retry button can dismiss it before requesting
     * again.
     */
    private AlertDialog dialog2;
    /**
     * Container of the detail area, hidden whenever the current day has no titles.
     */
    ConstraintLayout cs_details;
    /**
     * Horizontal strip of days backed by callendarDayAdapter.
     */
    RecyclerView recyclerView;
    SharedPreferences preferences;
    /**
     * Both default to an empty string when the key is absent; only token is passed to GetVolley.
     */
    String token = "", user_id = "";
    /**
     * Both callbacks close the loading dialog only while this is 1, matching GetData, which opens
     * it only for page "1".
     */
    int current_page = 1;
    /**
     * Null until the first GetData; initVolleyCallback replaces it before every request.
     */
    IResult mResultCallback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up only after setContentView, or findViewById returns null.
        setContentView(R.layout.activity_callendar);
        Tools.setSystemBarColor(this, R.color.background);
        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        txt_per_name = findViewById(R.id.txt_per_name);
        txt_eng_name = findViewById(R.id.txt_eng_name);
        txt_year = findViewById(R.id.txt_year);
        txt_imdb = findViewById(R.id.txt_imdb);
        cs_details = findViewById(R.id.cs_details);
        scrollView = findViewById(R.id.picker);
        // Default preferences hold the session values; the dark mode flag lives in a separate
        // named file.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");
        // Light system bars are applied only in light mode; dark mode keeps the bars as
        // setSystemBarColor left them.
        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }
        // Both adapters are built over the static lists, which may still hold an earlier
        // instance's data until notifySuccess clears them.
        callendarDayAdapter = new CallendarDayAdapter(this, modelCallendarDays);
        callendarAdapter = new CallendarAdapter(this, modelCallendar);
        // Horizontal and not reversed, so day 0 (three days back) is at the start of the strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(callendarDayAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen day views before recycling; the strip only ever holds seven
        // entries from the response.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Taps on the strip arrive through this touch listener; position is an index into
        // modelCallendarDays.
        recyclerView.addOnItemTouchListener(new CallendarDayAdapter.RecyclerTouchListener(this, recyclerView, new CallendarDayAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // All flags are cleared before the tapped one is set, so after a tap exactly one
                // day is marked selected.
                for (int k = 0; k < modelCallendarDays.size(); k++) {
                    modelCallendarDays.get(k).setSelected(false);
                }
                modelCallendarDays.get(position).setSelected(true);
                // Cleared and refilled in place. Each item is copied into a new ModelCallendar
                // with selected false, so selection flags set later by onScrollEnd never touch the
                // items stored in the day entry.
                modelCallendar.clear();
                for (int i = 0; i < modelCallendarDays.get(position).getModelCallendars().size(); i++) {
                    modelCallendar.add(new ModelCallendar(
                            modelCallendarDays.get(position).getModelCallendars().get(i).getId(),
                            modelCallendarDays.get(position).getModelCallendars().get(i).getPer_name(),
                            modelCallendarDays.get(position).getModelCallendars().get(i).getEng_name(),
                            modelCallendarDays.get(position).getModelCallendars().get(i).getYear(),
                            modelCallendarDays.get(position).getModelCallendars().get(i).getImdb(),
                            modelCallendarDays.get(position).getModelCallendars().get(i).getImg(),
                            modelCallendarDays.get(position).getModelCallendars().get(i).getType(),
                            false
                    ));
                }
                // A day with titles shows its first title in the detail area; an empty day hides
                // the names and the details block.
                if (modelCallendar.size() != 0) {
                    txt_per_name.setVisibility(View.VISIBLE);
                    txt_eng_name.setVisibility(View.VISIBLE);
                    cs_details.setVisibility(View.VISIBLE);
                    txt_per_name.setText(modelCallendar.get(0).getPer_name());
                    txt_eng_name.setText(modelCallendar.get(0).getEng_name());
                    txt_year.setText(modelCallendar.get(0).getYear());
                    txt_imdb.setText("IMDB " + modelCallendar.get(0).getImdb());
                } else {
                    txt_per_name.setVisibility(View.GONE);
                    txt_eng_name.setVisibility(View.GONE);
                    cs_details.setVisibility(View.GONE);
                }
                // All three are notified; wrapper is the adapter actually set on scrollView, so
                // the carousel sees the new list through it.
                callendarAdapter.notifyDataSetChanged();
                callendarDayAdapter.notifyDataSetChanged();
                wrapper.notifyDataSetChanged();
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Snaps the day strip so it settles with one day aligned after a fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Must be assigned before the first day tap or carousel scroll, since both handlers call
        // wrapper.
        wrapper = InfiniteScrollAdapter.wrap(callendarAdapter);
        scrollView.setAdapter(wrapper);
        // Each carousel step takes 200 ms.
        scrollView.setItemTransitionTimeMillis(200);
        scrollView.setOverScrollEnabled(true);
        scrollView.addScrollStateChangeListener(this);
        // The centered title is drawn at 1.05 scale and the others shrink toward 0.85, pivoting on
        // the item center.
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.85f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build());
        // The first load uses page "1", so the loading dialog is shown.
        GetData("1");
        img_back.setOnClickListener(this);
    }

    /**
     * page is only compared with "1" to decide whether to show the loading dialog; the request
     * itself is the same for every page. Without a connection, the warning dialog keeps page, so
     * its retry repeats the same call.
     */
    public void GetData(String page) {
        if (G.Connected()) {
            if (page.equals("1")) {
                G.AlertDialogLoad(CallendarActivity.this);
            }
            // The callback must exist before GetVolley is constructed, because GetVolley receives
            // the mResultCallback reference at construction.
            initVolleyCallback();
            GetVolley mGetVolley = new GetVolley(CallendarActivity.this, mResultCallback,token);
            mGetVolley.getVolley("https://moviecal.example/api/v1/getCalendar");
        } else {
            AlertDialog(page);
        }
    }

    /**
     * Replaces mResultCallback with a handler for the calendar response. On success it rebuilds
     * both static lists and the detail area. A status other than the expected one shows the
     * server's message. Parse and network failures both end in notifyError, and every path closes
     * the loading dialog while current_page is 1.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String result) {
                try {
                    // Both lists are emptied and the adapters notified before parsing, so a
                    // rejected or malformed response leaves an empty screen rather than old data.
                    modelCallendar.clear();
                    modelCallendarDays.clear();
                    callendarAdapter.notifyDataSetChanged();
                    callendarDayAdapter.notifyDataSetChanged();
                    // One list per day offset, filled from the matching JSON array and handed to
                    // its ModelCallendarDay.
                    List<ModelCallendar> threePreDayModelCallendars = new ArrayList<>();
                    List<ModelCallendar> twoPreDayModelCallendars = new ArrayList<>();
                    List<ModelCallendar> onePreDayModelCallendars = new ArrayList<>();
                    List<ModelCallendar> todayModelCallendars = new ArrayList<>();
                    List<ModelCallendar> oneNextDayModelCallendars = new ArrayList<>();
                    List<ModelCallendar> twoNextDayModelCallendars = new ArrayList<>();
                    List<ModelCallendar> threeNextDayModelCallendars = new ArrayList<>();
                    JSONObject response = new JSONObject(result);
                    String status = response.getString("status");
                    // Only a status equal to this literal counts as success; any other value shows
                    // the response's "message" field in a toast.
                    if (status.equals("succsess")) {
                        JSONObject data = response.getJSONObject("data");
                        // Starts at the current date; the addDay calls below move it through the
                        // seven days in order.
                        PersianDate pdate = new PersianDate();
                        PersianDateFormat pdformater = new PersianDateFormat();
                        pdformater.format(pdate);
                        // The days run from three days ago to three days ahead
                        pdate.addDay(-3);
                        // getJSONArray throws if the key is missing, so any of the seven keys
                        // being absent abandons the whole parse in the catch.
                        JSONArray threePreDay = data.getJSONArray("threePreDay");
                        for (int i = 0; i < threePreDay.length(); i++) {
                            JSONObject object = threePreDay.getJSONObject(i);
                            // id is read as an int and stored as its string form; every other
                            // field must be present and is read as a string.
                            int id = object.getInt("id");
                            String title_fa = object.getString("title_fa");
                            String title_en = object.getString("title_en");
                            String year = object.getString("year");
                            String api_imdb = object.getString("rating_imdb");
                            // The cover value is appended to a fixed base address to form the
                            // image location.
                            String image = "https://images.example/img/public/" + object.getString("cover");
                            String type = object.getString("type");
                            threePreDayModelCallendars.add(new ModelCallendar(String.valueOf(id), title_fa, title_en, year, api_imdb, image, type, false));
                        }
                        // The first argument is "1" for every day. pdate sits three days before
                        // today here, so with today on day 10 of a month this entry is labelled
                        // day 7.
                        modelCallendarDays.add(new ModelCallendarDay("1", pdate.dayName(), String.valueOf(pdate.getShDay()), pdate.monthName(), false, threePreDayModelCallendars));
                        // Advancing one day after each entry gives offsets -3 to +3, so the
                        // entries land at indexes 0 to 6 and today is index 3.
                        pdate.addDay(1);
                        JSONArray twoPreDay = data.getJSONArray("twoPreDay");
                        for (int i = 0; i < twoPreDay.length(); i++) {
                            JSONObject object = twoPreDay.getJSONObject(i);
                            int id = object.getInt("id");
                            String title_fa = object.getString("title_fa");
                            String title_en = object.getString("title_en");
                            String year = object.getString("year");
                            String api_imdb = object.getString("rating_imdb");
                            String image = "https://images.example/img/public/" + object.getString("cover");
                            String type = object.getString("type");
                            twoPreDayModelCallendars.add(new ModelCallendar(String.valueOf(id), title_fa, title_en, year, api_imdb, image, type, false));
                        }
                        modelCallendarDays.add(new ModelCallendarDay("1", pdate.dayName(), String.valueOf(pdate.getShDay()), pdate.monthName(), false, twoPreDayModelCallendars));
                        pdate.addDay(1);
                        JSONArray onePreDay = data.getJSONArray("onePreDay");
                        for (int i = 0; i < onePreDay.length(); i++) {
                            JSONObject object = onePreDay.getJSONObject(i);
                            int id = object.getInt("id");
                            String title_fa = object.getString("title_fa");
                            String title_en = object.getString("title_en");
                            String year = object.getString("year");
                            String api_imdb = object.getString("rating_imdb");
                            String image = "https://images.example/img/public/" + object.getString("cover");
                            String type = object.getString("type");
                            onePreDayModelCallendars.add(new ModelCallendar(String.valueOf(id), title_fa, title_en, year, api_imdb, image, type, false));
                        }
                        modelCallendarDays.add(new ModelCallendarDay("1", pdate.dayName(), String.valueOf(pdate.getShDay()), pdate.monthName(), false, onePreDayModelCallendars));
                        pdate.addDay(1);
                        JSONArray today = data.getJSONArray("today");
                        for (int i = 0; i < today.length(); i++) {
                            JSONObject object = today.getJSONObject(i);
                            int id = object.getInt("id");
                            String title_fa = object.getString("title_fa");
                            String title_en = object.getString("title_en");
                            String year = object.getString("year");
                            String api_imdb = object.getString("rating_imdb");
                            String image = "https://images.example/img/public/" + object.getString("cover");
                            String type = object.getString("type");
                            todayModelCallendars.add(new ModelCallendar(String.valueOf(id), title_fa, title_en, year, api_imdb, image, type, false));
                        }
                        // Only today's entry is created selected, so the strip opens with today
                        // highlighted.
                        modelCallendarDays.add(new ModelCallendarDay("1", pdate.dayName(), String.valueOf(pdate.getShDay()), pdate.monthName(), true, todayModelCallendars));
                        pdate.addDay(1);
                        JSONArray oneNextDay = data.getJSONArray("oneNextDay");
                        for (int i = 0; i < oneNextDay.length(); i++) {
                            JSONObject object = oneNextDay.getJSONObject(i);
                            int id = object.getInt("id");
                            String title_fa = object.getString("title_fa");
                            String title_en = object.getString("title_en");
                            String year = object.getString("year");
                            String api_imdb = object.getString("rating_imdb");
                            String image = "https://images.example/img/public/" + object.getString("cover");
                            String type = object.getString("type");
                            oneNextDayModelCallendars.add(new ModelCallendar(String.valueOf(id), title_fa, title_en, year, api_imdb, image, type, false));
                        }
                        modelCallendarDays.add(new ModelCallendarDay("1", pdate.dayName(), String.valueOf(pdate.getShDay()), pdate.monthName(), false, oneNextDayModelCallendars));
                        pdate.addDay(1);
                        JSONArray twoNextDay = data.getJSONArray("twoNextDay");
                        for (int i = 0; i < twoNextDay.length(); i++) {
                            JSONObject object = twoNextDay.getJSONObject(i);
                            int id = object.getInt("id");
                            String title_fa = object.getString("title_fa");
                            String title_en = object.getString("title_en");
                            String year = object.getString("year");
                            String api_imdb = object.getString("rating_imdb");
                            String image = "https://images.example/img/public/" + object.getString("cover");
                            String type = object.getString("type");
                            twoNextDayModelCallendars.add(new ModelCallendar(String.valueOf(id), title_fa, title_en, year, api_imdb, image, type, false));
                        }
                        modelCallendarDays.add(new ModelCallendarDay("1", pdate.dayName(), String.valueOf(pdate.getShDay()), pdate.monthName(), false, twoNextDayModelCallendars));
                        pdate.addDay(1);
                        JSONArray threeNextDay = data.getJSONArray("threeNextDay");
                        for (int i = 0; i < threeNextDay.length(); i++) {
                            JSONObject object = threeNextDay.getJSONObject(i);
                            int id = object.getInt("id");
                            String title_fa = object.getString("title_fa");
                            String title_en = object.getString("title_en");
                            String year = object.getString("year");
                            String api_imdb = object.getString("rating_imdb");
                            String image = "https://images.example/img/public/" + object.getString("cover");
                            String type = object.getString("type");
                            threeNextDayModelCallendars.add(new ModelCallendar(String.valueOf(id), title_fa, title_en, year, api_imdb, image, type, false));
                        }
                        modelCallendarDays.add(new ModelCallendarDay("1", pdate.dayName(), String.valueOf(pdate.getShDay()), pdate.monthName(), false, threeNextDayModelCallendars));
                        // Show today's items (index 3) first
                        for (int i = 0; i < modelCallendarDays.get(3).getModelCallendars().size(); i++) {
                            // Copies rather than shares today's items, so carousel selection flags
                            // stay off the stored day entry.
                            modelCallendar.add(new ModelCallendar(
                                    modelCallendarDays.get(3).getModelCallendars().get(i).getId(),
                                    modelCallendarDays.get(3).getModelCallendars().get(i).getPer_name(),
                                    modelCallendarDays.get(3).getModelCallendars().get(i).getEng_name(),
                                    modelCallendarDays.get(3).getModelCallendars().get(i).getYear(),
                                    modelCallendarDays.get(3).getModelCallendars().get(i).getImdb(),
                                    modelCallendarDays.get(3).getModelCallendars().get(i).getImg(),
                                    modelCallendarDays.get(3).getModelCallendars().get(i).getType(),
                                    false
                            ));
                        }
                        // Brings index 3, today's entry, into view in the day strip.
                        recyclerView.scrollToPosition(3);
                        // With titles, the details show real item 0; with none, the detail area is
                        // hidden.
                        if (modelCallendar.size() != 0) {
                            txt_per_name.setVisibility(View.VISIBLE);
                            txt_eng_name.setVisibility(View.VISIBLE);
                            cs_details.setVisibility(View.VISIBLE);
                            txt_per_name.setText(modelCallendar.get(0).getPer_name());
                            txt_eng_name.setText(modelCallendar.get(0).getEng_name());
                            txt_year.setText(modelCallendar.get(0).getYear());
                            txt_imdb.setText("IMDB " + modelCallendar.get(0).getImdb());
                            // Asks the wrapper for the looped position that maps to real item 0,
                            // so the carousel centers the first title.
                            scrollView.scrollToPosition(wrapper.getClosestPosition(0));
                        } else {
                            txt_per_name.setVisibility(View.GONE);
                            txt_eng_name.setVisibility(View.GONE);
                            cs_details.setVisibility(View.GONE);
                        }
                        // Notified only after both lists are complete, so the adapters see the
                        // finished data set.
                        callendarDayAdapter.notifyDataSetChanged();
                        callendarAdapter.notifyDataSetChanged();
                    } else {
                        String message = response.getString("message");
                        Toast.makeText(CallendarActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // Reached after both the success branch and the server-rejection branch, so
                    // the loading dialog closes in either case.
                    if (current_page == 1) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }
                    }
                } catch (JSONException error) {
                    // On a parse error the dismiss above is skipped, so the failure path closes
                    // the loading dialog.
                    error.printStackTrace();
                    // Reusing notifyError gives a malformed body the same toast and dialog
                    // handling as a network failure.
                    notifyError(new VolleyError(error));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(CallendarActivity.this, "\u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f\u06cc\u062f.\n\u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG).show();
                if (current_page == 1) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Builds the no-connection warning with two buttons: close finishes the activity, and retry
     * calls GetData with the same page.
     */
    private void AlertDialog(String page) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CallendarActivity.this);
        View view = LayoutInflater.from(CallendarActivity.this).inflate(R.layout.dialog_warning, null);
        AppCompatButton btn_close, btn_retry;
        btn_close = view.findViewById(R.id.bt_close);
        btn_retry = view.findViewById(R.id.bt_retry);
        TextView txt_content = view.findViewById(R.id.content);
        builder.setView(view);
        dialog2 = builder.create();
        // Applies the dialog animation style and a transparent window, so only the inflated
        // layout's own background is drawn.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_content.setText("\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u0634\u0628\u06a9\u0647 \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f!");
        btn_close.setText("\u062e\u0631\u0648\u062c");

        btn_close.setOnClickListener(view1 -> finish());
        // The old dialog is dismissed first; a second failed retry builds a new dialog, and
        // without the dismiss the two would stack.
        btn_retry.setOnClickListener(view1 -> {
            dialog2.dismiss();
            GetData(page);
        });
        // Back presses and outside taps cannot dismiss it, so the user must either close the
        // screen or retry.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        // Only img_back is registered with this listener, so any other id is ignored.
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * Required by ScrollStateChangeListener; nothing happens when a scroll starts.
     */
    @Override
    public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
    }

    @Override
    public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        // Every flag is cleared, then the settled title is marked. adapterPosition is a looped
        // position, and getRealPosition maps it to an index in modelCallendar.
        for (int j = 0; j < modelCallendar.size(); j++) {
            modelCallendar.get(j).setSelected(false);
        }
        modelCallendar.get(wrapper.getRealPosition(adapterPosition)).setSelected(true);

        // Only the settled item and its two neighbours are refreshed, clamped to the list. With 5
        // titles and real index 0 the range is 0 to 1 (count 2); index 2 gives 1 to 3 (count 3);
        // index 4 gives 3 to 4 (count 2).
        int first = Math.max(wrapper.getRealPosition(adapterPosition) - 1, 0);
        callendarAdapter.notifyItemRangeChanged(first, Math.min(wrapper.getRealPosition(adapterPosition) + 1, modelCallendar.size() - 1) - first + 1);
        // The detail area follows the settled title, not the first title as after a load or day
        // tap.
        if (modelCallendar.size() != 0) {
            txt_per_name.setVisibility(View.VISIBLE);
            txt_eng_name.setVisibility(View.VISIBLE);
            cs_details.setVisibility(View.VISIBLE);
            txt_per_name.setText(modelCallendar.get(wrapper.getRealPosition(adapterPosition)).getPer_name());
            txt_eng_name.setText(modelCallendar.get(wrapper.getRealPosition(adapterPosition)).getEng_name());
            txt_year.setText(modelCallendar.get(wrapper.getRealPosition(adapterPosition)).getYear());
            txt_imdb.setText("IMDB " + modelCallendar.get(wrapper.getRealPosition(adapterPosition)).getImdb());
        } else {
            txt_per_name.setVisibility(View.GONE);
            txt_eng_name.setVisibility(View.GONE);
            cs_details.setVisibility(View.GONE);
        }
    }

    /**
     * Required by ScrollStateChangeListener; intermediate scroll progress is ignored.
     */
    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
    }
}
