/*
 * Shows a paged grid of either movies and series or music videos fetched from a remote listing
 * endpoint, chosen by the "type" extra the activity is started with. onCreate reads the extras and
 * preferences and sets the title. For the dubbed and subtitled listings it also builds a category
 * tab strip from cached category JSON, then requests page 1 through GetData. GetData builds the
 * query from the current type, category, sort order and page, and passes it to GetVolley with the
 * callback made by initVolleyCallback, whose success handler fills the static lists and refreshes
 * the matching adapter. Scrolling, selecting a tab and picking a sort option in the bottom sheet
 * all route back into GetData, and the current_page field is shared between those callers and the
 * response handler.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.MovieGridAdapter;
import mirivel.tamasha24.Adapters.MusicGridAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelCategory;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.Modals.ModelMusic;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static lists that notifySuccess appends to page by page and empties when the server reports
     * page 1. The adapters are given these lists in onCreate and refreshed with
     * notifyDataSetChanged after each page.
     */
    public static List<ModelMovie> modelMovies = new ArrayList<>();
    public static List<ModelMusic> modelMusics = new ArrayList<>();
    TextView txt_title;
    RecyclerView recyclerView;
    ImageView img_back, img_filter;
    TabLayout tab;
    /**
     * Request state. orderby and order stay empty, and are sent as empty query values, until a
     * sort option is picked. type selects movies versus music and whether tabs are shown, and
     * type2 is sent as type_film only when it is non-null.
     */
    String type = "", type2 = "", title = "", id = "", token = "", order = "", orderby = "", Categories = "",
            user_id = "";
    private AlertDialog dialog2;
    boolean isDarkModeOn = false;
    SharedPreferences sharedPreferences, preferences;
    ConstraintLayout cs_empty;
    LottieAnimationView animation_view;
    public static MovieGridAdapter movieAdapter;
    public static MusicGridAdapter musicAdapter;
    EndlessRecyclerViewScrollListener scrollListener1;
    /**
     * Last page number requested or reported. The scroll listeners write it, tab and sort changes
     * reset it to 1, and notifySuccess overwrites it with the server's current_page, then uses it
     * to decide whether to clear the lists and close the loading dialog.
     */
    int current_page = 1;

    public static List<ModelCategory> modelCategories = new ArrayList<>();

    public static List<ModelCategory> modelCategoriesTab = new ArrayList<>();

    private View bottom_sheet;
    private BottomSheetBehavior mBehavior;
    private BottomSheetDialog mBottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
        Tools.setSystemBarColor(this, R.color.background);
        // The extras must exist and carry "type", because type is dereferenced below without a
        // null check; type2 may be absent and is tested for null before use.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        type2 = bundle.getString("type2");
        id = bundle.getString("id");
        title = bundle.getString("title");

        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        img_filter = findViewById(R.id.img_filter);
        tab = findViewById(R.id.tab);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);

        /// bottom sheet ////
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        // Only the movie list is cleared here; both lists are cleared again when a response
        // reports page 1.
        modelMovies.clear();

        // Token, user id and the cached categories JSON come from the default preferences, while
        // the dark-mode flag is read from the separate "sharedPrefs" file.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");
        Categories = preferences.getString("categories", "");
        // With dark mode off, the system bar is switched to light styling on top of the background
        // color set above.
        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }

        // Title choice: type2 "Movie" picks the movie prefix, and any other non-null type2 picks
        // the series prefix. For example, type "category" with title "Action" shows the prefix
        // followed by "Action". For the dubbed and subtitled listings, every occurrence of the
        // given substring is removed from title before the prefix is added.
        if (!type.equals("music")) {
            if (type2 != null) {
                if (type2.equals("Movie")) {
                    if (type.equals("category")) {
                        txt_title.setText("فیلم های " + title);
                    } else if (type.equals("DoobleMovie") || type.equals("ZirnevisMovie")) {
                        String title3 = title.replace("ها", "");
                        txt_title.setText("فیلم های " + title3);
                    } else {
                        txt_title.setText(title);
                    }
                } else {
                    if (type.equals("category")) {
                        txt_title.setText("سریال های " + title);
                    } else if (type.equals("DoobleMovie") || type.equals("ZirnevisMovie")) {
                        String title2 = title.replace("ها", "");
                        txt_title.setText("سریال های " + title2);
                    } else {
                        txt_title.setText(title);
                    }
                }

            } else {
                txt_title.setText(title);
            }

            // Only the dubbed and subtitled listings get the category tab strip, built by check()
            // from the cached categories; every other type hides it and filters by the id extra
            // instead.
            if (type.equals("category")) {
                tab.setVisibility(View.GONE);
            } else if (type.equals("DoobleMovie") || type.equals("ZirnevisMovie")) {
                tab.setVisibility(View.VISIBLE);
                check();
            } else {
                tab.setVisibility(View.GONE);
            }

        } else {
            txt_title.setText("موزیک ویدیو ها");
            tab.setVisibility(View.GONE);
        }

        // Movies use a three-column grid and music a two-column grid; both share the same GetData
        // paging path and differ only in list and adapter.
        if (!type.equals("music")) {
            movieAdapter = new MovieGridAdapter(this, modelMovies);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(movieAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // onLoadMore ignores the page argument it receives and derives the next page from how
            // many items are already loaded.
            scrollListener1 = new EndlessRecyclerViewScrollListener(manager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // next page follows from the loaded item count, 15 items per page
                    int currentPage = (int) Math.ceil(modelMovies.size() / 15f);
                    // For example, 30 loaded rows give ceil(2.0) = 2 and request page 3, while 31
                    // rows give ceil(2.07) = 3 and request page 4.
                    current_page = currentPage + 1;
                    GetData(String.valueOf(current_page));
                }
            };
            recyclerView.addOnScrollListener(scrollListener1);
        } else {
            musicAdapter = new MusicGridAdapter(this, modelMusics);
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(musicAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Same paging rule as the movie grid, counted over the music list instead.
            scrollListener1 = new EndlessRecyclerViewScrollListener(manager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // next page follows from the loaded item count, 15 items per page
                    int currentPage = (int) Math.ceil(modelMusics.size() / 15f);
                    current_page = currentPage + 1;
                    GetData(String.valueOf(current_page));
                }
            };
            recyclerView.addOnScrollListener(scrollListener1);
        }

        // The first page is requested only after the adapters exist and, for tabbed listings,
        // after check() has built the strip whose selected tag GetData reads.
        GetData("1");

        // The listener is attached after the tabs are built and the first request is sent, so the
        // initial selection of the first tab does not start a second fetch.
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on the custom_tab view that setupTabIcons installs on every tab, with its
                // txt and card children.
                View view = tab.getCustomView();
                TextView txt = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                txt.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tab.setCustomView(view);
                // A new category restarts paging. Page 1 makes GetData call G.AlertDialogLoad and
                // makes notifySuccess empty the lists before adding the new rows.
                current_page = 1;
                GetData("1");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView txt = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                txt.setTextColor(getResources().getColor(R.color.primary_text));
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ///////////////// click ///////////////
        img_back.setOnClickListener(this);
        img_filter.setOnClickListener(this);

    }

    /**
     * Fetches one page for the current type, and calls G.AlertDialogLoad only for page "1".
     * Without a connection, nothing is requested and the retry dialog is shown for the same page.
     */
    public void GetData(String page) {
        if (G.Connected()) {
            String url1;
            if (page.equals("1")) {
                G.AlertDialogLoad(this);
            }
            // A fresh callback is built before every request and stored in mResultCallback, which
            // the GetVolley call below receives.
            initVolleyCallback();
            if (type.equals("DoobleMovie") || type.equals("ZirnevisMovie")) {
                // Dubbed and subtitled listings send the selected tab's tag as cat_id: "0" for the
                // "All" tab, or that tab's category id. Other listings send the id extra, and
                // type_film is left out of the query when type2 is null.
                String cat_id = tab.getTabAt(tab.getSelectedTabPosition()).getTag().toString();
                url1 = "https://api.media-service.example/api/v1/SeeAll?cat_id=" + cat_id + "&orderby=" + orderby + "&order=" + order +
                        "&type=" + type + "&type_film=" + type2 + "&page=" + page + "&user_id=" + user_id;
            } else if (type2 != null) {
                url1 = "https://api.media-service.example/api/v1/SeeAll?cat_id=" + id + "&orderby=" + orderby + "&order=" + order +
                        "&type=" + type + "&type_film=" + type2 + "&page=" + page + "&user_id=" + user_id;
            } else {
                url1 = "https://api.media-service.example/api/v1/SeeAll?cat_id=" + id + "&orderby=" + orderby + "&order=" + order +
                        "&type=" + type + "&page=" + page + "&user_id=" + user_id;
            }
            new GetVolley(this, mResultCallback, token).getVolley(url1);
        } else {
            AlertDialog(page);
        }
    }

    /**
     * Assigned by initVolleyCallback; it stays null until GetData runs with a connection.
     */
    IResult mResultCallback = null;

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Rows are read from data.data.data. The server's current_page replaces the
                    // local value, so a page 1 response empties both lists before appending, while
                    // any later page is added to the end.
                    if (jsonObject.getString("status").equals("succsess")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject jsonObject2 = data.getJSONObject("data");
                        current_page = jsonObject2.getInt("current_page");
                        if (current_page == 1) {
                            modelMovies.clear();
                            modelMusics.clear();
                        }
                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                        // The branch is chosen by the activity's type field. Inside the loop
                        // below, a local variable named type shadows that field and holds each
                        // item's own type.
                        if (!type.equals("music")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int id1 = object.getInt("id");
                                String title_fa = object.getString("title_fa");
                                String title_en = object.getString("title_en");
                                int zirnevis = object.getInt("zirnevis");
                                int dooble = object.getInt("dooble");
                                // Nullable fields fall back to defaults: a null rating_imdb
                                // becomes an empty string, and a missing last dubbed or subtitled
                                // episode becomes 0.
                                String rating_imdb = "";
                                if (!object.isNull("rating_imdb")) {
                                    rating_imdb = object.getString("rating_imdb");
                                }
                                // The cover value is appended to a fixed image base path to form
                                // the poster URL passed to the model.
                                String imageUrl = "https://images.media-service.example/img/public/" + object.getString("cover");
                                String type = object.getString("type");

                                int last1 = 0;
                                if (!object.isNull("lastdooble_episodes")) {
                                    JSONObject object1 = object.getJSONObject("lastdooble_episodes");
                                    last1 = object1.getInt("episode_number");
                                }

                                int last2 = 0;
                                if (!object.isNull("last_sub_episodes")) {
                                    JSONObject object1 = object.getJSONObject("last_sub_episodes");
                                    last2 = object1.getInt("episode_number");
                                }

                                // The dooble and zirnevis integers become booleans, and only the
                                // value 1 counts as true.
                                modelMovies.add(new ModelMovie(String.valueOf(id1), title_fa, title_en,
                                        rating_imdb, imageUrl, type, last1, last2,
                                        dooble == 1, zirnevis == 1));
                            }
                            // The empty-state view follows the whole accumulated list, not just
                            // this page, so a later page with no rows keeps the grid visible.
                            if (modelMovies.size() != 0) {
                                cs_empty.setVisibility(View.GONE);
                                animation_view.pauseAnimation();
                            } else {
                                cs_empty.setVisibility(View.VISIBLE);
                                animation_view.playAnimation();
                            }
                            movieAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int id1 = object.getInt("id");
                                String title = object.getString("title");
                                String link = object.getString("link");
                                String artist = object.getString("artist");
                                String image = "https://images.media-service.example/img/public/" + object.getString("image");
                                modelMusics.add(new ModelMusic(String.valueOf(id1), title, link, artist, image));
                            }
                            if (modelMusics.size() != 0) {
                                cs_empty.setVisibility(View.GONE);
                                animation_view.pauseAnimation();
                            } else {
                                cs_empty.setVisibility(View.VISIBLE);
                                animation_view.playAnimation();
                            }
                            musicAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other status shows the server's message as a toast and leaves the
                        // lists and adapters unchanged.
                        String message = jsonObject.getString("message");
                        Toast.makeText(MoviesActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                    // G.dialog3 is closed only when current_page is 1, matching GetData, which
                    // calls G.AlertDialogLoad only for page "1".
                    if (current_page == 1) {
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON takes the failure path, which closes the loading dialog.
                    e.printStackTrace();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // Network errors, and parse errors forwarded from notifySuccess, show a fixed
                // toast while the rows already loaded stay on screen.
                Toast.makeText(MoviesActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (current_page == 1) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Shown when G.Connected() reports no connection. It cannot be cancelled by back or an outside
     * touch, so the user either closes the activity or retries.
     */
    private void AlertDialog(String page) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);
        builder.setView(dialogView);
        dialog2 = builder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> {
            finish();
        });
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            // Retry calls GetData again with the same page, which repeats the connection check and
            // may show this dialog again.
            GetData(page);
        });
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Builds the strip with an "All" tab tagged "0" at position 0, then one tab per entry of
     * MainActivity.modelCategoriesTab tagged with its id. Each tab's default view is then replaced
     * by the custom_tab layout.
     */
    private void setupTabIcons() {
        tab.addTab(tab.newTab().setContentDescription("همه")
                .setText("همه").setTag("0"), 0);
        for (int i = 0; i < MainActivity.modelCategoriesTab.size(); i++) {
            tab.addTab(tab.newTab().setContentDescription(MainActivity.modelCategoriesTab.get(i).getFa_name())
                    .setText(MainActivity.modelCategoriesTab.get(i).getFa_name())
                    .setTag(MainActivity.modelCategoriesTab.get(i).getId()), i + 1);
        }
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tab.getTabCount(); i++) {
            Typeface font = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");
            View view_tab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            TextView txt = view_tab.findViewById(R.id.txt);
            CardView card = view_tab.findViewById(R.id.card);
            txt.setTypeface(font);
            txt.setText(tab.getTabAt(i).getText());
            // Tab 0 starts in the selected colors, matching the first tab that TabLayout selects.
            // These are the same color pairs that onTabSelected and onTabUnselected apply later.
            if (i == 0) {
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                txt.setTextColor(getResources().getColor(R.color.white));
            } else {
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                txt.setTextColor(getResources().getColor(R.color.primary_text));
            }
            tab.getTabAt(i).setCustomView(view_tab);
        }
    }

    /**
     * This parses the cached categories JSON from preferences. modelCategories collects every
     * category, while modelCategoriesTab collects only those with is_tab "1". The tabs are built
     * even when the status does not match, leaving just the "All" tab, and when the string does not
     * parse, so GetData always finds a selected tab.
     */
    public void check() {
        JSONObject jsonObject;
        try {
            modelCategories.clear();
            modelCategoriesTab.clear();
            jsonObject = new JSONObject(Categories);
            String status = jsonObject.getString("status");
            if (status.equals("succsess")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    int id1 = object.getInt("id");
                    // The per_name value becomes the model's fa_name, which is what the tab text
                    // shows.
                    String fa_name = object.getString("per_name");
                    String is_tab = object.getString("is_tab");
                    String image = "";
                    // A null image leaves an empty string instead of a URL.
                    if (!object.isNull("image")) {
                        image = "https://images.media-service.example/img/public/" + object.getString("image");
                    }
                    modelCategories.add(new ModelCategory(String.valueOf(id1), fa_name, image));
                    // Tab categories get their own ModelCategory instance in the second list, in
                    // addition to the entry in modelCategories.
                    if (is_tab.equals("1")) {
                        modelCategoriesTab.add(new ModelCategory(String.valueOf(id1), fa_name, image));
                    }
                }
            }
            setupTabIcons();
        } catch (JSONException e) {
            e.printStackTrace();
            setupTabIcons();
        }
    }

    /**
     * Collapses the in-layout sheet if it is expanded, then builds a new sort dialog on every
     * call. Each option sets orderby and order, restarts at page 1 and closes the dialog; for
     * example, cs_new sends orderby=year and order=Desc.
     */
    private void showBottomSheetDialog() {
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.sheet_sort, null);
        ConstraintLayout cs_max_rating = view.findViewById(R.id.cs_max_rating);
        ConstraintLayout cs_new = view.findViewById(R.id.cs_new);
        ConstraintLayout cs_old = view.findViewById(R.id.cs_old);
        ConstraintLayout cs_alphabet = view.findViewById(R.id.cs_alphabet);

        // Highest rating first: rating_imdb in descending order.
        cs_max_rating.setOnClickListener(v -> {
            orderby = "rating_imdb";
            order = "Desc";
            current_page = 1;
            GetData("1");
            mBottomSheetDialog.dismiss();
        });
        cs_new.setOnClickListener(v -> {
            orderby = "year";
            order = "Desc";
            current_page = 1;
            GetData("1");
            mBottomSheetDialog.dismiss();
        });
        // cs_old sorts by year ascending, the reverse of cs_new.
        cs_old.setOnClickListener(v -> {
            orderby = "year";
            order = "Asc";
            current_page = 1;
            GetData("1");
            mBottomSheetDialog.dismiss();
        });
        // Alphabetical order on title_fa, ascending.
        cs_alphabet.setOnClickListener(v -> {
            orderby = "title_fa";
            order = "Asc";
            current_page = 1;
            GetData("1");
            mBottomSheetDialog.dismiss();
        });

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        // The dismiss listener clears the field, so the next tap on the filter icon builds a new
        // dialog instead of reusing this one.
        mBottomSheetDialog.setOnDismissListener(dialogInterface -> mBottomSheetDialog = null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the filter icon register this listener: back closes the
        // activity, and the filter icon opens the sort sheet.
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_filter) {
            showBottomSheetDialog();
        }
    }
}
