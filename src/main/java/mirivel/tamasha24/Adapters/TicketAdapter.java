/*
 * Shows support tickets with a title, a description, a status label and a "new" badge. It also
 * provides a touch listener that reports taps and long presses on rows by position. Binding
 * derives both the label and the badge's visibility from the ticket's status string. Every branch
 * sets a value, so a recycled row never keeps the previous ticket's state. The adapter wires no
 * clicks itself; callers attach RecyclerTouchListener to the RecyclerView to receive row
 * positions.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelTicket;
import mirivel.tamasha24.R;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The caller's list is stored as is; rows follow its current contents after the adapter is
     * notified.
     */
    List<ModelTicket> modelTickets = new ArrayList<>();


    public TicketAdapter(Context cx, List<ModelTicket> items) {
        context = cx;
        modelTickets = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_ticket, parent, false);
        CellFeedViewHolder vItem = new CellFeedViewHolder(v);
        return vItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelTicket item = modelTickets.get(position);

        cellFeedViewHolder.title.setText(item.getTitle());
        cellFeedViewHolder.desc.setText(item.getDesc());

        // Only "answered", "new_answered" and "closed" have a status text; any other status
        // clears it, so a reused row doesn't keep the previous ticket's label.
        if (item.getStatus().equals("answered")||item.getStatus().equals("new_answered")) {
            // Both answered states share one label. Status is compared with equals, so a null
            // status throws NullPointerException before any label is set.
            cellFeedViewHolder.txt_status.setText("پاسخ داده شد");
        } else if (item.getStatus().equals("closed")) {
            cellFeedViewHolder.txt_status.setText("بسته شده");
        } else {
            cellFeedViewHolder.txt_status.setText("");
        }

        // Only "new_answered" shows the badge. So "answered" and "new_answered" carry the same
        // label and differ only by this badge.
        if (item.getStatus().equals("new_answered")) {
            cellFeedViewHolder.card_new.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE also removes the badge's space from the row's layout.
            cellFeedViewHolder.card_new.setVisibility(View.GONE);
        }

        // Fonts are applied on each bind from the shared G holder.
        cellFeedViewHolder.title.setTypeface(G.vazirreg);
        cellFeedViewHolder.desc.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_status.setTypeface(G.vazirreg);

    }

    @Override
    public int getItemCount() {
        return modelTickets.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title, desc, txt_status;
        CardView card_new, card_cover;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            card_new = itemView.findViewById(R.id.card_new);
            card_cover = itemView.findViewById(R.id.card_cover);
            img = itemView.findViewById(R.id.img_cover);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            txt_status = itemView.findViewById(R.id.txt_status);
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
                    // Returning true makes gestureDetector.onTouchEvent return true on a tap's
                    // finger-up, which onInterceptTouchEvent reads as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses come from the detector's own callback, so the child is found
                    // again from the press coordinates.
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
            // Because && stops early, only events over a child, with a listener set, reach the
            // detector. A tap that lifts over empty space reports nothing.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so scrolling and the rows' own handlers still receive every event.
            return false;
        }

        /**
         * Empty, because returning false from onInterceptTouchEvent means RecyclerView never
         * routes events here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
