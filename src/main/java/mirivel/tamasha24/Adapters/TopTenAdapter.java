/*
 * Shows a ranked list of movies, each with its cover and a rank image, and opens the detail screen
 * for the tapped one. Binding loads the cover from the item's image and picks the rank artwork
 * from the row's position alone. It then sets a click handler that sends the item's type, numeric
 * id and Persian name to MovieDetailActivity. Rank images exist for positions 0 through 9.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.MovieDetailActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelMovie;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TopTenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and to start the detail activity; the movie list is the caller's own,
     * stored without copying.
     */
    public Context context;
    List<ModelMovie> modelMovies = new ArrayList<>();


    public TopTenAdapter(Context cx, List<ModelMovie> items) {
        context = cx;
        modelMovies = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_topten, parent, false);
        CellFeedViewHolder vItem = new CellFeedViewHolder(v);
        return vItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelMovie item = modelMovies.get(position);

        // The cover is decoded at 195×248 pixels, with the placeholder shown until the load
        // finishes.
        Picasso.get().load(item.getImage())
                .resize(195,248)
                .placeholder(R.drawable.placeholder)
                .into(cellFeedViewHolder.img);
        // The rank depends on the position, not on the item: position 0 gets img1 and position 9
        // gets img10. Position 10 and higher match no case and leave img_number as it was.
        switch (position){
            case 0:
                // noFade shows each local rank drawable at once, without Picasso's fade-in.
                Picasso.get().load(R.drawable.img1).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 1:
                Picasso.get().load(R.drawable.img2).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 2:
                Picasso.get().load(R.drawable.img3).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 3:
                Picasso.get().load(R.drawable.img4).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 4:
                Picasso.get().load(R.drawable.img5).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 5:
                Picasso.get().load(R.drawable.img6).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 6:
                Picasso.get().load(R.drawable.img7).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 7:
                Picasso.get().load(R.drawable.img8).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 8:
                Picasso.get().load(R.drawable.img9).noFade().into(cellFeedViewHolder.img_number);
                break;
            case 9:
                Picasso.get().load(R.drawable.img10).noFade().into(cellFeedViewHolder.img_number);
                break;
        }

        // Set again on every bind, so a recycled row opens the movie it now shows.
        cellFeedViewHolder.parent.setOnClickListener((View v)->{
            Intent intent = new Intent(G.context,MovieDetailActivity.class);
            // NEW_TASK lets startActivity work from a context that is not an Activity; G.context
            // only names the target class.
            intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type",item.getType());
            // getId must parse as a decimal int, for example "7" gives 7; any other text makes
            // Integer.parseInt throw NumberFormatException.
            bundle.putInt("id",Integer.parseInt(item.getId()));
            bundle.putString("title",item.getFa_name());
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

    }

    // Replaces Latin digits with Persian digits.
    public static String enToFa(String fa) {
        // Only digits change, so "Top 10" becomes "Top ۱۰"; a null argument throws
        // NullPointerException.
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
        ImageView img,img_number;
        ConstraintLayout parent;
        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            // The rank image uses the img id, while the cover uses img_cover.
            img_number = itemView.findViewById(R.id.img);
            parent = itemView.findViewById(R.id.parent);
        }
    }

}
