/*
 * Lists ModelFilter titles in G.font_vazir, showing a check mark only on items whose isActive is
 * true. Nothing here changes isActive, so a caller that toggles a filter must update the model and
 * notify the adapter before the check mark moves. Row taps and long presses come through the
 * nested RecyclerTouchListener. It feeds every touch event to a GestureDetector and reports a
 * single tap or long press over a row to a ClickListener with that row's position.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelFilter;
import mirivel.tamasha24.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's argument; the adapter reads the caller's list, not a copy.
     */
    List<ModelFilter> modelFilters = new ArrayList<>();

    public Context context;

    public FilterAdapter(Context context, List<ModelFilter> modelFilters) {
        this.context = context;
        this.modelFilters = modelFilters;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View currView = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new CellFeedViewHolder(currView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Safe cast because onCreateViewHolder only returns CellFeedViewHolder.
        CellFeedViewHolder viewHolder = (CellFeedViewHolder) holder;
        ModelFilter currentItem = modelFilters.get(position);

        viewHolder. txt_title.setText(currentItem.getTitle());

        viewHolder.txt_title.setTypeface(G.font_vazir);

        // GONE frees the check mark's space. The else branch is needed because a recycled holder
        // keeps the last row's visibility.
        if (currentItem.isActive()) {
            viewHolder.img_check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_check.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return modelFilters.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder  {
        TextView txt_title;

        ConstraintLayout parent;

        ImageView img_check;

        public CellFeedViewHolder(View view) {

            super(view);

            txt_title = view.findViewById(R.id.txt_title);

            parent = view.findViewById(R.id.parent);

            img_check = view.findViewById(R.id.img_check);
        }

    }
    /**
     * Attach with RecyclerView.addOnItemTouchListener; a null ClickListener makes every gesture a
     * no-op.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;
        ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Uses the press location, so a long press over empty space between rows
                    // reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event reaches the detector, so it sees each gesture end. A click fires only when
            // it reports a single tap up over an item; long presses go through onLongPress.
            if (gestureDetector.onTouchEvent(e) && child != null && clickListener != null) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // False leaves the event to the rows and to scrolling, so the listener only observes.
            return false;
        }

        /**
         * Never called, because onInterceptTouchEvent never returns true.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Positions come from RecyclerView.getChildPosition for the touched row view.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
