/*
 * Shows the user's download list and keeps it in step with the shared Fetch download manager from
 * G.getFetch(). The list is stored as Gson-serialized JSON under the "MyDownload" key in default
 * preferences. onCreate restores the list into the static modelMyDownloads, binds it to a
 * MyDownloadAdapter and registers a FetchListener. The listener's callbacks find entries by
 * request id, update their status and byte counts or remove them, write the whole list back and
 * refresh the adapter. An empty-state layout with a Lottie animation is shown when the list is
 * empty.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.MyDownloadAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelMyDownload;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txt_title;
    RecyclerView recyclerView;
    ImageView img_back;
    LottieAnimationView animation_view;
    ConstraintLayout cs_empty;
    SharedPreferences preferences;
    /**
     * One editor is reused by every listener callback; each write puts the full list and applies
     * it asynchronously.
     */
    SharedPreferences.Editor prefsEditor2;
    SharedPreferences sharedPreferences;
    boolean isDarkModeOn = false;
    /**
     * Static, so the listener, which outlives this screen, works on whichever list and adapter the
     * latest onCreate created; each onCreate replaces both.
     */
    public static MyDownloadAdapter myDownloadAdapter;
    public static List<ModelMyDownload> modelMyDownloads = new ArrayList<>();
    /**
     * The one listener on the shared Fetch instance. It keeps saving download events after this
     * screen closes, and the next onCreate replaces it.
     */
    static FetchListener fetchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        Tools.setSystemBarColor(this, R.color.background);

        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        animation_view = findViewById(R.id.animation_view);
        cs_empty = findViewById(R.id.cs_empty);

        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        prefsEditor2 = preferences.edit();

        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        // Dark mode is read from a separate "sharedPrefs" file, not the default preferences; light
        // system bars are set only when dark mode is off.
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        if (!isDarkModeOn)
            Tools.setSystemBarLight(this);


        Gson gson1 = new Gson();
        // Gson returns null for an empty string instead of throwing, so a missing key yields null,
        // which the fallback below turns into an empty list.
        List<ModelMyDownload> MyDownload = gson1.fromJson(preferences.getString("MyDownload", ""), new TypeToken<List<ModelMyDownload>>() {}.getType());

        if (MyDownload != null) {
            modelMyDownloads = MyDownload;
        } else {
            modelMyDownloads = new ArrayList<>();
        }

        // An empty list shows the placeholder and plays its animation; a non-empty one hides the
        // placeholder and pauses the animation.
        if (modelMyDownloads.size() != 0) {
            cs_empty.setVisibility(View.GONE);
            animation_view.pauseAnimation();
        } else {
            cs_empty.setVisibility(View.VISIBLE);
            animation_view.playAnimation();
        }

        myDownloadAdapter = new MyDownloadAdapter(this, modelMyDownloads);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager1);
        recyclerView.setAdapter(myDownloadAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // fetchListener is null only on the first onCreate in the process, so the removal is
        // skipped then.
        if (fetchListener != null)
            G.getFetch().removeListener(fetchListener);
        fetchListener = new FetchListener() {
            @Override
            public void onAdded(Download download) {
            }

            @Override
            public void onQueued(Download download, boolean b) {
            }

            @Override
            public void onWaitingNetwork(Download download) {
            }

            @Override
            public void onCompleted(Download download) {
                // Entries are matched by comparing the stored request id with the Fetch download
                // id. Every match is updated, and the whole list is serialized and saved inside
                // the loop, so two matching entries cause two writes.
                for (int i = 0; i < modelMyDownloads.size(); i++) {
                    if (modelMyDownloads.get(i).getReq_id() == download.getId()) {
                        modelMyDownloads.get(i).setStatus("Completed");
                        Gson gson = new Gson();
                        String jso = gson.toJson(modelMyDownloads);
                        prefsEditor2.putString("MyDownload", jso);
                        prefsEditor2.apply();
                    }
                }
                myDownloadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgress(Download download, long l, long l1) {
                // Progress events copy the downloaded and total byte counts into the entry, for
                // example 2,500,000 of 10,000,000, and rewrite the entire list to preferences on
                // every event.
                for (int i = 0; i < modelMyDownloads.size(); i++) {
                    if (modelMyDownloads.get(i).getReq_id() == download.getId()) {
                        modelMyDownloads.get(i).setStatus("Progress");
                        modelMyDownloads.get(i).setDownloded(download.getDownloaded());
                        modelMyDownloads.get(i).setTotal(download.getTotal());

                        Gson gson = new Gson();
                        String jso = gson.toJson(modelMyDownloads);
                        prefsEditor2.putString("MyDownload", jso);
                        prefsEditor2.apply();
                    }
                }
                myDownloadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPaused(Download download) {
                for (int i = 0; i < modelMyDownloads.size(); i++) {
                    if (modelMyDownloads.get(i).getReq_id() == download.getId()) {
                        // Paused and cancelled change only the status string; the byte counts keep
                        // their last saved values.
                        modelMyDownloads.get(i).setStatus("Paused");
                        Gson gson = new Gson();
                        String jso = gson.toJson(modelMyDownloads);
                        prefsEditor2.putString("MyDownload", jso);
                        prefsEditor2.apply();
                    }
                }
                myDownloadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResumed(Download download) {
                for (int i = 0; i < modelMyDownloads.size(); i++) {
                    if (modelMyDownloads.get(i).getReq_id() == download.getId()) {
                        // Resumed also refreshes the byte counts, as progress does.
                        modelMyDownloads.get(i).setStatus("Resumed");
                        modelMyDownloads.get(i).setDownloded(download.getDownloaded());
                        modelMyDownloads.get(i).setTotal(download.getTotal());

                        Gson gson = new Gson();
                        String jso = gson.toJson(modelMyDownloads);
                        prefsEditor2.putString("MyDownload", jso);
                        prefsEditor2.apply();
                    }
                }
                myDownloadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(Download download) {
                for (int i = 0; i < modelMyDownloads.size(); i++) {
                    if (modelMyDownloads.get(i).getReq_id() == download.getId()) {
                        modelMyDownloads.get(i).setStatus("Cancelled");
                        Gson gson = new Gson();
                        String jso = gson.toJson(modelMyDownloads);
                        prefsEditor2.putString("MyDownload", jso);
                        prefsEditor2.apply();
                    }
                }
                myDownloadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRemoved(Download download) {
                // Unlike the status loops, this keeps the last matching index and removes only
                // that entry; with matches at positions 1 and 3, pos ends as 3.
                int pos = -1;
                for (int i = 0; i < modelMyDownloads.size(); i++) {
                    if (modelMyDownloads.get(i).getReq_id() == download.getId())
                        pos = i;
                }
                if (pos != -1) {
                    // The path joins the external storage root, the downloads/tamasha24 folder and
                    // the entry's stored name. The result of delete() is not checked, so a missing
                    // file does not stop the entry from being removed.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/tamasha24/" + modelMyDownloads.get(pos).getDownloadName());
                    file.delete();

                    modelMyDownloads.remove(pos);
                    Gson gson = new Gson();
                    String jso = gson.toJson(modelMyDownloads);
                    prefsEditor2.putString("MyDownload", jso);
                    prefsEditor2.apply();
                    // The entry is removed from the shared list before notifyItemRemoved(pos), so
                    // the adapter's data and the notified position agree.
                    myDownloadAdapter.notifyItemRemoved(pos);
                }

                // The empty state is re-evaluated even when no entry matched, which keeps it
                // correct after the last entry goes.
                if (modelMyDownloads.size() != 0) {
                    cs_empty.setVisibility(View.GONE);
                    animation_view.pauseAnimation();
                } else {
                    cs_empty.setVisibility(View.VISIBLE);
                    animation_view.playAnimation();
                }
            }

            // Unlike onRemoved, this leaves the file to Fetch, which deletes it.
            @Override
            public void onDeleted(Download download) {
                int pos = -1;
                for (int i = 0; i < modelMyDownloads.size(); i++) {
                    if (modelMyDownloads.get(i).getReq_id() == download.getId())
                        pos = i;
                }
                if (pos != -1) {
                    modelMyDownloads.remove(pos);
                    Gson gson = new Gson();
                    String jso = gson.toJson(modelMyDownloads);
                    prefsEditor2.putString("MyDownload", jso);
                    prefsEditor2.apply();
                    myDownloadAdapter.notifyItemRemoved(pos);
                }
                if (modelMyDownloads.size() != 0) {
                    cs_empty.setVisibility(View.GONE);
                    animation_view.pauseAnimation();
                } else {
                    cs_empty.setVisibility(View.VISIBLE);
                    animation_view.playAnimation();
                }
            }

            // Errors, queueing, start and block updates are ignored, so an entry's saved status
            // stays at the last handled event.
            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            }

            @Override
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int i) {
            }

            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> list, int i) {
            }
        };
        // The previous screen's listener was removed above, so the shared Fetch instance holds
        // one listener, whose events update the static list once.
        G.getFetch().addListener(fetchListener);

        // The back image is routed to this activity's onClick, which finishes it.
        img_back.setOnClickListener(this);

    }

    public void check() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
