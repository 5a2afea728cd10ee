/*
 * Binds slider entries (image, Persian and English names, genre, year, rating) into cards and
 * opens a detail screen when a card is tapped. onBindViewHolder fills the views for one entry and
 * loads its image through Picasso with a placeholder. It then applies fonts from G and sets a
 * click handler. That handler packs the entry's type, numeric id and Persian name into a Bundle
 * and starts MovieDetailActivity with it.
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
import mirivel.tamasha24.Modals.ModelSlider;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to inflate rows and to start the detail activity from a card tap.
     */
    public Context context;
    List<ModelSlider> modelSlider = new ArrayList<>();


    public SliderAdapter(Context cx, List<ModelSlider> items) {
        context = cx;
        modelSlider = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false);
        CellFeedViewHolder vItem = new CellFeedViewHolder(v);
        return vItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelSlider item = modelSlider.get(position);

        // Two spaces, a dot and two spaces follow the Persian name, so "Name" is shown as "Name  .
        // ".
        cellFeedViewHolder.txt_fa_name.setText(item.getFa_name()+"  "+"."+"  ");
        cellFeedViewHolder.txt_en_name.setText(item.getEn_name());
        cellFeedViewHolder.txt_genre.setText(item.getGenre());
        // String.valueOf makes setText receive a String whatever the getter's type, never the int
        // overload that takes a resource id.
        cellFeedViewHolder.txt_year.setText(String.valueOf(item.getYear()));
        cellFeedViewHolder.txt_imdb_rating.setText(String.valueOf(item.getRating()));
        // Picasso shows placeholder2 until the image arrives, including on a recycled row, whose
        // earlier load is replaced by this one.
        Picasso.get().load(item.getImage())
                .placeholder(R.drawable.placeholder2)
                .into(cellFeedViewHolder.img);

        cellFeedViewHolder.txt_fa_name.setTypeface(G.font_lalezar);
        cellFeedViewHolder.txt_en_name.setTypeface(G.font_vazir);

        cellFeedViewHolder.txt_year.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_genre.setTypeface(G.font_vazir);
        cellFeedViewHolder.txt_imdb_rating.setTypeface(G.font_vazir);

        // A new handler replaces the previous item's handler on every bind, so a tap always opens
        // the item the row currently shows.
        cellFeedViewHolder.parent.setOnClickListener((View v)->{
            Intent intent = new Intent(G.context, MovieDetailActivity.class);
            // NEW_TASK lets startActivity succeed even when context is not an Activity; G.context
            // is used only to name the target class.
            intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type", item.getType());
            // The id must be a decimal integer string, for example "42" gives 42; Integer.parseInt
            // throws NumberFormatException for anything else, null included.
            bundle.putInt("id", Integer.parseInt(item.getId()));
            bundle.putString("title", item.getFa_name());
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

    }

    // Replaces Latin digits with Persian digits.
    public static String enToFa(String fa) {
        // Each digit is replaced in turn and every other character is left alone, so "2024 HD"
        // becomes "۲۰۲۴ HD"; a null argument throws NullPointerException.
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
        return modelSlider.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_fa_name,txt_genre,txt_year,txt_imdb_rating,txt_en_name;
        ConstraintLayout parent;
        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
            txt_en_name = itemView.findViewById(R.id.txt_en_name);
            txt_genre = itemView.findViewById(R.id.txt_genre);
            txt_year = itemView.findViewById(R.id.txt_year);
            txt_imdb_rating = itemView.findViewById(R.id.txt_imdb_rating);
            parent = itemView.findViewById(R.id.parent);
        }
    }

}
