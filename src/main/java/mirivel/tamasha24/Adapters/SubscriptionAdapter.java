/*
 * Shows subscription items as cards with a cover, Persian name, year, rating and latest-episode
 * text, and opens the detail screen for the tapped card. Binding reads every field from the item
 * at the row's position. It loads a resized cover through Picasso and sets fonts from G. The click
 * handler passes the item's type, numeric id and Persian name to MovieDetailActivity in a Bundle.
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

import mirivel.tamasha24.Activity.MovieDetailActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelWatch;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and to start the detail activity; the item list is the caller's own,
     * stored without copying.
     */
    public Context context;
    List<ModelWatch> modelMovies = new ArrayList<>();


    public SubscriptionAdapter(Context cx, List<ModelWatch> items) {
        context = cx;
        modelMovies = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false);
        CellFeedViewHolder vItem = new CellFeedViewHolder(v);
        return vItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelWatch item = modelMovies.get(position);

        cellFeedViewHolder.txt_fa_name.setText(item.getFa_name());
        // The description view shows the item's year, and the genre view shows its last-episode
        // value, so the view names differ from the data they hold.
        cellFeedViewHolder.txt_desc.setText(item.getYear());
        cellFeedViewHolder.txt_imdb_rating.setText(String.valueOf(item.getRating()));
        cellFeedViewHolder.txt_genre.setText(item.getLastEpi());
        // resize(195,248) decodes the cover to 195×248 pixels, which keeps each row's bitmap
        // small. The placeholder fills the view until the load finishes.
        Picasso.get().load(item.getImage())
                .resize(195,248)
                .placeholder(R.drawable.placeholder)
                .into(cellFeedViewHolder.img);

        cellFeedViewHolder.txt_fa_name.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_desc.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_imdb_rating.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_genre.setTypeface(G.font_vazir);

        // Set again on every bind, so a recycled row opens the item it now shows rather than its
        // earlier one.
        cellFeedViewHolder.parent.setOnClickListener((View v)->{
            Intent intent = new Intent(G.context,MovieDetailActivity.class);
            // NEW_TASK lets the start succeed from a context that is not an Activity; G.context
            // only names the target class.
            intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type",item.getType());
            // getId must hold a decimal integer, for example "17" gives 17; any other text, null
            // included, makes Integer.parseInt throw NumberFormatException.
            bundle.putInt("id",Integer.parseInt(item.getId()));
            bundle.putString("title",item.getFa_name());
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

    }

    // Replaces Latin digits with Persian digits.
    public static String enToFa(String fa) {
        // The ten replacements touch only digits, so "S02E10" becomes "S۰۲E۱۰", and a string with
        // no digits comes back unchanged.
        fa = fa.replace("0", "۰");
        fa = fa.replace("1", "۱");
        fa = fa.replace("2", "۲");
        fa = fa.replace("3", "۳");
        fa = fa.replace("4", "۴");
        fa = fa.replace("5", "۵");
        fa = fa.replace("6", "۶");
        fa = fa.replace("7", "۷");
        fa = fa.replace("8", "۸");
        fa = fa.replace("9", "۹");
        return fa;
    }

    @Override
    public int getItemCount() {
        return modelMovies.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_fa_name, txt_desc, txt_imdb_rating,txt_genre;
        ConstraintLayout parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            // The cover image lives under the img_cover id, unlike the slider layout, which uses
            // img.
            img = itemView.findViewById(R.id.img_cover);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_imdb_rating = itemView.findViewById(R.id.txt_imdb_rating);
            txt_genre = itemView.findViewById(R.id.txt_genre);
            parent = itemView.findViewById(R.id.parent);
        }
    }

}
