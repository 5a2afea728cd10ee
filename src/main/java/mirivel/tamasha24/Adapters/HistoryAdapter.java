/*
 * Shows ModelHistory entries as cards with a cover image, two names, a last-update text, a rating
 * and dub/sub labels. A tap anywhere on a card opens MovieDetailActivity, passing the entry's
 * type, numeric id and first name in a Bundle. A tap on the close icon is reported to the
 * CommentClicklistener with the card's adapter position, so removal is left to that listener. The
 * static enToFa helper converts digits in any string and is not used by the binding code shown.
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
import mirivel.tamasha24.Modals.ModelHistory;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelHistory> modelHistories = new ArrayList<>();
    /**
     * Given to each view holder, which only calls it for the close icon.
     */
    private final CommentClicklistener commentClicklistener;

    public Context context;

    public HistoryAdapter(Context context, List<ModelHistory> modelHistories, CommentClicklistener commentClicklistener) {
        this.context = context;
        this.modelHistories = modelHistories;
        this.commentClicklistener = commentClicklistener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View currView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        return new CellFeedViewHolder(currView,commentClicklistener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder viewHolder = (CellFeedViewHolder) holder;
        ModelHistory currentItem = modelHistories.get(position);

        viewHolder. txt_fa_name.setText(currentItem.getFa_name());
        viewHolder.txt_en_name.setText(currentItem.getEn_name());
        viewHolder.txt_update.setText(currentItem.getLastUpdate());
        // String.valueOf makes the rating text, so it is displayed as a number and not read as a
        // resource id.
        viewHolder.txt_imdb_rating.setText(String.valueOf(currentItem.getRating()));
        // Picasso loads in the background, scales to 195x248 pixels and shows the placeholder
        // until done; into on a recycled ImageView replaces any earlier request for it.
        Picasso.get().load(currentItem.getImage()).resize(195, 248).placeholder(R.drawable.placeholder).into(viewHolder.img);

        viewHolder.txt_fa_name.setTypeface(G.font_vazir);
        viewHolder.txt_en_name.setTypeface(G.font_vazir);
        viewHolder.txt_update.setTypeface(G.font_vazir);
        viewHolder.txt_imdb_rating.setTypeface(G.font_vazir);

        // With both episode numbers 0, the labels show fixed text chosen by isZirnevis and
        // isDooble. Otherwise those flags are ignored and each label shows its number. For
        // example, dub 5 and sub 0 shows txt_last_dub with its text plus " : 5" and hides
        // txt_last_sub.
        if (currentItem.getLastEpisodeDub() == 0 && currentItem.getLastEpisodeSub() == 0) {
            if (currentItem.isZirnevis()) {
                viewHolder.txt_last_sub.setVisibility(View.VISIBLE);
                viewHolder.txt_last_sub.setText("زیرنویس");
            } else {
                viewHolder.txt_last_sub.setVisibility(View.GONE);
            }

            if (currentItem.isDooble()) {
                viewHolder.txt_last_dub.setVisibility(View.VISIBLE);
                viewHolder.txt_last_dub.setText("دوبله");
            } else {
                viewHolder.txt_last_dub.setVisibility(View.GONE);
            }


        }else {
            if (currentItem.getLastEpisodeDub()!=0) {
                viewHolder.txt_last_dub.setVisibility(View.VISIBLE);
                viewHolder.txt_last_dub.setText("دوبله : " + currentItem.getLastEpisodeDub( ));
            }else {
                viewHolder.txt_last_dub.setVisibility(View.GONE);
            }

            if (currentItem.getLastEpisodeSub()!=0) {
                viewHolder.txt_last_sub.setVisibility(View.VISIBLE);
                viewHolder.txt_last_sub.setText("زیرنویس : " + currentItem.getLastEpisodeSub( ));
            }else {
                viewHolder.txt_last_sub.setVisibility(View.GONE);
            }
        }

        // A new listener is set on each bind and captures currentItem, so a recycled card always
        // opens its current entry. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
        // context is not an Activity.
        viewHolder.parent.setOnClickListener(v -> {
            Intent detailIntent = new Intent(G.context, MovieDetailActivity.class);
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("type", currentItem.getType());
            // parseInt runs at tap time: "42" becomes 42, while any id that is not a plain decimal
            // integer throws NumberFormatException.
            bundle.putInt("id", Integer.parseInt(currentItem.getId()));
            bundle.putString("title", currentItem.getFa_name());
            detailIntent.putExtras(bundle);
            context.startActivity(detailIntent);
        });
    }

    // Replaces Latin digits with Persian digits
    public static String enToFa(String number) {
        // Each replace swaps every copy of one digit. Order does not matter because no replacement
        // is a Latin digit. Other characters pass through unchanged, and a null argument throws
        // NullPointerException.
        String newValue = number;
        newValue = newValue.replace("0", "۰");
        newValue = newValue.replace("1", "۱");
        newValue = newValue.replace("2", "۲");
        newValue = newValue.replace("3", "۳");
        newValue = newValue.replace("4", "۴");
        newValue = newValue.replace("5", "۵");
        newValue = newValue.replace("6", "۶");
        newValue = newValue.replace("7", "۷");
        newValue = newValue.replace("8", "۸");
        newValue = newValue.replace("9", "۹");
        return newValue;
    }

    @Override
    public int getItemCount() {
        return modelHistories.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        /**
         * Weak so view holders do not by themselves keep the listener reachable.
         */
        private WeakReference<CommentClicklistener> listenerRef;

        TextView txt_fa_name, txt_en_name, txt_imdb_rating, txt_last_sub, txt_last_dub, txt_update;

        ImageView img;

        ImageView img_close;

        ConstraintLayout parent;

        public CellFeedViewHolder(View view, CommentClicklistener commentClicklistener) {
            super(view);
            listenerRef = new WeakReference<>(commentClicklistener);
            img = view.findViewById(R.id.img_cover);
            txt_last_sub = view.findViewById(R.id.txt_last_sub);
            txt_last_dub = view.findViewById(R.id.txt_last_dub);
            img_close = view.findViewById(R.id.img_close);
            txt_fa_name = view.findViewById(R.id.txt_fa_name);
            txt_en_name = view.findViewById(R.id.txt_en_name);
            txt_imdb_rating = view.findViewById(R.id.txt_imdb_rating);
            txt_update = view.findViewById(R.id.txt_update);
            parent = view.findViewById(R.id.parent);

            // Only the close icon is wired here; the whole-card click is set on parent in
            // onBindViewHolder.
            img_close.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position is read at tap time and is RecyclerView.NO_POSITION (-1) if the card is
            // awaiting a layout update.
            if (v.getId() == R.id.img_close) {
                listenerRef.get().onClick(v, getAdapterPosition(), null);
            }

        }
    }

}
