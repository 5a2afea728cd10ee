/*
 * Binds live items into cards with a name and a larger cover image that appears without a fade,
 * and sets no tap handler of its own. Taps and long presses are instead reported by
 * RecyclerTouchListener, which can be added to a RecyclerView as an item touch listener. It finds
 * the child view under the touch and passes it, with its position, to a ClickListener. The touch
 * listener keeps no reference to this adapter, so it can be attached to any RecyclerView.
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
import mirivel.tamasha24.Modals.ModelLive;
import mirivel.tamasha24.R;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LiveOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelLive> modelLives = new ArrayList<>();
    public Context context;

    public LiveOtherAdapter(Context context, List<ModelLive> modelLives) {
        this.context = context;
        this.modelLives = modelLives;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_live_other, parent, false);

        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CellFeedViewHolder instances.
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelLive modelLive = modelLives.get(position);
        cellFeedViewHolder.txt_name.setText(modelLive.getName());
        // An empty image string puts back the cell's placeholder; a null image throws.
        if (!modelLive.getImage().equals(""))
            Picasso.get().load(modelLive.getImage()).noFade().resize(200,200).into(cellFeedViewHolder.img);
        else Picasso.get().load((String) null).placeholder(R.drawable.placeholder2).into(cellFeedViewHolder.img);
        cellFeedViewHolder.txt_name.setTypeface(G.font_vazir);
    }

    @Override
    public int getItemCount() {
        return modelLives.size();
    }


    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_name;
        MaterialCardView parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_name = itemView.findViewById(R.id.txt_name);
            parent = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Reports taps and long presses on a RecyclerView's children through ClickListener, while
     * leaving every touch to the RecyclerView's normal handling.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;
        ClickListener clickListener;
        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // The child is looked up at the press point, so a long press on empty space
                    // between cells reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent return true for the
                    // finger-up event that ends a tap, and that result is what triggers onClick
                    // below.
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector is fed an event only while a child lies under it, because the null
            // checks short-circuit before it is called; the click goes to the child under the
            // finger-up point.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the cells' own click
            // handling go on as usual, and the RecyclerView never routes events to onTouchEvent
            // below.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
    /**
     * Receives the touched cell view and its position: onClick after a tap, onLongClick after a
     * long press.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
