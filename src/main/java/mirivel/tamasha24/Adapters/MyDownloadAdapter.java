/*
 * Shows download entries from a list of ModelMyDownload as item_my_download rows with name,
 * description, size in megabytes, percent, progress bar and cover. onBindViewHolder derives the
 * figures from the downloaded and total byte counts and picks a pause or play icon from the status
 * string. It then wires two buttons. The delete card passes the entry's request id to cancel and
 * then remove on G.getFetch(). The play card pauses, resumes or opens the finished file, again by
 * the status string, whose four values "Progress", "Resumed", "Paused" and "Completed" must match
 * exactly.
 */
package mirivel.tamasha24.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelMyDownload;
import mirivel.tamasha24.R;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list, kept
     * by reference.
     */
    List<ModelMyDownload> modelDownloads = new ArrayList<>();

    public MyDownloadAdapter(Context context, List<ModelMyDownload> modelDownloads) {
        this.context = context;
        this.modelDownloads = modelDownloads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_my_download, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        final ModelMyDownload modelDownload = modelDownloads.get(position);
        cellFeedViewHolder.txt_fa_name.setText(modelDownload.getName());
        // Bytes are shown in whole megabytes by integer division; the percent is computed from
        // the bytes. Example: 5,500,000 of 12,000,000 bytes shows 5 mb / 12 mb and 45%.
        long current = (modelDownload.getDownloded() / 1000000);
        long total = (modelDownload.getTotal() / 1000000);
        // The cast to double happens before dividing, so the ratio keeps its fraction; a long
        // division would give 0 for any download short of its total. The final cast to int
        // truncates, so 45.8 becomes 45.
        int prog = (int) (((double) modelDownload.getDownloded() / modelDownload.getTotal()) * 100);
        cellFeedViewHolder.txt_desc.setText(modelDownload.getDesc());
        cellFeedViewHolder.txt_volume.setText(current + " mb / " + total + " mb");
        cellFeedViewHolder.txt_percent.setText(prog + "%");
        cellFeedViewHolder.progressbar.setProgress(prog);
        Picasso.get().load(modelDownload.getImage()).placeholder(R.drawable.placeholder).into(cellFeedViewHolder.img_cover);
        cellFeedViewHolder.txt_fa_name.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_desc.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_volume.setTypeface(G.vazirreg);
        cellFeedViewHolder.txt_percent.setTypeface(G.vazirreg);

        // Running and resumed downloads show a pause icon, paused and completed ones a play icon.
        // Any other status leaves img_play as it was last set. A null status throws
        // NullPointerException, since a switch on a String calls hashCode on it.
        switch (modelDownload.getStatus()) {
            case "Progress":
            case "Resumed":
                cellFeedViewHolder.img_play.setVisibility(View.VISIBLE);
                cellFeedViewHolder.img_play.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_round_pause_48, context.getTheme()));
                break;
            case "Paused":
            case "Completed":
                cellFeedViewHolder.img_play.setVisibility(View.VISIBLE);
                cellFeedViewHolder.img_play.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_round_play_arrow_24, context.getTheme()));
                break;
        }

        // Both listeners capture the modelDownload bound here, so they act on that entry's request
        // id. The status they test is read from that model when the click happens.
        cellFeedViewHolder.card_delete.setOnClickListener(view -> {
            // cancel is issued before remove, both with the same request id.
            G.getFetch().cancel(modelDownload.getReq_id());
            G.getFetch().remove(modelDownload.getReq_id());
        });

        cellFeedViewHolder.card_play.setOnClickListener(view -> {
            // These branches mirror the icon chosen above: the pause icon pauses, and the play
            // icon either resumes or opens the file. A status not named here makes the click do
            // nothing.
            if (modelDownload.getStatus().equals("Resumed") || modelDownload.getStatus().equals("Progress")) {
                G.getFetch().pause(modelDownload.getReq_id());
            } else if (modelDownload.getStatus().equals("Paused")) {
                G.getFetch().resume(modelDownload.getReq_id());
            } else if (modelDownload.getStatus().equals("Completed")) {
                // The path must match the folder and file name the download was saved under, or
                // the viewer gets a missing file. The player gets a content URI from the app's
                // FileProvider with read access, as Android 7+ refuses file URIs to other apps.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/tamasha24/" + modelDownload.getDownloadName()));
                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work from a non-Activity context, and the read grant
                // lets the receiving app open the content URI.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type is fixed to video/mp4, so Android offers the apps that declare
                // they can view that type.
                viewIntent.setDataAndType(uri, "video/mp4");
                context.startActivity(viewIntent);
            }
        });

    }

    private static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        TextView txt_fa_name;
        TextView txt_desc;
        TextView txt_percent;
        TextView txt_volume;
        MaterialCardView card_play;
        MaterialCardView card_delete;
        ImageView img_play;
        ImageView img_cover;
        ProgressBar progressbar;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            txt_fa_name = itemView.findViewById(R.id.txt_fa_name);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_percent = itemView.findViewById(R.id.txt_percent);
            txt_volume = itemView.findViewById(R.id.txt_volume);
            card_play = itemView.findViewById(R.id.card_play);
            card_delete = itemView.findViewById(R.id.card_delete);
            img_play = itemView.findViewById(R.id.img_play);
            img_cover = itemView.findViewById(R.id.img_cover);
            progressbar = itemView.findViewById(R.id.progressbar);
        }
    }

    @Override
    public int getItemCount() {
        return modelDownloads.size();
    }
}
