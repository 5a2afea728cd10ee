/*
 * Shows the detail screen for one movie or series, chosen by the id, type and optional season and
 * episode numbers in the launching intent's extras. onCreate binds the views and adapters, then
 * GetData requests filmData, and its callback fills the static model lists behind the adapters and
 * sets each label, visibility and image from the reply. The bookmark, notification, subscribe and
 * comment-like actions each post to their own endpoint through an IResult field that is rebuilt
 * just before the request, and each request method calls G.AlertDialogLoad while its callback
 * dismisses G.dialog3 once the reply is handled. For series, the raw episodes array from the last
 * reply is kept, so the season sheet, the sort sheet and the dooble/zirnevis chooser can reload,
 * reorder or refilter modelParts. The first entry of modelParts becomes the episode the play card
 * opens.
 */
package mirivel.tamasha24.Activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.ActorsAdapter;
import mirivel.tamasha24.Adapters.CommentAdapter;
import mirivel.tamasha24.Adapters.ImageAdapter;
import mirivel.tamasha24.Adapters.PartsAdapter;
import mirivel.tamasha24.Adapters.SeasonAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Fragments.SlideshowDialogFragment;
import mirivel.tamasha24.Modals.ModelActor;
import mirivel.tamasha24.Modals.ModelCategory;
import mirivel.tamasha24.Modals.ModelComment;
import mirivel.tamasha24.Modals.ModelImage;
import mirivel.tamasha24.Modals.ModelPart;
import mirivel.tamasha24.Modals.ModelSeason;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick. ClickOnItems registers eleven views for it, and the
 * episode, image and comment lists install their own listeners in Initialization.
 */
