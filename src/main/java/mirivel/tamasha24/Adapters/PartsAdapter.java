/*
 * Binds ModelPart entries to item_part cells, each showing a season label with the Persian name
 * and a cover resized to 195 by 248. The adapter sets no click handlers. Instead, the nested
 * RecyclerTouchListener, once added to a RecyclerView, turns taps and long presses on any child
 * row into ClickListener calls with that row's position. The caller's list is kept by reference
 * and read on each bind.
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

import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelPart;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PartsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The empty list is only a default; the constructor always replaces it with the caller's list.
     */
    List<ModelPart> modelParts = new ArrayList<>();

    public PartsAdapter(Context context, List<ModelPart> modelParts) {
        this.context = context;
        this.modelParts = modelParts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_part, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelPart modelPart = modelParts.get(position);
        // The text is a Persian prefix, then the season value, a colon and the name. For example,
        // season 2 with name X shows the prefix followed by "2: X".
        cellFeedViewHolder.txt_fa_name.setText("فصل " + modelPart.getSeason() + ": " + modelPart.getFa_name());
        Picasso.get().load(modelPart.getImage()).resize(195, 248).placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);
        cellFeedViewHolder.txt_fa_name.setTypeface(G.font_vazir);
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_fa_name;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
        }
    }

    /**
     * It watches touches on the whole RecyclerView and finds the row under each event, so it needs
     * no listeners on the item views.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        GestureDetector gestureDetector;
        ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // After a long press, the following finger-up does not call onSingleTapUp, so
                    // a long press never also reports a click.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        // getChildPosition maps the touched child view back to its position in the
                        // adapter.
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Because of the short-circuit order, the detector only sees events that land on a
            // child while a listener is set. Events over empty space never reach it.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so the rows and scrolling still get the
            // touches. It also means the onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return modelParts.size();
    }
}
