/*
 * Shows a list of titled sections, each holding its own three-column grid of live items drawn by
 * LiveAdapter. Binding a section sets its title, then gives the row's inner RecyclerView a new
 * LiveAdapter over that section's item list and a new three-column GridLayoutManager. Taps on the
 * inner cards are therefore handled by LiveAdapter, not by this class.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelLive;
import mirivel.tamasha24.Modals.ModelLiveMain;
import mirivel.tamasha24.R;

import java.util.ArrayList;
import java.util.List;

public class LiveMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelLiveMain> modelLives = new ArrayList<>();
    public Context context;

    public LiveMainAdapter(Context context, List<ModelLiveMain> modelLives) {
        this.context = context;
        this.modelLives = modelLives;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_live_main, parent, false);

        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelLiveMain modelLive = modelLives.get(position);
        // This list is passed straight to LiveAdapter, whose item count calls size() on it, so a
        // section without a list fails once the inner grid is laid out.
        ArrayList<ModelLive> models_lives = modelLive.getModelLives();

        cellFeedViewHolder.txt_name.setText(modelLive.getName());

        // A new adapter and layout manager are made on every bind, so a recycled row never keeps
        // the previous section's items or grid state.
        LiveAdapter adapter = new LiveAdapter(context, models_lives);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
        cellFeedViewHolder.rec.setLayoutManager(layoutManager);
        cellFeedViewHolder.rec.setAdapter(adapter);
        // With nested scrolling off, the inner grid does not scroll by itself and the outer list
        // scrolls as one.
        cellFeedViewHolder.rec.setNestedScrollingEnabled(false);
        // Fixed size tells the inner RecyclerView that its own size does not change when its
        // adapter's contents change.
        cellFeedViewHolder.rec.setHasFixedSize(true);
        cellFeedViewHolder.rec.setItemViewCacheSize(20);
        cellFeedViewHolder.rec.setDrawingCacheEnabled(true);
        cellFeedViewHolder.rec.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Brings a recycled row's grid back to its first item.
        cellFeedViewHolder.rec.scrollToPosition(0);
        adapter.notifyDataSetChanged();
        cellFeedViewHolder.txt_name.setTypeface(G.font_lalezar);

    }

    @Override
    public int getItemCount() {
        return modelLives.size();
    }


    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        RecyclerView rec;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_title1);
            rec = itemView.findViewById(R.id.rec);
        }
    }

}
