/*
 * Shows a list of past search entries as text rows and passes taps back to a listener supplied by
 * the caller. The adapter keeps the list and the listener it was given. onCreateViewHolder
 * inflates a row and gives the listener to a new holder. onBindViewHolder fills the title from the
 * entry at that position. The holder then reports both row taps and delete-icon taps to the
 * listener, along with the row's adapter position.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Listener.CommentClicklistener;
import mirivel.tamasha24.Modals.ModelSearchHistory;
import mirivel.tamasha24.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    List<ModelSearchHistory> modelSearchHistories = new ArrayList<>();
    /**
     * The adapter holds a strong reference, so the listener stays reachable while the adapter
     * lives, even though each holder only keeps a weak one.
     */
    private final CommentClicklistener commentClicklistener;

    public SearchHistoryAdapter(Context cx, List<ModelSearchHistory> items, CommentClicklistener clicklistener) {
        context = cx;
        // The given list is stored as is, not copied, so a caller that changes it must notify the
        // adapter for the rows to match.
        modelSearchHistories = items;
        commentClicklistener = clicklistener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        CellFeedViewHolder vItem = new CellFeedViewHolder(v, commentClicklistener);
        return vItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelSearchHistory item = modelSearchHistories.get(position);

        cellFeedViewHolder.txt_title.setText(item.getFa_name());
        cellFeedViewHolder.txt_title.setTypeface(G.font_vazir);

    }

    @Override
    public int getItemCount() {
        return modelSearchHistories.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Weak, so a holder does not by itself keep the listener alive.
         */
        private WeakReference<CommentClicklistener> listenerRef;
        TextView txt_title;
        ImageView img_delete;
        ConstraintLayout parent;

        public CellFeedViewHolder(View itemView, CommentClicklistener clicklistener) {
            super(itemView);
            listenerRef = new WeakReference<>(clicklistener);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_delete = itemView.findViewById(R.id.img_delete);
            parent = itemView.findViewById(R.id.parent);
            // The delete icon and the whole row both use this holder as their click handler.
            img_delete.setOnClickListener(this);
            parent.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.img_delete) {
                // Both branches pass the tapped view, so the listener tells a delete tap from a
                // row tap by the view's id. getAdapterPosition returns RecyclerView.NO_POSITION
                // (-1) if the row's item is no longer in the adapter.
                listenerRef.get().onClick(view, getAdapterPosition(), null);
            } else
                listenerRef.get().onClick(view, getAdapterPosition(), null);

        }
    }
}
