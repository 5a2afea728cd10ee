/*
 * Shows a horizontal actors list and a vertical news list that loads in pages, with a tab strip
 * choosing the news category. Both lists use adapters and data held statically by MainActivity, so
 * this fragment only fills MainActivity.modelNews and notifies MainActivity.newsAdapter. GetData
 * shows a dialog for page 1 or a progress bar for later pages, builds a per-request callback
 * through initVolleyCallback and sends the request. The callback clears the list on page 1,
 * appends the parsed items and hides the indicator. The tab listener, the scroll listener and the
 * callbacks share the fields type, current_page and loading, and when offline a retry dialog calls
 * GetData again.
 */
package mirivel.tamasha24.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.ActorsActivity;
import mirivel.tamasha24.Activity.MainActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelNews;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.EndlessRecyclerViewScrollListener;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActors extends Fragment {


    TabLayout tab2;
    RecyclerView recycler_view1,recycler_view2;
    TextView txt_title1,txt_title2;
    ProgressBar progressbar;
    private AlertDialog dialog2;
    ConstraintLayout cs_more1;
    SharedPreferences preferences;
    EndlessRecyclerViewScrollListener scrollListener1;
    NestedScrollView scrollView;
    /**
     * Read from the default shared preferences under the key "token" in onCreateView and handed to
     * each GetVolley request; it stays empty if nothing is stored.
     */
    String token = "";
    /**
     * Id of the selected news category, taken from a tab's tag: setupTabIcons sets it from the
     * first tab and each tab selection replaces it; success replies for any other category are
     * dropped.
     */
    String type = "";

    /**
     * Page to request next, or the last page the server reported; scroll loads recompute it from
     * the list size before use.
     */
    int current_page = 1;
    /**
     * True from sending a news request until its reply or failure arrives, so the bottom of the
     * list asks for no further page meanwhile.
     */
    boolean loading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds the views, attaches the shared adapters, builds the tabs and wires the tab, scroll and
     * "more" listeners; no request is sent here, as GetData runs only from a tab selection, the
     * scroll listener or the retry button.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_actors, container, false);

        txt_title1 = view.findViewById(R.id.txt_title1);
        txt_title2 = view.findViewById(R.id.txt_title2);
        tab2 = view.findViewById(R.id.tab2);
        cs_more1 = view.findViewById(R.id.cs_more1);
        recycler_view1 = view.findViewById(R.id.recycler_view1);
        recycler_view2 = view.findViewById(R.id.recycler_view2);
        progressbar = view.findViewById(R.id.progressbar);
        scrollView = view.findViewById(R.id.scrollView);

        txt_title1.setTypeface(G.font_lalezar);
        txt_title2.setTypeface(G.font_lalezar);

        // The token is read once per view creation, so a later change in preferences is seen only
        // when the view is created again.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token  = preferences.getString("token","");

        // Actors scroll sideways in one row, using the adapter MainActivity keeps.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        recycler_view1.setLayoutManager(layoutManager);
        recycler_view1.setAdapter(MainActivity.actorsAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        recycler_view1.setHasFixedSize(true);
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recycler_view2.setLayoutManager(layoutManager2);
        recycler_view2.setAdapter(MainActivity.newsAdapter);
        recycler_view2.setNestedScrollingEnabled(false);
        recycler_view2.setHasFixedSize(true);
        recycler_view2.setItemViewCacheSize(20);
        recycler_view2.setDrawingCacheEnabled(true);
        recycler_view2.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Runs before the tab listener is attached, so adding and styling the tabs cannot trigger
        // GetData; it also sets type from the first tab.
        setupTabIcons();

        scrollListener1 = new EndlessRecyclerViewScrollListener(layoutManager2) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                current_page = (int) Math.ceil(MainActivity.modelNews.size() / 15f) + 1;
                if (current_page > 1) {
                   GetData(type,current_page);
                }
            }
        };

        // Load the next page once the scroll view reaches its bottom
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The null check covers a scroll view with no children, where getChildAt(-1)
                // returns null.
                if(v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires when the bottom edge of the last child is reached while scrolling
                    // down and no request is still pending.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                            scrollY > oldScrollY && !loading) {
                        // The next page comes from the list size at 15 items per page: 30 items
                        // give ceil(2.0)+1 = 3, 31 give ceil(2.07)+1 = 4, and an empty list gives
                        // 1, which the check below refuses, so an empty list is never loaded by
                        // scrolling.
                        current_page = (int) Math.ceil(MainActivity.modelNews.size() / 15f) + 1;
                        if (current_page > 1) {
                            GetData(type,current_page);
                        }
                    }
                }
            }
        });

        tab2.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles the custom view built in setupTabIcons to the selected colours.
                View view = tab.getCustomView();
                TextView txt = view.findViewById(R.id.txt);
                CardView card = view.findViewById(R.id.card);
                txt.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                tab.setCustomView(view);

                // Switching category restarts at page 1, whose reply clears the list before
                // appending.
                type = tab.getTag().toString();
                current_page = 1;
                GetData(type, current_page);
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

        cs_more1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "more" area opens ActorsActivity on top of the current screen.
                Intent intent = new Intent(getActivity(), ActorsActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Replaced by initVolleyCallback on each GetData call just before it is handed to GetVolley.
     */
    IResult mResultCallback = null;

    /**
     * For page 1, the blocking G.AlertDialogLoad dialog is shown, and for later pages only the
     * bottom progress bar. The callbacks below key their cleanup on the page they asked for to undo
     * the matching indicator. When offline, the retry dialog is shown and no request is made.
     */
    public void GetData(String cat_id,int page) {
        if (G.Connected()) {
            if (page == 1){
                G.AlertDialogLoad(getActivity());
            }else {
                progressbar.setVisibility(View.VISIBLE);
            }
            // A fresh callback is created for each request; it keeps the category and page it
            // asked for.
            initVolleyCallback(cat_id, page);
            GetVolley mVolleyService = new GetVolley(getActivity(),mResultCallback,token);
            // The requested page and category id are passed as query parameters.
            String url ="https://tamasha24.com/api/v1/AllNews?page=" + page +"&cat_id=" +cat_id;
            mVolleyService.getVolley(url);
            // Set after the request is sent; while true, the scroll listener starts no further
            // load until a callback resets it.
            loading = true;
        } else {
            // Offline, the retry dialog keeps cat_id but reads current_page only when retry is
            // pressed.
            AlertDialog(cat_id);
        }
    }

    /**
     * cat_id and page are captured as final, so each callback knows which request it answers even
     * if type or current_page change before the reply arrives.
     */
    void initVolleyCallback(final String cat_id, final int page){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                // A reply for a category no longer selected is dropped, and only its progress
                // bar is hidden.
                if (!cat_id.equals(type)) {
                    progressbar.setVisibility(View.GONE);
                    return;
                }
                loading = false;
                try {
                    // The old items are removed before parsing, so on page 1 a failed or
                    // non-success reply leaves the list empty.
                    if (page == 1){
                        MainActivity.modelNews.clear();
                        MainActivity.newsAdapter.notifyDataSetChanged();
                    }
                    JSONObject obj = new JSONObject(response);
                    // Success means the status equals "succsess" exactly as spelled here; any
                    // other status shows the reply's message field in a toast.
                    if (obj.getString("status").equals("succsess")) {
                        JSONObject data = obj.getJSONObject("data");
                        // The page number from the server replaces the local one.
                        current_page = data.getInt("current_page");
                        JSONArray feeds = data.getJSONArray("data");
                        for (int i = 0; i < feeds.length(); i++) {
                            JSONObject feed = feeds.getJSONObject(i);
                            int id = feed.getInt("id");
                            String title = feed.getString("title");
                            // Each image name is joined onto a fixed base address to make the full
                            // image URL stored in the model.
                            String img = "https://aksjpg.com/img/public/" + feed.getString("img");
                            String view = feed.getString("view");
                            String time = feed.getString("created_per");

                            MainActivity.modelNews.add(new ModelNews(id,title,time,img,view,"54"));
                        }
                        // A single notify after the loop refreshes the list once for all the
                        // appended items.
                        MainActivity.newsAdapter.notifyDataSetChanged();


                    } else {
                        String message = obj.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                    // Cleanup keys on the page asked for. A JSONException takes the failure path
                    // in the catch instead.
                    if (page == 1) {
                        // isShowing avoids dismissing the page-1 dialog when it is already closed.
                        if (G.dialog3.isShowing()) {
                            G.dialog3.dismiss();
                        }
                    }else {
                        progressbar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure goes to notifyError, so the user gets the error toast and
                    // the matching indicator is cleared.
                    notifyError(new VolleyError(e));
                }
            }



            @Override
            public void notifyError(VolleyError error) {
                loading = false;
                // The same fixed error toast is shown for every failure, whatever the cause.
                Toast.makeText(getActivity(), "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                // On error, the page-1 dialog is dismissed, or the progress bar of a later page
                // hidden.
                if (page == 1) {
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                } else {
                    progressbar.setVisibility(View.GONE);
                }
            }

        };
    }

    /**
     * Builds a warning dialog from dialog_warning with a close and a retry button; each call
     * creates a new dialog and stores it in dialog2.
     */
    private  void AlertDialog(final String cat_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_warning,null);
        AppCompatButton bt_close = view.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = view.findViewById(R.id.bt_retry);
        TextView content = view.findViewById(R.id.content);

        builder.setView(view);
        dialog2 = builder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent window background leaves only the inflated layout visible.
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        bt_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog2.dismiss();

            }
        });
        bt_retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               dialog2.dismiss();
               // Dismisses first, then calls GetData, which checks the connection again and may
               // open a new copy of this dialog.
               GetData(cat_id,current_page);

            }
        });
        // Not cancelable, so the back key and taps outside do not close it; only the two buttons
        // do.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Adds one tab per MainActivity.modelNewsCat entry in list order, tagged with the category id,
     * then gives each tab a custom_tab view. The first tab is drawn as selected and its tag
     * becomes type; with no categories no tab is added and type stays empty.
     */
    private void setupTabIcons() {
        for (int i = 0; i < MainActivity.modelNewsCat.size(); i++) {
            tab2.addTab(tab2.newTab().setContentDescription(MainActivity.modelNewsCat.get(i).getFa_name()).setText(MainActivity.modelNewsCat.get(i).getFa_name()).setTag(MainActivity.modelNewsCat.get(i).getId()), i);
        }
        tab2.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab2.setTabGravity(TabLayout.GRAVITY_FILL);

        for (int i = 0; i < tab2.getTabCount(); i++) {

            Typeface font = Typeface.createFromAsset(G.context.getAssets(), "fonts/vazir.ttf");
            View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            TextView title = v.findViewById(R.id.txt);
            CardView card = v.findViewById(R.id.card);
            title.setTypeface(font);
            title.setText(tab2.getTabAt(i).getText());

            // Index 0 is the tab TabLayout selects by default when the first tab is added, so its
            // colours and type match that selection.
            if(i == 0){
                type = tab2.getTabAt(i).getTag().toString();
                card.setCardBackgroundColor(getResources().getColor(R.color.pink));
                title.setTextColor(getResources().getColor(R.color.white));
            }else {
                card.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                title.setTextColor(getResources().getColor(R.color.primary_text));
            }
            tab2.getTabAt(i).setCustomView(v);

        }
    }
}
