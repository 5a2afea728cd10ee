/*
 * Shows a list of ModelComment rows in item_comment views: author name, date, text, star count and
 * like/unlike counts, all in the G.font_vazir typeface. onCreateViewHolder inflates each row and
 * gives it the CommentClicklistener. onBindViewHolder fills the views, hides the star when its
 * value is "0" and tints the like and unlike icons from the item's isLike and isPlus flags. Taps
 * on either icon go from the view holder to that listener with the row's adapter position, so the
 * adapter itself never changes a comment. The list is held by reference, so whoever edits it must
 * also notify the adapter.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Listener.CommentClicklistener;
import mirivel.tamasha24.Modals.ModelComment;
import mirivel.tamasha24.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced in the constructor, so getItemCount and onBindViewHolder read the
     * caller's list directly.
     */
    List<ModelComment> modelComments = new ArrayList<>();
    /**
     * Handed to every view holder made in onCreateViewHolder, which keeps it only through a weak
     * reference.
     */
    private final CommentClicklistener commentClicklistener;

    public Context context;

    public CommentAdapter(Context context, List<ModelComment> modelComments, CommentClicklistener commentClicklistener) {
        this.context = context;
        this.modelComments = modelComments;
        this.commentClicklistener = commentClicklistener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // item_comment's layout params are applied.
        View currView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CellFeedViewHolder(currView,commentClicklistener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CellFeedViewHolder.
        CellFeedViewHolder viewHolder = (CellFeedViewHolder) holder;
        ModelComment currentItem = modelComments.get(position);

        viewHolder.txt_name.setText(currentItem.getName());
        viewHolder.txt_date.setText(currentItem.getDate());
        viewHolder.txt_matn.setText(currentItem.getMatn());

        // getStar must not return null, since it is compared with "0" below and equals would throw
        // NullPointerException.
        viewHolder. txt_star.setText(currentItem.getStar());
        viewHolder.txt_like.setText(currentItem.getLike());
        viewHolder.txt_unlike.setText(currentItem.getUnlike());

        // Only the exact text "0" hides the star; INVISIBLE keeps its space so the row does not
        // shift. Both branches set visibility because a recycled holder still carries the previous
        // row's state.
        if (currentItem.getStar().equals("0")) {
            viewHolder.img_star.setVisibility(View.INVISIBLE);
            viewHolder.txt_star.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.img_star.setVisibility(View.VISIBLE);
            viewHolder.txt_star.setVisibility(View.VISIBLE);
        }

        // isLike false leaves icons and counts in the like color; isLike with isPlus paints the
        // like side pink; isLike without isPlus paints the unlike side pink. Each branch sets all
        // four colors, so no old highlight survives recycling.
        if (currentItem.isLike()) {
            if (currentItem.isPlus()) {
                ImageViewCompat.setImageTintList(viewHolder.img_like, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pink)));
                ImageViewCompat.setImageTintList(viewHolder.img_unlike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like)));
                viewHolder.txt_like.setTextColor(context.getResources().getColor(R.color.pink));
                viewHolder.txt_unlike.setTextColor(context.getResources().getColor(R.color.like));
            } else {
                ImageViewCompat.setImageTintList(viewHolder.img_like, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like)));
                ImageViewCompat.setImageTintList(viewHolder.img_unlike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pink)));
                viewHolder.txt_like.setTextColor(context.getResources().getColor(R.color.like));
                viewHolder.txt_unlike.setTextColor(context.getResources().getColor(R.color.pink));
            }
        } else {
            ImageViewCompat.setImageTintList(viewHolder.img_like, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like)));
            ImageViewCompat.setImageTintList(viewHolder.img_unlike, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.like)));
            viewHolder.txt_like.setTextColor(context.getResources().getColor(R.color.like));
            viewHolder.txt_unlike.setTextColor(context.getResources().getColor(R.color.like));
        }

        viewHolder.txt_name.setTypeface(G.font_vazir);
        viewHolder.txt_date.setTypeface(G.font_vazir);
        viewHolder.txt_matn.setTypeface(G.font_vazir);
        viewHolder.txt_star.setTypeface(G.font_vazir);
        viewHolder.txt_like.setTypeface(G.font_vazir);
        viewHolder.txt_unlike.setTypeface(G.font_vazir);
    }

    @Override
    public int getItemCount() {
        return modelComments.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        /**
         * Held weakly so view holders do not by themselves keep the listener reachable.
         */
        private WeakReference<CommentClicklistener> listenerRef;
        TextView txt_name, txt_date, txt_matn, txt_star, txt_like, txt_unlike;

        ImageView img_star, img_like, img_unlike;

        public CellFeedViewHolder(View view, CommentClicklistener commentClicklistener) {
            super(view);
            listenerRef = new WeakReference<>(commentClicklistener);

            txt_name = view.findViewById(R.id.txt_name);
            txt_date = view.findViewById(R.id.txt_date);
            txt_matn = view.findViewById(R.id.txt_matn);
            txt_star = view.findViewById(R.id.txt_star);
            txt_like = view.findViewById(R.id.txt_like);
            txt_unlike = view.findViewById(R.id.txt_unlike);

            img_star = view.findViewById(R.id.img_star);
            img_like = view.findViewById(R.id.img_like);
            img_unlike = view.findViewById(R.id.img_unlike);

            // Only the two icons are clickable through this holder; the rest of the row has no
            // listener here.
            img_like.setOnClickListener(this);
            img_unlike.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both icons call the listener the same way, so it tells them apart by v's id.
            // getAdapterPosition is read at tap time, so it follows moved items and is
            // RecyclerView.NO_POSITION (-1) while the row awaits a layout update.
            if (v.getId() == R.id.img_like ) {
                listenerRef.get().onClick(v, getAdapterPosition(), null);
            }else if (v.getId() == R.id.img_unlike) {
                listenerRef.get().onClick(v, getAdapterPosition(), null);
            }

        }
    }

}
