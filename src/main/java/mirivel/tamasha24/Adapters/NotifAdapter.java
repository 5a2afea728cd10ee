/*
 * Shows notifications from ModelNotif as item_notif rows with a name, a description and a cover
 * resized to 195 by 248 pixels. Taps on the close icon go to the CommentClicklistener given to the
 * constructor, with the row's adapter position and a null third argument. The adapter itself
 * removes nothing. Each view holder gets the listener when it is created and keeps it through a
 * WeakReference.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Listener.CommentClicklistener;
import mirivel.tamasha24.Modals.ModelNotif;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The adapter holds the listener strongly, so the holders' weak references stay filled for as
     * long as the adapter lives.
     */
    private final CommentClicklistener commentClicklistener;
    /**
     * The empty list is only a default; the constructor always replaces it with the caller's list.
     */
    List<ModelNotif> modelNotifs = new ArrayList<>();

    public NotifAdapter(Context context, List<ModelNotif> modelNotifs, CommentClicklistener commentClicklistener) {
        this.context = context;
        this.modelNotifs = modelNotifs;
        this.commentClicklistener = commentClicklistener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_notif, parent, false);
        return new CellFeedViewHolder(view, commentClicklistener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelNotif modelNotif = modelNotifs.get(position);
        cellFeedViewHolder.txt_fa_name.setText(modelNotif.getName());
        cellFeedViewHolder.txt_desc.setText(modelNotif.getDesc());
        // resize decodes the cover at 195 by 248 before it reaches img_cover, whatever the size of
        // the source image.
        Picasso.get().load(modelNotif.getImage()).resize(195, 248).placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img_cover);
        cellFeedViewHolder.txt_fa_name.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_desc.setTypeface(G.vazirreg);
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_fa_name;
        TextView txt_desc;
        ImageView img_cover;
        ImageView img_close;
        private WeakReference<CommentClicklistener> listenerRef;

        public CellFeedViewHolder(View itemView, CommentClicklistener commentClicklistener) {
            super(itemView);
            listenerRef = new WeakReference<>(commentClicklistener);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            img_cover = itemView.findViewById(R.id.img_cover);
            img_close = itemView.findViewById(R.id.img_close);
            // The holder is the click listener for img_close only; no other view in the row gets
            // click handling here.
            img_close.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_close) {
                // getAdapterPosition is read at click time, so it follows moves made since
                // binding. While the item is being removed it returns RecyclerView.NO_POSITION
                // (-1).
                listenerRef.get().onClick(v, getAdapterPosition(), null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return modelNotifs.size();
    }
}
