/*
 * Shows a list of watch entries as RecyclerView rows from item_watch, each with a name, year, last
 * episode, rating and a poster loaded by Picasso. Tapping a row opens MovieDetailActivity with the
 * entry's type, numeric id and name. Tapping the row's close icon is forwarded, with the row
 * position, to the CommentClicklistener given to the constructor. The adapter hands that listener
 * to every holder it creates, and each holder keeps it only through a weak reference. enToFa turns
 * ASCII digits into Persian-script digits for display.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.MovieDetailActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Listener.CommentClicklistener;
import mirivel.tamasha24.Modals.ModelWatch;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    List<ModelWatch> modelMovies = new ArrayList<>();
    /**
     * Passed into every holder created in onCreateViewHolder, where it receives close-icon taps.
     */
    private final CommentClicklistener commentClicklistener;

    public WatchAdapter(Context context, List<ModelWatch> modelMovies, CommentClicklistener commentClicklistener) {
        this.context = context;
        this.modelMovies = modelMovies;

        this.commentClicklistener = commentClicklistener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rawView = LayoutInflater.from(context).inflate(R.layout.item_watch, parent, false);

        return new CellFeedViewHolder(rawView, this.commentClicklistener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        ModelWatch modelMovie = modelMovies.get(position);
        cellFeedViewHolder.txt_fa_name.setText(modelMovie.getFa_name());

        cellFeedViewHolder.txt_desc.setText(modelMovie.getYear());
        cellFeedViewHolder.txt_genre.setText(modelMovie.getLastEpi());
        cellFeedViewHolder.txt_imdb_rating.setText(String.valueOf(modelMovie.getRating()));

        // Scales the poster to 195 by 248 pixels and shows the placeholder drawable while the
        // image loads.
        Picasso.get().load(modelMovie.getImage()).resize(195, 248).placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);

        cellFeedViewHolder.txt_fa_name.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_desc.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_imdb_rating.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_genre.setTypeface(G.font_vazir);


        // The lambda captures this position's entry, and each bind sets a fresh listener, so a
        // recycled row opens the item it currently shows.
        cellFeedViewHolder.parent.setOnClickListener(view1 -> {
            Intent intent = new Intent(G.context, MovieDetailActivity.class);
            // NEW_TASK lets startActivity succeed when the adapter's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type", modelMovie.getType());
            // The id is sent as an int, so getId must hold a decimal integer string, or
            // Integer.parseInt throws NumberFormatException when the row is tapped.
            bundle.putInt("id", Integer.parseInt(modelMovie.getId()));
            bundle.putString("title", modelMovie.getFa_name());

            intent.putExtras(bundle);
            context.startActivity(intent);


        });

    }

    /**
     * Replaces the digits 0 to 9 one at a time and leaves all other characters as they are, so "S2
     * E10" becomes "S۲ E۱۰". A null number throws NullPointerException.
     */
    public static String enToFa(String number) {
        return number
                .replace("0", "۰")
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


    private static class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView img, img_close;
        TextView txt_fa_name;
        TextView txt_desc;
        TextView txt_genre;
        TextView txt_imdb_rating;
        ConstraintLayout parent;
        /**
         * Being weak, this reference does not keep the listener alive, and get() returns null once
         * the listener has been collected.
         */
        private WeakReference<CommentClicklistener> listenerRef;


        public CellFeedViewHolder(View itemView, CommentClicklistener listener) {
            super(itemView);
            listenerRef = new WeakReference<>(listener);


            img = itemView.findViewById(R.id.img_cover);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_genre = itemView.findViewById(R.id.txt_genre);
            txt_imdb_rating = itemView.findViewById(R.id.txt_imdb_rating);
            parent = itemView.findViewById(R.id.parent);
            img_close = itemView.findViewById(R.id.img_close);
            img_close.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_close:
                    // getAdapterPosition() returns RecyclerView.NO_POSITION when the holder is no
                    // longer bound to an item, so the listener can receive that value.
                    listenerRef.get().onClick(view, getAdapterPosition(), null);
                default:
                    break;
            }
        }


    }


}
