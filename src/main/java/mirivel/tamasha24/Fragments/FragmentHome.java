/*
 * Builds the home screen and keeps its movie rows in step with the server. onCreateView binds the
 * views and attaches the static adapters held on MainActivity to the horizontal rows. It then
 * fills the tab strips and starts a slider that advances every five seconds, and wires the tab,
 * switch and "more" handlers. Selecting a tab calls GetData with a section type and the tab's tag.
 * GetData either opens an offline dialog with a retry button, or sends a request whose callback
 * empties, refills and re-notifies the matching MainActivity list. onResume reads the night-mode
 * flags from the "sharedPrefs" store on every resume and positions the switch, so it relies on
 * onCreateView having already run.
 */
package mirivel.tamasha24.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.CallendarActivity;
import mirivel.tamasha24.Activity.FilmSearchActivity;
import mirivel.tamasha24.Activity.MainActivity;
import mirivel.tamasha24.Activity.MoviesActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Libraries.DiscreteScrollView.DiscreteScrollView;
import mirivel.tamasha24.Libraries.DiscreteScrollView.InfiniteScrollAdapter;
import mirivel.tamasha24.Libraries.DiscreteScrollView.transform.Pivot;
import mirivel.tamasha24.Libraries.DiscreteScrollView.transform.ScaleTransformer;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.polyak.iconswitch.IconSwitch;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment owns no list data of its own: every row reads a list and adapter kept as static
 * fields on MainActivity, and GetData rewrites those shared lists in place.
 */
public class FragmentHome extends Fragment {

