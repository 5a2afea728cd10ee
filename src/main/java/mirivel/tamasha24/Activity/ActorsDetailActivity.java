/*
 * Loads one artist and their works from the Artist endpoint in a single request, then fills the
 * header and two horizontal lists from it. onCreate reads the id extra and binds movieAdapter to
 * modelMovies and movieAdapter2 to modelMovies2. It then calls GetData, which opens the shared
 * loader, builds a new callback and hands it to GetVolley. The callback refills both lists, hides
 * any section whose array is empty, sets the name, bio and image, and closes the loader. The
 * stored name is later used by the two "more" buttons, which open MoviesActivity filtered to this
 * artist and to either movies or series.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.Intent;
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

import mirivel.tamasha24.Adapters.MovieAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one artist's details along with two horizontal rows, movies and series. It needs the "id"
 * int extra, and getExtras() must not be null. Each instance has its own adapters and lists.
 */
public class ActorsDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * movieAdapter shows modelMovies (films) and movieAdapter2 shows modelMovies2 (series); each
     * successful response clears and refills both lists.
     */
    public MovieAdapter movieAdapter;
    public MovieAdapter movieAdapter2;
    public List<ModelMovie> modelMovies = new ArrayList<>();
    public List<ModelMovie> modelMovies2 = new ArrayList<>();
    /**
     * The response shows or hides these views per section.
     */
    ConstraintLayout cs_more1, cs_more2, cs_no_content1, cs_no_content2;
    RecyclerView recycler_view1, recycler_view2;
    boolean isDarkModeOn = false;
    SharedPreferences sharedPreferences;
    SharedPreferences preferences;
    ImageView img_back;
    ImageView img_cover;
    String type = "";
    String token = "";
    /**
     * Filled only by a successful response; until then, the more buttons build their titles with
     * an empty name.
     */
    String name = "";
    /**
     * Taken from the int extra; Bundle.getInt yields 0 when the key is absent. It is sent in the
     * request URL and, as a string, to MoviesActivity.
     */
    int id = 0;
    TextView txt_name, txt_desc, txt_title1, txt_title2;
    private AlertDialog dialog2;
    IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actors_detail);
        Tools.setSystemBarColor(this, R.color.pink);
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        id = extras.getInt("id");
        img_back = findViewById(R.id.img_back);
        img_cover = findViewById(R.id.img_cover);
        recycler_view1 = findViewById(R.id.recycler_view1);
        recycler_view2 = findViewById(R.id.recycler_view2);
        cs_no_content2 = findViewById(R.id.cs_no_content2);
        cs_no_content1 = findViewById(R.id.cs_no_content1);
        cs_more1 = findViewById(R.id.cs_more1);
        cs_more2 = findViewById(R.id.cs_more2);
        txt_desc = findViewById(R.id.txt_desc);
        txt_name = findViewById(R.id.txt_name);
        txt_title1 = findViewById(R.id.txt_title1);
        txt_title2 = findViewById(R.id.txt_title2);
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        // The token comes from the default preferences, is empty if never stored, and is passed on
        // to GetVolley.
        token = preferences.getString("token", "");
        movieAdapter = new MovieAdapter(this, modelMovies);
        movieAdapter2 = new MovieAdapter(this, modelMovies2);
        // Each list gets its own horizontal manager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recycler_view1.setLayoutManager(layoutManager);
        recycler_view1.setAdapter(movieAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        recycler_view1.setHasFixedSize(true);
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recycler_view2.setLayoutManager(layoutManager2);
        recycler_view2.setAdapter(movieAdapter2);
        recycler_view2.setNestedScrollingEnabled(false);
        recycler_view2.setHasFixedSize(true);
        recycler_view2.setItemViewCacheSize(20);
        recycler_view2.setDrawingCacheEnabled(true);
        recycler_view2.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Everything loads in one call; unlike ActorsActivity, there is no paging here.
        GetData();


        img_back.setOnClickListener(this);
        cs_more1.setOnClickListener(this);
        cs_more2.setOnClickListener(this);
    }


    public void GetData() {
        if (G.Connected()) {
            // Shows the loader dialog, which both callback paths close through G.dialog3.
            G.AlertDialogLoad(ActorsDetailActivity.this);
            // Must run before GetVolley is constructed, since GetVolley receives whatever
            // mResultCallback holds at that moment.
            initVolleyCallback();
            GetVolley getVolley = new GetVolley(ActorsDetailActivity.this, mResultCallback, token);
            getVolley.getVolley("https://media-api.example/api/v1/Artist?id=" + id);
        } else {
            AlertDialog();
        }
    }


    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    // Both lists are emptied up front so that a retry or repeated response does
                    // not append duplicates; the adapters are told only at the end.
                    modelMovies.clear();
                    modelMovies2.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs the status to equal this exact spelling; otherwise the
                    // server's "message" field is shown.
                    if(jsonObject.getString("status").equals("succsess")){
                        JSONObject object = jsonObject.getJSONObject("data");
                        JSONObject artist = object.getJSONObject("artist");
                        artist.getInt("id");
                        name = artist.getString("name");
                        String description = "";
                        // isNull is true for a missing key or a JSON null, and in either case the
                        // bio text stays empty.
                        if (!artist.isNull("bio")){
                            description = artist.getString("bio");
                        }
                        artist.getString("cover");
                        String img = "https://image-cdn.example/img/public/" + artist.getString("img");

                        JSONArray jsonArray = object.getJSONArray("film");
                        // When the film array is empty, the whole movie section (title, more
                        // button and list) is hidden.
                        if (jsonArray.length() != 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object1 = jsonArray.getJSONObject(j);
                                // This local id, and the local type below, shadow the activity's
                                // fields, so the id used by the request URL and the more buttons
                                // stays the artist's.
                                int id = object1.getInt("id");
                                String name_fa = object1.getString("title_fa");
                                String name_en = object1.getString("title_en");
                                String type = "Movie";
                                // The flags arrive as ints and only 1 counts as true: "dooble": 1
                                // gives true, while 0 or 2 give false in the ModelMovie call.
                                int subtitle = object1.getInt("zirnevis");
                                int duble = object1.getInt("dooble");
                                String imdb = object1.getString("rating_imdb");
                                String cover1 = "https://image-cdn.example/img/public/" + object1.getString("cover");
                                // Movies carry 0 for both last-episode numbers.
                                modelMovies.add(new ModelMovie(String.valueOf(id), name_fa, name_en, imdb, cover1, type, 0, 0,
                                        duble == 1, subtitle == 1));
                            }
                            cs_more1.setVisibility(View.VISIBLE);
                            recycler_view1.setVisibility(View.VISIBLE);
                            txt_title1.setVisibility(View.VISIBLE);
                            cs_no_content1.setVisibility(View.GONE);
                        } else {
                            cs_no_content1.setVisibility(View.GONE);
                            cs_more1.setVisibility(View.GONE);
                            recycler_view1.setVisibility(View.GONE);
                            txt_title1.setVisibility(View.GONE);
                        }

                        JSONArray jsonArray2 = object.getJSONArray("seri");
                        if (jsonArray2.length() != 0) {
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject object1 = jsonArray2.getJSONObject(j);
                                int id = object1.getInt("id");
                                String name_fa = object1.getString("title_fa");
                                String name_en = object1.getString("title_en");
                                // The type string "seri" matches the type2 that the second more
                                // button sends.
                                String type = "seri";
                                int subtitle = object1.getInt("zirnevis");
                                int duble = object1.getInt("dooble");
                                String imdb = object1.getString("rating_imdb");
                                // These stay 0 when the nested episode objects are missing or
                                // null; otherwise each takes its object's episode_number, so
                                // {"episode_number": 12} gives 12.
                                int last_sub_episode = 0;
                                int last_duble_episode = 0;
                                if(!object1.isNull("lastdooble_episodes")){
                                    JSONObject last_duble = object1.getJSONObject("lastdooble_episodes");
                                    last_duble_episode = last_duble.getInt("episode_number");
                                }
                                if(!object1.isNull("last_sub_episodes")){
                                    JSONObject last_subEpisode = object1.getJSONObject("last_sub_episodes");
                                    last_sub_episode = last_subEpisode.getInt("episode_number");
                                }
                                String cover1 = "https://image-cdn.example/img/public/" + object1.getString("cover");
                                modelMovies2.add(new ModelMovie(String.valueOf(id), name_fa, name_en, imdb, cover1, type, last_duble_episode, last_sub_episode,
                                        duble == 1, subtitle == 1));
                            }
                            // At least one series arrived, so the series title, more button and
                            // list are shown.
                            cs_more2.setVisibility(View.VISIBLE);
                            recycler_view2.setVisibility(View.VISIBLE);
                            txt_title2.setVisibility(View.VISIBLE);
                            cs_no_content2.setVisibility(View.GONE);
                        } else {
                            cs_no_content2.setVisibility(View.GONE);
                            cs_more2.setVisibility(View.GONE);
                            recycler_view2.setVisibility(View.GONE);
                            txt_title2.setVisibility(View.GONE);
                        }

                        // Both adapters are notified only after both arrays have parsed. A throw
                        // partway through takes the failure path in the catch below.
                        movieAdapter.notifyDataSetChanged();
                        movieAdapter2.notifyDataSetChanged();
                        txt_desc.setText(description);
                        txt_name.setText(name);
                        // Width is 400 px with height 0, which Picasso treats as keeping the
                        // aspect ratio; noFade drops the fade-in.
                        Picasso.get().load(img).resize(400, 0).noFade().into(img_cover);
                    }else{
                        // On a non-success status, the header views keep whatever they already
                        // showed.
                        String message = jsonObject.getString("message");
                        Toast.makeText(ActorsDetailActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // The loader is dismissed on both the success and message branches; a
                    // JSONException takes the failure path instead.
                    if (G.dialog3.isShowing()) G.dialog3.dismiss();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    notifyError(new VolleyError(ex));
                }
            }

            @Override
            public void notifyError(VolleyError volleyError) {
                // Reached on transport errors and on a JSONException from notifySuccess; it only
                // informs the user and closes the loader, leaving the views as they were.
                Toast.makeText(ActorsDetailActivity.this, "با خطا مواجه شدید.\n" +
                                "دوباره تلاش کنید.",
                        Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) G.dialog3.dismiss();
            }
        };
    }

    /**
     * Not cancelable: close finishes the activity, while retry dismisses the dialog and reruns
     * GetData, which reopens this dialog if still offline.
     */
    private void AlertDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(ActorsDetailActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ActorsDetailActivity.this);
        View v = inflater.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = v.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = v.findViewById(R.id.bt_retry);
        TextView content = v.findViewById(R.id.content);
        adb.setView(v);
        dialog2 = adb.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(view -> finish());
        bt_retry.setOnClickListener(view -> {
            dialog2.dismiss();
            GetData();
        });
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ViewPump wraps the base context so that view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // All extras are strings, including the id. Type "artist" with type2 "Movie" asks
            // MoviesActivity for this artist's films, with a title built from the stored name. The
            // intent is built on G.context and carries FLAG_ACTIVITY_NEW_TASK.
            case R.id.cs_more1: {
                Intent intent = new Intent(G.context, MoviesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("type", "artist");
                bundle.putString("id", String.valueOf(id));
                bundle.putString("title", "فیلم های " + name);
                bundle.putString("type2", "Movie");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            break;
            // Same extras as the films button, but with type2 "seri", matching the type given to
            // the series models.
            case R.id.cs_more2: {
                Intent intent = new Intent(G.context, MoviesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("type", "artist");
                bundle.putString("id", String.valueOf(id));
                bundle.putString("title", "سریال های " + name);
                bundle.putString("type2", "seri");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        }
    }
}
