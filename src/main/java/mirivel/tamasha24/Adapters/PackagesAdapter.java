/*
 * Shows purchasable packages from ModelPackages as item_packages cards with a title, a price, a
 * currency label and a cover chosen by row position. The title and price first pass through
 * G.convert, and the price then through Tools.addCommas. A tap on a card's ok button goes to the
 * CommentClicklistener given to the constructor, with the adapter position and a null third
 * argument. Each view holder reaches that listener through a WeakReference.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Listener.CommentClicklistener;
import mirivel.tamasha24.Modals.ModelPackages;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.Tools;

import com.google.android.material.card.MaterialCardView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PackagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The adapter holds the listener strongly, which keeps it alive behind the holders' weak
     * references.
     */
    private final CommentClicklistener commentClicklistener;
    List<ModelPackages> modelPackages = new ArrayList<>();

    public PackagesAdapter(Context context, List<ModelPackages> modelPackages, CommentClicklistener commentClicklistener) {
        this.context = context;
        this.modelPackages = modelPackages;
        this.commentClicklistener = commentClicklistener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_packages, parent, false);
        return new CellFeedViewHolder(view, commentClicklistener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelPackages modelPackages = this.modelPackages.get(position);
        cellFeedViewHolder.txt_title.setText(G.convert(modelPackages.getPer_name()));
        // G.convert runs before Tools.addCommas, so the commas are added to the converted string.
        String price = Tools.addCommas(G.convert(modelPackages.getPrice()));
        cellFeedViewHolder.txt_price.setText(price);
        // Only "Rial", "Dollar" and "Btc" set a Persian currency label. Any other value leaves
        // txt_currency as it was last bound, and a null currency throws NullPointerException.
        switch (modelPackages.getCurrency()) {
            case "Rial":
                cellFeedViewHolder.txt_currency.setText("ریال");
                break;
            case "Dollar":
                cellFeedViewHolder.txt_currency.setText("دلار");
                break;
            case "Btc":
                cellFeedViewHolder.txt_currency.setText("بیتکوین");
                break;
        }
        // The cover depends on the row's position, not on the package. Position 1 gets package1
        // and position 2 gets package2; every other position, including 0 and 3, gets package3.
        switch (position) {
            case 1:
                cellFeedViewHolder.img_cover.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.package1, context.getTheme()));
                break;
            case 2:
                cellFeedViewHolder.img_cover.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.package2, context.getTheme()));
                break;
            default:
                cellFeedViewHolder.img_cover.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.package3, context.getTheme()));
                break;
        }

        cellFeedViewHolder.txt_price.setTypeface(G.font_lalezar);
        cellFeedViewHolder.txt_title.setTypeface(G.font_lalezar);
        cellFeedViewHolder.txt_currency.setTypeface(G.font_lalezar);
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MaterialCardView card_ok;
        ImageView img_cover;
        TextView txt_title;
        TextView txt_price;
        TextView txt_currency;
        private WeakReference<CommentClicklistener> listenerRef;

        public CellFeedViewHolder(View itemView, CommentClicklistener commentClicklistener) {
            super(itemView);
            listenerRef = new WeakReference<>(commentClicklistener);
            card_ok = itemView.findViewById(R.id.card_ok);
            img_cover = itemView.findViewById(R.id.img_cover);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_currency = itemView.findViewById(R.id.txt_currency);
            // Only card_ok is made clickable here, so taps elsewhere on the card are not reported.
            card_ok.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.card_ok) {
                // The position is read at click time and is RecyclerView.NO_POSITION (-1) while
                // the item is being removed.
                listenerRef.get().onClick(v, getAdapterPosition(), null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return modelPackages.size();
    }
}