public class MovieDetailActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txt_fa_name, txt_fa_name2, txt_en_name, txt_summary, txt_season, txt_parts_title, txt_imdb, txt_year, txt_genre, txt_end, txt_dot0, txt_subscription;
    MaterialToolbar toolbar;
    ImageView img_back, img_cover, img_share, img_bookmark, img_notif;
    CardView card_play, card_season, card_bookmark, card_share, card_notif, card_dooble, card_zirnevies;
    ConstraintLayout cs_empty, cs_sort, cs_all_comment, cs_subscription
            , cs_info, cs_other_name, cs_date_of_release, cs_runtime, cs_status, cs_production, cs_director;
    TextView txt_info_title, txt_other_name, txt_date_of_release, txt_runtime, txt_status, txt_production, txt_director;
    RecyclerView recycler_view_season, recycler_view_images, recycler_view_actors, recycler_view_comments;
    BlurView blurView1, blurView2, blurView3, blurView4;
    /**
     * type comes from the intent. type2 is set to "zirnevis" or "dooble" by the reply or the
     * chooser and is sent to the player. token and user_id come from default preferences. cover,
     * title_fa, title_en and desc_fa are filled by the filmData reply and passed to the player,
     * and EpiCover is the full cover URL given to the trailer entry and to each ModelPart.
     */
    String type = "", type2 = "", token = "", user_id = "", cover = "", title_fa = "", title_en = "", desc_fa = "", dooble = "", zirnevis = "", EpiCover = "";
    /**
     * id is the title id from the intent and never changes here. id_episode is what the play card
     * opens: the reply's id for a movie, the first listed episode for a series, or the last tapped
     * episode, and it is 0 until one of these sets it. season_number and episode_number start at 1
     * and change only through non-zero extras, a season pick or an episode tap.
     */
    int id = 0, id_episode = 0, season_number = 1, episode_number = 1;
    /**
     * The model lists and their adapters are static, so they outlive this activity and are shared
     * by any instance of it. The filmData callback clears all six lists before parsing,
     * Initialization replaces four of the adapters each time the activity is created, and the
     * season sheet replaces seasonAdapter each time it opens.
     */
    public static List<ModelPart> modelParts = new ArrayList<>();
    public static PartsAdapter partsAdapter;
    public static List<ModelActor> modelActors = new ArrayList<>();
    public static ActorsAdapter actorsAdapter;
    public static List<ModelImage> modelImages = new ArrayList<>();
    public static ImageAdapter imageAdapter;

    public static List<ModelComment> modelComments = new ArrayList<>();
    public static CommentAdapter commentAdapter;
    /**
     * Filled from the outer seasons array for series only. Each entry holds its season_number as a
     * string, which the season sheet parses back to an int when it is picked.
     */
    public static List<ModelSeason> modelSeasons = new ArrayList<>();
    public static SeasonAdapter seasonAdapter;
    /**
     * Only the first entry is ever displayed, as the genre label. No list view is bound to it in
     * this activity.
     */
    public static List<ModelCategory> modelCategories = new ArrayList<>();

    boolean isDarkModeOn = false;
    CardView card_subscription;
    SharedPreferences sharedPreferences, preferences;
    /**
     * Each callback field is rebuilt by its init method just before the request that uses it.
     * GetVolley and PostVolley are handed the field's value at construction, so the init call has
     * to come first. mResultCallback5 is rebuilt for every like, with the comment id and is_plus
     * captured in it.
     */
    IResult mResultCallback = null, mResultCallback1 = null, mResultCallback2 = null, mResultCallback3 = null, mResultCallback4 = null, mResultCallback5 = null;
    /**
     * Raw episode array from the last filmData or filmEpisodes response. changeEpisodes filters it
     * again without a new request, so it stays null until the first series response arrives.
     */
    JSONArray episodes;
    LottieAnimationView animation_view;

    private View bottom_sheet;
    /**
     * Behavior of the layout's bottom_sheet view. The access, sort and chooser sheets collapse it
     * if it is expanded before they open their own dialog.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * mBottomSheetDialog is shared by the access sheet and the season sheet, mBottomSheetDialog2
     * belongs to the sort sheet and mBottomSheetDialog3 to the chooser. Each is set back to null
     * by its own dismiss listener, so it refers only to a sheet that is open.
     */
    private BottomSheetDialog mBottomSheetDialog, mBottomSheetDialog2, mBottomSheetDialog3;
    private AlertDialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        Tools.setSystemBarColor(this, R.color.background);
        Bundle extras = getIntent().getExtras();

        // The extras bundle has to be present. getInt returns 0 for a missing key, so a 0 keeps
        // the default season and episode of 1 instead of requesting season 0.
        type = extras.getString("type");
        if (extras.getInt("season_number") != 0) {
            season_number = extras.getInt("season_number");
        }
        if (extras.getInt("episode_number") != 0) {
            episode_number = extras.getInt("episode_number");
        }
        id = extras.getInt("id");
        // The order matters. Initialization binds the views and adapters that the filmData
        // callback writes to and reads the token and user_id that GetData sends, and ClickOnItems
        // needs the bound views.
        Initialization();
        setTitleOfLayout();
        GetData();
        ClickOnItems();

    }

    public void GetData() {
        // When G.Connected() is false, the retry dialog is shown instead of a request. Its retry
        // button calls GetData again, so the check repeats until it passes or the user closes the
        // screen.
        if (G.Connected()) {
            G.AlertDialogLoad(this);
            // The callback must exist before GetVolley is built, because the constructor takes
            // whatever mResultCallback holds at that moment.
            initVolleyCallback();
            GetVolley volley = new GetVolley(this, mResultCallback, token);
            // GetVolley sends a GET, so all parameters go in the query string. user_id is sent so
            // the server can return this user's bookmark, subscribe and like state.
            volley.getVolley("https://filmbox.example/api/v1/filmData?id=" + id
                    + "&type=" + type
                    + "&season_number=" + season_number
                    + "&episode_number=" + episode_number
                    + "&user_id=" + user_id);
        } else {
            AlertDialog();
        }
    }

    /**
     * Parses the filmData reply in a fixed order: title fields and flags, images and the header
     * cover, artists, comments, credits, then the series-only season and episode data, the info
     * box, the variant cards, the comment placeholder, adapter refreshes and the header. A missing
     * required key throws JSONException and stops parsing at that point.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {


                    // Clearing first keeps a reload from appending to earlier entries. The lists
                    // are cleared even when the status is not success, so in that case they stay
                    // empty.
                    modelActors.clear();
                    modelImages.clear();
                    modelComments.clear();
                    modelSeasons.clear();
                    modelParts.clear();
                    modelCategories.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status equal to the literal "succsess" counts as success. Any other
                    // status shows the server's message field as a long toast.
                    if (jsonObject.getString("status").equals("succsess")) {

                        JSONObject data1 = jsonObject.getJSONObject("data");
                        // The outer data object carries bookmark, subscribe and isAccessIP and,
                        // for series, the seasons and episodes arrays. The title itself is in the
                        // inner data object read below.
                        Boolean bookmark = data1.getBoolean("bookmark");
                        boolean isAccessIP = data1.getBoolean("isAccessIP");

                        JSONObject data = data1.getJSONObject("data");
                        // This local id shadows the field. The movie branch below copies it into
                        // id_episode, while bookmark, notification, subscribe and comment requests
                        // keep using the intent's field id.
                        int id = data.getInt("id");
                        title_fa = data.getString("title_fa");
                        title_en = data.getString("title_en");

                        desc_fa = data.getString("desc_fa");
                        String title_fa_en = data.getString("title_fa_en");
                        String release_format;

                        // Nullable fields become an empty string, so the info box test further
                        // down can treat null and blank the same way.
                        if (!data.isNull("release_format")) {
                            release_format = data.getString("release_format");
                        } else {
                            release_format = "";
                        }
                        String status;
                        if (!data.isNull("schedule")) {
                            status = data.getString("schedule");
                        } else {
                            status = "";
                        }
                        String time;

                        if (!data.isNull("time")) {
                            time = data.getString("time");
                        } else {
                            time = "";
                        }

                        String year = data.getString("year");
                        String imdb;

                        if (!data.isNull("rating_imdb")) {
                            imdb = data.getString("rating_imdb");
                        } else {
                            imdb = "";
                        }
                        String filmType = data.getString("type");


                        // the flags come either as booleans or as "0"/"1" strings
                        if (data.get("zirnevis") instanceof Boolean) {
                            if (data.getBoolean("zirnevis")) {
                                zirnevis = "1";
                            } else {
                                zirnevis = "0";
                            }

                        } else {
                            // A value that is not a boolean is kept in its string form, so only
                            // the string "1" turns the flag on in the checks below.
                            zirnevis = data.getString("zirnevis");

                        }

                        if (data.get("dooble") instanceof Boolean) {
                            if (data.getBoolean("dooble")) {
                                dooble = "1";
                            } else {
                                dooble = "0";
                            }

                        } else {
                            dooble = data.getString("dooble");

                        }

                        String end = data.getString("end");
                        // EpiCover gets the public image prefix once here. It then serves as the
                        // trailer entry's image and as the image of each ModelPart built later,
                        // including those from changeEpisodes and season loads.
                        EpiCover =  data.getString("cover");
                        EpiCover="https://images.example/img/public/"+EpiCover;

                        if (!data.isNull("trailer")) {
                            String trailer = data.getString("trailer");
                            // The trailer is added before any gallery image, so when it is present
                            // it sits at index 0 and every image moves one place along. That shift
                            // affects the cover choice and the slideshow positions.
                            modelImages.add(new ModelImage(trailer, EpiCover, "trailer"));
                        }


                        JSONArray categories = data.getJSONArray("categouries");
                        // Each category keeps its id and per_name, and the third ModelCategory
                        // argument is always an empty string here.
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject usersInfo = categories.getJSONObject(i);
                            int id_categories = usersInfo.getInt("id");
                            String eng_name = usersInfo.getString("eng_name");
                            String per_name = usersInfo.getString("per_name");

                            modelCategories.add(new ModelCategory(String.valueOf(id_categories),
                                    per_name, ""));

                        }
                        JSONArray images = data.getJSONArray("images");
                        for (int i = 0; i < images.length(); i++) {
                            JSONObject usersInfo = images.getJSONObject(i);
                            int id_image = usersInfo.getInt("id");
                            // Image paths arrive relative and get the public prefix. The image id
                            // goes in the first constructor slot and the full URL in the second,
                            // which getImage returns for the header cover.
                            String image = "https://images.example/img/public/" + usersInfo.getString("image");

                            modelImages.add(new ModelImage(String.valueOf(id_image),
                                    image, "image"));
                        }

                        // The header uses the fourth gallery entry when there are more than three.
                        // Example: a trailer plus five images gives six entries, and index 3 is
                        // the third image. Five images with no trailer give the fourth image. A
                        // trailer plus two images is only three entries, so the prefixed inner
                        // cover value is used instead.
                        if (modelImages.size() > 3) {
                            cover = modelImages.get(3).getImage();
                        } else {
                            cover="https://images.example/img/public/"+data.getString("cover");
                        }
                        JSONArray artists = data.getJSONArray("artists");
                        for (int i = 0; i < artists.length(); i++) {
                            JSONObject usersInfo = artists.getJSONObject(i);
                            int id_artist = usersInfo.getInt("id");
                            String name = usersInfo.getString("name");
                            // Artist images get the same public prefix. Each artist's id, name and
                            // image URL become one ModelActor for the horizontal actors strip.
                            String img="https://images.example/img/public/" + usersInfo.getString("img");
                            modelActors.add(new ModelActor(id_artist,
                                    name, img));

                        }

                        JSONArray comments = data.getJSONArray("comments");
                        for (int i = 0; i < comments.length(); i++) {
                            JSONObject usersInfo = comments.getJSONObject(i);
                            int id_comment = usersInfo.getInt("id");
                            String title = usersInfo.getString("title");
                            String star = usersInfo.getString("star");
                            String created_at = usersInfo.getString("created_at");
                            String plus_count = usersInfo.getString("plus_count");
                            String negetive_count = usersInfo.getString("negetive_count");

                            JSONObject user = usersInfo.getJSONObject("user");
                            String name = user.getString("name");
                            String family = user.getString("family");

                            boolean like = false;
                            boolean plus = false;

                            JSONArray likes = usersInfo.getJSONArray("likes");
                            // Only the first likes entry is read. Any entry at all sets like, and
                            // an is_plus of "1" also sets plus, while any other value leaves plus
                            // false. An empty array leaves both false, so the comment shows no
                            // reaction.
                            if (!(likes.length() == 0)) {
                                JSONObject userlikes = likes.getJSONObject(0);
                                String is_plus = userlikes.getString("is_plus");
                                like = true;
                                if (is_plus.equals("1")) {
                                    plus = true;
                                } else {
                                    plus = false;
                                }
                            }
                            // The author is name and family joined by one space. star, created_at
                            // and both counts are passed on as the strings received, and the like
                            // handler later parses the counts as integers.
                            modelComments.add(new ModelComment(String.valueOf(id_comment),
                                    name + " " + family, title, created_at, star, plus_count, negetive_count, like, plus));

                        }
                        // Director names are joined with commas and no spaces, with no comma after
                        // the last one. Example: names A, B and C give "A,B,C". An empty array
                        // leaves the empty string, which hides the director row.
                        String directorName = "";

                        JSONArray directors = data.getJSONArray("directors");

                        for (int i = 0; i < directors.length(); i++) {
                            JSONObject dir = directors.getJSONObject(i);
                            String director = dir.getString("name");
                            if (i == directors.length() - 1) {
                                directorName += director;
                            } else {
                                directorName += director + ",";

                            }

                        }
                        // Companies are joined with the same comma rule as directors. An empty
                        // array hides the production row.
                        String companyName = "";

                        JSONArray companies = data.getJSONArray("companies");

                        for (int i = 0; i < companies.length(); i++) {
                            JSONObject com = companies.getJSONObject(i);
                            String company = com.getString("name");
                            if (i == companies.length() - 1) {
                                companyName += company;
                            } else {
                                companyName += company + ",";

                            }

                        }


                        // The reply's type decides between the series and movie layouts and
                        // overrides what Initialization set from the intent type. Only the exact
                        // string "Movie" selects the movie branch.
                        if (!filmType.equals("Movie")) {
                            cs_subscription.setVisibility(View.VISIBLE);
                            txt_parts_title.setVisibility(View.VISIBLE);
                            cs_sort.setVisibility(View.VISIBLE);
                            card_season.setVisibility(View.VISIBLE);
                            recycler_view_season.setVisibility(View.VISIBLE);
                            // The subscription button style follows the subscribe flag, using the
                            // same two styles that initVolleyCallback4 switches between after a
                            // subscribe request.
                            if (data1.getBoolean("subscribe")) {

                                txt_subscription.setText("دنبال شده");
                                card_subscription.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                                txt_subscription.setTextColor(getResources().getColor(R.color.primary_text));
                            } else {

                                txt_subscription.setText("دنبال کنید");
                                card_subscription.setCardBackgroundColor(getResources().getColor(R.color.pink));
                                txt_subscription.setTextColor(getResources().getColor(R.color.white));
                            }
                            // Each season becomes one ModelSeason holding its season_number
                            // string. That loop variable hides the int field only inside the loop
                            // body.
                            JSONArray seasons = data1.getJSONArray("seasons");
                            for (int j = 0; j < seasons.length(); j++) {
                                JSONObject season = seasons.getJSONObject(j);
                                String season_number = season.getString("season_number");

                                modelSeasons.add(new ModelSeason(season_number));
                            }


                            // The raw array is stored in the field, so changeEpisodes can filter
                            // it again later without another request.
                            episodes = data1.getJSONArray("episodes");
                            for (int k = 0; k < episodes.length(); k++) {
                                JSONObject episode = episodes.getJSONObject(k);
                                int id_episode = episode.getInt("id");
                                String title_fa = episode.getString("title_fa");
                                String season_number = episode.getString("season_number");
                                String episode_number = episode.getString("episode_number");
                                modelParts.add(new ModelPart(id_episode, title_fa, season_number, episode_number, EpiCover));

                            }
                            // The play button defaults to the first episode; a season with no
                            // episodes leaves it as it was.
                            if (!modelParts.isEmpty())
                                id_episode = modelParts.get(0).getId();
                            partsAdapter.notifyDataSetChanged();


                            actorsAdapter.notifyDataSetChanged();
                            // An end value of "1" shows the end label and its separator dot. Any
                            // other value hides both, and movies always hide them in the else
                            // branch.
                            if (end.equals("1")) {
                                txt_end.setVisibility(View.VISIBLE);
                                txt_dot0.setVisibility(View.VISIBLE);
                            } else {
                                txt_end.setVisibility(View.GONE);
                                txt_dot0.setVisibility(View.GONE);

                            }
                            // These headers use the int field season_number, which is the intent's
                            // value or the default 1, not the loop strings. The title shows the
                            // requested season even though the episodes array may hold others.
                            txt_fa_name.setText(title_fa + " (فصل" + season_number + ")");
                            txt_fa_name2.setText(title_fa + " (فصل" + season_number + ")");
                            txt_en_name.setText(title_en + " (season" + season_number + ")");
                        } else {
                            txt_end.setVisibility(View.GONE);
                            txt_dot0.setVisibility(View.GONE);
                            // For a movie, the play card opens the reply's own id, the local
                            // variable read above.
                            id_episode = id;

                            txt_parts_title.setVisibility(View.GONE);
                            cs_sort.setVisibility(View.GONE);
                            card_season.setVisibility(View.GONE);
                            recycler_view_season.setVisibility(View.GONE);
                            txt_fa_name.setText(title_fa);
                            txt_fa_name2.setText(title_fa);
                            txt_en_name.setText(title_en);

                        }


                        // The info box is hidden only when all six sources are empty, and a
                        // runtime of "0" counts as empty. Example: time "0" with everything else
                        // empty hides it, while time "95" alone shows the box with just the
                        // runtime row.
                        if ((time.equals("") || time.equals("0")) &&
                                title_fa_en.equals("") &&
                                release_format.equals("")
                                && directorName.equals("")
                                && companyName.equals("")
                                && status.equals("")) {
                            cs_info.setVisibility(View.GONE);

                        } else {
                            cs_info.setVisibility(View.VISIBLE);

                            // Each row below is shown or hidden by its own value, so a visible box
                            // can hold any mix of the six rows.
                            if (!time.equals("") && !time.equals("0")) {
                                cs_runtime.setVisibility(View.VISIBLE);
                                txt_runtime.setText("مدت زمان: " + time + " دقیقه");
                            } else {
                                cs_runtime.setVisibility(View.GONE);

                            }


                            if (!title_fa_en.equals("")) {
                                cs_other_name.setVisibility(View.VISIBLE);
                                txt_other_name.setText("نام دیگر: " + title_fa_en);
                            } else {
                                cs_other_name.setVisibility(View.GONE);

                            }

                            if (!release_format.equals("")) {
                                cs_date_of_release.setVisibility(View.VISIBLE);
                                txt_date_of_release.setText("تاریخ انتشار: " + release_format);
                            } else {
                                cs_date_of_release.setVisibility(View.GONE);

                            }

                            if (!directorName.equals("")) {
                                cs_director.setVisibility(View.VISIBLE);
                                txt_director.setText("کارگردان: " + directorName);
                            } else {
                                cs_director.setVisibility(View.GONE);

                            }

                            if (!companyName.equals("")) {
                                cs_production.setVisibility(View.VISIBLE);
                                txt_production.setText("کمپانی: " + companyName);
                            } else {
                                cs_production.setVisibility(View.GONE);

                            }


                            if (!status.equals("")) {
                                cs_status.setVisibility(View.VISIBLE);
                                txt_status.setText("دوره پخش: " + status);
                            } else {
                                cs_status.setVisibility(View.GONE);

                            }
                        }
                        // Both flags write type2, and dooble is tested second, so when both are
                        // "1" type2 ends up as "dooble" until the chooser sets it. With neither
                        // flag set, type2 keeps its previous value, which is empty on a fresh
                        // screen.
                        if (zirnevis.equals("1")) {
                            type2 = "zirnevis";


                            card_zirnevies.setVisibility(View.VISIBLE);

                        } else {
                            card_zirnevies.setVisibility(View.GONE);

                        }
                        if (dooble.equals("1")) {
                            card_dooble.setVisibility(View.VISIBLE);
                            type2 = "dooble";

                        } else {
                            card_dooble.setVisibility(View.GONE);

                        }


                        // An empty comment list shows the placeholder and plays its Lottie
                        // animation. Otherwise the placeholder is hidden and the animation paused.
                        if (modelComments.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }

                        commentAdapter.notifyDataSetChanged();
                        actorsAdapter.notifyDataSetChanged();
                        imageAdapter.notifyDataSetChanged();


                        // Picasso loads the chosen cover into the header, fitted and
                        // center-cropped, with the fade-in turned off.
                        Picasso.get().load(cover).noFade().fit().centerCrop().into(img_cover);

                        if (bookmark) {
                            img_bookmark.setImageDrawable(getResources().getDrawable(R.drawable.save_blur_active));

                        } else {
                            img_bookmark.setImageDrawable(getResources().getDrawable(R.drawable.save_blur));
                        }


                        // The season label also uses the int field, so it matches the title
                        // headers set above.
                        txt_season.setText("فصل " + season_number);

                        txt_summary.setText(desc_fa);
                        txt_imdb.setText("IMDB " + imdb);

                        txt_year.setText(year);

                        // Only the first category's per_name is shown as the genre. With no
                        // categories, the label keeps whatever text it already had.
                        if (modelCategories.size() >= 1) {
                            txt_genre.setText(modelCategories.get(0).getFa_name());
                        }

                        // Titles with both variants open the chooser at once. The reply's type is
                        // passed along, so changeEpisodes acts only on non-movie titles.
                        if (zirnevis.equals("1") && dooble.equals("1")) {
                            showBottomSheetDialogDoobleOrZirnevis(filmType);
                        }

                        // When isAccessIP is false, the play card and the episode controls are
                        // hidden, even for a series, and the sheet_vpn sheet opens. This runs
                        // after the series branch, so it overrides the visibility set there, and
                        // the chooser may already be open as well.
                        if (!isAccessIP) {
                            card_play.setVisibility(View.GONE);
                            card_season.setVisibility(View.GONE);
                            recycler_view_season.setVisibility(View.GONE);
                            txt_parts_title.setVisibility(View.GONE);
                            cs_sort.setVisibility(View.GONE);
                            showBottomSheetDialog();
                        } else {

                            card_play.setVisibility(View.VISIBLE);
                        }


                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(MovieDetailActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    // The dismiss is inside the try, so it runs only when parsing gets this far. A
                    // JSONException jumps to the catch and skips it.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }


            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(MovieDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }


        };
    }

    /**
     * Rebuilds modelParts from the stored episodes array, keeping only the episodes whose flag for
     * the current type2 is "1". typee is compared ignoring case, so both a "movie" intent type and
     * a "Movie" reply type skip the method. Example: type2 "dooble" and three episodes whose
     * dooble values are "1", "0" and "1" leave the first and third, and the play card opens the
     * first.
     */
    public void changeEpisodes(String typee) {

        if (!typee.equalsIgnoreCase("movie")) {
            modelParts.clear();

            // This shows G.AlertDialogLoad's dialog even though no request is made. The same
            // method dismisses G.dialog3 once the list is rebuilt.
            G.AlertDialogLoad(MovieDetailActivity.this);

            try {
                for (int i = 0; i < episodes.length(); i++) {
                    JSONObject episode = episodes.getJSONObject(i);
                    int id_episode = episode.getInt("id");
                    String title_fa = episode.getString("title_fa");
                    String season_number = episode.getString("season_number");
                    String episode_number = episode.getString("episode_number");

                    // Episode flags are read with getString, so a boolean true comes back as
                    // "true" and does not match "1". When type2 is neither value, no episode is
                    // kept and the strip ends up empty.
                    if (type2.equals("dooble") && episode.getString("dooble").equals("1")) {
                        modelParts.add(new ModelPart(id_episode, title_fa, season_number, episode_number, EpiCover));
                    } else if (type2.equals("zirnevis") && episode.getString("zirnevis").equals("1")) {
                        modelParts.add(new ModelPart(id_episode, title_fa, season_number, episode_number, EpiCover));

                    }

                }
                // When no episode matches the chosen type, the list stays empty and id_episode
                // keeps its earlier value.
                if (!modelParts.isEmpty())
                    id_episode = modelParts.get(0).getId();
                partsAdapter.notifyDataSetChanged();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    public void SetBookmark() {
        // Posts user_id and the field id as film_id. The reply alone decides whether the icon ends
        // up in the saved or unsaved state.
        if (G.Connected()) {
            G.AlertDialogLoad(MovieDetailActivity.this);
            initVolleyCallback1();
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("film_id", String.valueOf(id));
            PostVolley volley = new PostVolley(MovieDetailActivity.this, mResultCallback1);
            // PostVolley receives the token separately from the form parameters, while GetVolley
            // receives it in its constructor.
            volley.postVolley("https://filmbox.example/api/v1/bookmark", params, token);

        } else {
            AlertDialog();
        }

    }

    void initVolleyCallback1() {
        mResultCallback1 = new IResult() {

            @Override
            public void notifySuccess(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("succsess")) {
                        // A boolean data value is treated as a removal and any other value as an
                        // addition. The icon and toast follow the reply, not the icon's earlier
                        // state.
                        if (jsonObject.get("data") instanceof Boolean) {
                            img_bookmark.setImageDrawable(getResources().getDrawable(R.drawable.save_blur));
                            Toast.makeText(MovieDetailActivity.this, "از لیست تماشای شما حذف شد", Toast.LENGTH_LONG).show();

                        } else {
                            img_bookmark.setImageDrawable(getResources().getDrawable(R.drawable.save_blur_active));
                            Toast.makeText(MovieDetailActivity.this, "به لیست تماشای شما اضافه شد", Toast.LENGTH_LONG).show();

                        }

                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(MovieDetailActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(MovieDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    public void SetNotif() {
        // Posts the same user_id and film_id pair as the bookmark request, to the notification
        // endpoint.
        if (G.Connected()) {
            G.AlertDialogLoad(MovieDetailActivity.this);
            initVolleyCallback2();
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("film_id", String.valueOf(id));
            PostVolley volley = new PostVolley(MovieDetailActivity.this, mResultCallback2);
            volley.postVolley("https://filmbox.example/api/v1/submitNotif", params, token);

        } else {
            AlertDialog();
        }

    }


    void initVolleyCallback2() {
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Success shows the added toast. Any other status shows a fixed toast instead
                    // of the server's message, unlike the bookmark handler.
                    if (jsonObject.getString("status").equals("succsess")) {
                        Toast.makeText(MovieDetailActivity.this, "به لیست اعلان های شما اضافه شد", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(MovieDetailActivity.this, "قبلا به لیست اعلان های شما اضافه شده", Toast.LENGTH_LONG).show();
                    }
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(MovieDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    public void SetSubscribe() {
        // Posts the same user_id and film_id pair, to the subscribe endpoint. The reply decides
        // the button's style.
        if (G.Connected()) {
            G.AlertDialogLoad(MovieDetailActivity.this);
            initVolleyCallback4();
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("film_id", String.valueOf(id));
            PostVolley volley = new PostVolley(MovieDetailActivity.this, mResultCallback4);
            volley.postVolley("https://filmbox.example/api/v1/Subscribe", params, token);

        } else {
            AlertDialog();
        }

    }


    void initVolleyCallback4() {
        mResultCallback4 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("succsess")) {
                        // As with bookmarks, a boolean data value means unsubscribed and gets the
                        // pink background with white text. Any other value gets the tab_bg and
                        // primary_text style that the filmData reply uses for a subscribed title.
                        if (jsonObject.get("data") instanceof Boolean) {
                            txt_subscription.setText("دنبال کنید");
                            card_subscription.setCardBackgroundColor(getResources().getColor(R.color.pink));
                            txt_subscription.setTextColor(getResources().getColor(R.color.white));

                        } else {
                            txt_subscription.setText("دنبال شده");
                            card_subscription.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                            txt_subscription.setTextColor(getResources().getColor(R.color.primary_text));

                        }
                    } else {
                        // A non-success status shows the same fixed toast that initVolleyCallback2
                        // uses for its failure case, not the server's message.
                        Toast.makeText(MovieDetailActivity.this, "قبلا به لیست اعلان های شما اضافه شده", Toast.LENGTH_LONG).show();
                    }
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(MovieDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /**
     * The season argument is the raw string from modelSeasons. Only id and season_number are sent,
     * without the user_id, type and episode_number that filmData gets.
     */
    public void GetSeasonEpisodes(String season_number) {
        if (G.Connected()) {
            G.AlertDialogLoad(MovieDetailActivity.this);
            initVolleyCallback3();
            GetVolley volley = new GetVolley(MovieDetailActivity.this, mResultCallback3, token);
            volley.getVolley("https://filmbox.example/api/v1/filmEpisodes?id=" + id
                    + "&season_number=" + season_number);
        } else {
            AlertDialog();
        }
    }

    void initVolleyCallback3() {
        mResultCallback3 = new IResult() {

            @Override
            public void notifySuccess(String response) {
                try {
                    // The list is cleared before the status is checked, so a failed reply leaves
                    // the episode strip empty.
                    modelParts.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("succsess")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray data1 = data.getJSONArray("data");
                        // Replacing episodes means a later chooser pick or refilter works on this
                        // season, not on the season from filmData.
                        episodes = data1;
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jsob = data1.getJSONObject(i);
                            int id_episode = jsob.getInt("id");
                            String title_fa = jsob.getString("title_fa");
                            String season_number = jsob.getString("season_number");
                            String episode_number = jsob.getString("episode_number");
                            modelParts.add(new ModelPart(id_episode, title_fa, season_number, episode_number, EpiCover));

                        }
                        if (!modelParts.isEmpty())
                            id_episode = modelParts.get(0).getId();
                        partsAdapter.notifyDataSetChanged();
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(MovieDetailActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                    // The season keeps the dubbed or subtitled choice made in the chooser.
                    if (zirnevis.equals("1") && dooble.equals("1")) {
                        // changeEpisodes shows and dismisses the G dialog itself, after the
                        // dismissal above. It is given the intent type, so its case-insensitive
                        // movie test decides whether it runs.
                        changeEpisodes(type);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(MovieDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    public void SetLike(String is_plus, String id) {
        // is_plus is "1" for a like and "0" for an unlike, as sent by the comment adapter handler
        // in Initialization. id is the comment's id string.
        if (G.Connected()) {
            G.AlertDialogLoad(MovieDetailActivity.this);
            // The callback is rebuilt with this comment's id and is_plus captured, so the reply
            // updates the comment that was tapped.
            initVolleyCallback5(String.valueOf(id), is_plus);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("id", String.valueOf(id));
            params.put("is_plus", is_plus);
            PostVolley volley = new PostVolley(MovieDetailActivity.this, mResultCallback5);
            volley.postVolley("https://filmbox.example/api/v1/submitLikeComment", params, token);

        } else {
            AlertDialog();
        }

    }


    void initVolleyCallback5(String id, String is_plus) {
        mResultCallback5 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                // The reply body is never read: any success reply applies the local change below
                // to each comment with a matching id. Here the boolean setLike and isLike record
                // whether a reaction exists, while the String getLike and getUnlike are parsed as
                // counts. Integer.parseInt throws on a count that is not numeric.
                for (int i = 0; i < modelComments.size(); i++) {

                    if (modelComments.get(i).getId().equals(id)) {
                        // Already liked: a second like clears the reaction, while an unlike adds
                        // one to the unlike count and keeps it. Either way plus becomes false and
                        // the like count drops by one. Example: like 5, unlike 2 and an unlike tap
                        // give like 4 and unlike 3.
                        if (modelComments.get(i).isLike()) {
                            if (modelComments.get(i).isPlus()) {
                                if (is_plus.equals("1")) {
                                    modelComments.get(i).setLike(false);
                                } else {
                                    modelComments.get(i).setUnlike(String.valueOf(Integer.parseInt(modelComments.get(i).getUnlike()) + 1));
                                }
                                modelComments.get(i).setPlus(false);
                                modelComments.get(i).setLike(String.valueOf(Integer.parseInt(modelComments.get(i).getLike()) - 1));


                            } else {
                                // Already disliked: a like adds one to the like count and keeps
                                // the reaction, while an unlike clears it. Either way plus becomes
                                // true and the unlike count drops by one. Example: like 5, unlike
                                // 2 and an unlike tap give unlike 1 and no reaction.
                                if (is_plus.equals("1")) {
                                    modelComments.get(i).setLike(String.valueOf(Integer.parseInt(modelComments.get(i).getLike()) + 1));
                                } else {
                                    modelComments.get(i).setLike(false);
                                }
                                modelComments.get(i).setPlus(true);
                                modelComments.get(i).setUnlike(String.valueOf(Integer.parseInt(modelComments.get(i).getUnlike()) - 1));

                            }
                        } else {
                            // No reaction yet: the tapped side's count goes up by one, plus
                            // records which side was tapped, and the reaction flag is set.
                            // Example: like 5 and a like tap give 6.
                            if (is_plus.equals("1")) {
                                modelComments.get(i).setPlus(true);
                                modelComments.get(i).setLike(String.valueOf(Integer.parseInt(modelComments.get(i).getLike()) + 1));
                            } else {
                                modelComments.get(i).setPlus(false);
                                modelComments.get(i).setUnlike(String.valueOf(Integer.parseInt(modelComments.get(i).getUnlike()) + 1));
                            }
                            modelComments.get(i).setLike(true);
                        }
                    }
                }

                // The whole comment list is redrawn, since the loop does not track which row
                // changed.
                commentAdapter.notifyDataSetChanged();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(MovieDetailActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }

        };
    }

    /**
     * A network warning that cannot be cancelled. Close finishes the activity, and retry always
     * runs GetData, whichever request found the network down.
     */
    private void AlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        AppCompatButton btn_close = view1.findViewById(R.id.bt_close);
        AppCompatButton btn_retry = view1.findViewById(R.id.bt_retry);
        TextView tv_content = view1.findViewById(R.id.content);

        builder.setView(view1);
        dialog2 = builder.create();

        // The window background is made transparent, so only the inflated dialog_warning layout is
        // drawn, and the DialogAnimation style animates the window.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        btn_close.setText("خروج");
        btn_close.setOnClickListener(v -> finish());
        btn_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            GetData();
        });


        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Shown when isAccessIP is false. Its close card dismisses it, and tapping outside closes it
     * too.
     */
    private void showBottomSheetDialog() {

        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view;

        view = getLayoutInflater().inflate(R.layout.sheet_vpn, null);
        MaterialCardView card_close = view.findViewById(R.id.card_close);

        card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBottomSheetDialog.dismiss();
            }
        });


        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the sheet's window gets FLAG_TRANSLUCENT_STATUS. The sort sheet
            // and the chooser do the same.
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        // The listener is attached after show. On dismiss it clears the shared field, which the
        // season sheet also uses.
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);


    }

    /**
     * The season chooser: one row per season in modelSeasons. Picking one loads that season's
     * episodes with GetSeasonEpisodes.
     */
    private void showBottomSheetDialogSeason() {
        // Built in code rather than inflated: a horizontal list padded in raw pixels, not
        // density-scaled units.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setPadding(32, 48, 32, 48);
        recyclerView.setLayoutManager(new LinearLayoutManager(MovieDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // A new SeasonAdapter over the shared modelSeasons list replaces the static one each time
        // the sheet opens.
        seasonAdapter = new SeasonAdapter(MovieDetailActivity.this, modelSeasons);
        recyclerView.setAdapter(seasonAdapter);
        recyclerView.addOnItemTouchListener(new SeasonAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new SeasonAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Season names must be numeric strings, because Integer.parseInt throws on
                // anything else. The labels are updated before the request, so they show the new
                // season even if loading fails.
                season_number = Integer.parseInt(modelSeasons.get(position).getFa_name());
                txt_season.setText("فصل " + season_number);
                txt_fa_name.setText(title_fa + " (فصل" + season_number + ")");
                txt_fa_name2.setText(title_fa + " (فصل" + season_number + ")");
                txt_en_name.setText(title_en + " (season" + season_number + ")");
                // Dismissing runs the dismiss listener, which nulls mBottomSheetDialog, before
                // GetSeasonEpisodes starts its request.
                mBottomSheetDialog.dismiss();
                GetSeasonEpisodes(modelSeasons.get(position).getFa_name());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(recyclerView);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);
    }

    /**
     * Sorts modelParts in place by episode number and redraws the strip. id_episode is left alone,
     * so the play card keeps the episode it already had.
     */
    private void showBottomSheetDialogSort() {

        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view;

        view = getLayoutInflater().inflate(R.layout.sheet_sort2, null);
        ConstraintLayout cs_from_start = view.findViewById(R.id.cs_from_start);
        ConstraintLayout cs_from_end = view.findViewById(R.id.cs_from_end);

        cs_from_start.setOnClickListener(view1 -> {
            Collections.sort(modelParts, new Comparator<ModelPart>() {
                @Override
                public int compare(ModelPart a, ModelPart b) {
                    // Episode numbers are compared as ints, so "2", "10" and "9" sort to 2, 9, 10
                    // instead of text order. A number that is not numeric throws inside the sort.
                    return Integer.compare(Integer.parseInt(a.getEpisode_number()), Integer.parseInt(b.getEpisode_number()));
                }
            });
            partsAdapter.notifyDataSetChanged();
            mBottomSheetDialog2.dismiss();
        });

        cs_from_end.setOnClickListener(view1 -> {
            Collections.sort(modelParts, new Comparator<ModelPart>() {
                @Override
                public int compare(ModelPart a, ModelPart b) {
                    // b and a are swapped here to give descending order, for example 10, 9, 2.
                    return Integer.compare(Integer.parseInt(b.getEpisode_number()), Integer.parseInt(a.getEpisode_number()));
                }
            });
            partsAdapter.notifyDataSetChanged();
            mBottomSheetDialog2.dismiss();
        });

        mBottomSheetDialog2 = new BottomSheetDialog(this);
        mBottomSheetDialog2.setContentView(view);
        mBottomSheetDialog2.setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog2.show();
        mBottomSheetDialog2.setOnDismissListener(dialog -> mBottomSheetDialog2 = null);


    }

    /**
     * Chooser between the dooble and zirnevis episode lists, opened when both flags are "1". typee
     * is forwarded to changeEpisodes, which does nothing for movie types.
     */
    private void showBottomSheetDialogDoobleOrZirnevis(String typee) {

        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view;

        view = getLayoutInflater().inflate(R.layout.sheet_zirnevis_or_dooble, null);
        MaterialCardView card_dooble = view.findViewById(R.id.card_dooble);
        MaterialCardView card_zirnevis = view.findViewById(R.id.card_zirnevis);

        card_dooble.setOnClickListener(view1 -> {
            // type2 has to be set before changeEpisodes, because that method filters by it. The
            // same value is later sent to the player.
            type2 = "dooble";
            changeEpisodes(typee);
            mBottomSheetDialog3.dismiss();
        });

        card_zirnevis.setOnClickListener(view1 -> {
            type2 = "zirnevis";
            changeEpisodes(typee);

            mBottomSheetDialog3.dismiss();
        });

        mBottomSheetDialog3 = new BottomSheetDialog(this);
        mBottomSheetDialog3.setContentView(view);
        // Outside taps and back presses cannot close this sheet, so one of the two cards must be
        // picked.
        mBottomSheetDialog3.setCanceledOnTouchOutside(false);
        mBottomSheetDialog3.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog3.show();
        mBottomSheetDialog3.setOnDismissListener(dialog -> mBottomSheetDialog3 = null);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with ViewPump before the activity uses it, so layouts
        // inflated here pass through ViewPump's inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Binds the views, sets up four blur overlays, reads the stored login values, sets the first
     * episode-section visibility from the intent type, and builds the adapters, list layouts and
     * item listeners. GetData and ClickOnItems depend on the fields set here.
     */
    private void Initialization() {
        toolbar = findViewById(R.id.toolbar);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);
        cs_sort = findViewById(R.id.cs_sort);
        cs_info = findViewById(R.id.cs_info);
        cs_other_name = findViewById(R.id.cs_other_name);
        cs_date_of_release = findViewById(R.id.cs_date_of_release);
        cs_runtime = findViewById(R.id.cs_runtime);
        cs_status = findViewById(R.id.cs_status);
        cs_production = findViewById(R.id.cs_production);
        cs_director = findViewById(R.id.cs_director);
        cs_subscription = findViewById(R.id.cs_subscription);
        txt_info_title = findViewById(R.id.txt_info_title);
        txt_other_name = findViewById(R.id.txt_other_name);
        txt_date_of_release = findViewById(R.id.txt_date_of_release);
        txt_runtime = findViewById(R.id.txt_runtime);
        txt_status = findViewById(R.id.txt_status);
        txt_production = findViewById(R.id.txt_production);
        txt_director = findViewById(R.id.txt_director);
        blurView4 = findViewById(R.id.blurView4);
        blurView3 = findViewById(R.id.blurView3);
        blurView2 = findViewById(R.id.blurView2);
        blurView1 = findViewById(R.id.blurView1);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws unless bottom_sheet is a direct child of a
        // CoordinatorLayout and has a BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        card_play = findViewById(R.id.card_play);
        card_season = findViewById(R.id.card_season);
        card_bookmark = findViewById(R.id.card_bookmark);
        card_share = findViewById(R.id.card_share);
        card_notif = findViewById(R.id.card_notif);
        card_dooble = findViewById(R.id.card_dooble);
        card_zirnevies = findViewById(R.id.card_zirnevies);
        card_subscription = findViewById(R.id.card_subscription);
        txt_fa_name = findViewById(R.id.txt_fa_name);
        txt_fa_name2 = findViewById(R.id.txt_fa_name2);

        txt_en_name = findViewById(R.id.txt_en_name);
        txt_summary = findViewById(R.id.txt_summary);
        txt_season = findViewById(R.id.txt_season);
        txt_parts_title = findViewById(R.id.txt_parts_title);

        txt_imdb = findViewById(R.id.txt_imdb);
        txt_year = findViewById(R.id.txt_year);
        txt_genre = findViewById(R.id.txt_genre);
        txt_end = findViewById(R.id.txt_end);
        txt_dot0 = findViewById(R.id.txt_dot0);

        txt_subscription = findViewById(R.id.txt_subscription);
        recycler_view_season = findViewById(R.id.recycler_view_season);
        recycler_view_images = findViewById(R.id.recycler_view_images);
        recycler_view_actors = findViewById(R.id.recycler_view_actors);
        recycler_view_comments = findViewById(R.id.recycler_view_comments);
        cs_all_comment = findViewById(R.id.cs_all_comment);
        img_back = findViewById(R.id.img_back);
        img_cover = findViewById(R.id.img_cover);
        img_share = findViewById(R.id.img_share);
        img_bookmark = findViewById(R.id.img_bookmark);
        img_notif = findViewById(R.id.img_notif);


        final View decorView = getWindow().getDecorView();
        final ViewGroup rootView = decorView.findViewById(android.R.id.content);

        final Drawable windowBackground = decorView.getBackground();

        // Each BlurView blurs the window content at radius 20. The window background clears each
        // frame, and auto-update redraws the blur as the content behind it moves.
        blurView1.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true);

        blurView2.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true);


        blurView3.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true);


        blurView4.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true);


        // token and user_id come from default preferences and are empty when absent. They are read
        // before GetData, whose request sends both.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        // isDarkModeOn is kept in a separate preferences file. Light system bars are used unless
        // it is true.
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");

        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }

        // This first setting uses the intent type before any data arrives. The filmData reply sets
        // the same four views again from its own type and the access flag.
        if (type.equals("movie")) {
            recycler_view_season.setVisibility(View.GONE);
            txt_parts_title.setVisibility(View.GONE);
            cs_sort.setVisibility(View.GONE);
            card_season.setVisibility(View.GONE);
        } else {
            recycler_view_season.setVisibility(View.VISIBLE);
            txt_parts_title.setVisibility(View.VISIBLE);
            cs_sort.setVisibility(View.VISIBLE);
            card_season.setVisibility(View.VISIBLE);
        }
        partsAdapter = new PartsAdapter(MovieDetailActivity.this, modelParts);
        actorsAdapter = new ActorsAdapter(MovieDetailActivity.this, modelActors);
        imageAdapter = new ImageAdapter(MovieDetailActivity.this, modelImages);
        // The comment adapter reports which view was tapped. img_like sends "1" and img_unlike
        // sends "0" to SetLike with that row's comment id.
        commentAdapter = new CommentAdapter(MovieDetailActivity.this, modelComments, (view, position, item) -> {
            switch (view.getId()) {
                case R.id.img_like:
                    SetLike("1", modelComments.get(position).getId());
                    break;
                case R.id.img_unlike:
                    SetLike("0", modelComments.get(position).getId());
                    break;


            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MovieDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_season.setLayoutManager(mLayoutManager);
        recycler_view_season.setAdapter(partsAdapter);
        recycler_view_season.setNestedScrollingEnabled(false);
        recycler_view_season.setHasFixedSize(true);
        recycler_view_season.setItemViewCacheSize(20);
        recycler_view_season.setDrawingCacheEnabled(true);
        recycler_view_season.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Tapping an episode records its season, episode and id in the fields, then opens
        // MoviePlayerActivity with the same extras the play card sends.
        recycler_view_season.addOnItemTouchListener(new SeasonAdapter.RecyclerTouchListener(getApplicationContext(), recycler_view_season, new SeasonAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Both numbers are parsed from the episode's strings, so non-numeric values throw
                // before the player starts.
                season_number = Integer.parseInt(modelParts.get(position).getSeason());
                episode_number = Integer.parseInt(modelParts.get(position).getEpisode_number());
                id_episode = modelParts.get(position).getId();
                Intent intent = new Intent(G.context, MoviePlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id_episode);
                bundle.putString("type", type);
                bundle.putString("type2", type2);
                bundle.putString("title_fa", title_fa);
                bundle.putString("title_en", title_en);
                bundle.putString("cover", cover);
                bundle.putString("desc", desc_fa);

                intent.putExtras(bundle);
                startActivity(intent);


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(MovieDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_images.setLayoutManager(mLayoutManager1);
        recycler_view_images.setAdapter(imageAdapter);
        recycler_view_images.setNestedScrollingEnabled(false);
        recycler_view_images.setHasFixedSize(true);
        recycler_view_images.setItemViewCacheSize(20);
        recycler_view_images.setDrawingCacheEnabled(true);
        recycler_view_images.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recycler_view_images.addOnItemTouchListener(new ImageAdapter.RecyclerTouchListener(getApplicationContext(), recycler_view_images, new ImageAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Gallery images open the slideshow with the whole modelImages list as Gson JSON
                // plus the tapped position, so the index counts a trailer entry at 0 when there is
                // one. Any other type, meaning the trailer entry, opens PlayerActivity instead.
                if (modelImages.get(position).getType().equals("image")) {
                    String json = new Gson().toJson(modelImages);
                    Bundle bundle = new Bundle();
                    bundle.putString("images", json);
                    bundle.putInt("position", position);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                } else {
                    Intent intent = new Intent(G.context, PlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The trailer entry was built with the trailer value in the slot that image
                    // entries use for their id, so getId supplies both the id and the link extras.
                    bundle.putString("id", modelImages.get(position).getId());
                    bundle.putString("title", "تریلر " + title_fa);
                    bundle.putString("link", modelImages.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(MovieDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_actors.setLayoutManager(mLayoutManager2);
        recycler_view_actors.setAdapter(actorsAdapter);
        recycler_view_actors.setNestedScrollingEnabled(false);
        recycler_view_actors.setHasFixedSize(true);
        recycler_view_actors.setItemViewCacheSize(20);
        recycler_view_actors.setDrawingCacheEnabled(true);
        recycler_view_actors.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Comments are listed vertically, while the episode, image and actor strips scroll
        // horizontally.
        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(MovieDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        recycler_view_comments.setLayoutManager(mLayoutManager3);
        recycler_view_comments.setAdapter(commentAdapter);
        recycler_view_comments.setNestedScrollingEnabled(false);
        recycler_view_comments.setHasFixedSize(true);
        recycler_view_comments.setItemViewCacheSize(20);
        recycler_view_comments.setDrawingCacheEnabled(true);
        recycler_view_comments.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


    }

    /**
     * Shows txt_fa_name2 and raises the app bar's elevation when the bar is fully collapsed, and
     * reverses both once it expands again.
     */
    private void setTitleOfLayout() {

        AppBarLayout appBar = findViewById(R.id.appbar);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, once layout is done, and then
                // cached. verticalOffset runs from 0 down to minus that range. Example: range 600
                // and offset -600 sum to 0, so the title shows, and a later offset of -599 hides
                // it again.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    txt_fa_name2.setVisibility(View.VISIBLE);
                    appBarLayout.setElevation(5f);

                    isShow = true;
                } else if (isShow) {
                    txt_fa_name2.setVisibility(View.GONE);
                    appBarLayout.setElevation(0f);

                    isShow = false;
                }
            }
        });


    }

    private void ClickOnItems() {
        img_back.setOnClickListener(this);
        img_bookmark.setOnClickListener(this);
        img_notif.setOnClickListener(this);
        img_share.setOnClickListener(this);
        card_play.setOnClickListener(this);
        cs_all_comment.setOnClickListener(this);
        card_season.setOnClickListener(this);
        cs_sort.setOnClickListener(this);
        card_dooble.setOnClickListener(this);
        card_zirnevies.setOnClickListener(this);
        card_subscription.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Play opens id_episode, which is the movie's id, the first episode of the current
            // list or the last tapped episode. It is still 0 if no reply or tap has set it yet.
            case R.id.card_play:
                Intent intent = new Intent(G.context, MoviePlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id_episode);
                bundle.putString("type", type);
                bundle.putString("type2", type2);
                bundle.putString("title_fa", title_fa);
                bundle.putString("title_en", title_en);
                bundle.putString("cover", cover);
                bundle.putString("desc", desc_fa);

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.card_season:
                showBottomSheetDialogSeason();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_bookmark:

                SetBookmark();

                break;
            case R.id.img_notif:

                SetNotif();
                // The topic subscription runs right after the request is queued, whatever the
                // server replies. The topic name is the title id.
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(id));

                break;

            case R.id.img_share:

                // Any exception from building or starting the share chooser is caught and dropped,
                // so the tap then does nothing visible.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "FilmBox");
                    String shareMessage = "FilmBox رو از لینک زیر دانلود کن و " + title_fa + " رو تماشا کن" + "\nhttps://filmbox.example";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "انتخاب کنید"));

                } catch (Exception e) {
                }
                break;
            case R.id.cs_all_comment:
                // All comments open in CommentsActivity with only the title id.
                Intent intent1 = new Intent(G.context, CommentsActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", id);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.cs_sort:
                showBottomSheetDialogSort();
                break;
            case R.id.card_dooble:
            case R.id.card_zirnevies:
                // Either variant card reopens the chooser, but only when both flags are "1".
                // Otherwise the tap does nothing.
                if (zirnevis.equals("1") && dooble.equals("1")) {
                    showBottomSheetDialogDoobleOrZirnevis(type);

                }
                break;

            case R.id.card_subscription:
                // The subscribe request goes out whatever the button shows, and the reply sets the
                // style.
                SetSubscribe();


                break;


        }
    }
}
