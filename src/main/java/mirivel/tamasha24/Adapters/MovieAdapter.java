/*
 * Binds movie entries into list cards with Persian and English titles, a rating, a cover image and
 * up to two badge cards for the subtitled and dubbed versions, and opens the detail screen on tap.
 * Badge text depends on the two last-episode numbers. When both are zero, the two boolean flags
 * decide whether each badge shows its plain label. Otherwise each nonzero number is shown after
 * its label and the flags are not read. The tap sends the entry's type, its id parsed to an int
 * and its Persian title to MovieDetailActivity.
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.MovieDetailActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor with the caller's list reference; item count and binding both
     * read that list.
     */
    List<ModelMovie> modelMovies = new ArrayList<>();
    public Context context;

    public MovieAdapter(Context context, List<ModelMovie> modelMovies) {
        this.context = context;
        this.modelMovies = modelMovies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_movie, parent, false);

        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CellFeedViewHolder instances.
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelMovie modelMovie = modelMovies.get(position);
        cellFeedViewHolder.txt_fa_name.setText(modelMovie.getFa_name());
        cellFeedViewHolder.txt_en_name.setText(modelMovie.getEn_name());
        // String.valueOf shows the rating in its default text form, without the Persian digit
        // conversion of enToFa.
        cellFeedViewHolder.txt_imdb_rating.setText(String.valueOf(modelMovie.getRating()));

        // Example: dub 0, sub 0, subtitle flag true, dub flag false shows only the sub badge with
        // its plain label; dub 12, sub 0 takes the else branch and shows only the dub badge, its
        // label followed by " : 12".
        if (modelMovie.getLastEpisodeDub()==0 && modelMovie.getLastEpisodeSub()==0) {
            // Every branch sets both VISIBLE and GONE explicitly because holders are recycled;
            // without the GONE cases a cell could keep a badge from the movie it showed before.
            if (modelMovie.isZirnevis()){
                cellFeedViewHolder.card_sub.setVisibility(View.VISIBLE);
                cellFeedViewHolder.txt_last_sub.setText("زیرنویس");
            } else
                cellFeedViewHolder.card_sub.setVisibility(View.GONE);
            if (modelMovie.isDooble()){
                cellFeedViewHolder.card_dub.setVisibility(View.VISIBLE);
                cellFeedViewHolder.txt_last_dub.setText("دوبله");
            } else
                cellFeedViewHolder.card_dub.setVisibility(View.GONE);
        }else {
            // The check is per number, so when only the sub number is nonzero the dub badge is
            // hidden even if the dub flag is set.
            if (modelMovie.getLastEpisodeDub()!=0){
                cellFeedViewHolder.card_dub.setVisibility(View.VISIBLE);
                cellFeedViewHolder.txt_last_dub.setText("دوبله : "+modelMovie.getLastEpisodeDub());
            } else
                cellFeedViewHolder.card_dub.setVisibility(View.GONE);
            if (modelMovie.getLastEpisodeSub()!=0){
                cellFeedViewHolder.card_sub.setVisibility(View.VISIBLE);
                cellFeedViewHolder.txt_last_sub.setText("زیرنویس : "+modelMovie.getLastEpisodeSub());
            } else
                cellFeedViewHolder.card_sub.setVisibility(View.GONE);
        }

        // The same "?w=100" suffix is appended to every image URL; the placeholder shows until the
        // download finishes, and stays if it fails.
        Picasso.get().load(modelMovie.getImage()+"?w=100").placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);
        cellFeedViewHolder.txt_fa_name.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_en_name.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_imdb_rating.setTypeface(G.font_vazir);

        // A new listener is set on every bind, so a recycled card opens the movie now bound to it.
        cellFeedViewHolder.parent.setOnClickListener(v -> {
            final Intent intent = new Intent(G.context, MovieDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Bundle bundle_episode = new Bundle();

            bundle_episode.putString("type", modelMovie.getType());
            // The id is kept as a string in the model; Integer.parseInt throws
            // NumberFormatException on a non-integer id, so that tap fails before the detail
            // screen opens.
            bundle_episode.putInt("id",Integer.parseInt(modelMovie.getId()));
            bundle_episode.putString("title", modelMovie.getFa_name());

            intent.putExtras(bundle_episode);
            context.startActivity(intent);
        });
    }

    // Replaces ASCII digits with Persian digits
    public static String enToFa(String n) {
        // Maps ASCII digits to Persian digits; for example "2024" becomes
        // "۲۰۲۴". Persian digits in the input are left unchanged.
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
        return modelMovies.size();
    }


    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_last_sub,txt_last_dub,txt_fa_name,txt_en_name,txt_imdb_rating;
        ConstraintLayout parent, cs_white;
        CardView card_sub, card_dub;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_last_sub = itemView.findViewById(R.id.txt_last_sub);
            txt_last_dub = itemView.findViewById(R.id.txt_last_dub);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
            txt_en_name = itemView.findViewById(R.id.txt_en_name);
            txt_imdb_rating = itemView.findViewById(R.id.txt_imdb_rating);
            parent = itemView.findViewById(R.id.parent);
            cs_white = itemView.findViewById(R.id.cs_white);
            card_sub = itemView.findViewById(R.id.card_sub);
            card_dub = itemView.findViewById(R.id.card_dub);
        }
    }

}
