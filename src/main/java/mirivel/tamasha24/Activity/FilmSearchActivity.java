/*
 * Searches a remote film catalogue and shows the results in a paged three-column grid, next to a
 * panel of the user's past searches. Every query goes through GetData, which builds a GET URL from
 * the search text, the selected tab's type, the genre ids and a year range, then installs a fresh
 * callback that refills the static modelMovies and modelSearchHistory lists. A bottom sheet edits
 * the genre flags in modelFilters or the year_array range, and each change reruns page 1. Deleting
 * a history row posts to the server and removes the row only once the request succeeds. When
 * offline, both requests open a retry dialog that repeats the same call.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.FilterAdapter;
import mirivel.tamasha24.Adapters.MovieGridAdapter;
import mirivel.tamasha24.Adapters.SearchHistoryAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelFilter;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.Modals.ModelSearchHistory;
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
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back icon, the confirm icon and both filter cards, all
 * routed through onClick.
 */
public class FilmSearchActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static and shared with the grid adapter, which wraps this same list; it is cleared only when
     * a response reports page 1, so later pages append to it.
     */
    public static List<ModelMovie> modelMovies = new ArrayList<>();
    /**
     * Genre choices parsed by check from the stored categories JSON; the genre sheet flips each
     * entry's active flag.
     */
    List<ModelFilter> modelFilters = new ArrayList<>();
    /**
     * Sent as year[0] and year[1]; it starts as 1800 to the current year and is replaced by the
     * slider's value list once the user drags it.
     */
    List<Float> year_array = new ArrayList<>();
    /**
     * Rebuilt from modelFilters on every GetData call.
     */
    List<String> cat_array = new ArrayList<>();
    /**
     * Static history rows, emptied and refilled from every successful search response.
     */
    public static List<ModelSearchHistory> modelSearchHistory = new ArrayList<>();
    EditText edt_search;
    RecyclerView recyclerView,recycler_view2;
    public static SearchHistoryAdapter searchHistoryAdapter;
    public static MovieGridAdapter movieAdapter;
    MaterialCardView card_genre,card_year;
    ConstraintLayout cs_history,cs_empty;
    ImageView img_back,img_ok;
    EndlessRecyclerViewScrollListener scrollListener1;
    TabLayout tab1;
    LottieAnimationView animation_view;

    /**
     * Read from the "sharedPrefs" file; when false the system bars are switched to their light
     * style.
     */
    boolean isDarkModeOn = false;

    SharedPreferences sharedPreferences;

    SharedPreferences preferences;
    /**
     * Passed to every GET and POST request.
     */
    String token = "";
    /**
     * Text of the most recent page-1 query; onLoadMore keeps using it, so later pages match the
     * first page even if the field has changed since.
     */
    String search = "";
    /**
     * Empty until a tab is picked, then "Movie" for tab 0 or "seri" for tab 1.
     */
    String type_film = "";
    /**
     * Raw JSON string of genres kept in the default preferences and parsed by check.
     */
    String Categories = "";
    String cats = "";
    String user_id = "";
    /**
     * Behavior of the layout's bottom_sheet view; it is collapsed before the dialog sheet opens.
     */
    private BottomSheetBehavior mBehavior;

    /**
     * Created on each sheet open and set back to null when that sheet is dismissed.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private View bottom_sheet;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_search);

        Tools.setSystemBarColor(FilmSearchActivity.this,R.color.background);


        card_genre = findViewById(R.id.card_genre);
        card_year = findViewById(R.id.card_year);

        img_ok = findViewById(R.id.img_ok);
        recycler_view2 = findViewById(R.id.recycler_view2);
        cs_history = findViewById(R.id.cs_history);
        edt_search = findViewById(R.id.edt_search);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);
        tab1 = findViewById(R.id.tab1);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        // Runs before the tab listener is attached, so the tab it selects does not start a search
        // and type_film stays empty until the user picks a tab.
        setupTabIcons();

        // Token, user id and genre JSON all come from the default preferences of the app-wide
        // context.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        token = preferences.getString("token","");
        user_id = preferences.getString("user_id","");
        Categories = preferences.getString("categories","");


        if (!isDarkModeOn)
            Tools.setSystemBarLight(FilmSearchActivity.this);


        // The adapter holds the static list itself, so rows added by the callbacks appear after
        // notifyDataSetChanged.
        movieAdapter = new MovieGridAdapter(FilmSearchActivity.this, modelMovies);

        // A tap on the delete icon sends a delete request for that row's id; a tap anywhere else
        // runs the row's text as a new page-1 search and hides the history panel.
        searchHistoryAdapter = new SearchHistoryAdapter(FilmSearchActivity.this, modelSearchHistory, (view, position, model) -> {
                        if (view.getId() == R.id.img_delete){
                            DeleteSearch(modelSearchHistory.get(position).getId());
                        }else {
                            search = modelSearchHistory.get(position).getFa_name();
                            edt_search.setText(search);
                            GetData("1", search);
                            img_ok.setVisibility(View.GONE);
                            cs_history.setVisibility(View.GONE);
                            edt_search.clearFocus();
                            recyclerView.requestFocus();
                        }
                });


        // Three movies per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(FilmSearchActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(movieAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The page number is derived from how many movies are loaded, not from the listener's page
        // argument, on the basis of 10 per page: with 20 movies ceil(2.0) + 1 asks for page 3, and
        // with 25 movies ceil(2.5) + 1 asks for page 4.
        scrollListener1 = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    int page2 = (int) Math.ceil(modelMovies.size() / 10.0F) + 1;
                    GetData(String.valueOf(page2), search);
            }
        };
        recyclerView.addOnScrollListener(scrollListener1);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recycler_view2.setLayoutManager(linearLayoutManager);
        recycler_view2.setAdapter(searchHistoryAdapter);


        // Default range sent before the user touches the year slider.
        year_array.add( 1800f);
        year_array.add( (float) Calendar.getInstance().get(Calendar.YEAR));

        // Choosing a tab sets the type, restarts at page 1 with the field's current text and
        // recolours the custom text views made in setupTabIcons.
        tab1.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0){
                    type_film = "Movie";
                }else if (tab.getPosition() == 1){
                    type_film = "seri";
                }

                GetData("1",edt_search.getText().toString().trim());

                TextView tv = (TextView) tab.getCustomView();
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                tab.setCustomView(tv);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();
                tv.setTextColor(getResources().getColor(R.color.background_reverse));
                tab.setCustomView(tv);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Must run before the first GetData so that modelFilters is filled and every genre id goes
        // into the first request.
        check();

        // First load with empty text, so the grid starts with unfiltered results.
        GetData("1", "");

        // Every callback is empty; typing alone never starts a search.
        edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }


        });

        // Only the keyboard search action runs the query, and returning true consumes it; other
        // actions fall through.
        edt_search.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                search = edt_search.getText().toString().trim();
                GetData("1", search);

                img_ok.setVisibility(View.GONE);
                cs_history.setVisibility(View.GONE);
                edt_search.clearFocus();
                recyclerView.requestFocus();
                return true;
            }
            return false;
        });
        // The confirm icon and the history panel are shown only while the search field has focus.
        edt_search.setOnFocusChangeListener((view, isFocused) -> {
            if (view.getId() == R.id.edt_search && isFocused) {
                img_ok.setVisibility(View.VISIBLE);
                cs_history.setVisibility(View.VISIBLE);

            } else {
                img_ok.setVisibility(View.GONE);
                cs_history.setVisibility(View.GONE);
            }
        });

        img_back.setOnClickListener(this);
        img_ok.setOnClickListener(this);
        card_genre.setOnClickListener(this);
        card_year.setOnClickListener(this);

    }



    /**
     * Clears modelFilters first, so when the stored string does not parse the list stays empty and
     * GetData sends no cat parameters. Entries are added only when status equals the literal this
     * code checks for in every response.
     */
    public void check(){

        try {
            modelFilters.clear();
            JSONObject responseJson = new JSONObject(Categories);
            String status = responseJson.getString("status");

            if (status.equals("succsess")){
                JSONArray data = responseJson.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {

                    JSONObject Item_json = data.getJSONObject(i);
                    int id = Item_json.getInt("id");
                    String Genre = Item_json.getString("per_name");

                    // Each genre starts inactive, with its numeric id kept as a string.
                    ModelFilter modelFilter = new ModelFilter(String.valueOf(id), Genre,false);
                    modelFilters.add(modelFilter);
                }



            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Sends one page of search results when online, otherwise opens the retry dialog with the same
     * page and text.
     */
    public void GetData(String page, String search1) {

        if (G.Connected()) {


            // Only a first page replaces the stored text; later pages from onLoadMore continue
            // with it.
            if (page.equals("1")){
                // later pages (onLoadMore) go on with the text this first page asked for
                search = search1;
            }

            // Acts as a flag: the loop stops at the first active genre, so size ends at 0 or 1.
            int size = 0;

            cat_array.clear();
            for (int i=0; i<modelFilters.size(); i++){
                if (modelFilters.get(i).isActive()){
                    size = size+1;
                    break;
                }
            }

            // no active genre means all genres are sent
            if (size != 0){

                for (int i = 0; i < modelFilters.size(); i++) {
                    if (modelFilters.get(i).isActive()){
                        cat_array.add(modelFilters.get(i).getId());
                    }

                }
            }else {
                for (int i = 0; i < modelFilters.size(); i++) {
                    cat_array.add(modelFilters.get(i).getId());
                }
            }


            // Each id or year is appended with its index; ids 3 and 7 give "&cat[0]=3&cat[1]=7",
            // and a Float prints with a decimal, so 1800f is sent as 1800.0.
            StringBuilder catParams = new StringBuilder();
            StringBuilder yearParams = new StringBuilder();
            for (int i = 0; i< cat_array.size(); i++)
            {
                catParams.append("&cat[").append(i).append("]=").append(cat_array.get(i));
            }

            for (int i = 0; i< year_array.size(); i++)
            {
                yearParams.append("&year[").append(i).append("]=").append(year_array.get(i));
            }
            // Must come before the GetVolley constructor, which receives the mResultCallback
            // reference current at that moment.
            initVolleyCallback(page);
            GetVolley mVolleyService;
            mVolleyService = new GetVolley(FilmSearchActivity.this, mResultCallback, token);
            // Only the search text is URI-encoded; type and user id are appended as they are.
            mVolleyService.getVolley("https://api.example/api/v1/searchFilm?search=" +
                    Uri.encode(search1) + yearParams.toString()  +catParams.toString() + "&type=" + type_film + "&page=" + page + "&user_id="+user_id);
        } else {
            // Code 1 tells the dialog to retry GetData with this page and text.
            AlertDialog(1, page, search1);
        }

    }

    /**
     * Replaced on every GetData call, so each request keeps the instance it was constructed with.
     */
    IResult mResultCallback = null;
    void initVolleyCallback(String page){
        mResultCallback = new IResult(){
            @Override
            public void notifySuccess(String response) {

                try {
                    // History is emptied before parsing, so the panel stays empty unless the
                    // response parses and reports success.
                    modelSearchHistory.clear();
                    searchHistoryAdapter.notifyDataSetChanged();

                    JSONObject responseJson = new JSONObject(response);
                    String status = responseJson.getString("status");
                    if (status.equals("succsess")){
                        JSONObject data = responseJson.getJSONObject("data");
                        JSONObject res = data.getJSONObject("res");

                        int current_page = res.getInt("current_page");

                        // The server's current_page, not the requested page, decides whether the
                        // grid is reset.
                        if (current_page == 1){
                            modelMovies.clear();
                            movieAdapter.notifyDataSetChanged();

                        }

                        JSONArray data_data = res.getJSONArray("data");

                        for (int i = 0; i < data_data.length() ; i++) {

                            JSONObject Item_json = data_data.getJSONObject(i);
                            int id = Item_json.getInt("id");
                            String title_fa = Item_json.getString("title_fa");
                            String title_en = Item_json.getString("title_en");
                            // Subtitle and dubbing flags arrive as ints; only the value 1 becomes
                            // true.
                            int zierneves_active= Item_json.getInt("zirnevis");
                            int dooble_audio= Item_json.getInt("dooble");
                            String rating_imdb = Item_json.getString("rating_imdb");

                            String cover = Item_json.getString("cover");
                            // The cover file name is joined to the image server's public path.
                            String cover2 = "https://images.example/img/public/" + cover;
                            String type = Item_json.getString("type");

                            ModelMovie modelMovie = new ModelMovie(
                                    String.valueOf(id),
                                    title_fa,
                                    title_en,
                                    rating_imdb,
                                    cover2,
                                    type,
                                    0,
                                    0,
                                     dooble_audio == 1,
                                    zierneves_active == 1);
                            modelMovies.add(modelMovie);
                        }

                        // The same response carries the user's search history, which fills the
                        // panel again.
                        JSONArray SearchHistorys_data = data.getJSONArray("SearchHistorys");

                        for (int i = 0; i < SearchHistorys_data.length() ; i++) {

                            JSONObject Item_json = SearchHistorys_data.getJSONObject(i);
                            int id = Item_json.getInt("id");
                            String search = Item_json.getString("search");

                            ModelSearchHistory historyItem = new ModelSearchHistory(String.valueOf(id), search);
                            modelSearchHistory.add(historyItem);
                        }
                        searchHistoryAdapter.notifyDataSetChanged();


                        // With no movies after this page, the empty view shows and its animation
                        // plays; otherwise the view hides and the animation pauses.
                        if (modelMovies.size() != 0){
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        }else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }




                        movieAdapter.notifyDataSetChanged();

                    }else {
                        // A non-success status shows the server's message and leaves the grid as
                        // it was.
                        String message = responseJson.getString("message");
                        Toast.makeText(FilmSearchActivity.this,message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void notifyError(VolleyError error) {
                // Any network error shows a fixed toast; both lists keep their current contents.
                Toast.makeText(FilmSearchActivity.this,"با خطا مواجه شدیم.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
            }
        };
    }




    /**
     * Asks the server to drop one history entry for this user; offline, it opens the retry dialog
     * with code 2 and the id.
     */
    public void DeleteSearch(String id) {

        if (G.Connected()) {


            // Built before PostVolley for the same reason as in GetData: the constructor takes the
            // current callback.
            initVolleyCallback2(String.valueOf(id));

            Map<String, String> apiParams2 = new HashMap<>();
            apiParams2.put("user_id", user_id);
            apiParams2.put("id", String.valueOf(id));

            PostVolley mVolleyService2;
            mVolleyService2 = new PostVolley(FilmSearchActivity.this, mResultCallback2);
            mVolleyService2.postVolley("https://api.example/api/v1/deleteSearchHistory", apiParams2, token);
        } else {
            AlertDialog(2, id, "");
        }

    }
    IResult mResultCallback2 = null;
    /**
     * The body of the response is not read; any success removes the first row whose id matches and
     * refreshes the panel.
     */
    void initVolleyCallback2(String id){
        mResultCallback2 = new IResult(){
            @Override
            public void notifySuccess(String response) {
                for (int i = 0; i < modelSearchHistory.size(); i++) {
                    if (modelSearchHistory.get(i).getId().equals(id)){
                        modelSearchHistory.remove(i);
                        break;
                    }
                }
                searchHistoryAdapter.notifyDataSetChanged();
            }
            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(FilmSearchActivity.this,"با خطا مواجه شدیم.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
            }
        };
    }

    private AlertDialog dialog2;
    /**
     * With api 1 a retry calls GetData with Value as the page and search2 as the text; any other
     * code calls DeleteSearch with Value as the id.
     */
    private void AlertDialog(int api, String Value, String search2){

        AlertDialog.Builder builder = new AlertDialog.Builder(FilmSearchActivity.this);
        View dialogView = LayoutInflater.from(FilmSearchActivity.this).inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);

        builder.setView(dialogView);

        dialog2 = builder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");

        bt_close.setText("خروج");
        // Closing the dialog finishes the whole activity.
        bt_close.setOnClickListener(view -> {
            finish();
        });

        bt_retry.setOnClickListener(view -> {
            dialog2.dismiss();
            if (api == 1){
                GetData(Value, search2);
            }else {
                DeleteSearch(Value);
            }
        });

        // Not cancelable, so the user must either retry or leave.
        dialog2.setCancelable(false);
        //display dialog
        dialog2.show();

    }


    /**
     * Builds a new sheet view on every open: "genre" shows the toggle list, "year" shows the range
     * slider.
     */
    private void showBottomSheetDialog(String type) {
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.sheet_filter, null);

        TextView txt_title = view.findViewById(R.id.txt_title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RangeSlider range_slider = view.findViewById(R.id.range_slider);
        TextView txt_year_end = view.findViewById(R.id.txt_year_end);
        ConstraintLayout cs_year = view.findViewById(R.id.cs_year);


        // The slider always opens at 1980 to the current year; year_array changes only once the
        // user drags.
        range_slider.setValueTo(Calendar.getInstance().get(Calendar.YEAR));

        List < Float > list = new ArrayList<>();
        list.add(1980f);
        list.add((float) Calendar.getInstance().get(Calendar.YEAR));


        range_slider.setValues(list);

        switch (type){
            case "genre":
                txt_title.setText("انتخاب ژانر");
                cs_year.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                FilterAdapter adapter2 = new FilterAdapter(FilmSearchActivity.this, modelFilters);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();

                // Each tap flips that genre's flag, reruns page 1 with the field's current text
                // and closes the sheet, so one genre changes per open.
                recyclerView.addOnItemTouchListener(new FilterAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new FilterAdapter.ClickListener() {
                    @Override
                    public void onClick(View view, int pos) {

                        if (modelFilters.get(pos).isActive()){
                            modelFilters.get(pos).setActive(false);
                        }else {
                            modelFilters.get(pos).setActive(true);
                        }

                        GetData("1", edt_search.getText().toString().trim());

                        mBottomSheetDialog.dismiss();
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                break;
                case "year":
                txt_title.setText("انتخاب سال");
                recyclerView.setVisibility(View.GONE);
                cs_year.setVisibility(View.VISIBLE);
                txt_year_end.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                // The fromUser check keeps the programmatic setValues above from firing a search;
                // every drag step sends a new page-1 request.
                range_slider.addOnChangeListener((slider, value, fromUser) -> {

                    if (fromUser){
                        // Replaced by the slider's own list of two values, which GetData then
                        // sends as the year range.
                        year_array = slider.getValues();
                        GetData("1", edt_search.getText().toString().trim());
                    }

                });
                break;

        }
        // A new dialog for every open; the dismiss listener below clears the field again.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);

    }

    /**
     * Adds the two tabs, gives each a custom text view with the asset font, colours the first as
     * selected and then selects the second.
     */
    private void setupTabIcons() {
        tab1.addTab(tab1.newTab().setContentDescription("فیلم").setText("فیلم"), 0);
        tab1.addTab(tab1.newTab().setContentDescription("سریال").setText("سریال"), 1);
        tab1.setTabMode(TabLayout.MODE_FIXED);
        tab1.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tab1.getTabCount(); i++) {
            Typeface typeFace = Typeface.createFromAsset(G.context.getAssets(), "fonts/lalezar.ttf");
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab2, null);
            tv.setTypeface(typeFace);
            tv.setTextSize(17);

            if (i == 0) {
                //first tab
                tv.setTextColor(getResources().getColor(R.color.primary_text));
            } else {
                tv.setTextColor(getResources().getColor(R.color.background_reverse));
            }
            // The tab listener later reads these views back as TextView, so every tab needs one.
            tab1.getTabAt(i).setCustomView(tv);
        }
        tab1.selectTab(tab1.getTabAt(1));
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.img_back:
                finish();
                break;
            case R.id.img_ok:

                // Same steps as the keyboard search action: store the text, load page 1 and hide
                // the history panel.
                search = edt_search.getText().toString().trim();
                GetData("1", search);

                img_ok.setVisibility(View.GONE);
                cs_history.setVisibility(View.GONE);
                edt_search.clearFocus();
                recyclerView.requestFocus();
                break;
            case R.id.card_genre:
                showBottomSheetDialog("genre");
                break;
            case R.id.card_year:
                showBottomSheetDialog("year");
                break;


        }
    }



}
