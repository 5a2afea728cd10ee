/*
 * Binds a list of live items into cards that show a name and a small cover image, and opens the
 * player screen when a card is tapped. Each bind reads one item by position from the list given to
 * the constructor, so the adapter reflects that list only as far as callers notify it after
 * changing it. A tap sends the item's link, name and id, plus the fixed type "live", as intent
 * extras under the keys the player screen is opened with.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.LivePlayerActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelLive;
import mirivel.tamasha24.R;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is only a default: the constructor replaces it with the caller's own list
     * reference, not a copy.
     */
    List<ModelLive> modelLives = new ArrayList<>();
    public Context context;

    public LiveAdapter(Context context, List<ModelLive> modelLives) {
        this.context = context;
        this.modelLives = modelLives;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_live, parent, false);

        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CellFeedViewHolder instances.
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelLive modelLive = modelLives.get(position);
        cellFeedViewHolder.txt_name.setText(modelLive.getName());
        // An empty image string puts back the cell's placeholder; a null image throws here.
        if (!modelLive.getImage().equals(""))
            Picasso.get().load(modelLive.getImage()).resize(70,70).into(cellFeedViewHolder.img);
        else Picasso.get().load((String) null).placeholder(R.drawable.placeholder2).into(cellFeedViewHolder.img);
        cellFeedViewHolder.txt_name.setTypeface(G.font_vazir);
        // A new listener is set on every bind, so a recycled card always opens the item now bound
        // to it rather than the one it showed before.
        cellFeedViewHolder.parent.setOnClickListener(v -> {
            final Intent intent = new Intent(G.context, LivePlayerActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Bundle bundle_episode = new Bundle();

            bundle_episode.putString("link", modelLive.getLink());
            bundle_episode.putString("title", modelLive.getName());
            // Unlike the movie and music adapters, the id is already an int here, so no parsing
            // step can fail on tap.
            bundle_episode.putInt("id", modelLive.getId());
            bundle_episode.putString("type", "live");

            intent.putExtras(bundle_episode);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return modelLives.size();
    }


    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_name;
        MaterialCardView parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_name = itemView.findViewById(R.id.txt_name);
            parent = itemView.findViewById(R.id.parent);
        }
    }

}
