/*
 * Shows a list of ModelDownload entries as rows with a name and a volume, in the G.vazirreg
 * typeface. The adapter does not handle clicks itself. A caller attaches RecyclerTouchListener to
 * the RecyclerView with a ClickListener, and it feeds every touch to a GestureDetector. A single
 * tap over a row calls onClick and a long press calls onLongClick, each with the row view and its
 * position.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelDownload;
import mirivel.tamasha24.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's argument; the caller's list is read directly and must be
     * notified on change.
     */
    List<ModelDownload> modelDownloads = new ArrayList<>();

    public Context context;

    public DownloadAdapter(Context context, List<ModelDownload> modelDownloads) {
        this.context = context;
        this.modelDownloads = modelDownloads;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View currView = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        return new CellFeedViewHolder(currView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Safe cast because onCreateViewHolder only creates CellFeedViewHolder.
        CellFeedViewHolder viewHolder = (CellFeedViewHolder) holder;
        ModelDownload currentItem = modelDownloads.get(position);

        viewHolder. txt_name.setText(currentItem.getName());
        viewHolder.txt_vol.setText(currentItem.getVol());


        viewHolder.txt_name.setTypeface(G.vazirreg);
        viewHolder.txt_vol.setTypeface(G.vazirreg);

    }

    @Override
    public int getItemCount() {
        return modelDownloads.size();
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder  {
        TextView txt_name, txt_vol;

        public CellFeedViewHolder(View view) {

            super(view);

            txt_name = view.findViewById(R.id.txt_name);
            txt_vol = view.findViewById(R.id.txt_vol);
        }

    }
    /**
     * Meant for RecyclerView.addOnItemTouchListener; with a null ClickListener gestures are still
     * detected but nothing is called.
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
                    // The row is taken from where the press happened; a press between rows finds
                    // no child and is ignored.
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
            // The detector must see every event, even with no child under the finger, or it loses
            // the gesture, so it is asked first.
            if (gestureDetector.onTouchEvent(e) && child != null && clickListener != null) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the rows' own clicks keep
            // working.
            return false;
        }

        /**
         * RecyclerView only calls this after onInterceptTouchEvent returns true, which never
         * happens here, so it stays empty.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Both callbacks get the touched row view and its position from RecyclerView.getChildPosition.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
