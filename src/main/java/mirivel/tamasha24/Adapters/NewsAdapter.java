/*
 * Lists news items from ModelNews as item_news rows with an HTML-rendered title, time, view count
 * and a cover image requested at a fixed size. A tap on a row opens NewsDetailActivity with the
 * item's integer id. The caller's list is kept by reference and read in onBindViewHolder and
 * getItemCount.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Activity.NewsDetailActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelNews;
import mirivel.tamasha24.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The empty list is only a default; the constructor always replaces it with the caller's list.
     */
    List<ModelNews> modelNews = new ArrayList<>();

    public NewsAdapter(Context context, List<ModelNews> modelNews) {
        this.context = context;
        this.modelNews = modelNews;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_news, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelNews modelNews = this.modelNews.get(position);
        // The fromHtml overload with a mode flag exists from API 24 (N), and older devices use the
        // one-argument form. Both turn the markup in the title, such as tags and entities, into
        // styled text instead of showing it raw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cellFeedViewHolder.txt_title.setText(Html.fromHtml(modelNews.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            cellFeedViewHolder.txt_title.setText(Html.fromHtml(modelNews.getTitle()));
        }
        cellFeedViewHolder.txt_time.setText(modelNews.getTime());
        cellFeedViewHolder.txt_view.setText(modelNews.getView());
        String image = modelNews.getImage();
        // Width 104, height 116 and a center crop are requested as query parameters on the image
        // URL. The longer URL is what Picasso loads and caches.
        image += "?w=104&h=116&fit=crop-center";
        Picasso.get().load(image).placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img);
        cellFeedViewHolder.txt_title.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_time.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_view.setTypeface(G.vazirreg);
        // The listener captures this row's modelNews and is replaced on every bind, so a recycled
        // row opens the item it now shows.
        cellFeedViewHolder.parent.setOnClickListener(view -> {
            Intent intent = new Intent(G.context, NewsDetailActivity.class);
            // NEW_TASK lets startActivity succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            // Unlike the music screen, the id is stored as an int extra, under the key "id".
            extras.putInt("id", modelNews.getId());
            intent.putExtras(extras);
            context.startActivity(intent);
        });
    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_title;
        TextView txt_time;
        TextView txt_view;
        ConstraintLayout parent;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_cover);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_view = itemView.findViewById(R.id.txt_view);
            parent = itemView.findViewById(R.id.parent);
        }
    }

    @Override
    public int getItemCount() {
        return modelNews.size();
    }
}
