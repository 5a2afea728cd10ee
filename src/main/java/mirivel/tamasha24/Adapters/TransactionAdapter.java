/*
 * Binds a list of transaction records to RecyclerView rows built from item_transaction.
 * onCreateViewHolder inflates a row and caches its views in a holder. onBindViewHolder fills those
 * views from the record at the given position and picks green or pink styling from its status.
 * Each bind applies the typefaces that G loads when the application starts.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelTransaction;
import mirivel.tamasha24.R;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, so
     * getItemCount and onBindViewHolder read whatever the caller later puts in that same list.
     */
    List<ModelTransaction> modelTransactions = new ArrayList<>();

    public TransactionAdapter(Context context, List<ModelTransaction> modelTransactions) {
        this.context = context;
        this.modelTransactions = modelTransactions;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row to the parent itself;
        // the parent is still passed so the row's layout params are resolved against it.
        View rawView = LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false);
        return new CellFeedViewHolder(rawView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        ModelTransaction modelTransaction = modelTransactions.get(position);
        cellFeedViewHolder.title.setText(modelTransaction.getTitle());
        cellFeedViewHolder.txt_price.setText(modelTransaction.getPrice());
        cellFeedViewHolder.txt_currency.setText(modelTransaction.getCurrency());
        cellFeedViewHolder.txt_date.setText(modelTransaction.getDate());

        // Only the exact, case-sensitive status "ok" counts as success, and "OK" or any other
        // value takes the pink branch. Both branches set the text, text color and card color,
        // because a recycled holder keeps whatever the previously bound item gave it.
        if (modelTransaction.getStatus().equals("ok")) {
            cellFeedViewHolder.txt_status.setText("موفق");
            cellFeedViewHolder.txt_status.setTextColor(context.getResources().getColor(R.color.green));
            cellFeedViewHolder.card_type.setCardBackgroundColor(context.getResources().getColor(R.color.green_alpha_15));
        } else {
            cellFeedViewHolder.txt_status.setText("نا موفق");
            cellFeedViewHolder.txt_status.setTextColor(context.getResources().getColor(R.color.pink));
            cellFeedViewHolder.card_type.setCardBackgroundColor(context.getResources().getColor(R.color.pink_alpha_15));
        }

        // Typefaces are reapplied on every bind; G.vazirreg is loaded in G.onCreate.
        cellFeedViewHolder.title.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_price.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_currency.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_date.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_status.setTypeface(G.vazirreg);
    }

    @Override
    public int getItemCount() {
        return modelTransactions.size();
    }


    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {


        CardView card_new;
        CardView card_cover;
        ImageView img;
        TextView txt_date;
        TextView title;
        TextView txt_price;
        TextView txt_currency;
        TextView txt_status;
        MaterialCardView card_type;


        /**
         * Looks up each child view once here so that binds do not repeat findViewById.
         */
        public CellFeedViewHolder(View itemView) {
            super(itemView);

            card_new = itemView.findViewById(R.id.card_new);
            card_cover = itemView.findViewById(R.id.card_cover);
            img = itemView.findViewById(R.id.img_cover);
            txt_date = itemView.findViewById(R.id.txt_date);
            title = itemView.findViewById(R.id.title);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_currency = itemView.findViewById(R.id.txt_currency);
            txt_status = itemView.findViewById(R.id.txt_status);
            card_type = itemView.findViewById(R.id.card_type);

        }
    }

}
