/*
 * Shows whether one payment succeeded, using the transaction code passed in the starting Intent.
 * onCreate reads that code, plus the token and user id stored in default preferences, and then
 * calls GetData. GetData sends a GET request whose reply goes to the callback built by
 * initVolleyCallback. That callback recolours and relabels the screen for success or failure, and
 * on success it stores access "1". Without a connection, a dialog that cannot be cancelled offers
 * exit or a retry of GetData, and the OK label opens MainActivity.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Two stores are used: default shared preferences hold token, user_id and access, and the
     * "sharedPrefs" file holds only the dark mode flag.
     */
    SharedPreferences sharedPreferences, preferences;
    boolean isDarkModeOn = false;
    /**
     * transaction_code comes from the Intent extras and is sent in the query string; token is
     * handed to GetVolley on every request.
     */
    String token = "", transaction_code = "";

    TextView txt_title, txt_desc, txt_ok;
    ConstraintLayout cs_parent;
    String user_id = "";


    /*لودینگ */
    int current_page = 1;
    /**
     * Holds the most recent offline dialog so that its retry button can dismiss that same instance
     * before retrying.
     */
    private AlertDialog dialog;
    /**
     * Replaced with a new callback on every GetData call, before the request object is built.
     */
    IResult mResultCallback = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        Tools.setSystemBarColor(this, R.color.background);

        // Requires extras carrying "transaction_code". getExtras() returns null for an Intent
        // without extras, and this call then throws; PlansActivity always puts the code in a
        // Bundle.
        transaction_code= getIntent().getExtras().getString("transaction_code");


        /////// Initializing view
        txt_title = findViewById(R.id.txt_title);
        txt_desc = findViewById(R.id.txt_desc);
        txt_ok = findViewById(R.id.txt_ok);
        cs_parent = findViewById(R.id.cs_parent);

        /*get shared pref*/
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");


        /*set status bar light*/
        if (!isDarkModeOn)
            Tools.setSystemBarLight(this);




        // Page "1" is the value GetData tests before calling G.AlertDialogLoad.
        GetData("1");
        txt_ok.setOnClickListener(this);




    }


    /*دریافت اطلاعات از طریق سرور */
    public void GetData(String pagecount) {
        // When G.Connected() is false, no request is made; the offline dialog keeps the same page
        // value so that retry repeats this exact call.
        if (G.Connected()) {


            if ((pagecount.equals("1")))
                G.AlertDialogLoad(this);
            /*فراخوانی متد دریافت اطلاعات از طریق سرور*/

            initVolleyCallback();
            // The callback must be assigned first, because GetVolley receives the field's
            // reference as it is at construction time; a later reassignment would not reach it.
            GetVolley getVolley = new GetVolley(this, mResultCallback, token);
            // Both values are concatenated into the query string as they are, with no URL encoding
            // here.
            getVolley.getVolley("https://videoportal.example/api/v1/getTransactionDetail?transaction_code="+transaction_code+"&user_id="+user_id);
        } else {
            AlertDialog(pagecount);

        }


    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    // Invalid JSON or a missing key throws JSONException, which the catch below
                    // turns into notifyError.
                    JSONObject jObject = new JSONObject(response);
                    // Only the literal "succsess" counts as a successful reply; any other status
                    // shows the server's "message" field as a toast and leaves the screen
                    // unchanged.
                    if (jObject.getString("status").equals("succsess")) {

                        JSONObject jsonData = jObject.getJSONObject("data");
                        // The transaction sits in a nested data.data object.
                        JSONObject json = jsonData.getJSONObject("data");
                        int id = json.getInt("id");
                        // This local copy shadows the field, so the tracking code shown comes from
                        // the server reply rather than from the Intent.
                        String transaction_code = json.getString("transaction_code");
                        String status = json.getString("status");

                        // Only a transaction status of exactly "ok" takes the green branch; any
                        // other value, such as "failed", takes the pink branch.
                        if(status.equals("ok")){


                            /*** Updating access data ***/
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(G.context).edit();
                            // apply() writes asynchronously, so the access flag is in memory at
                            // once and reaches disk later.
                            editor.putString("access", "1");
                            editor.apply();
                            /*** end Updating access data ***/

                            cs_parent.setBackgroundColor(getResources().getColor(R.color.green));
                            txt_ok.setTextColor(getResources().getColor(R.color.green));
                            txt_title.setText("پرداخت موفق");
                            txt_desc.setText("پرداخت شما با موفقیت صورت گرفت\n" +
                                    "گد پیگیری: "+transaction_code);

                        } else {
                            cs_parent.setBackgroundColor(getResources().getColor(R.color.pink));
                            txt_ok.setTextColor(getResources().getColor(R.color.pink));
                            txt_title.setText("پرداخت ناموفق");
                            txt_desc.setText("پرداخت شما با مشکل مواجه شده است\n" +
                                    "گد پیگیری: "+transaction_code);
                        }


                    } else {
                        String message = jObject.getString("message");
                        Toast.makeText(PayResultActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // Reached after both status branches. If parsing throws before this line,
                    // notifyError handles the dismissal instead.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Wrapping the parse error as a VolleyError routes it to the same toast and
                    // dismissal as a network failure.
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(PayResultActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                /*اگر برای اولین بار بود دیالوگ لود کردن را حذف می کنیم*/
                if (current_page == 1 && G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /*هشدار زمانی که اینترنت در دسترس نیست*/
    private void AlertDialog(final String pagecount) {
        // Builds a fresh warning dialog on every call from the dialog_warning layout.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_warning, null);


        final AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        final AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);

        TextView txt = dialogView.findViewById(R.id.content);

        alertDialogBuilder.setView(dialogView);
        dialog = alertDialogBuilder.create();

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent window background lets only the layout's own drawn shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        txt.setText("لطفا اتصال شبکه خود را بررسی کنید!");

        bt_close.setText("خروج");

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes this screen entirely instead of leaving it without data.
                finish();
            }
        });
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry dismisses first, then calls GetData. GetData checks connectivity again and
                // may show a new dialog.
                dialog.dismiss();
                GetData(pagecount);
            }
        });


        // The back key cannot dismiss the dialog, so only the two buttons end it.
        dialog.setCancelable(false);
        dialog.show();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.txt_ok:

                // MainActivity starts without finish(), so this result screen stays on the back
                // stack beneath it.
                startActivity(new Intent(this, MainActivity.class));
                break;


        }


    }
}
