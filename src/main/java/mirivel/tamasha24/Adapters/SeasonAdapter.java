/*
 * Lists seasons as text rows and provides a touch listener that turns taps and long presses on any
 * RecyclerView child into callbacks with a position. The adapter only binds text and sets no click
 * handlers. Callers attach RecyclerTouchListener to the RecyclerView, with a ClickListener, to
 * react to taps. The touch listener feeds events from onInterceptTouchEvent into a GestureDetector
 * and reports the child under the finger together with its position.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelSeason;
import mirivel.tamasha24.R;

import java.util.ArrayList;
import java.util.List;

public class SeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows; the list below is the caller's own list, stored without copying.
     */
    public Context context;
    List<ModelSeason> modelSeasons = new ArrayList<>();


    public SeasonAdapter(Context cx, List<ModelSeason> items) {
        context = cx;
        modelSeasons = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_season, parent, false);
        CellFeedViewHolder vItem = new CellFeedViewHolder(v);
        return vItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelSeason item = modelSeasons.get(position);

        // Each row shows a fixed Persian prefix followed by the season's name, in a font taken
        // from the shared G holder.
        cellFeedViewHolder.txt_title.setText("فصل " + item.getFa_name());
        cellFeedViewHolder.txt_title.setTypeface(G.font_vazir);

    }

    @Override
    public int getItemCount() {
        return modelSeasons.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        ConstraintLayout parent;
        public CellFeedViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            parent = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Callback for RecyclerTouchListener; position is the tapped child's position in the
     * RecyclerView.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;
        ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the
                    // finger-up of a tap, and onInterceptTouchEvent treats that as its click
                    // signal.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses reach this callback from the detector, not from
                    // onInterceptTouchEvent, so the child is looked up again from the press
                    // coordinates.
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
            // Because && stops early, the detector only receives events that land on a child while
            // a listener is set. A tap that ends over empty space finds no child and fires no
            // click.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView keeps each event for its own scrolling and for the
            // children's handlers; this listener only observes.
            return false;
        }

        /**
         * Empty, because onInterceptTouchEvent never returns true, so RecyclerView sends no events
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
