/*
 * Shows a paged list of comments for the item whose id arrives in the launching intent, lets the
 * user rate and submit a new comment, and records likes or dislikes on listed comments. GetData,
 * SubmitData and SetLike each check G.Connected(), build a fresh IResult callback into a field,
 * and then hand that field to GetVolley or PostVolley. When G.Connected() is false, AlertDialog
 * offers a retry of the same call instead. Comments live in the static list modelComments, which
 * the adapter displays: a page-1 response replaces it, and later pages requested by the endless
 * scroll listener append to it. Like results update counts and flags locally rather than reloading
 * the list.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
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

import mirivel.tamasha24.Adapters.CommentAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Listener.CommentClicklistener;
import mirivel.tamasha24.Modals.ModelComment;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    FloatingActionButton fab;
    SharedPreferences sharedPreferences;
    /**
     * Static, so it outlives a single activity instance; each onCreate builds a new adapter over
     * the same modelComments list.
     */
    public static CommentAdapter commentAdapter;
    /**
     * Shared by the adapter, the paging math in onLoadMore and the like handler; a page-1 response
     * clears it and other pages append to it.
     */
    public static List<ModelComment> modelComments = new ArrayList<>();
    boolean isDarkModeOn = false;
    EndlessRecyclerViewScrollListener scrollListener1;
    private BottomSheetDialog mBottomSheetDialog;
    SharedPreferences preferences;
    /**
     * Read from default preferences in onCreate and passed to every GetVolley and PostVolley
     * request; it is an empty string when none is stored.
     */
    String token = "";
    String user_id = "";
    /**
     * Set to 1 by GetData("1") or to the next page by onLoadMore, then overwritten with the
     * server's data.current_page; notifySuccess reads it before parsing to decide whether to clear
     * the list.
     */
    int current_page = 0;
    /**
     * Item id from the intent extra, sent as the id query value when loading and as the id
     * parameter when submitting a comment.
     */
    int id = 0;
    ImageView img_back;
    private BottomSheetBehavior mBehavior;
    private View bottom_sheet;
    TextView txt_title;
    LottieAnimationView animation_view;
    ConstraintLayout cs_empty;


    /**
     * Rebuilt by initVolleyCallback before every GetData request.
     */
    IResult mResultCallback = null;
    /**
     * Rebuilt by initVolleyCallback1 before every SubmitData request.
     */
    IResult mResultCallback1 = null;
    /**
     * Rebuilt by initVolleyCallback5 before every SetLike request, capturing that request's
     * comment id and vote.
     */
    IResult mResultCallback5 = null;
    private AlertDialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Requires the intent to carry extras; Bundle.getInt returns 0 if the "id" key is absent.
        id = getIntent().getExtras().getInt("id");
        Tools.setSystemBarColor(this,R.color.background);
        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        fab = findViewById(R.id.fab);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);

        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        // The token and user_id come from default shared preferences, while the dark-mode flag
        // comes from the separate file named sharedPrefs.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");

        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }


        // A tap on a row's like or unlike icon calls SetLike with "1" or "0" and that comment's
        // id; taps on other views in the row do nothing here.
        commentAdapter = new CommentAdapter(this, modelComments, new CommentClicklistener() {
            @Override
            public void onClick(View v, int position, View view) {

                if (v.getId() == R.id.img_like) {


                    SetLike("1", modelComments.get(position).getId());

                } else if (v.getId() == R.id.img_unlike) {

                    SetLike("0", modelComments.get(position).getId());

                }

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        scrollListener1 = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Derives the next page from how many comments are loaded, assuming ten per page:
                // 20 comments gives ceil(2.0)+1 = 3, and 25 gives ceil(2.5)+1 = 4. The page
                // argument supplied by the listener is not used.
                current_page = (int) Math.ceil((float) modelComments.size() / 10) + 1;
                GetData(String.valueOf(current_page));

            }
        };

        recyclerView.addOnScrollListener(scrollListener1);

        // First page load; GetData resets current_page to 1, so this response replaces the list.
        GetData("1");

        img_back.setOnClickListener(this);
        fab.setOnClickListener(this);


    }

    public void GetData(String page) {


        if (G.Connected()) {

            // Only "1" resets current_page and calls G.AlertDialogLoad, so later pages load
            // without that call.
            if (page.equals("1")) {

                this.current_page = 1;
                G.AlertDialogLoad(this);
            }
            // Must run before GetVolley is constructed, since the constructor receives the field's
            // current value.
            initVolleyCallback();

            GetVolley mVolleyService = new GetVolley(CommentsActivity.this, mResultCallback, token);
            // The query carries the item id, the page and user_id; the token goes to GetVolley
            // separately.
            mVolleyService.getVolley("https://app.example/api/v1/comments?id=" + id + "&page=" + page + "&user_id=" + user_id);

        } else {
            // Type 0 lets the retry button call GetData again with the same page.
            AlertDialog(0, page, "");
        }


    }

    /**
     * Parses a comment page. The response must have "status" equal to "succsess" (spelled exactly
     * that way), plus data.current_page and data.data. Any missing key throws JSONException, which
     * is handled as a failed request: the error message, and the page-1 dialog dismissed.
     */
    void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {

                try {


                    JSONObject jsonObject;

                    // Checked before parsing, so it still holds the value set by GetData or
                    // onLoadMore; page 1 empties the list even if the response then fails.
                    if (current_page == 1) {
                        modelComments.clear();
                        commentAdapter.notifyDataSetChanged();
                    }

                    JSONObject jsonObject1 = new JSONObject(response);
                    String status = jsonObject1.getString("status");
                    if (status.equals("succsess")) {


                        JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                        // Replaced by the server's page number, which the dialog check further
                        // down uses.
                        current_page = jsonObject2.getInt("current_page");

                        JSONArray jsonArray = jsonObject2.getJSONArray("data");


                        for (int i = 0; i < jsonArray.length(); i++) {

                            jsonObject = jsonArray.getJSONObject(i);

                            // Shadows the activity's id field; this is the comment's own id.
                            int id = jsonObject.getInt("id");
                            String title = jsonObject.getString("title");
                            String star = jsonObject.getString("star");

                            String created_at = jsonObject.getString("created_at");
                            String plus_count = jsonObject.getString("plus_count");
                            String negetive_count = jsonObject.getString("negetive_count");
                            JSONObject user = jsonObject.getJSONObject("user");
                            String name = user.getString("name");
                            String family = user.getString("family");
                            // A non-empty likes array means this user has voted; only the first
                            // entry's is_plus decides whether the vote was a like ("1") or a
                            // dislike.
                            JSONArray like = jsonObject.getJSONArray("likes");
                            boolean like_status = false;
                            boolean is_plus = false;
                            if (like.length() != 0) {
                                like_status = true;
                                is_plus = like.getJSONObject(0).getString("is_plus").equals("1");
                            }


                            // The author is shown as name and family joined by a space; star and
                            // both counts stay strings, and the like handler later parses the
                            // counts as integers.
                            modelComments.add(new ModelComment(String.valueOf(id),name + " " + family, title, created_at, star, plus_count, negetive_count, like_status, is_plus));
                        }
                        commentAdapter.notifyDataSetChanged();


                        // The empty state appears only when nothing is loaded at all, so an empty
                        // later page leaves the existing list visible.
                        if (modelComments.size() != 0) {
                            cs_empty.setVisibility(View.GONE);
                            animation_view.pauseAnimation();
                        } else {
                            cs_empty.setVisibility(View.VISIBLE);
                            animation_view.playAnimation();
                        }


                    } else {
                        // A non-success response must carry a message; if the key is absent,
                        // JSONException routes the failure to notifyError.
                        String message = jsonObject1.getString("message");
                        Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_LONG).show();
                    }



                    if (current_page == 1) {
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
                // Shows a fixed error toast; G.dialog3 is dismissed only for page 1, matching
                // GetData, which calls G.AlertDialogLoad only for page 1.
                Toast.makeText(CommentsActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (current_page == 1) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                }


            }
        };


    }

    /**
     * text is the trimmed review and rate is a string "0" to "5" from the bottom sheet; both are
     * posted unchanged with user_id and the item id.
     */
    public void SubmitData(String text, String rate) {


        if (G.Connected()) {

            // Every submit calls G.AlertDialogLoad, and both callback paths below dismiss
            // G.dialog3 if it is showing.
            G.AlertDialogLoad(this);

            initVolleyCallback1();

            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("id", String.valueOf(id));
            params.put("text", text);
            params.put("star", rate);


            PostVolley mVolleyService = new PostVolley(this, mResultCallback1);
            mVolleyService.postVolley("https://app.example/api/v1/comment", params, token);

        } else {
            // Type 1 lets the retry button resend the same text and rate.
            AlertDialog(1, text, rate);
        }





    }

    void initVolleyCallback1() {

        mResultCallback1 = new IResult() {
            @Override
            public void notifySuccess(String response) {

                try {


                    // Success only shows a confirmation toast; the new comment is not added to
                    // modelComments, so it appears only after a later reload.
                    JSONObject jsonObject1 = new JSONObject(response);
                    String status = jsonObject1.getString("status");
                    if (status.equals("succsess")) {


                        JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                        // The response must contain data.id and data.title; a missing key throws
                        // JSONException, which the catch below prints.
                        int id = jsonObject2.getInt("id");
                        String title = jsonObject2.getString("title");

                        Toast.makeText(CommentsActivity.this, "نظر شما ثبت شد و پس از تایید منتشر خواهد شد", Toast.LENGTH_LONG).show();


                    } else {
                        String message = jsonObject1.getString("message");
                        Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    if (G.dialog3.isShowing()){
                        G.dialog3.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void notifyError(VolleyError error) {

                Toast.makeText(CommentsActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()){
                    G.dialog3.dismiss();
                }

            }
        };


    }

    /**
     * is_plus is "1" for a like and "0" for a dislike; id is the comment id, not the activity's
     * item id, which this parameter shadows.
     */
    public void SetLike(String is_plus, String id) {


        if (G.Connected()) {

            // The callback captures this comment id and vote, so its success handler knows which
            // row to update and how.
            initVolleyCallback5(String.valueOf(id), is_plus);


            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("id", String.valueOf(id));
            params.put("is_plus", is_plus);


            PostVolley mVolleyService = new PostVolley(this, mResultCallback5);
            mVolleyService.postVolley("https://app.example/api/v1/submitLikeComment", params, token);


        } else {
            AlertDialog(2, is_plus, id);
        }


    }

    void initVolleyCallback5(String id, String is_plus) {

        mResultCallback5 = new IResult() {
            @Override
            public void notifySuccess(String response) {

                // Success ignores the response body; a linear scan by string id updates every row
                // whose id matches.
                for (int i = 0; i < modelComments.size(); i++) {

                    if (modelComments.get(i).getId().equals(id)) {

                        // First vote: raise the chosen count by one, record its direction, and
                        // mark the comment as voted. setLike with a String writes the like count,
                        // and setLike with a boolean writes the voted flag.
                        if (!modelComments.get(i).isLike()) {

                            if (is_plus.equals("1")) {
                                modelComments.get(i).setPlus(true);
                                modelComments.get(i).setLike(String.valueOf(Integer.parseInt(modelComments.get(i).getLike()) + 1));

                            } else {
                                modelComments.get(i).setPlus(false);
                                modelComments.get(i).setUnlike(String.valueOf(Integer.parseInt(modelComments.get(i).getUnlike()) + 1));

                            }

                            modelComments.get(i).setLike(true);


                        } else {

                            // Existing like: pressing like again removes it, clearing the flag and
                            // lowering the like count; pressing dislike switches it, raising the
                            // dislike count by one and lowering the like count by one. Example: 5
                            // likes, 2 dislikes, liked, then dislike gives 4 and 3.
                            if (modelComments.get(i).isPlus()) {

                                if (is_plus.equals("1")) {
                                    modelComments.get(i).setLike(false);
                                } else {
                                    modelComments.get(i).setUnlike(String.valueOf(Integer.parseInt(modelComments.get(i).getUnlike()) + 1));
                                }


                                modelComments.get(i).setPlus(false);
                                modelComments.get(i).setLike(String.valueOf(Integer.parseInt(modelComments.get(i).getLike()) - 1));


                            } else {

                                // Existing dislike: pressing like switches it, raising the like
                                // count and lowering the dislike count; pressing dislike again
                                // clears the flag and lowers the dislike count. Example: 5 likes,
                                // 2 dislikes, disliked, then like gives 6 and 1.
                                if (is_plus.equals("1")) {
                                    modelComments.get(i).setLike(String.valueOf(Integer.parseInt(modelComments.get(i).getLike()) + 1));
                                } else {
                                    modelComments.get(i).setLike(false);
                                }

                                modelComments.get(i).setPlus(true);
                                modelComments.get(i).setUnlike(String.valueOf(Integer.parseInt(modelComments.get(i).getUnlike()) - 1));


                            }
                        }
                    }

                }

                // One full refresh after the scan; G.dialog3 is then dismissed if showing, even
                // though SetLike does not call G.AlertDialogLoad itself.
                commentAdapter.notifyDataSetChanged();
                if (G.dialog3.isShowing()){
                    G.dialog3.dismiss();
                }

            }

            @Override
            public void notifyError(VolleyError error) {

                Toast.makeText(CommentsActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()){
                    G.dialog3.dismiss();
                }

            }
        };


    }


    /**
     * type selects what the retry button repeats: 0 calls GetData(text1 = page), 1 calls
     * SubmitData(text1 = text, text2 = rate), and 2 calls SetLike(text1 = is_plus, text2 = id).
     */
    private void AlertDialog(int type, String text1, String text2) {

        // Each call builds a new dialog and stores it in dialog2, replacing any earlier reference.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CommentsActivity.this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = mView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = mView.findViewById(R.id.bt_retry);
        TextView content = mView.findViewById(R.id.content);


        mBuilder.setView(mView);
        dialog2 = mBuilder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");


        // Close finishes the whole activity, not just the dialog.
        bt_close.setOnClickListener(v2 -> finish());

        bt_retry.setOnClickListener(v -> {

            // Dismissed before retrying, so a second failed check can open a fresh dialog.
            dialog2.dismiss();

            if (type == 0) {
                GetData(text1);
            } else if (type == 1) {
                SubmitData(text1, text2);
            } else if (type == 2) {
                SetLike(text1, text2);
            }

        });


        // Not cancelable, so the user must pick either retry or close.
        dialog2.setCancelable(false);
        dialog2.show();


    }

    private void showBottomSheetDialog() {
        // Collapses the layout's own bottom sheet if it is expanded, before opening the separate
        // dialog sheet.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }


        View view = getLayoutInflater().inflate(R.layout.sheet_comment, null);


        EditText edt_review = view.findViewById(R.id.edt_review);
        MaterialCardView card_ok = view.findViewById(R.id.card_ok);

        ImageView img1 = view.findViewById(R.id.img1);
        ImageView img2 = view.findViewById(R.id.img2);
        ImageView img3 = view.findViewById(R.id.img3);
        ImageView img4 = view.findViewById(R.id.img4);
        ImageView img5 = view.findViewById(R.id.img5);


        // A one-element array so the star lambdas can change it; it stays "0" if the user submits
        // without tapping a star.
        final String[] rate = {"0"};


        // Each star k fills stars 1 to k, outlines the rest and sets rate to k; tapping the third
        // star gives three filled, two outlined and rate "3".
        img1.setOnClickListener(v -> {
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            img4.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            img5.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            rate[0] = "1";
        });
        img2.setOnClickListener(v -> {
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            img4.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            img5.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            rate[0] = "2";
        });

        img3.setOnClickListener(v -> {
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img4.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            img5.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            rate[0] = "3";
        });

        img4.setOnClickListener(v -> {
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img4.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img5.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_border_48));
            rate[0] = "4";
        });

        img5.setOnClickListener(v -> {
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img4.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            img5.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_star_48));
            rate[0] = "5";
        });

        card_ok.setCardBackgroundColor(getResources().getColor(R.color.yellow_IMDB));
        card_ok.setOnClickListener(view1 -> {
            // Submits even an empty review; SubmitData itself opens the retry dialog when
            // G.Connected() is false.
            SubmitData(edt_review.getText().toString().trim(), rate[0]);
            mBottomSheetDialog.dismiss();
        });


        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mBottomSheetDialog.show();
        // Clearing the field on dismiss means it refers to a sheet only while one is open.
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {


        // Only the back icon and the floating button are registered with this listener in
        // onCreate.
        switch (view.getId()) {
            case R.id.fab:
                showBottomSheetDialog();
                break;
            case R.id.img_back:
                finish();
                break;
        }


    }


}
