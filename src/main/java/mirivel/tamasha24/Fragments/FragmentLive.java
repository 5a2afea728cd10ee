package mirivel.tamasha24.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.LiveSearchActivity;
import mirivel.tamasha24.Activity.MainActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;

/**
 * Shows the live categories, each with its own grid of channels, from the shared
 * MainActivity.liveMainAdapter. MainActivity fills and notifies the list from the cached live data
 * before the pager is set up, so this fragment only attaches the adapter.
 */
public class FragmentLive extends Fragment {

    RecyclerView recycler_view1;
    TextView txt_title;
    ImageView img_search;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_live, container, false);

        txt_title = view.findViewById(R.id.txt_title);
        img_search = view.findViewById(R.id.img_search);
        recycler_view1 = view.findViewById(R.id.recycler_view1);

        txt_title.setTypeface(G.font_lalezar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view1.setLayoutManager(layoutManager);
        // The adapter is a static of MainActivity, so this list shows whatever MainActivity last
        // notified and keeps no copy of its own.
        recycler_view1.setAdapter(MainActivity.liveMainAdapter);
        // Up to 20 off-screen category rows stay bound, so scrolling back to them does not rebind
        // them.
        recycler_view1.setItemViewCacheSize(20);
        recycler_view1.setDrawingCacheEnabled(true);
        recycler_view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The search screen looks channels up by name on the server.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveSearchActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
