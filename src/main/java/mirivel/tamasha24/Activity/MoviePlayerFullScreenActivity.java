/*
 * Plays a single link full screen in a WebView, reusing MoviePlayerActivity.check so the same
 * iframe, direct-file and wrapper rules apply. The link comes in the "current_link" extra and must
 * be present, because check calls contains on it. The status and navigation bars are hidden before
 * loading. The close button finishes the activity, and onDestroy destroys the WebView.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.Tools;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MoviePlayerFullScreenActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webview;
    ImageView img_close;
    String url_video = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player_full_screen);
        Tools.setSystemBarColor(this, R.color.black);

        /*دریافت لینک ویدیو*/
        url_video = getIntent().getStringExtra("current_link");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION without an immersive flag is cleared by the system on the
        // first touch, so the navigation bar can reappear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        /*Initializing view*/
        webview = findViewById(R.id.web_view);
        img_close = findViewById(R.id.img_close);

        MoviePlayerActivity.check(webview, url_video);

        img_close.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
        }
    }
}
