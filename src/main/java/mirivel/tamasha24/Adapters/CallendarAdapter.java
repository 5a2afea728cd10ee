/*
 * Shows a strip of calendar posters, one image-only item_callendar row per entry, with no text
 * bound. Tapping a poster opens MovieDetailActivity with the entry's type, numeric id and
 * Persian-name title. The entry's id arrives as a String and is converted to an int only when the
 * poster is tapped. The list is the caller's own and is held by reference.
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
import mirivel.tamasha24.Modals.ModelCallendar;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CallendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelCallendar> modelCallendars = new ArrayList<>();
    public Context context;


    public CallendarAdapter(Context context, List<ModelCallendar> modelCallendar) {
        this.context = context;
        this.modelCallendars = modelCallendar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_callendar, parent, false);
        RecyclerView.ViewHolder viewHolder = new CellFeedViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        // getImg() must not be null, because the equals call in the next step would throw.
        ModelCallendar model = modelCallendars.get(position);


        // An empty image URL is loaded as none, which shows the placeholder.
        Picasso.get().load(model.getImg().equals("") ? null : model.getImg())
                .placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);

        // A fresh listener is set on every bind, so a recycled row opens whatever entry it
        // currently holds.
        cellFeedViewHolder.parent.setOnClickListener(v -> {
            Intent intent = new Intent(G.context, MovieDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The type string is passed through unchanged. MovieDetailActivity receives whatever
            // kind the calendar entry reports.
            bundle.putString("type", model.getType());
            // The String id is parsed only at tap time. A non-numeric id such as "12a" throws
            // NumberFormatException on the click, not while binding.
            bundle.putInt("id", Integer.parseInt(model.getId()));
            // getPer_name() supplies the title extra, so the title shown on the detail screen
            // comes from that field.
            bundle.putString("title", model.getPer_name());
            intent.putExtras(bundle);
            context.startActivity(intent);

        });


    }

    @Override
    public int getItemCount() {
        return modelCallendars.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        ConstraintLayout parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            parent = itemView.findViewById(R.id.parent);
        }
    }

}
