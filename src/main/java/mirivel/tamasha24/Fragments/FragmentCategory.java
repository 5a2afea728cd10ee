/*
 * Shows the category adapter held by MainActivity in a three-column grid inside the
 * fragment_category layout. The fragment loads nothing itself, so the grid shows whatever that
 * adapter holds.
 */
package mirivel.tamasha24.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.MainActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;

import com.google.android.material.tabs.TabLayout;

public class FragmentCategory extends Fragment {

    TabLayout tab1;
    RecyclerView recycler_view1;


    public static String type = "seri";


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
     * Inflates the layout and sets up the grid; no listeners or requests are set up here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_category, container, false);

        recycler_view1 = view.findViewById(R.id.recycler_view1);

        // Three items per row, each taking one span under GridLayoutManager's default span lookup.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        recycler_view1.setLayoutManager(gridLayoutManager);
        // The adapter is shared through MainActivity, so its data and change notifications come
        // from outside this fragment.
        recycler_view1.setAdapter(MainActivity.categoryAdapter);
        recycler_view1.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that adapter changes do not alter its own size, so item updates
        // skip a full relayout of the list view.
        recycler_view1.setHasFixedSize(true);
        // Keeps up to 20 offscreen item views ready for reuse without rebinding, and turns on a
        // high-quality drawing cache.
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        return view;
    }


    private void setupTabIcons() {
        tab1.addTab(tab1.newTab().setContentDescription("فیلم").setText("فیلم"),0);
        tab1.addTab(tab1.newTab().setContentDescription("سریال").setText("سریال"),1);
        tab1.setTabMode(TabLayout.MODE_FIXED);
        tab1.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tab1.getTabCount(); i++) {
            Typeface font = Typeface.createFromAsset(G.context.getAssets(), "fonts/lalezar.ttf");
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View v = mInflater.inflate(R.layout.custom_tab2, null);

            TextView title = (TextView) v;
            title.setTypeface(font);
            title.setTextSize(17);
            if(i == 0){
                title.setTextColor(getResources().getColor(R.color.primary_text));
            }else {
                title.setTextColor(getResources().getColor(R.color.background_reverse));
            }
            tab1.getTabAt(i).setCustomView(v);
        }
        tab1.selectTab(tab1.getTabAt(1));
    }


}
