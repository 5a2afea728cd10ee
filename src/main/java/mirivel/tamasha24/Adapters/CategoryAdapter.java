/*
 * Shows movie categories, one item_category card each, with the Persian name and a cover image.
 * Tapping a card opens MoviesActivity in category mode for that category. The category id travels
 * as a String, unlike the actor adapters, which pass an int. The caller's list is held by
 * reference and is read on every bind.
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
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.MoviesActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelCategory;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelCategory> modelCategories = new ArrayList<>();
    public Context context;


    public CategoryAdapter(Context context, List<ModelCategory> modelCategory) {
        this.context = context;
        this.modelCategories = modelCategory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        RecyclerView.ViewHolder viewHolder = new CellFeedViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        ModelCategory model = modelCategories.get(position);

        // getFa_name() is used both for the label and for the title passed on a tap.
        cellFeedViewHolder.txt_fa_name.setText(model.getFa_name());

        // An empty image string shows the placeholder, so a recycled view drops its previous
        // image; null throws here.
        if (!model.getImage().equals("")) {
            // Instead of a Picasso resize, width 130 and center-crop parameters are appended to
            // the image URL's query string. For example, a stored image "x.jpg" loads as
            // "x.jpg?w=130&fit=crop-center".
            Picasso.get().load(model.getImage()+"?w=130&fit=crop-center")
                    .placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);
        } else {
            Picasso.get().load((String) null).placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);
        }

        // The shared Lalezar typeface is reapplied on each bind.
        cellFeedViewHolder.txt_fa_name.setTypeface(G.font_lalezar);

        // The listener is reinstalled on each bind, so a recycled card opens the category it
        // currently shows.
        cellFeedViewHolder.parent.setOnClickListener(v -> {
            Intent intent = new Intent(G.context, MoviesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // "category" tells MoviesActivity which kind of listing to open. The id below is read
            // together with it.
            bundle.putString("type", "category");

            // The id is passed as the model's String, with no parsing, so any value, numeric or
            // not, reaches MoviesActivity unchanged.
            bundle.putString("id", model.getId());
            bundle.putString("title", model.getFa_name());
            intent.putExtras(bundle);
            context.startActivity(intent);

        });
    }

    @Override
    public int getItemCount() {
        return modelCategories.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView txt_fa_name;
        CardView parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
            parent = itemView.findViewById(R.id.parent);

        }
    }

}
