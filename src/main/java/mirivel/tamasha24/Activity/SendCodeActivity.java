/*
 * Verifies a code sent to a phone number or email address and, on success, stores the returned
 * user profile and restarts the app at SplashActivity. onCreate reads email, code, type and type2
 * from the launching intent. A type2 of "mobile" selects phone wording, and type decides which
 * screen the "wrong address" link returns to. Pressing the OK text with a non-blank code calls
 * CheckCode, which rebuilds the callback and posts the code. Without a connection, a dialog offers
 * retry or exit. The user_id and token saved here are the default-preference values that
 * RatedActivity reads for its requests.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the phone number when type2 is "mobile", and is then sent under "tel".
     */
    String email="";
    String code="";
    String type="";
    String type2="";
    TextView txt_wrong,txt_desc,txt_ok;
    EditText edt_send_code,edt_question;
    private AlertDialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tools.setSystemBarColor(this, R.color.black);
        setContentView(R.layout.activity_send_code);
        // The launching intent must carry extras with type and type2 set, since both are later
        // compared with equals without a null check.
        Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        code = extras.getString("code");
        type = extras.getString("type");
        type2 = extras.getString("type2");

        edt_send_code=findViewById(R.id.edt_send_code);
        edt_question=findViewById(R.id.edt_question);
        txt_wrong=findViewById(R.id.txt_wrong);
        txt_ok=findViewById(R.id.txt_ok);
        txt_desc=findViewById(R.id.txt_desc);

        // Any type2 other than "mobile" is treated as the email channel.
        if (type2.equals("mobile")) {
            txt_wrong.setText("شماره تلفن خود را اشتباه وارد کرده ام");
            txt_desc.setText("پیامکی شامل کد تایید برای شما ارسال شده است، لطفا  آن را اینجا وارد نمایید");
        }else {
            txt_wrong.setText("آدرس ایمیل را اشتباه وارد کرده ام");
            txt_desc.setText("یک ایمیل شامل کد تایید برای شما ارسال شده است، لطفا  آن را اینجا وارد نمایید\n"+
                    "اگر ایمیل در پوشه اصلی وجود نداشت پوشه اسپم را چک کنید");
        }

        txt_ok.setOnClickListener(this);
        txt_wrong.setOnClickListener(this);

    }

    public void CheckCode(){
        // This local code shadows the field read from the intent; the trimmed text from the input
        // is what gets sent.
        String code=edt_send_code.getText().toString().trim();
        if (G.Connected()){
            G.AlertDialogLoad(this);

            // This must run before PostVolley is constructed, since the constructor takes the
            // current mResultCallback.
            initVolleyCallback();

            Map<String, String> params = new HashMap<String,String>();
            params.put("code",code);
            params.put("type",type2);

            // The unused channel gets the literal string "null" instead of being left out, so both
            // tel and email are always posted.
            if (type2.equals("mobile")){
                params.put("tel",email);
                params.put("email","null");
            }else {
                params.put("email",email);
                params.put("tel","null");
            }

            PostVolley volley=new PostVolley(this,mResultCallback);
            volley.postVolley("https://streaming.example/api/v2/checkCode",params,"");

        }else {
            AlertDialog();
        }
    }

    IResult mResultCallback = null;
    void initVolleyCallback() {
        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String response) {

                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    if (jsonRootObject.getString("status").equals("succsess")){

                        G.dialog3.dismiss();

                        JSONObject jsonObject=jsonRootObject.getJSONObject("data")
                                .getJSONObject("user");
                        int id = jsonObject.getInt("id");
                        // Each profile field that is null in the JSON falls back to an empty
                        // string, so every key below is always written.
                        String name = "";
                        if (!jsonObject.isNull("name")) {
                            name=jsonObject.getString("name");
                        }
                        String family = "";
                        if (!jsonObject.isNull("family")) {
                            family=jsonObject.getString("family");
                        }
                        String tel = "";
                        if (!jsonObject.isNull("tel")) {
                            tel=jsonObject.getString("tel");
                        }
                        String email = "";
                        if (!jsonObject.isNull("email")) {
                            email=jsonObject.getString("email");
                        }
                        String image = "";
                        if (!jsonObject.isNull("image")) {
                            image=jsonObject.getString("image");
                        }

                        // This is the same default store that RatedActivity reads user_id and
                        // token from. Token is reset to empty here, and address and code_melli are
                        // cleared.
                        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(G.context);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("user_id",String.valueOf(id));
                        editor.putString("name",name);
                        editor.putString("family",family);
                        editor.putString("tel",tel);
                        editor.putString("image",image);
                        editor.putString("email",email);
                        editor.putString("address","");
                        editor.putString("code_melli","");
                        editor.putString("token","");
                        editor.apply();


                        // The named store gets isDarkModeAuto and isAuto set to true on every
                        // successful verification.
                        SharedPreferences sharedPreferences=getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();

                        prefsEditor.putBoolean("isDarkModeAuto",true);
                        prefsEditor.putBoolean("isAuto",true);
                        prefsEditor.apply();



                        // Finishing removes this screen from the back stack, so pressing back does
                        // not return to code entry.
                        Intent intent = new Intent(SendCodeActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();

                    }else {
                        // A failure status keeps the user on this screen with the server's
                        // message, so the code can be corrected and sent again.
                        G.dialog3.dismiss();
                        String message = jsonRootObject.getString("message");
                        Toast.makeText(SendCodeActivity.this, message, Toast.LENGTH_SHORT).show();

                    }

                    if (G.dialog3.isShowing()){
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    // Parse failures go through notifyError, which gives the same toast and dialog
                    // handling as network errors.
                    e.printStackTrace();
                    notifyError(new VolleyError(e));
                }

            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(SendCodeActivity.this, "با خطا مواجه شدید.\n" +
                        "دوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (G.dialog3.isShowing()){
                    G.dialog3.dismiss();
                }

            }
        };
    }

    /**
     * The dialog cannot be cancelled. Retry re-runs CheckCode with the current input text, and
     * close finishes the activity.
     */
    private void AlertDialog() {
        AlertDialog.Builder builderClose = new AlertDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        final AppCompatButton bt_close = mView.findViewById(R.id.bt_close);
        final AppCompatButton bt_retry = mView.findViewById(R.id.bt_retry);
        TextView content=mView.findViewById(R.id.content);

        builderClose.setView(mView);
        dialog2 = builderClose.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> {
            finish();
        });
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            CheckCode();

        });

        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with ViewPump so that inflation of this screen's views passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_ok:
                // A blank or whitespace-only code is rejected with a toast, and no request is
                // sent.
                if (!edt_send_code.getText().toString().trim().equals("")){
                    CheckCode();
                }else {
                    Toast.makeText(SendCodeActivity.this,"کد تایید را وارد نمایید",Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.txt_wrong:
                // Only type "login" returns to LoginActivity; any other value goes to
                // SignUpActivity. This screen is finished in either case.
                if (type.equals("login")) {
                    Intent intent = new Intent(SendCodeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(SendCodeActivity.this, SignUpActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
