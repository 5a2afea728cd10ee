/*
 * Renders a row of calendar day chips, each with a weekday name, a day and a month in the Lalezar
 * typeface. A chip marked selected is drawn filled with reversed text colors and no border, and
 * every other chip is transparent with a visible border. The adapter only reads isSelected and
 * never changes it. The nested RecyclerTouchListener turns raw touches on the RecyclerView into
 * onClick and onLongClick calls on the ClickListener interface, each with the touched child view
 * and its position. Code that flips the selection must therefore also notify the adapter so the
 * chips rebind.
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
import mirivel.tamasha24.Modals.ModelCallendarDay;
import mirivel.tamasha24.R;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class CallendarDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelCallendarDay> modelCallendarDays = new ArrayList<>();
    public Context context;


    public CallendarDayAdapter(Context context, List<ModelCallendarDay> modelCallendarDay) {
        this.context = context;
        this.modelCallendarDays = modelCallendarDay;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_callendar_day, parent, false);
        RecyclerView.ViewHolder viewHolder = new CellFeedViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        ModelCallendarDay model = modelCallendarDays.get(position);

        cellFeedViewHolder.txt_name.setText(model.getName());
        // getDay() and getMonth() feed setText directly. Their values must be Strings, because an
        // int would be treated as a resource id.
        cellFeedViewHolder.txt_day.setText(model.getDay());
        cellFeedViewHolder.txt_month.setText(model.getMonth());


        cellFeedViewHolder.txt_day.setTypeface(G.font_lalezar);
        cellFeedViewHolder.txt_month.setTypeface(G.font_lalezar);
        cellFeedViewHolder.txt_name.setTypeface(G.font_lalezar);


        // Both branches set the same five properties: card color, three text colors and border
        // visibility. A recycled chip therefore never keeps the look of the day it showed before.
        if (model.isSelected()) {
            cellFeedViewHolder.card.setCardBackgroundColor(context.getResources().getColor(R.color.primary_text));
            cellFeedViewHolder.txt_day.setTextColor(context.getResources().getColor(R.color.primary_text_reverse));
            cellFeedViewHolder.txt_name.setTextColor(context.getResources().getColor(R.color.primary_text_reverse));
            cellFeedViewHolder.txt_month.setTextColor(context.getResources().getColor(R.color.primary_text_reverse));
            // The outline is hidden on the selected chip, whose filled card already marks it.
            cellFeedViewHolder.cs_border.setVisibility(View.GONE);
        } else {
            cellFeedViewHolder.card.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));
            cellFeedViewHolder.txt_day.setTextColor(context.getResources().getColor(R.color.primary_text));
            cellFeedViewHolder.txt_name.setTextColor(context.getResources().getColor(R.color.primary_text));
            cellFeedViewHolder.txt_month.setTextColor(context.getResources().getColor(R.color.primary_text));
            // An unselected chip has a transparent card, so this border is the only outline it
            // has.
            cellFeedViewHolder.cs_border.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return modelCallendarDays.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        MaterialCardView card;
        TextView txt_day;
        TextView txt_month;
        ConstraintLayout cs_border;


        public CellFeedViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_day = itemView.findViewById(R.id.txt_day);
            txt_month = itemView.findViewById(R.id.txt_month);
            cs_border = itemView.findViewById(R.id.cs_border);

        }
    }


    /**
     * Reports taps and long presses on any child of the RecyclerView without each row needing its
     * own click listener. Register it with addOnItemTouchListener and pass the same RecyclerView
     * to the constructor.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        CallendarDayAdapter.ClickListener clickListener;
        GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final CallendarDayAdapter.ClickListener clickListener) {

            this.clickListener = clickListener;
            // The detector keeps gesture state across the events passed to it.
            // onInterceptTouchEvent feeds it every event so that it can tell a single tap from a
            // long press.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a single tap, which is the signal that onInterceptTouchEvent turns
                    // into onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector fires a long press on its own timer while the finger stays
                    // down. The child is looked up again here from the press coordinates, and if
                    // no child is under the finger, nothing is reported.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // For a tap, the click is reported only when the up event lands on a child. A tap that
            // ends on empty space between chips calls nothing.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the children's own touch
            // handling go on as usual.
            return false;
        }

        /**
         * The method is left empty because onInterceptTouchEvent never returns true, so this is
         * not reached.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callers implement this to receive the touched child view and its position in the
     * RecyclerView.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
