/*
 * Builds the app's main screen from JSON replies cached in the default shared preferences.
 * onCreate reads them and creates one adapter over each public static list. check() then clears
 * and refills every list, notifies the adapters and installs a five-page pager that the bottom tab
 * bar switches by index. The lists, adapters, banner links and flags are static, so their contents
 * outlive this instance, and any later check() call replaces them. News paging and history
 * deletion go through GetVolley, each building its IResult callback before the request; without a
 * connection a retry dialog repeats the same call.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import mirivel.tamasha24.Adapters.ActorsAdapter;
import mirivel.tamasha24.Adapters.CategoryAdapter;
import mirivel.tamasha24.Adapters.HistoryAdapter;
import mirivel.tamasha24.Adapters.LiveMainAdapter;
import mirivel.tamasha24.Adapters.MovieAdapter;
import mirivel.tamasha24.Adapters.MusicAdapter;
import mirivel.tamasha24.Adapters.NewsAdapter;
import mirivel.tamasha24.Adapters.SliderAdapter;
import mirivel.tamasha24.Adapters.TopTenAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Fragments.FragmentActors;
import mirivel.tamasha24.Fragments.FragmentCategory;
import mirivel.tamasha24.Fragments.FragmentHome;
import mirivel.tamasha24.Fragments.FragmentLive;
import mirivel.tamasha24.Fragments.FragmentProfile;
import mirivel.tamasha24.Modals.ModelActor;
import mirivel.tamasha24.Modals.ModelCategory;
import mirivel.tamasha24.Modals.ModelHistory;
import mirivel.tamasha24.Modals.ModelLive;
import mirivel.tamasha24.Modals.ModelLiveMain;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.Modals.ModelMusic;
import mirivel.tamasha24.Modals.ModelNews;
import mirivel.tamasha24.Modals.ModelSlider;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.NonSwipeableViewPager;
import mirivel.tamasha24.Utils.Tools;
import mirivel.tamasha24.Utils.Util;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener of the five tab containers; onClick maps each container
 * to a fixed pager index.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared adapters, each created in onCreate over the list with the matching suffix
     * (movieAdapter over modelMovies, movieAdapter3 over modelMusic, movieAdapter9 over
     * modelMovies9). They must all exist before check() runs, since check() notifies every one of
     * them.
     */
    public static SliderAdapter sliderAdapter;
    public static MovieAdapter movieAdapter;
    public static MovieAdapter movieAdapter2;
    public static NewsAdapter newsAdapter;
    public static MusicAdapter movieAdapter3;
    public static MovieAdapter movieAdapter4;
    public static MovieAdapter movieAdapter5;
    public static MovieAdapter movieAdapter7;
    public static MovieAdapter movieAdapter8;
    public static HistoryAdapter movieAdapter9;
    public static TopTenAdapter movieAdapter10;
    /**
     * Static lists filled by check(). Each is cleared before it is refilled, so a second call
     * replaces rather than appends. The same list objects are kept, so adapters built over them
     * see the new contents after a notify.
     */
    public static List<ModelSlider> modelSlider = new ArrayList<>();
    public static List<ModelMovie> modelMovies = new ArrayList<>();
    public static List<ModelMovie> modelMovies2 = new ArrayList<>();
    public static List<ModelMusic> modelMusic = new ArrayList<>();
    public static List<ModelMovie> modelMovies4 = new ArrayList<>();
    public static List<ModelMovie> modelMovies5 = new ArrayList<>();
    public static List<ModelMovie> modelMovies7 = new ArrayList<>();
    public static List<ModelMovie> modelMovies8 = new ArrayList<>();
    public static List<ModelMovie> modelMovies10 = new ArrayList<>();
    public static List<ModelHistory> modelMovies9 = new ArrayList<>();
    /**
     * modelCategories gets every category; modelCategoriesTab gets only those whose is_tab is "1",
     * each as a separate ModelCategory object.
     */
    public static List<ModelCategory> modelCategories = new ArrayList<>();
    public static List<ModelCategory> modelCategoriesTab = new ArrayList<>();
    /**
     * Filled from the categoury array of the artist page reply, always with an empty image.
     */
    public static List<ModelCategory> modelNewsCat = new ArrayList<>();
    public static List<ModelActor> modelActors = new ArrayList<>();
    public static List<ModelNews> modelNews = new ArrayList<>();
    public static List<ModelLive> modelLives = new ArrayList<>();
    /**
     * One entry per live category, each holding its own list of ModelLive items.
     */
    public static List<ModelLiveMain> modelLiveMains = new ArrayList<>();

    public static ActorsAdapter actorsAdapter;
    public static CategoryAdapter categoryAdapter;
    public static LiveMainAdapter liveMainAdapter;

    /**
     * check() assigns these only when banner1 or banner2 is present and not null, so a reply
     * without them leaves the previous link in place.
     */
    public static String img_banner1 = "";
    public static String img_banner2 = "";
    /**
     * Copied from the home reply's data object, so they change only when that reply's status is
     * succsess; isAccessIP starts as true.
     */
    public static boolean have_package = false;
    public static boolean is_free = false;
    public static boolean isAccessIP = true;
    /**
     * Page number taken from the server's last successful news reply, not from the page argument
     * passed to GetNews.
     */
    public static int current_page;
    /**
     * Static so it can be reached without this instance; assigned in onCreate and given a new
     * adapter each time check() gets through its parsing.
     */
    public static NonSwipeableViewPager viewPager;
    /**
     * Single fragment instances, added to the pager in the order home 0, category 1, actors 2,
     * live 3, profile 4, which are the indices onClick uses.
     */
    FragmentHome fragmentHome = new FragmentHome();
    FragmentCategory fragmentCategory = new FragmentCategory();
    FragmentActors fragmentActors = new FragmentActors();
    FragmentLive fragmentLive = new FragmentLive();
    FragmentProfile fragmentProfile = new FragmentProfile();
    CardView card_tab;
    ConstraintLayout cs_tab;
    ConstraintLayout cs_actors;
    ConstraintLayout cs_category;
    ConstraintLayout cs_home;
    ConstraintLayout cs_live;
    ConstraintLayout cs_profile;
    ConstraintLayout cs_parent;
    ConstraintLayout cs_bg;
    ImageView img_home;
    ImageView img_actors;
    ImageView img_category;
    ImageView img_live;
    ImageView img_profile;
    TextView txt_live;
    TextView txt_profile;
    TextView txt_actors;
    TextView txt_category;
    TextView txt_home;
    /**
     * Set near the end of onCreate from the sharedPrefs file; the earlier reads in onCreate go
     * into locals of the same name.
     */
    boolean isDarkModeOn = false;
    /**
     * Holds the most recent retry dialog so that its button handlers can dismiss it.
     */
    private AlertDialog dialog2;
    BlurView blurView;
    /**
     * sharedPreferences is the private sharedPrefs file with the theme flags; preferences is the
     * default shared preferences with the token, user id and cached JSON replies.
     */
    SharedPreferences sharedPreferences;
    String token = "";
    SharedPreferences preferences;
    /**
     * Cached JSON strings read once in onCreate. check() parses these fields, so calling it again
     * does not re-read the preferences.
     */
    String Categories = "";
    String Live_Page = "";
    String Artist_Page = "";
    /**
     * Home reply JSON, read from the preference key "1".
     */
    String Require = "";
    String user_id = "";
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor2;
    /**
     * Rebuilt before each request by initVolleyCallback1 and initVolleyCallback2, because
     * GetVolley receives the callback when it is constructed.
     */
    IResult mResultCallback = null;
    IResult mResultCallback2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These locals shadow the fields of the same names; the fields get their values further
        // down, after the views are bound.
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        boolean isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        boolean isDarkModeAuto = sharedPreferences.getBoolean("isDarkModeAuto", false);

        Tools.setSystemBarColor(this, R.color.background);

        if (isDarkModeAuto) {
            // get current time, after 7PM is considered as night(dark theme)
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            // Light system bars only for hours 8 through 18. At hour 7 or 19 one of the tests
            // fails and the light flag is cleared; at hour 8 or 18 the bars are set light.
            if (currentHour < 19 && currentHour > 7) {
                Tools.setSystemBarLight(this);
            } else {
                Tools.clearSystemBarLight(this);
            }

        } else if (isDarkModeOn) {
            // With dark mode on the light flag is cleared; with neither flag set the bars are made
            // light.
            Tools.clearSystemBarLight(this);
        } else {
            Tools.setSystemBarLight(this);
        }

        // Every id looked up here must exist in activity_main; a missing container leaves its
        // field null, and the setOnClickListener calls at the end of onCreate would then throw.
        viewPager = findViewById(R.id.viewPager);
        card_tab = findViewById(R.id.card_tab);
        cs_tab = findViewById(R.id.cs_tab);
        cs_parent = findViewById(R.id.cs_parent);
        cs_bg = findViewById(R.id.cs_bg);
        cs_home = findViewById(R.id.cs_home);
        cs_actors = findViewById(R.id.cs_actors);
        cs_category = findViewById(R.id.cs_category);
        cs_profile = findViewById(R.id.cs_profile);
        cs_live = findViewById(R.id.cs_live);
        img_home = findViewById(R.id.img_home);
        img_actors = findViewById(R.id.img_actors);
        img_profile = findViewById(R.id.img_profile);
        img_category = findViewById(R.id.img_category);
        img_live = findViewById(R.id.img_live);
        txt_home = findViewById(R.id.txt_home);
        txt_actors = findViewById(R.id.txt_actors);
        txt_category = findViewById(R.id.txt_category);
        txt_profile = findViewById(R.id.txt_profile);
        txt_live = findViewById(R.id.txt_live);
        blurView = findViewById(R.id.blurView);

        final View decorView = getWindow().getDecorView();
        //Root view ---> There are many ways to get root view ( this is just one of them )
        final ViewGroup rootView = decorView.findViewById(android.R.id.content);
        //Set drawable to draw in the beginning of each blurred frame ( Optional )
        //Can be used in case your layout has a lot of transparent space and your content
        //gets a too low alpha value after blur is applied.
        final Drawable windowBackground = decorView.getBackground();

        // The blur view samples the activity's content root, repaints automatically as the content
        // changes and draws the window background at the start of each frame; radius 20 is handed
        // to the RenderScript blur.
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true);

        // The default preferences are opened through G.context and hold the login token, the user
        // id and the four cached replies that check() parses.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");
        Categories = preferences.getString("categories", "");
        Require = preferences.getString("1", "");
        Artist_Page = preferences.getString("Artist_Page", "");
        Live_Page = preferences.getString("Live_Page", "");
        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor2 = preferences.edit();
        // Read again from the same file. When dark mode is off this sets light bars even if the
        // auto branch above cleared them: for example, with auto on, isDarkModeOn false and hour
        // 22, the bars end up light.
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        if (!isDarkModeOn)
            Tools.setSystemBarLight(this);

        // Subscribes this device to a messaging topic named by the stored user id.
        FirebaseMessaging.getInstance().subscribeToTopic(user_id);

        // Every adapter is built here before check(), which calls notifyDataSetChanged on each of
        // them.
        sliderAdapter = new SliderAdapter(this, modelSlider);
        movieAdapter = new MovieAdapter(this, modelMovies);
        movieAdapter2 = new MovieAdapter(this, modelMovies2);
        movieAdapter3 = new MusicAdapter(this, modelMusic);
        movieAdapter4 = new MovieAdapter(this, modelMovies4);
        movieAdapter5 = new MovieAdapter(this, modelMovies5);
        movieAdapter7 = new MovieAdapter(this, modelMovies7);
        movieAdapter8 = new MovieAdapter(this, modelMovies8);
        // Only a tap on the close icon deletes. It passes the history record's own id (the view
        // id), not the title id, together with the row position that the delete callback later
        // removes.
        movieAdapter9 = new HistoryAdapter(this, modelMovies9, (view, position, type) -> {
            if (view.getId() == R.id.img_close) {
                DeleteView(modelMovies9.get(position).getViewId(), position);
            }
        });
        movieAdapter10 = new TopTenAdapter(this, modelMovies10);
        categoryAdapter = new CategoryAdapter(this, modelCategories);
        actorsAdapter = new ActorsAdapter(this, modelActors);
        newsAdapter = new NewsAdapter(this, modelNews);
        liveMainAdapter = new LiveMainAdapter(this, modelLiveMains);

        // Fills the static lists from the cached strings and sets up the pager; the tab click
        // listeners are attached only after this returns.
        check();

        cs_actors.setOnClickListener(this);
        cs_home.setOnClickListener(this);
        cs_live.setOnClickListener(this);
        cs_category.setOnClickListener(this);
        cs_profile.setOnClickListener(this);
    }

    /**
     * Parses the four cached replies in the order home, categories, artist page, live page, all
     * inside one try. A JSONException at any point, such as invalid JSON or a missing key, skips
     * every later step, including the adapter notifications and setupViewPager. A status other
     * than succsess skips only that reply's block, and its lists stay empty because they were
     * cleared first.
     */
    public void check() {
        try {
            // Only the home lists are cleared at this point; the other lists are cleared just
            // before their own block, so an exception in the home block leaves those with their
            // previous contents.
            modelSlider.clear();
            modelMovies.clear();
            modelMovies2.clear();
            modelMusic.clear();
            modelMovies4.clear();
            modelMovies5.clear();
            modelMovies7.clear();
            modelMovies8.clear();
            modelMovies9.clear();
            modelMovies10.clear();

            // Only the exact status string succsess fills the home lists.
            JSONObject jo = new JSONObject(Require);
            String status = jo.getString("status");
            if (status.equals("succsess")) {
                JSONObject jo2 = jo.getJSONObject("data");

                // Each slider item wraps a film object; the cover comes from the slider entry's
                // own image, not from the film.
                JSONArray jsonArray2 = jo2.getJSONArray("slider");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject = jsonArray2.getJSONObject(i);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("film");
                    int id = jsonObject2.getInt("id");
                    String title_fa = jsonObject2.getString("title_fa");
                    String title_en = jsonObject2.getString("title_en");
                    String rating_imdb = "0";
                    if (!jsonObject2.isNull("rating_imdb")) {
                        rating_imdb = jsonObject2.getString("rating_imdb");
                    }
                    String year = jsonObject2.getString("year");
                    String type = jsonObject2.getString("type");

                    JSONArray jsonArray3 = jsonObject2.getJSONArray("categouries");
                    String per_name = "";
                    // Only the first category's per_name is kept; with no categories it stays
                    // empty.
                    if (jsonArray3.length() != 0) {
                        JSONObject jsonObject3 = jsonArray3.getJSONObject(0);
                        per_name = jsonObject3.getString("per_name");
                    }

                    String Cover = "https://media.example/img/public/" + jsonObject.getString("image");
                    // rating_imdb and year arrive as strings and are converted to numbers here (a
                    // null rating gives 0), unlike the other lists, which keep rating_imdb as a
                    // string.
                    modelSlider.add(new ModelSlider(String.valueOf(id), title_fa, title_en, Double.parseDouble(rating_imdb),
                            Integer.parseInt(year), per_name, Cover, type));
                }

                // LastDoobleSeri fills modelMovies. This block and the next two read the same
                // fields and differ only in source array and target list.
                JSONArray jsonArray = jo2.getJSONArray("LastDoobleSeri");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    // In these lists a null rating becomes an empty string.
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");

                    // Each episode counter defaults to 0 when its nested object is null:
                    // episode_number comes from lastdooble_episodes, episode_number2 from
                    // last_sub_episodes.
                    int episode_number = 0;
                    if (!jsonObject.isNull("lastdooble_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("lastdooble_episodes");
                        episode_number = jsonObject2.getInt("episode_number");
                    }

                    int episode_number2 = 0;
                    if (!jsonObject.isNull("last_sub_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("last_sub_episodes");
                        episode_number2 = jsonObject2.getInt("episode_number");
                    }

                    // Only the value 1 becomes true: dooble 1 with zirnevis 0 gives true and
                    // false, and any other number, such as 2, gives false.
                    modelMovies.add(new ModelMovie(String.valueOf(id), title_fa, title_en, rating_imdb,
                            cover, type, episode_number, episode_number2, dooble == 1, zirnevis == 1));
                }

                // LastZirnevisSeri fills modelMovies7.
                JSONArray jsonArray8 = jo2.getJSONArray("LastZirnevisSeri");
                for (int i = 0; i < jsonArray8.length(); i++) {
                    JSONObject jsonObject = jsonArray8.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");

                    int episode_number = 0;
                    if (!jsonObject.isNull("lastdooble_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("lastdooble_episodes");
                        episode_number = jsonObject2.getInt("episode_number");
                    }

                    int episode_number2 = 0;
                    if (!jsonObject.isNull("last_sub_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("last_sub_episodes");
                        episode_number2 = jsonObject2.getInt("episode_number");
                    }

                    modelMovies7.add(new ModelMovie(String.valueOf(id), title_fa, title_en, rating_imdb,
                            cover, type, episode_number, episode_number2, dooble == 1, zirnevis == 1));
                }

                // The next array fills modelMovies8 with the same fields.
                JSONArray jsonArray9 = jo2.getJSONArray("NetflixSeries");
                for (int i = 0; i < jsonArray9.length(); i++) {
                    JSONObject jsonObject = jsonArray9.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");

                    int episode_number = 0;
                    if (!jsonObject.isNull("lastdooble_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("lastdooble_episodes");
                        episode_number = jsonObject2.getInt("episode_number");
                    }

                    int episode_number2 = 0;
                    if (!jsonObject.isNull("last_sub_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("last_sub_episodes");
                        episode_number2 = jsonObject2.getInt("episode_number");
                    }

                    modelMovies8.add(new ModelMovie(String.valueOf(id), title_fa, title_en, rating_imdb,
                            cover, type, episode_number, episode_number2, dooble == 1, zirnevis == 1));
                }

                // History entries nest the title under viewable. The outer entry id becomes the
                // ModelHistory view id that DeleteView sends; the inner id is the title's own id.
                JSONArray jsonArray4 = jo2.getJSONArray("history");
                for (int i = 0; i < jsonArray4.length(); i++) {
                    JSONObject historyEntry = jsonArray4.getJSONObject(i);

                    int viewId = historyEntry.getInt("id");
                    JSONObject jsonObject = historyEntry.getJSONObject("viewable");

                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");
                    // update_per_format is read only for history rows and passed through
                    // unchanged.
                    String update_per_format = jsonObject.getString("update_per_format");

                    int episode_number = 0;
                    if (!jsonObject.isNull("lastdooble_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("lastdooble_episodes");
                        episode_number = jsonObject2.getInt("episode_number");
                    }

                    int episode_number2 = 0;
                    if (!jsonObject.isNull("last_sub_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("last_sub_episodes");
                        episode_number2 = jsonObject2.getInt("episode_number");
                    }

                    modelMovies9.add(new ModelHistory(String.valueOf(id), String.valueOf(viewId), title_fa, title_en, rating_imdb,
                            cover, type, update_per_format, episode_number, episode_number2, dooble == 1, zirnevis == 1));
                }

                // topten fills modelMovies10, which is shown through TopTenAdapter.
                JSONArray jsonArray5 = jo2.getJSONArray("topten");
                for (int i = 0; i < jsonArray5.length(); i++) {
                    JSONObject jsonObject = jsonArray5.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");

                    int episode_number = 0;
                    if (!jsonObject.isNull("lastdooble_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("lastdooble_episodes");
                        episode_number = jsonObject2.getInt("episode_number");
                    }

                    int episode_number2 = 0;
                    if (!jsonObject.isNull("last_sub_episodes")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("last_sub_episodes");
                        episode_number2 = jsonObject2.getInt("episode_number");
                    }

                    modelMovies10.add(new ModelMovie(String.valueOf(id), title_fa, title_en, rating_imdb,
                            cover, type, episode_number, episode_number2, dooble == 1, zirnevis == 1));
                }

                // The movie arrays, LastMovie, DoobleMovie and ZirnevisMovie, fill modelMovies2, 4
                // and 5. They carry no episodes, so both episode numbers are passed as 0.
                JSONArray jsonArray7 = jo2.getJSONArray("LastMovie");
                for (int i = 0; i < jsonArray7.length(); i++) {
                    JSONObject jsonObject = jsonArray7.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");

                    modelMovies2.add(new ModelMovie(String.valueOf(id), title_fa, title_en, rating_imdb,
                            cover, type, 0, 0, dooble == 1, zirnevis == 1));
                }

                // Music items read title, image, link and artist; ModelMusic takes them in the
                // order id, title, link, artist, cover.
                JSONArray jsonArray6 = jo2.getJSONArray("Music");
                for (int i = 0; i < jsonArray6.length(); i++) {
                    JSONObject jsonObject = jsonArray6.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title = jsonObject.getString("title");
                    String cover = "https://media.example/img/public/" + jsonObject.getString("image");
                    String link = jsonObject.getString("link");
                    String artist = jsonObject.getString("artist");
                    modelMusic.add(new ModelMusic(String.valueOf(id), title, link, artist, cover));
                }

                JSONArray jsonArray10 = jo2.getJSONArray("DoobleMovie");
                for (int i = 0; i < jsonArray10.length(); i++) {
                    JSONObject jsonObject = jsonArray10.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");

                    modelMovies4.add(new ModelMovie(String.valueOf(id), title_fa, title_en, rating_imdb,
                            cover, type, 0, 0, dooble == 1, zirnevis == 1));
                }

                JSONArray jsonArray11 = jo2.getJSONArray("ZirnevisMovie");
                for (int i = 0; i < jsonArray11.length(); i++) {
                    JSONObject jsonObject = jsonArray11.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String title_fa = jsonObject.getString("title_fa");
                    String title_en = jsonObject.getString("title_en");
                    int zirnevis = jsonObject.getInt("zirnevis");
                    int dooble = jsonObject.getInt("dooble");
                    String rating_imdb = "";
                    if (!jsonObject.isNull("rating_imdb")) {
                        rating_imdb = jsonObject.getString("rating_imdb");
                    }
                    String cover = "https://media.example/img/public/" + jsonObject.getString("cover");
                    String type = jsonObject.getString("type");

                    modelMovies5.add(new ModelMovie(String.valueOf(id), title_fa, title_en, rating_imdb,
                            cover, type, 0, 0, dooble == 1, zirnevis == 1));
                }

                // Only the link field of each banner object is kept.
                if (!jo2.isNull("banner1")) {
                    JSONObject jsonObject = jo2.getJSONObject("banner1");
                    img_banner1 = jsonObject.getString("link");
                }

                if (!jo2.isNull("banner2")) {
                    JSONObject jsonObject = jo2.getJSONObject("banner2");
                    img_banner2 = jsonObject.getString("link");
                }

                // getBoolean throws when a key is absent, which would also skip the category,
                // artist and live sections below.
                have_package = jo2.getBoolean("have_package");
                is_free = jo2.getBoolean("is_free");
                isAccessIP = jo2.getBoolean("isAccessIP");
            }

            // Categories are parsed whether or not the home status was succsess.
            modelCategories.clear();
            modelCategoriesTab.clear();
            JSONObject jo2 = new JSONObject(Categories);
            String status2 = jo2.getString("status");
            if (status2.equals("succsess")) {
                JSONArray jsonArray = jo2.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String per_name = jsonObject.getString("per_name");
                    String is_tab = jsonObject.getString("is_tab");
                    String image = "";
                    if (!jsonObject.isNull("image")) {
                        // A null image leaves an empty string rather than the bare host prefix.
                        image = "https://media.example/img/public/" + jsonObject.getString("image");
                    }
                    modelCategories.add(new ModelCategory(String.valueOf(id), per_name, image));
                    // is_tab is compared as the string "1", not as a number.
                    if (is_tab.equals("1")) {
                        modelCategoriesTab.add(new ModelCategory(String.valueOf(id), per_name, image));
                    }
                }
            }

            // Actors, news categories and news come from the data object of the Artist_Page reply.
            modelActors.clear();
            modelNewsCat.clear();
            modelNews.clear();

            JSONObject jo3 = new JSONObject(Artist_Page);
            String status3 = jo3.getString("status");
            if (status3.equals("succsess")) {
                JSONObject jsonObject = jo3.getJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("artists");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    int id = jsonObject2.getInt("id");
                    String name = jsonObject2.getString("name");
                    String img = "";
                    if (!jsonObject2.isNull("img")) {
                        img = "https://media.example/img/public/" + jsonObject2.getString("img");
                    }
                    modelActors.add(new ModelActor(id, name, img));
                }

                JSONArray jsonArray2 = jsonObject.getJSONArray("categoury");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject3 = jsonArray2.getJSONObject(i);
                    int id = jsonObject3.getInt("id");
                    String per_name = jsonObject3.getString("per_name");
                    modelNewsCat.add(new ModelCategory(String.valueOf(id), per_name, ""));
                }

                JSONArray jsonArray3 = jsonObject.getJSONArray("news");
                for (int i = 0; i < jsonArray3.length(); i++) {
                    JSONObject jsonObject4 = jsonArray3.getJSONObject(i);
                    int id = jsonObject4.getInt("id");
                    String title = jsonObject4.getString("title");
                    // Unlike actor images, a news image is always prefixed, and the date comes
                    // from created_per; GetNews reads created_at instead.
                    String img2 = "https://media.example/img/public/" + jsonObject4.getString("img");
                    String view = jsonObject4.getString("view");
                    String created_at = jsonObject4.getString("created_per");

                    modelNews.add(new ModelNews(id, title, created_at, img2, view, "54"));
                }
            }

            modelLiveMains.clear();
            // Each entry in the live reply's data becomes one ModelLiveMain named by
            // cat_detail.per_name.
            JSONObject jo4 = new JSONObject(Live_Page);
            String status4 = jo4.getString("status");
            if (status4.equals("succsess")) {
                JSONArray jsonArray3 = jo4.getJSONArray("data");
                for (int i = 0; i < jsonArray3.length(); i++) {
                    JSONObject jsonObject = jsonArray3.getJSONObject(i);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("cat_detail");
                    int id = jsonObject2.getInt("id");
                    String per_name = jsonObject2.getString("per_name");
                    // A fresh list per category, so categories never share ModelLive items; this
                    // local shadows the static modelLives, which this method does not touch.
                    ArrayList<ModelLive> modelLives = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("live_detail");
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject3 = jsonArray.getJSONObject(i2);
                        int idLive = jsonObject3.getInt("id");
                        String titleLive = jsonObject3.getString("title");
                        String img = "";
                        if (!jsonObject3.isNull("image")) {
                            img = "https://media.example/img/public/" + jsonObject3.getString("image");
                        }
                        String link = jsonObject3.getString("link");
                        // ModelLive takes title, image, link, then id.
                        modelLives.add(new ModelLive(titleLive, img, link, idLive));
                    }
                    modelLiveMains.add(new ModelLiveMain(per_name, modelLives));
                }
            }

            // Notifications run only after every list is filled, so the adapters never redraw a
            // half-parsed state.
            sliderAdapter.notifyDataSetChanged();
            movieAdapter.notifyDataSetChanged();
            movieAdapter2.notifyDataSetChanged();
            movieAdapter3.notifyDataSetChanged();
            movieAdapter4.notifyDataSetChanged();
            movieAdapter5.notifyDataSetChanged();
            movieAdapter7.notifyDataSetChanged();
            movieAdapter8.notifyDataSetChanged();
            movieAdapter9.notifyDataSetChanged();
            movieAdapter10.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
            actorsAdapter.notifyDataSetChanged();
            newsAdapter.notifyDataSetChanged();
            liveMainAdapter.notifyDataSetChanged();

            // A limit of 5 keeps all five pages alive, since the farthest page is only 4 positions
            // from the current one.
            viewPager.setOffscreenPageLimit(5);
            // Each call builds a new pager adapter and returns to page 0, even if another tab had
            // been chosen.
            setupViewPager(viewPager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of news for cat_id. Only page "1" shows the loading dialog and, in the
     * callback, clears the list first, so later pages append. Without a connection the retry
     * dialog repeats this call with the same arguments.
     */
    public void GetNews(String page, String cat_id) {
        if (G.Connected()) {
            if (page.equals("1"))
                G.AlertDialogLoad(MainActivity.this);

            // Must run before GetVolley is built, since the constructor receives the current
            // mResultCallback; building it afterward would pass the previous callback or null.
            initVolleyCallback1(page);
            GetVolley mVolley = new GetVolley(this, mResultCallback, token);
            mVolley.getVolley("https://streaming.example/api/v1/AllNews?cat_id=" + cat_id + "&page=" + page);
        } else
            AlertDialog(1, page, cat_id, 0);
    }

    /**
     * The callback captures page, so each reply is handled with the page it was requested for.
     */
    void initVolleyCallback1(final String page) {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    // The clear is decided by the page just requested, so page 1 replaces the
                    // news shown, whatever was loaded last.
                    if (page.equals("1")) {
                        modelNews.clear();
                        newsAdapter.notifyDataSetChanged();
                    }

                    JSONObject jo = new JSONObject(response);
                    String status = jo.getString("status");
                    if (status.equals("succsess")) {
                        JSONObject jo2 = jo.getJSONObject("data");
                        // current_page comes from the server's reply.
                        current_page = jo2.getInt("current_page");
                        // The items sit in a second data array nested inside the outer data
                        // object.
                        JSONArray array = jo2.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String title = jsonObject.getString("title");
                            String view = jsonObject.getString("view");
                            String created_at = jsonObject.getString("created_at");
                            String cover = "https://media.example/img/public/" + jsonObject.getString("img");

                            modelNews.add(new ModelNews(id, title, created_at, cover, view, "54"));
                        }

                        newsAdapter.notifyDataSetChanged();
                    } else {
                        // A reply with any other status shows the server's message and adds
                        // nothing; a page-1 request has still cleared the list above.
                        String message = jo.getString("message");
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // The loading dialog is shown only for page "1", so it is dismissed only when
                    // page 1 was requested.
                    if (page.equals("1"))
                        if (G.dialog3.isShowing())
                            G.dialog3.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors take the same path as network errors: a fixed toast and the
                    // loading dialog closed.
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // The dialog is closed whatever page was requested, and the toast text is fixed.
                Toast.makeText(MainActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing())
                    G.dialog3.dismiss();
            }
        };
    }

    /**
     * Deletes one history record by its view id and the user id; pos is the row to remove on
     * success. Without a connection the retry dialog repeats the call with the same id and
     * position.
     */
    public void DeleteView(String id, int pos) {
        if (G.Connected()) {
            G.AlertDialogLoad(MainActivity.this);

            // Built first for the same reason as in GetNews: GetVolley takes the callback at
            // construction.
            initVolleyCallback2(pos);
            GetVolley mVolley = new GetVolley(this, mResultCallback2, token);
            mVolley.getVolley("https://streaming.example/api/v1/deleteView?id=" + id + "&user_id=" + user_id);
        } else
            AlertDialog(2, id, "", pos);
    }

    /**
     * pos is captured when the request starts and used unchanged when the reply arrives.
     */
    void initVolleyCallback2(int pos) {
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jo2 = new JSONObject(response);
                    String status = jo2.getString("status");
                    if (status.equals("succsess")) {
                        // Only a succsess reply removes the row; with any other status the list is
                        // untouched, but the loading dialog still closes.
                        modelMovies9.remove(pos);
                        movieAdapter9.notifyItemRemoved(pos);
                        movieAdapter9.notifyDataSetChanged();
                    }
                    if (G.dialog3.isShowing())
                        G.dialog3.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // A failed request only closes the dialog: no message is shown and the row stays.
                if (G.dialog3.isShowing())
                    G.dialog3.dismiss();
            }
        };
    }

    /**
     * Shows a non-cancelable no-connection dialog whose retry button repeats the failed call. The
     * parameters are shared by both callers: for type 1, Count is the news page and id the
     * category id; for any other type, Count carries the history view id and pos the row.
     */
    private void AlertDialog(int type, String Count, String id, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);
        builder.setView(dialogView);
        dialog2 = builder.create();
        // Each call replaces dialog2, so both button handlers close this dialog; the transparent
        // background lets the inflated layout's own background show.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> dialog2.dismiss());
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            // Type 1 retries GetNews; every other value retries DeleteView.
            if (type == 1)
                GetNews(Count, id);
            else
                DeleteView(Count, pos);
        });
        // Non-cancelable, so only the two buttons close it.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Adding fragments to ViewPager
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // A new adapter on each call, backed by the activity's support fragment manager and
        // holding the same five fragment instances.
        Util.ViewPagerAdapter adapter = new Util.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragmentHome);
        adapter.addFragment(fragmentCategory);
        adapter.addFragment(fragmentActors);
        adapter.addFragment(fragmentLive);
        adapter.addFragment(fragmentProfile);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Each case tints the chosen tab's icon and label pink and the other four primary_text,
        // then jumps to its page without animation; a click from any other view changes nothing.
        switch (v.getId()) {
            case R.id.cs_actors:
                ImageViewCompat.setImageTintList(img_live, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_actors, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.pink)));
                ImageViewCompat.setImageTintList(img_home, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_category, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_profile, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                txt_live.setTextColor(getResources().getColor(R.color.primary_text));
                txt_actors.setTextColor(getResources().getColor(R.color.pink));
                txt_home.setTextColor(getResources().getColor(R.color.primary_text));
                txt_category.setTextColor(getResources().getColor(R.color.primary_text));
                txt_profile.setTextColor(getResources().getColor(R.color.primary_text));
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.cs_category:
                ImageViewCompat.setImageTintList(img_live, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_actors, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_home, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_category, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.pink)));
                ImageViewCompat.setImageTintList(img_profile, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                txt_live.setTextColor(getResources().getColor(R.color.primary_text));
                txt_actors.setTextColor(getResources().getColor(R.color.primary_text));
                txt_home.setTextColor(getResources().getColor(R.color.primary_text));
                txt_category.setTextColor(getResources().getColor(R.color.pink));
                txt_profile.setTextColor(getResources().getColor(R.color.primary_text));
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.cs_home:
                ImageViewCompat.setImageTintList(img_home, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.pink)));
                ImageViewCompat.setImageTintList(img_live, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_actors, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_category, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_profile, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                txt_live.setTextColor(getResources().getColor(R.color.primary_text));
                txt_actors.setTextColor(getResources().getColor(R.color.primary_text));
                txt_home.setTextColor(getResources().getColor(R.color.pink));
                txt_category.setTextColor(getResources().getColor(R.color.primary_text));
                txt_profile.setTextColor(getResources().getColor(R.color.primary_text));
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.cs_live:
                ImageViewCompat.setImageTintList(img_live, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.pink)));
                ImageViewCompat.setImageTintList(img_actors, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_home, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_category, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_profile, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                txt_live.setTextColor(getResources().getColor(R.color.pink));
                txt_actors.setTextColor(getResources().getColor(R.color.primary_text));
                txt_home.setTextColor(getResources().getColor(R.color.primary_text));
                txt_category.setTextColor(getResources().getColor(R.color.primary_text));
                txt_profile.setTextColor(getResources().getColor(R.color.primary_text));
                // Live is page 3 and profile page 4, the positions at which setupViewPager added
                // those fragments.
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.cs_profile:
                ImageViewCompat.setImageTintList(img_live, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_actors, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_home, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_category, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary_text)));
                ImageViewCompat.setImageTintList(img_profile, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.pink)));
                txt_live.setTextColor(getResources().getColor(R.color.primary_text));
                txt_actors.setTextColor(getResources().getColor(R.color.primary_text));
                txt_home.setTextColor(getResources().getColor(R.color.primary_text));
                txt_category.setTextColor(getResources().getColor(R.color.primary_text));
                txt_profile.setTextColor(getResources().getColor(R.color.pink));
                viewPager.setCurrentItem(4, false);
                break;
        }
    }
}
