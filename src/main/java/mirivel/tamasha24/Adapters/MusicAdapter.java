/*
 * Binds music tracks into rows that show a title, an artist and a cover image. A tap opens
 * LivePlayerActivity, the same screen LiveAdapter opens, with the same extra keys but with the
 * type set to "music". The track's string id is parsed to an int when the row is tapped, not when
 * it is bound, so a bad id shows up only on tap.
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

import mirivel.tamasha24.Activity.LivePlayerActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelMusic;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor with the caller's list reference, which item count and binding
     * both read.
     */
    List<ModelMusic> modelMusics = new ArrayList<>();
    public Context context;

    public MusicAdapter(Context context, List<ModelMusic> modelMusics) {
        this.context = context;
        this.modelMusics = modelMusics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_music, parent, false);

        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CellFeedViewHolder instances.
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelMusic modelMusic = modelMusics.get(position);
        cellFeedViewHolder.txt_title.setText(modelMusic.getTitle());
        cellFeedViewHolder.txt_artist.setText(modelMusic.getArtist());

        // The image path goes to Picasso as it is, with no empty check like LiveAdapter's; Picasso
        // rejects an empty path with an exception, and noFade shows the loaded image at once
        // instead of fading it in over the placeholder.
        Picasso.get().load(modelMusic.getImage()).noFade().placeholder(R.drawable.placeholder2).into(cellFeedViewHolder.img);
        cellFeedViewHolder.txt_artist.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_title.setTypeface(G.font_vazir);
        // A new listener is set on every bind, so a recycled row plays the track now bound to it.
        cellFeedViewHolder.parent.setOnClickListener(v -> {
            final Intent intent = new Intent(G.context, LivePlayerActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Bundle bundle_episode = new Bundle();
            // Integer.parseInt throws NumberFormatException when the string id is not a plain
            // integer, so such a tap fails before the player opens.
            bundle_episode.putInt("id",Integer.parseInt(modelMusic.getId()));
            bundle_episode.putString("title", modelMusic.getTitle());
            // This type value, instead of "live", is what tells the two kinds of launch apart in
            // the extras.
            bundle_episode.putString("type", "music");
            bundle_episode.putString("link", modelMusic.getLink());
            intent.putExtras(bundle_episode);
            context.startActivity(intent);
        });
    }

    // Replaces ASCII digits with Persian digits
    public static String enToFa(String n) {
        // Converts ASCII digits to Persian digits; for example "3" becomes "۳".
        return n.replace("0", "۰")
                .replace("1", "۱")
                .replace("2", "۲")
                .replace("3", "۳")
                .replace("4", "۴")
                .replace("5", "۵")
                .replace("6", "۶")
                .replace("7", "۷")
                .replace("8", "۸")
                .replace("9", "۹");
    }

    @Override
    public int getItemCount() {
        return modelMusics.size();
    }


    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_title,txt_artist;
        ConstraintLayout parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_artist = itemView.findViewById(R.id.txt_artist);
            parent = itemView.findViewById(R.id.parent);
        }
    }

}
