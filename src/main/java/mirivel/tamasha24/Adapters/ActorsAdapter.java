/*
 * Fills a RecyclerView with one item_actor row per actor. Each row shows the actor's name in the
 * shared Lalezar typeface and a photo loaded by Picasso. Tapping a row opens ActorsDetailActivity
 * for that actor's id. The constructor keeps the caller's list by reference, so edits to it appear
 * only after the adapter is notified.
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

import mirivel.tamasha24.Activity.ActorsDetailActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelActor;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor always replaces this empty list, so passing it a null list makes
     * getItemCount throw.
     */
    List<ModelActor> modelActors = new ArrayList<>();
    public Context context;


    public ActorsAdapter(Context context, List<ModelActor> modelActor) {
        this.context = context;
        this.modelActors = modelActor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_actor, parent, false);
        RecyclerView.ViewHolder viewHolder = new CellFeedViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        ModelActor model = modelActors.get(position);

        cellFeedViewHolder.txt_fa_name.setText(model.getName());

        // An empty image string shows the placeholder, so a recycled row drops the image it
        // showed last. getImage() must not be null.
        if (!model.getImage().equals("")) {
            // resize(90, 118) scales the decoded bitmap to 90 by 118 pixels before display, which
            // keeps each row's memory small. The grid variant uses 104 by 124.
            Picasso.get().load(model.getImage()).resize(90, 118)
                    .placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);
        } else Picasso.get().load((String) null).placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);

        // The lambda captures this bind's model. Each bind installs a fresh listener, so a
        // recycled row always opens the actor it currently shows.
        cellFeedViewHolder.parent.setOnClickListener(v -> {
            Intent intent = new Intent(G.context, ActorsDetailActivity.class);
            // Android requires this flag when startActivity is called from a context that is not
            // an Activity, and the stored context may be of either kind.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // Only the numeric actor id is passed, under the key "id".
            bundle.putInt("id", model.getId());
            intent.putExtras(bundle);
            context.startActivity(intent);

        });

        // The typeface is set again on every bind rather than once in the holder, which costs
        // little because G.font_lalezar is one shared instance.
        cellFeedViewHolder.txt_fa_name.setTypeface(G.font_lalezar);
    }

    @Override
    public int getItemCount() {
        return modelActors.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        TextView txt_fa_name;
        ImageView img;
        ConstraintLayout parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            img = itemView.findViewById(R.id.img_cover);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
        }
    }

}