    TextView txt_app_name , txt_title1 , txt_title2 , txt_title3, txt_title4 , txt_title5, txt_title6, txt_title7, txt_title8, txt_title9, txt_title10;
    IconSwitch icon_switch;
    ConstraintLayout cs_more1 , cs_more2, cs_more3, cs_more5, cs_more4, cs_more6, cs_more7, cs_more8;
    RecyclerView recycler_view1 , recycler_view2 , recycler_view3, recycler_view4, recycler_view5, recycler_view6, recycler_view7, recycler_view8, recycler_view9,
            recycler_view10;
    ImageView img_search , img_calendar , img_banner1 , img_banner2;
    CardView card_banner1 , card_banner2;
    TabLayout tab1, tab2, tab4, tab5, tab6, tab7;
    /**
     * Holds the most recent offline dialog; each AlertDialog call replaces it, and its button
     * handlers act on whatever dialog this field holds at the moment of the click.
     */
    private AlertDialog dialog2;
    /**
     * Rebuilt by initVolleyCallback on every GetData call; GetVolley is handed the object current
     * at its construction, so each request keeps the callback made for its own type.
     */
    IResult mResultCallback = null;
    /**
     * isDarkModeOn and isDarkModeAuto mirror the keys of the same names in the "sharedPrefs"
     * store; they are re-read on each resume and after each switch change.
     */
    boolean isDarkModeOn = false , isDarkModeAuto = false , isFirst = true;
    // True while onResume itself sets the switch, so the listener doesn't take it for the user's.
    boolean isSettingSwitch = false;
    Handler handler;
    /**
     * preferences is the default store and supplies only the token; sharedPreferences is the
     * "sharedPrefs" file that holds the night-mode flags, and editor writes to that file.
     */
    SharedPreferences preferences , sharedPreferences;
    SharedPreferences.Editor editor , editor2;
    /**
     * Stays the empty string when no "token" is stored; whatever is read is passed unchanged to
     * every GetVolley built in GetData.
     */
    String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView in the fragment lifecycle, so icon_switch is already bound here; the
     * preferences are reloaded on each resume so changes made while the fragment was paused take
     * effect.
     */
    @Override
    public void onResume() {
        super.onResume();


        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();
        editor2 = preferences.edit();

        token = preferences.getString("token" , "");

        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        isDarkModeAuto = sharedPreferences.getBoolean("isDarkModeAuto" , false);


        isSettingSwitch = true;
        // Auto mode takes precedence: while "isDarkModeAuto" is true, the stored "isDarkModeOn"
        // value is ignored and the hour alone decides the theme.
        if (isDarkModeAuto)  {

            // HOUR_OF_DAY gives 0 to 23 on the 24-hour clock, in the device's default time zone.
            int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Both bounds are strict, so only hours 8 through 18 count as day: at 07:59 the hour
            // is 7 and the screen goes dark, at 18:59 it is 18 and stays light, and at 19:00 it
            // turns dark.
            if (time < 19 && time > 7) {
                icon_switch.setChecked(IconSwitch.Checked.RIGHT);
                // Only the light branches here call setSystemBarLight; the dark branches set the
                // night mode and leave the system bars as they are, while the switch listener
                // calls clearSystemBarLight when the user picks dark.
                Tools.setSystemBarLight(getActivity());
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                icon_switch.setChecked(IconSwitch.Checked.LEFT);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }

        }else {

            // With auto off, the switch follows the stored flag: LEFT means dark and RIGHT means
            // light, the same mapping the switch listener uses when saving.
            if (isDarkModeOn) {
                icon_switch.setChecked(IconSwitch.Checked.LEFT);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                icon_switch.setChecked(IconSwitch.Checked.RIGHT);
                Tools.setSystemBarLight(getActivity());
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        // Cleared only after both branches have set the switch, so any later change reaches the
        // listener as a user action.
        isSettingSwitch = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // The slider timer goes with the view it moves; onCreateView starts a new one.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a fresh view each time it runs, reattaching the same static adapters and starting a
     * new slider timer that onDestroyView cancels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Kept as a local and captured by the runnable below, so each timer moves the slider of
        // the view it was created with.
        DiscreteScrollView scrollView = view.findViewById(R.id.picker);
        txt_app_name = view.findViewById(R.id.txt_app_name);
        txt_title1 = view.findViewById(R.id.txt_title1);
        txt_title2 = view.findViewById(R.id.txt_title2);
        txt_title3 = view.findViewById(R.id.txt_title3);
        txt_title4 = view.findViewById(R.id.txt_title4);
        txt_title5 = view.findViewById(R.id.txt_title5);
        txt_title6 = view.findViewById(R.id.txt_title6);
        txt_title7 = view.findViewById(R.id.txt_title7);
        txt_title8 = view.findViewById(R.id.txt_title8);
        txt_title9 = view.findViewById(R.id.txt_title9);
        txt_title10 = view.findViewById(R.id.txt_title10);
        img_search = view.findViewById(R.id.img_search);
        img_banner2 = view.findViewById(R.id.img_banner2);
        img_banner1 = view.findViewById(R.id.img_banner1);
        img_calendar = view.findViewById(R.id.img_calendar);
        card_banner2 = view.findViewById(R.id.card_banner2);
        card_banner1 = view.findViewById(R.id.card_banner1);
        tab1 = view.findViewById(R.id.tab1);
        tab2 = view.findViewById(R.id.tab2);
        tab4 = view.findViewById(R.id.tab4);
        tab5 = view.findViewById(R.id.tab5);
        tab6 = view.findViewById(R.id.tab6);
        tab7 = view.findViewById(R.id.tab7);
        recycler_view1 = view.findViewById(R.id.recycler_view1);
        recycler_view2 = view.findViewById(R.id.recycler_view2);
        recycler_view3 = view.findViewById(R.id.recycler_view3);
        recycler_view4 = view.findViewById(R.id.recycler_view4);
        recycler_view5 = view.findViewById(R.id.recycler_view5);
        recycler_view6 = view.findViewById(R.id.recycler_view6);
        recycler_view7 = view.findViewById(R.id.recycler_view7);
        recycler_view8 = view.findViewById(R.id.recycler_view8);
        recycler_view9 = view.findViewById(R.id.recycler_view9);
        recycler_view10 = view.findViewById(R.id.recycler_view10);
        icon_switch = view.findViewById(R.id.icon_switch);
        cs_more1 = view.findViewById(R.id.cs_more1);
        cs_more2 = view.findViewById(R.id.cs_more2);
        cs_more3 = view.findViewById(R.id.cs_more3);
        cs_more4 = view.findViewById(R.id.cs_more4);
        cs_more5 = view.findViewById(R.id.cs_more5);
        cs_more6 = view.findViewById(R.id.cs_more6);
        cs_more7 = view.findViewById(R.id.cs_more7);
        cs_more8 = view.findViewById(R.id.cs_more8);

        // Only txt_app_name, txt_title1 and txt_title2 get G.font_lalezar; the other title views
        // keep whatever the layout gives them.
        txt_app_name.setTypeface(G.font_lalezar);
        txt_title1.setTypeface(G.font_lalezar);
        txt_title2.setTypeface(G.font_lalezar);



        // An empty URL hides the whole card instead of showing an empty image; equals is called on
        // the value, so MainActivity.img_banner1 must not be null here.
        if (!MainActivity.img_banner1.equals("")) {
            Picasso.get().load(MainActivity.img_banner1).noFade().into(img_banner1);
            card_banner1.setVisibility(View.VISIBLE);
        } else {
            card_banner1.setVisibility(View.GONE);
        }

        // Same rule as the first banner: an empty URL removes card_banner2 from the layout (GONE),
        // so it takes no space.
        if (!MainActivity.img_banner2.equals("")) {
            Picasso.get().load(MainActivity.img_banner2).noFade().into(img_banner2);
            card_banner2.setVisibility(View.VISIBLE);
        } else {
            card_banner2.setVisibility(View.GONE);
        }

        // Row 1 shows movieAdapter, which the "LastDoobleSeri" type refills when a tab in tab1 is
        // selected.
        LinearLayoutManager horizontalLayoutManagaer1
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view1.setLayoutManager(horizontalLayoutManagaer1);
        // The adapter is a static instance on MainActivity, so recreating the view reattaches the
        // same adapter and the data it already holds.
        recycler_view1.setAdapter(MainActivity.movieAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        // setHasFixedSize tells the RecyclerView that adapter changes don't alter its own size;
        // item view cache size 20 keeps up to twenty off-screen item views bound before they are
        // recycled.
        recycler_view1.setHasFixedSize(true);
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Row 7 shows movieAdapter7, which the "LastZirnevisSeri" type refills from tab7.
        LinearLayoutManager horizontalLayoutManagaer7
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view7.setLayoutManager(horizontalLayoutManagaer7);
        recycler_view7.setAdapter(MainActivity.movieAdapter7);
        recycler_view7.setNestedScrollingEnabled(false);
        recycler_view7.setHasFixedSize(true);
        recycler_view7.setItemViewCacheSize(20);
        recycler_view7.setDrawingCacheEnabled(true);
        recycler_view7.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Row 8 shows movieAdapter8, refilled by the type mapped to index 5 in initVolleyCallback,
        // the same type that cs_more8 opens.
        LinearLayoutManager horizontalLayoutManagaer8
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view8.setLayoutManager(horizontalLayoutManagaer8);
        recycler_view8.setAdapter(MainActivity.movieAdapter8);
        recycler_view8.setNestedScrollingEnabled(false);
        recycler_view8.setHasFixedSize(true);
        recycler_view8.setItemViewCacheSize(20);
        recycler_view8.setDrawingCacheEnabled(true);
        recycler_view8.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // No type handled in initVolleyCallback targets movieAdapter9 or movieAdapter10, so this
        // fragment never refills rows 9 and 10; it only attaches them.
        LinearLayoutManager horizontalLayoutManagaer9
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view9.setLayoutManager(horizontalLayoutManagaer9);
        recycler_view9.setAdapter(MainActivity.movieAdapter9);
        recycler_view9.setNestedScrollingEnabled(false);
        recycler_view9.setHasFixedSize(true);
        recycler_view9.setItemViewCacheSize(20);
        recycler_view9.setDrawingCacheEnabled(true);
        recycler_view9.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager horizontalLayoutManagaer10
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view10.setLayoutManager(horizontalLayoutManagaer10);
        recycler_view10.setAdapter(MainActivity.movieAdapter10);
        recycler_view10.setNestedScrollingEnabled(false);
        recycler_view10.setHasFixedSize(true);
        recycler_view10.setItemViewCacheSize(20);
        recycler_view10.setDrawingCacheEnabled(true);
        recycler_view10.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Row 2 shows movieAdapter2, which the "LastMovie" type refills from tab2.
        LinearLayoutManager horizontalLayoutManagaer2
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view2.setLayoutManager(horizontalLayoutManagaer2);
        recycler_view2.setAdapter(MainActivity.movieAdapter2);
        recycler_view2.setNestedScrollingEnabled(false);
        recycler_view2.setHasFixedSize(true);
        recycler_view2.setItemViewCacheSize(20);
        recycler_view2.setDrawingCacheEnabled(true);
        recycler_view2.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager horizontalLayoutManagaer3
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view3.setLayoutManager(horizontalLayoutManagaer3);
        recycler_view3.setAdapter(MainActivity.movieAdapter3);
        recycler_view3.setNestedScrollingEnabled(false);
        recycler_view3.setHasFixedSize(true);
        recycler_view3.setItemViewCacheSize(20);
        recycler_view3.setDrawingCacheEnabled(true);
        recycler_view3.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Row 4 shows movieAdapter4, which the "DoobleMovie" type refills from tab4.
        LinearLayoutManager horizontalLayoutManagaer4
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view4.setLayoutManager(horizontalLayoutManagaer4);
        recycler_view4.setAdapter(MainActivity.movieAdapter4);
        recycler_view4.setNestedScrollingEnabled(false);
        recycler_view4.setHasFixedSize(true);
        recycler_view4.setItemViewCacheSize(20);
        recycler_view4.setDrawingCacheEnabled(true);
        recycler_view4.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Row 5 shows movieAdapter5, which the "ZirnevisMovie" type refills from tab5.
        LinearLayoutManager horizontalLayoutManagaer5
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view5.setLayoutManager(horizontalLayoutManagaer5);
        recycler_view5.setAdapter(MainActivity.movieAdapter5);
        recycler_view5.setNestedScrollingEnabled(false);
        recycler_view5.setHasFixedSize(true);
        recycler_view5.setItemViewCacheSize(20);
        recycler_view5.setDrawingCacheEnabled(true);
        recycler_view5.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);



        // Runs before any tab listener is attached, so adding the tabs and their first selection
        // triggers no GetData call; the rows keep the data MainActivity already holds.
        setupTabIcons();

        // Wrapping gives the slider an endless item range, so the timer's getCurrentItem()+1 keeps
        // finding a next position instead of stopping at the last slide.
        scrollView.setAdapter(InfiniteScrollAdapter.wrap(MainActivity.sliderAdapter));
        // Each step animates over 200 ms, well inside the 5000 ms between timer ticks.
        scrollView.setItemTransitionTimeMillis(200);
        scrollView.setOverScrollEnabled(true);
        // The centred slide is drawn at up to 1.05 times its size and its neighbours down to 0.9;
        // pivoting at top centre makes slides grow downward and keeps their top edges aligned.
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.9f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.TOP)
                .build());



        // Auto-advance the slider every 5 seconds
        handler = new Handler();
        // The runnable schedules itself again after each step. The slider therefore advances every
        // 5000 ms until onDestroyView removes it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Moves one slide forward from wherever the slider is now, so a user's manual
                // swipe shifts the starting point of the next step.
                scrollView.smoothScrollToPosition(scrollView.getCurrentItem()+1);
                handler.postDelayed(this, 5000);
            }
        };
        // The first step comes 5000 ms after the view is built, not immediately.
        handler.postDelayed(runnable, 5000);

        isFirst = false;

        // Selected styling matches what setupTabIcons gives the first tab (pink card, white text);
        // the tab's tag then goes to GetData as cat_id, so the first tab, tagged "0", requests
        // cat_id=0.
        tab1.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is non-null only because setupTabIcons gave each tab in tab1 a
                // custom view with R.id.txt and R.id.card.
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tab.setCustomView(view);

                // Each tab in tab1 was given a tag in setupTabIcons: "0" for the first tab and a
                // category id for the rest.
                GetData("LastDoobleSeri" , tab.getTag().toString());

            }

            // Restores the resting look (tab_bg card, primary_text colour), so only one tab in the
            // strip is highlighted at a time.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tab.setCustomView(view);
            }

            // Left empty, so tapping the tab that is already selected doesn't reload its row.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Same styling as tab1; tab2's tags use the same "0"-plus-category scheme and feed the
        // "LastMovie" row.
        tab2.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tab.setCustomView(view);
                GetData("LastMovie" , tab.getTag().toString());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // tab4's tags are "Movie" and "seri", and the chosen one is sent as cat_id for
        // "DoobleMovie", e.g. cat_id=seri for the second tab.
        tab4.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tab.setCustomView(view);

                GetData("DoobleMovie" , tab.getTag().toString());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Same as tab4 but for "ZirnevisMovie": the tag "Movie" or "seri" becomes cat_id.
        tab5.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tab.setCustomView(view);

                GetData("ZirnevisMovie" , tab.getTag().toString());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // tab7 mirrors tab1's category tabs and feeds the "LastZirnevisSeri" row.
        tab7.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tab.setCustomView(view);

                GetData("LastZirnevisSeri" , tab.getTag().toString());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });






        // A manual switch change always ends auto mode. Both "isDarkModeAuto" and "isAuto" are
        // cleared, and the flag is then read back from storage. The positions onResume sets are
        // not the user's and change nothing here.
        icon_switch.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
            @Override
            public void onCheckChanged(IconSwitch.Checked current) {
                if (isSettingSwitch) return;

                // Both auto keys are cleared only when auto mode was on; otherwise nothing is
                // written until the theme choice below.
                if (isDarkModeAuto) {
                    editor.putBoolean("isDarkModeAuto" , false);
                    editor.putBoolean("isAuto" , false);
                    editor.apply();
                }

                // apply() updates the in-memory store at once, so this read already sees false
                // when the keys were just cleared.
                isDarkModeAuto = sharedPreferences.getBoolean("isDarkModeAuto" , false);

                // LEFT is dark and RIGHT is light, the same mapping onResume uses to position the
                // switch.
                if (current == IconSwitch.Checked.LEFT) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor.putBoolean("isDarkModeOn", true);
                    // The dark choice clears the light system-bar styling that the light branch
                    // sets, so switching back and forth keeps the bars in step with the theme.
                    Tools.clearSystemBarLight(getActivity());
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor.putBoolean("isDarkModeOn", false);
                    Tools.setSystemBarLight(getActivity());
                }

                // Writes "isDarkModeOn" in both branches, so the manual choice is what onResume
                // restores while auto stays off.
                editor.apply();

                // Reads the flag back from the store rather than from the branch taken, keeping
                // the field equal to what was saved.
                isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

            }
        });



        // Opens MoviesActivity for the tab1 row with four extras: type, id, title and type2; id is
        // the selected tab's tag, e.g. "0" while the first tab is selected.
        cs_more1.setOnClickListener(v -> {

            Intent intent = new Intent(G.context , MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type" , "LastDoobleSeri");
            // getSelectedTabPosition gives -1 when no tab is selected; tab1 always has its first
            // tab, which TabLayout selects when it is added to the empty strip.
            bundle.putString("id" , tab1.getTabAt(tab1.getSelectedTabPosition()).getTag().toString());
            bundle.putString("title" , "آخرین سریال های دوبله فارسی");
            bundle.putString("type2" , "seri");
            intent.putExtras(bundle);
            startActivity(intent);

        });

        // Like cs_more1, but for the "LastMovie" row: id comes from tab2's selected tag and type2
        // is "Movie".
        cs_more2.setOnClickListener(v -> {

            Intent intent = new Intent(G.context , MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type" , "LastMovie");
            bundle.putString("id" , tab2.getTabAt(tab2.getSelectedTabPosition()).getTag().toString());
            bundle.putString("title" , "آخرین فیلم ها");
            bundle.putString("type2" , "Movie");
            intent.putExtras(bundle);
            startActivity(intent);

        });

        // Has no tab strip behind it, so type "music", id "3" and type2 "music" are fixed.
        cs_more3.setOnClickListener(v -> {

            Intent intent = new Intent(G.context , MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type" , "music");
            bundle.putString("id" , "3");
            bundle.putString("title" , "موزیک ویدیو");
            bundle.putString("type2" , "music");
            intent.putExtras(bundle);
            startActivity(intent);

        });

        // Unlike cs_more1, the selected tag ("Movie" or "seri") goes into type2 while id stays
        // "0".
        cs_more4.setOnClickListener(v -> {

            Intent intent = new Intent(G.context , MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type" , "DoobleMovie");
            bundle.putString("id" , "0");
            bundle.putString("title" , "دوبله فارسی ها");
            bundle.putString("type2" , tab4.getTabAt(tab4.getSelectedTabPosition()).getTag().toString());
            intent.putExtras(bundle);
            startActivity(intent);

        });


        // Same pattern as cs_more4: tab5's selected tag goes into type2 and id is fixed at "0".
        cs_more5.setOnClickListener(v -> {

            Intent intent = new Intent(G.context , MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type" , "ZirnevisMovie");
            bundle.putString("id" , "0");
            bundle.putString("title" , "زیرنویس فارسی ها");
            bundle.putString("type2" , tab5.getTabAt(tab5.getSelectedTabPosition()).getTag().toString());
            intent.putExtras(bundle);
            startActivity(intent);

        });


        // Same pattern as cs_more1: tab7's selected tag goes into id and type2 is "seri".
        cs_more7.setOnClickListener(v -> {

            Intent intent = new Intent(G.context , MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type" , "LastZirnevisSeri");
            bundle.putString("id" , tab7.getTabAt(tab7.getSelectedTabPosition()).getTag().toString());
            bundle.putString("title" , "آخرین سریال های زیرنویس فارسی");
            bundle.putString("type2" , "seri");
            intent.putExtras(bundle);
            startActivity(intent);

        });

        // No tab strip: the type that initVolleyCallback maps to index 5 is sent with id "0" and
        // type2 "seri".
        cs_more8.setOnClickListener(v -> {

            Intent intent = new Intent(G.context , MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type" , "NetflixSeries");
            bundle.putString("id" , "0");
            bundle.putString("title" , "آخرین سریال های اینترنتی");
            bundle.putString("type2" , "seri");
            intent.putExtras(bundle);
            startActivity(intent);

        });









        // The search and calendar screens are started from the hosting activity with no extras.
        img_search.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), FilmSearchActivity.class));
        });

        img_calendar.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), CallendarActivity.class));
        });


        return view;
    }


    /**
     * Entry point for every row refresh: type picks the MainActivity list to rebuild and cat_id
     * narrows the request.
     */
    public void GetData(String type , String cat_id) {

        // With no connection, the call goes to the retry dialog instead of the network, and no
        // request is sent.
        if (G.Connected()) {

            // Shown before the request; notifySuccess and notifyError each dismiss G.dialog3 when
            // it is showing.
            G.AlertDialogLoad(getActivity());
            // Must run before GetVolley is built, because GetVolley takes the callback object, and
            // that object captures the type it will route to.
            initVolleyCallback(type);
            GetVolley volley = new GetVolley(getActivity(), mResultCallback, token);
            // type and cat_id are appended to the query string unchanged, e.g.
            // type=LastMovie&cat_id=0 for tab2's first tab.
            volley.getVolley("https://api.example/api/v1/ListOfMainMovie?type="+type+"&cat_id="+ cat_id);

        } else {
            AlertDialog(type , cat_id);
        }

    }



    /**
     * Builds a callback bound to one type string; the reply is routed by that type, not by
     * anything in the response.
     */
    void initVolleyCallback(String type){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {

                    // Maps the type to a list index; a type outside these six leaves -1, so no
                    // list is cleared, filled or notified.
                    int typeList = -1;

                    switch (type){
                        case "LastDoobleSeri":  typeList = 0; break;
                        case "LastZirnevisSeri":  typeList = 1; break;
                        case "LastMovie":  typeList = 2; break;
                        case "DoobleMovie":  typeList = 3; break;
                        case "ZirnevisMovie":  typeList = 4; break;
                        case "NetflixSeries":  typeList = 5; break;
                    }

                   switch (typeList) {

                       // The list is emptied before the reply is read, so a reply whose status is
                       // not success also leaves it empty; its adapter is told at once.
                       case 0:  MainActivity.modelMovies.clear();
                           MainActivity.movieAdapter.notifyDataSetChanged();
                           break;
                       case 1:  MainActivity.modelMovies7.clear();
                           MainActivity.movieAdapter7.notifyDataSetChanged();
                           break;
                       case 2: MainActivity.modelMovies2.clear();
                           MainActivity.movieAdapter2.notifyDataSetChanged();
                           break;
                       case 3: MainActivity.modelMovies4.clear();
                           MainActivity.movieAdapter4.notifyDataSetChanged();
                           break;
                       case 4: MainActivity.modelMovies5.clear();
                           MainActivity.movieAdapter5.notifyDataSetChanged();
                           break;
                       case 5: MainActivity.modelMovies8.clear();
                           MainActivity.movieAdapter8.notifyDataSetChanged();
                           break;

                   }

                    // A body that isn't a JSON object, or has no "status", throws here; by then
                    // the list has already been cleared.
                    JSONObject jsonObject1 = new JSONObject(response);

                    // خواندن مشخصه خطا
                    if (jsonObject1.getString("status").equals("succsess")) {

                        // An empty "data" array leaves the list empty, and the adapter is still
                        // notified below.
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A missing id, title_fa, title_en, zirnevis, dooble, cover or type
                            // throws JSONException and ends the loop; items already added stay in
                            // the list.
                            int id = jsonObject.getInt("id");
                            String title_fa = jsonObject.getString("title_fa");
                            String title_en = jsonObject.getString("title_en");
                            int zirnevis = jsonObject.getInt("zirnevis");
                            int dooble = jsonObject.getInt("dooble");
                            // isNull is true both for an explicit null and for a missing key, so
                            // either case leaves an empty rating string.
                            String rating_imdb = "";
                            if (!jsonObject.isNull("rating_imdb")) {
                                rating_imdb = jsonObject.getString("rating_imdb");
                            }
                            // Only the file name comes from the reply; it is appended to a fixed
                            // image base URL.
                            String cover = "https://images.example/img/public/" + jsonObject.getString("cover");
                            String Type = jsonObject.getString("type");
                            // A present episode object such as {"episode_number": 12} yields 12;
                            // null or absent yields 0, and the same holds for last_sub_episodes.
                            int lastdooble_episodes = 0;
                            if (!jsonObject.isNull("lastdooble_episodes")) {
                              lastdooble_episodes  =  jsonObject.getJSONObject("lastdooble_episodes").getInt("episode_number");
                            }
                            int last_sub_episodes = 0;
                            if (!jsonObject.isNull("last_sub_episodes")) {
                               last_sub_episodes  =  jsonObject.getJSONObject("last_sub_episodes").getInt("episode_number");
                            }


                            // The type is mapped again for each item, with the same table as
                            // typeList, so every item in one reply goes to the same list.
                            int typeList2 = -1;

                            switch (type){
                                case "LastDoobleSeri":  typeList2 = 0; break;
                                case "LastZirnevisSeri":  typeList2 = 1; break;
                                case "LastMovie":  typeList2 = 2; break;
                                case "DoobleMovie":  typeList2 = 3; break;
                                case "ZirnevisMovie":  typeList2 = 4; break;
                                case "NetflixSeries":  typeList2 = 5; break;
                            }

                            switch (typeList2) {

                                // The numeric id is stored as a string, and the flags become
                                // booleans only for the value 1: dooble 1 gives true, while 0 or 2
                                // gives false.
                                case 0: MainActivity.modelMovies
                                        .add(new ModelMovie(
                                                String.valueOf(id), title_fa, title_en, rating_imdb, cover, Type, lastdooble_episodes, last_sub_episodes, dooble == 1, zirnevis == 1
                                        ));
                                    break;
                                case 1: MainActivity.modelMovies7
                                        .add(new ModelMovie(
                                                String.valueOf(id), title_fa, title_en, rating_imdb, cover, Type, lastdooble_episodes, last_sub_episodes, dooble == 1, zirnevis == 1
                                        ));
                                    break;
                                case 2: MainActivity.modelMovies2
                                        .add(new ModelMovie(
                                            String.valueOf(id), title_fa, title_en, rating_imdb, cover, Type, lastdooble_episodes, last_sub_episodes, dooble == 1, zirnevis == 1
                                    ));
                                    break;
                                case 3: MainActivity.modelMovies4
                                        .add(new ModelMovie(
                                                String.valueOf(id), title_fa, title_en, rating_imdb, cover, Type, lastdooble_episodes, last_sub_episodes, dooble == 1, zirnevis == 1
                                        ));
                                    break;
                                case 4: MainActivity.modelMovies5
                                        .add(new ModelMovie(
                                                String.valueOf(id), title_fa, title_en, rating_imdb, cover, Type, lastdooble_episodes, last_sub_episodes, dooble == 1, zirnevis == 1
                                        ));
                                    break;
                                case 5: MainActivity.modelMovies8
                                        .add(new ModelMovie(
                                                String.valueOf(id), title_fa, title_en, rating_imdb, cover, Type, lastdooble_episodes, last_sub_episodes, dooble == 1, zirnevis == 1
                                        ));
                                    break;

                            }



                        }



                        // The adapter is notified once, after the whole array has been added, not
                        // once per item.
                        int typeList3 = -1;

                        switch (type){
                            case "LastDoobleSeri":  typeList3 = 0; break;
                            case "LastZirnevisSeri":  typeList3 = 1; break;
                            case "LastMovie":  typeList3 = 2; break;
                            case "DoobleMovie":  typeList3 = 3; break;
                            case "ZirnevisMovie":  typeList3 = 4; break;
                            case "NetflixSeries":  typeList3 = 5; break;
                        }

                        switch (typeList3) {

                            case 0: MainActivity.movieAdapter.notifyDataSetChanged();
                                break;
                            case 1: MainActivity.movieAdapter7.notifyDataSetChanged();
                                break;
                            case 2: MainActivity.movieAdapter2.notifyDataSetChanged();
                                break;
                            case 3: MainActivity.movieAdapter4.notifyDataSetChanged();
                                break;
                            case 4: MainActivity.movieAdapter5.notifyDataSetChanged();
                                break;
                            case 5: MainActivity.movieAdapter8.notifyDataSetChanged();
                                break;

                        }

                    } else {
                        // Any status other than the checked literal shows the server's "message";
                        // a reply without "message" throws and is routed to notifyError.
                        String message = jsonObject1.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    // Runs on both the success and message branches, so G.dialog3 is closed once
                    // the reply is handled.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    // Parsing failures share notifyError's path: the same toast, and G.dialog3
                    // dismissed if it is showing.
                    e.printStackTrace();
                    notifyError(new VolleyError(e));
                }
            }

            // Also called directly from the catch above, so a malformed reply and a network
            // failure look the same to the user.
            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(getActivity(), "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }


    /**
     * Offline prompt for one GetData call; type and cat_id are captured so Retry repeats that same
     * request.
     */
    private void AlertDialog(String type , String cat_id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the builder attaches it to the dialog window itself.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);
        builder.setView(dialogView);
        dialog2 = builder.create();
        // The transparent window background lets the shape drawn by dialog_warning show instead of
        // the default dialog frame.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        // Close only dismisses; the row keeps whatever list it held before.
        bt_close.setOnClickListener(v -> {
            dialog2.dismiss();
        });

        // Retry dismisses first, then calls GetData, which checks the connection again and can
        // open a fresh dialog if it is still down.
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            GetData(type , cat_id);
        });
        // Not cancelable, so back or a tap outside doesn't close it; only the two buttons do.
        dialog2.setCancelable(false);
        dialog2.show();

    }



    /**
     * Fills six tab strips, then gives tabs 1, 2, 4, 5, 6 and 7 a custom view; the listeners later
     * look up R.id.txt and R.id.card inside these views.
     */
    private void setupTabIcons() {

            // Index 0 of tab1 is a fixed tab tagged "0", and it becomes the selected tab because
            // it is added to an empty strip.
            tab1.addTab(tab1.newTab().setContentDescription("همه").setText("همه").setTag("0"), 0);

            // This reads at most the first six entries of modelCategoriesTab, fewer when the list
            // is shorter.
            for (int i = 0; i < 6 && i < MainActivity.modelCategoriesTab.size(); i++) {
                    // Category tabs take positions 1 upward and are tagged with getId(); with four
                    // categories, tab1 ends with five tabs at positions 0 to 4.
                    tab1.addTab(tab1.newTab().setContentDescription(MainActivity.modelCategoriesTab.get(i).getFa_name())
                            .setText(MainActivity.modelCategoriesTab.get(i).getFa_name()).setTag(MainActivity.modelCategoriesTab.get(i).getId()), i + 1);
            }

            // Scrollable mode lets up to seven tabs exceed the screen width and scroll sideways
            // instead of being squeezed.
            tab1.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab1.setTabGravity(TabLayout.GRAVITY_FILL);


        // tab7 is built exactly like tab1, with the same "0" tab and the same category tags.
        tab7.addTab(tab7.newTab().setContentDescription("همه").setText("همه").setTag("0"), 0);

        for (int i = 0; i < 6 && i < MainActivity.modelCategoriesTab.size(); i++) {
            tab7.addTab(tab7.newTab().setContentDescription(MainActivity.modelCategoriesTab.get(i).getFa_name())
                    .setText(MainActivity.modelCategoriesTab.get(i).getFa_name()).setTag(MainActivity.modelCategoriesTab.get(i).getId()), i + 1);
        }

        tab7.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab7.setTabGravity(TabLayout.GRAVITY_FILL);



        // tab2 is built with the same scheme, so its tags also serve as cat_id for "LastMovie".
        tab2.addTab(tab2.newTab().setContentDescription("همه").setText("همه").setTag("0"), 0);

        for (int i = 0; i < 6 && i < MainActivity.modelCategoriesTab.size(); i++) {
            tab2.addTab(tab2.newTab().setContentDescription(MainActivity.modelCategoriesTab.get(i).getFa_name())
                    .setText(MainActivity.modelCategoriesTab.get(i).getFa_name()).setTag(MainActivity.modelCategoriesTab.get(i).getId()), i + 1);
        }

        tab2.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab2.setTabGravity(TabLayout.GRAVITY_FILL);


        // Two fixed tabs tagged "Movie" and "seri"; these tags reach GetData as cat_id and
        // cs_more4 as type2.
        tab4.addTab(tab4.newTab().setContentDescription("فیلم ها").setText("فیلم ها").setTag("Movie") , 0);
        tab4.addTab(tab4.newTab().setContentDescription("سریال ها").setText("سریال ها").setTag("seri") , 1);

        tab4.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab4.setTabGravity(TabLayout.GRAVITY_FILL);


        // Same two tags as tab4; they feed "ZirnevisMovie" and cs_more5.
        tab5.addTab(tab5.newTab().setContentDescription("فیلم ها").setText("فیلم ها").setTag("Movie") , 0);
        tab5.addTab(tab5.newTab().setContentDescription("سریال ها").setText("سریال ها").setTag("seri") , 1);

        tab5.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab5.setTabGravity(TabLayout.GRAVITY_FILL);



        // tab6's two tabs get no tag, and no listener is attached to tab6 in this file, so
        // selecting them loads nothing.
        tab6.addTab(tab6.newTab().setContentDescription("دوبله فارسی").setText("دوبله فارسی") , 0);
        tab6.addTab(tab6.newTab().setContentDescription("زیرنویس فارسی").setText("زیرنویس فارسی") , 1);

        tab6.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab6.setTabGravity(TabLayout.GRAVITY_FILL);




        // Index 0 gets the highlighted colours to match the tab selected when the strip was
        // filled; later changes are restyled by the tab listeners.
        for (int i = 0; i < tab1.getTabCount(); i++) {
            // createFromAsset throws a RuntimeException when the asset is missing, so
            // fonts/vazir.ttf must ship in the app's assets.
            Typeface typeface = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");

            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            TextView tabItem = view.findViewById(R.id.txt);
            CardView cv = view.findViewById(R.id.card);
            tabItem.setTypeface(typeface);
            // The custom view replaces the default tab label, so the text is copied from the tab
            // created above.
            tabItem.setText(tab1.getTabAt(i).getText());

            if (i == 0) {
                cv.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tabItem.setTextColor(getResources().getColor(R.color.white));
            } else {
                cv.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tabItem.setTextColor(getResources().getColor(R.color.primary_text));
            }

            // After this call getCustomView returns this view, which the tab1 listener restyles on
            // every selection change.
            tab1.getTabAt(i).setCustomView(view);
        }


        // Same custom view setup for tab2, with its first tab highlighted.
        for (int i = 0; i < tab2.getTabCount(); i++) {
            Typeface typeface = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");

            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            TextView tabItem = view.findViewById(R.id.txt);
            CardView cv = view.findViewById(R.id.card);
            tabItem.setTypeface(typeface);
            tabItem.setText(tab2.getTabAt(i).getText());

            if (i == 0) {
                cv.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tabItem.setTextColor(getResources().getColor(R.color.white));
            } else {
                cv.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tabItem.setTextColor(getResources().getColor(R.color.primary_text));
            }

            tab2.getTabAt(i).setCustomView(view);
        }




        // tab4 has exactly two tabs, so this runs twice and highlights the "Movie" tab.
        for (int i = 0; i < tab4.getTabCount(); i++) {
            Typeface typeface = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");

            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            TextView tabItem = view.findViewById(R.id.txt);
            CardView cv = view.findViewById(R.id.card);
            tabItem.setTypeface(typeface);
            tabItem.setText(tab4.getTabAt(i).getText());

            if (i == 0) {
                cv.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tabItem.setTextColor(getResources().getColor(R.color.white));
            } else {
                cv.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tabItem.setTextColor(getResources().getColor(R.color.primary_text));
            }

            tab4.getTabAt(i).setCustomView(view);
        }


        // Same two-tab setup for tab5, with the "Movie" tab highlighted.
        for (int i = 0; i < tab5.getTabCount(); i++) {
            Typeface typeface = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");

            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            TextView tabItem = view.findViewById(R.id.txt);
            CardView cv = view.findViewById(R.id.card);
            tabItem.setTypeface(typeface);
            tabItem.setText(tab5.getTabAt(i).getText());

            if (i == 0) {
                cv.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tabItem.setTextColor(getResources().getColor(R.color.white));
            } else {
                cv.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tabItem.setTextColor(getResources().getColor(R.color.primary_text));
            }

            tab5.getTabAt(i).setCustomView(view);
        }




        // tab6 gets the same look, although nothing in this file restyles it when the selection
        // changes.
        for (int i = 0; i < tab6.getTabCount(); i++) {
            Typeface typeface = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");

            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            TextView tabItem = view.findViewById(R.id.txt);
            CardView cv = view.findViewById(R.id.card);
            tabItem.setTypeface(typeface);
            tabItem.setText(tab6.getTabAt(i).getText());

            if (i == 0) {
                cv.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tabItem.setTextColor(getResources().getColor(R.color.white));
            } else {
                cv.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tabItem.setTextColor(getResources().getColor(R.color.primary_text));
            }

            tab6.getTabAt(i).setCustomView(view);
        }






        // Last strip: tab7's tabs get custom views, completing the preconditions its listener
        // relies on.
        for (int i = 0; i < tab7.getTabCount(); i++) {
            Typeface typeface = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");

            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            TextView tabItem = view.findViewById(R.id.txt);
            CardView cv = view.findViewById(R.id.card);
            tabItem.setTypeface(typeface);
            tabItem.setText(tab7.getTabAt(i).getText());

            if (i == 0) {
                cv.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tabItem.setTextColor(getResources().getColor(R.color.white));
            } else {
                cv.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tabItem.setTextColor(getResources().getColor(R.color.primary_text));
            }

            tab7.getTabAt(i).setCustomView(view);
        }




    }

}
