/*
 * Fills a grid of music cards from a list of ModelMusic, one item_music_grid view per entry.
 * onCreateViewHolder inflates the card and caches its child views in CellFeedViewHolder.
 * onBindViewHolder writes the title, artist and cover into them and sets a click handler that
 * opens PlayerActivity for that track. The list given to the constructor is kept by reference, so
 * binding and getItemCount see later changes to it once the RecyclerView is notified. enToFa is a
 * separate static helper that touches no adapter state.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.PlayerActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelMusic;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MusicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The empty list is only a default; the constructor always replaces it with the caller's list.
     */
    List<ModelMusic> modelMusics = new ArrayList<>();

    public MusicGridAdapter(Context context, List<ModelMusic> modelMusics) {
        this.context = context;
        this.modelMusics = modelMusics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_music_grid, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelMusic modelMusic = modelMusics.get(position);
        cellFeedViewHolder.txt_title.setText(modelMusic.getTitle());
        cellFeedViewHolder.txt_artist.setText(modelMusic.getArtist());
        // Picasso loads the cover asynchronously into img, with placeholder2 shown until it
        // arrives; noFade makes the loaded image appear at once instead of fading in.
        Picasso.get().load(modelMusic.getImage()).noFade().placeholder(R.drawable.placeholder2).into(cellFeedViewHolder.img);
        cellFeedViewHolder.txt_title.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_artist.setTypeface(G.font_vazir);
        // The listener captures this position's modelMusic, and a new one is set on every bind, so
        // a recycled card never opens the track it showed before.
        cellFeedViewHolder.parent.setOnClickListener(view -> {
            Intent intent = new Intent(G.context, PlayerActivity.class);
            // NEW_TASK lets startActivity succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            // PlayerActivity receives the track's id, title and link as string extras under these
            // three keys.
            extras.putString("id", modelMusic.getId());
            extras.putString("title", modelMusic.getTitle());
            extras.putString("link", modelMusic.getLink());
            intent.putExtras(extras);
            context.startActivity(intent);
        });
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_title;
        TextView txt_artist;
        ConstraintLayout parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_artist = itemView.findViewById(R.id.txt_artist);
            parent = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Maps ASCII digits to Persian digits, for example "2024" becomes
     * "۲۰۲۴". A null number throws NullPointerException.
     */
    public static String enToFa(String number) {
        // The order of the replacements does not matter, since each digit is replaced by a
        // non-ASCII character that no later replace can match.
        String newValue = number.replace("0", "۰").replace("1", "۱").replace("2", "۲");
        newValue = newValue.replace("3", "۳").replace("4", "۴").replace("5", "۵");
        newValue = newValue.replace("6", "۶").replace("7", "۷").replace("8", "۸").replace("9", "۹");
        return newValue;
    }

    @Override
    public int getItemCount() {
        return modelMusics.size();
    }
}
