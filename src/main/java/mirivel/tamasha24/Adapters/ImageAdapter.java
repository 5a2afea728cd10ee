/*
 * Shows ModelImage items as thumbnails center-cropped to 250x150 pixels, with the card_play
 * overlay shown for any item whose type is not "image". The adapter has no click handling of its
 * own. The nested RecyclerTouchListener turns taps and long presses on rows into ClickListener
 * calls with the row's position, using a GestureDetector.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Modals.ModelImage;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's argument; the caller's list is used as is.
     */
    List<ModelImage> modelImages = new ArrayList<>();

    public Context context;

    public ImageAdapter(Context context, List<ModelImage> modelImages) {
        this.context = context;
        this.modelImages = modelImages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View currView = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new CellFeedViewHolder(currView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Safe cast because onCreateViewHolder only returns CellFeedViewHolder.
        CellFeedViewHolder viewHolder = (CellFeedViewHolder) holder;
        ModelImage currentItem = modelImages.get(position);

        // centerCrop works with the resize before it: the image is scaled to cover 250x150 and the
        // overflow is cut off; placeholder2 shows until loading finishes.
        Picasso.get().load(currentItem.getImage()).resize(250, 150).centerCrop().placeholder(R.drawable.placeholder2).into(viewHolder.img);

        // getType must not be null. Every value other than "image", the empty string included,
        // shows card_play; both branches are set because holders are recycled.
        if (currentItem.getType().equals("image")) {
            viewHolder.card_play.setVisibility(View.GONE);
        } else {
            viewHolder.card_play.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return modelImages.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder  {
        ImageView img;

        CardView card_play;

        public CellFeedViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);

            card_play = view.findViewById(R.id.card_play);
        }

    }
    /**
     * Attach with RecyclerView.addOnItemTouchListener; the ClickListener may be null, and then
     * nothing is reported.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;
        ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // True marks the tap's up event, which onInterceptTouchEvent turns into
                    // onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Uses the press location; a press between rows finds no child and is dropped.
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
            // The && stops at the first false test. The detector only receives events while a row
            // is under the finger and a listener is set, so events over gaps never reach it.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never claims the gesture, so scrolling and row clicks proceed as usual and
            // onTouchEvent is never called.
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
     * Both callbacks receive the touched row view and its position from
     * RecyclerView.getChildPosition.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
