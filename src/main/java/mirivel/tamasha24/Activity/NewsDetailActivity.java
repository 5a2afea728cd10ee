/*
 * Shows one news item fetched by id. onCreate reads the id from the launching intent's extras and
 * the token from default preferences, then calls GetData. When G.Connected() is true, GetData
 * sends the request to the news endpoint; when it is false, GetData opens a non-cancelable offline
 * dialog whose retry button calls GetData again. The IResult built in initVolleyCallback fills the
 * cover, title, description, time and view count on success, and otherwise shows a toast. Both the
 * success path and the error path close the shared G.dialog3 that G.AlertDialogLoad opens.
 */
package mirivel.tamasha24.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the back image can register the activity itself as its
 * listener.
 */
public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView img_back, img_cover;

    TextView txt_time, txt_view, txt_desc, txt_title;
    SharedPreferences sharedPreferences, preferences;
    /**
     * Empty until onCreate reads the stored token; it is handed to GetVolley with every request.
     */
    String token = "";
    /**
     * News id from the intent extra "id"; Bundle.getInt gives 0 when the key is absent, and that 0
     * is then sent in the query.
     */
    int id = 0;
    boolean isDarkModeOn = false;
    /**
     * Rebuilt by initVolleyCallback on each GetData call, before it is passed to GetVolley.
     */
    IResult mResultCallback = null;
    /**
     * Kept in a field so the retry lambda can dismiss the dialog that holds it.
     */
    private AlertDialog dialog2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Tools.setSystemBarColor(this, R.color.pink);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with the id extra.
        id = bundle.getInt("id");

        img_back = findViewById(R.id.img_back);
        img_cover = findViewById(R.id.img_cover);
        txt_time = findViewById(R.id.txt_time);
        txt_view = findViewById(R.id.txt_view);
        txt_desc = findViewById(R.id.txt_desc);
        txt_title = findViewById(R.id.txt_title);
        // The token comes from the default preferences, while the dark-mode flag comes from the
        // separate "sharedPrefs" file, so two SharedPreferences objects are read.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        GetData();
        img_back.setOnClickListener(this);

    }

    /**
     * The callback is built before GetVolley is constructed because the constructor receives the
     * current value of mResultCallback.
     */
    public void GetData() {
        if (G.Connected()) {
            G.AlertDialogLoad(NewsDetailActivity.this);
            initVolleyCallback();
            GetVolley mGetVolley = new GetVolley(NewsDetailActivity.this, mResultCallback, token);
            // The id is appended directly to the query; for example, id 42 gives News?id=42.
            mGetVolley.getVolley("https://api.example/api/v1/News?id=" + id);
        } else {
            AlertDialog();
        }

    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @SuppressLint("SetTextI18n")
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the exact status string "succsess" counts as success; any other value,
                    // "success" included, takes the message branch.
                    if (jsonObject.getString("status").equals("succsess")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int id = data.getInt("id");
                        String title = data.getString("title");
                        String desc = data.getString("desc");
                        int view = data.getInt("view");
                        String created_per = data.getString("created_per");
                        // The reply gives only a file name for the cover, so the image host path
                        // is put in front of it here.
                        String cover = "https://images.example/img/public/" + data.getString("cover");
                        String img = data.getString("img");
                        // noFade shows the loaded image at once instead of Picasso's default
                        // fade-in.
                        Picasso.get()
                                .load(cover)
                                .noFade()
                                .into(img_cover);
                        // The title and desc set here as plain text are overwritten just below
                        // with their HTML-rendered form.
                        txt_desc.setText(desc);
                        txt_title.setText(title);
                        txt_time.setText(created_per);
                        txt_view.setText(String.valueOf(view));

                        // Html.fromHtml with a mode flag exists from API 24 (N); older devices use
                        // the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txt_title.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
                            txt_desc.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            txt_title.setText(Html.fromHtml(title));
                            txt_desc.setText(Html.fromHtml(desc));
                        }

                    } else {
                        // A non-success reply must still carry "message"; without it getString
                        // throws and the catch reports the generic error.
                        String message = jsonObject.getString("message");

                        Toast.makeText(NewsDetailActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // The shared loading dialog is closed on both status branches. A JSONException
                    // takes the failure path in the catch instead.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Routing the parse failure through notifyError gives the user one error toast
                    // and also closes the loading dialog.
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(NewsDetailActivity.this, "با خطا مواجه شدید.\n" +
                        "دوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /**
     * Builds a new offline dialog on each call and replaces the dialog2 reference.
     */
    private void AlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_warning, null);
        final AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        final AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        final TextView content = dialogView.findViewById(R.id.content);
        dialogBuilder.setView(dialogView);

        dialog2 = dialogBuilder.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent window background lets only the inflated layout's own background show.
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        bt_close.setOnClickListener(v -> {
            finish();
        });

        // Retry dismisses first and then calls GetData, which shows this dialog again if the
        // device is still offline.
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            GetData();
        });


        // Back presses and outside taps do nothing, so the user must choose either exit (finish)
        // or retry.
        dialog2.setCancelable(false);
        dialog2.show();


    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with ViewPump so inflated views pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase
        ));
    }

    @Override
    public void onClick(View v) {
        // img_back is the only view registered with this listener, so any other id does nothing.
        int id = v.getId();

        if (id == R.id.img_back) {
            finish();
        }
    }


}
