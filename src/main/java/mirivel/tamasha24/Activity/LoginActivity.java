/*
 * Signs a user in with a one-time code sent to a mobile number or an email address, or with Google
 * Sign-In. The tel and email cards set type, which picks the input check and which request field
 * carries the input. Confirming posts the input to the login endpoint and, on success, passes the
 * returned code to SendCodeActivity. The Google path builds a GoogleApiClient on first use, opens
 * the sign-in screen and posts the account's email, id and name to a second endpoint. It then
 * saves the returned profile in the default preferences and restarts at SplashActivity. Both
 * requests show the shared loading dialog G.dialog3, and their callbacks dismiss it.
 */
package mirivel.tamasha24.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.card.MaterialCardView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    MaterialCardView card_google,card_tel,card_email;
    private GoogleApiClient googleApiClient;
    /**
     * Request code for the Google sign-in screen. onActivityResult handles only results that carry
     * this code.
     */
    private static final int RC_SIGN_IN = 9001;
    ConstraintLayout cs_signup;
    TextView txt_ok;
    EditText edt_email;
    TextView txt_tel,txt_email;
    private AlertDialog dialog2;
    /**
     * Starts as "mobile" and is switched by the tel and email cards. SendCode reads it to fill the
     * request, and txt_ok reads it to choose the validator.
     */
    String type="mobile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setSystemBarColor(this, R.color.black);
        setContentView(R.layout.activity_login);
        cs_signup=findViewById(R.id.cs_signup);
        txt_ok=findViewById(R.id.txt_ok);
        edt_email=findViewById(R.id.edt_email);
        card_google=findViewById(R.id.card_google);
        card_tel=findViewById(R.id.card_tel);
        card_email=findViewById(R.id.card_email);
        txt_tel=findViewById(R.id.txt_tel);
        txt_email=findViewById(R.id.txt_email);
        cs_signup.setOnClickListener(this);
        card_google.setOnClickListener(this);
        txt_ok.setOnClickListener(this);
        card_email.setOnClickListener(this);
        card_tel.setOnClickListener(this);
    }
    /**
     * Each login request gets its own callback field: mResultCallback for the code login and
     * mResultCallback2 for the Google login. Both are rebuilt before every request.
     */
    IResult mResultCallback = null;
    IResult mResultCallback2 = null;

    /**
     * Callers are expected to validate input first. onClick does so with isValidEmail or
     * isValidMobile before calling this.
     */
    public void SendCode(String input){
        if(G.Connected()){
            // The shared loading dialog is shown before the request is queued. Each callback
            // dismisses it, so it must exist before the callback can run.
            G.AlertDialogLoad(this);
            initVolleyCallback();
            Map<String, String> params = new HashMap<>();
            // Only one channel is used per request, and the other field is sent as the literal
            // string "null" rather than left out.
            if(type.equals("mobile")){
                params.put("tel", input);
                params.put("email", "null");
            }else {
                params.put("email", input);
                params.put("tel", "null");
            }
            params.put("type", type);
            PostVolley postVolley = new PostVolley(this,mResultCallback);
            postVolley.postVolley("https://streamhub.example/api/v2/login", params,"");
        }
        else {
            // Offline, no request is sent. The warning dialog keeps input so its retry button can
            // call SendCode again.
            AlertDialog(input);
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("succsess")) {
                        G.dialog3.dismiss();
                        JSONObject obj1 = obj.getJSONObject("data");
                        // The code from the reply travels as an intent extra, so SendCodeActivity
                        // gets it without a second request.
                        String key=obj1.getString("code");
                        Intent intent = new Intent(LoginActivity.this,
                                SendCodeActivity.class);
                        // The extra named "email" holds whatever is in the input box, so in mobile
                        // mode it carries the phone number. type2 tells the next screen which one
                        // it is.
                        intent.putExtra("email",edt_email.getText().toString().trim());
                        intent.putExtra("code",key);
                        intent.putExtra("type","login");
                        intent.putExtra("type2",type);
                        startActivity(intent);
                        // Finishing here takes the login screen off the back stack once the code
                        // screen opens.
                        finish();
                    }else {
                        G.dialog3.dismiss();
                        String msg=obj.getString("message");
                        // Only an exact match with this fixed server message sends the user to
                        // SignUpActivity. Any other message is shown as a toast.
                        if(msg.equals("این کاربر قبلا ثبت نام نکرده است")){
                            Intent intent = new Intent(LoginActivity.this,SignUpActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // isShowing guards this dismiss, because both branches above have already
                    // dismissed the dialog on a parsed reply.
                    if(G.dialog3.isShowing()){
                        G.dialog3.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(LoginActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if(G.dialog3.isShowing()){
                    G.dialog3.dismiss();
                }
            }
        };
    }
    /**
     * Called from handleSignInResult with the Google account's email, id and display name. The
     * fixed "site" field is sent along with them.
     */
    public void loginWithGoogle(String email,String id,String name){
        if(G.Connected()){
            G.AlertDialogLoad(this);
            initVolleyCallback2();
            Map<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            params.put("id", id);
            params.put("name", name);
            params.put("site", "streamhub");
            PostVolley postVolley = new PostVolley(this,mResultCallback2);
            postVolley.postVolley("https://streamhub.example/api/v2/loginWithGoogle", params,"");
        }
        else {
            // The offline dialog used here is the same one as the code login. Its retry button
            // calls SendCode with the email, not loginWithGoogle.
            AlertDialog(email);
        }
    }

    void initVolleyCallback2() {
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("succsess")) {
                        G.dialog3.dismiss();
                        JSONObject obj1 = obj.getJSONObject("data");
                        JSONObject obj2=obj1.getJSONObject("user");
                        int user_id=obj2.getInt("id");
                        String name= "";
                        // isNull is true both for a missing key and for JSON null, so any absent
                        // profile field is saved as "".
                        if(!obj2.isNull("name")){
                            name=obj2.getString("name");
                        }
                        String family= "";
                        if(!obj2.isNull("family")){
                            family=obj2.getString("family");
                        }
                        String tel= "";
                        if(!obj2.isNull("tel")){
                            tel=obj2.getString("tel");
                        }
                        String email="";
                        if(!obj2.isNull("email")){
                            email=obj2.getString("email");
                        }
                        String image= "";
                        if(!obj2.isNull("image")){
                            image=obj2.getString("image");
                        }
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(G.context);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The user id is stored as a string. address and code_melli are written as
                        // "", so fields kept from an earlier account do not carry over.
                        editor.putString("user_id", String.valueOf(user_id));
                        editor.putString("name", name);
                        editor.putString("family", family);
                        editor.putString("tel", tel);
                        editor.putString("image", image);
                        editor.putString("email", email);
                        editor.putString("address", "");
                        editor.putString("code_melli", "");
                        editor.apply();
                        // These flags go to the separate "sharedPrefs" store, the one the search
                        // screen reads for isDarkModeOn, not to the default preferences.
                        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                        sharedPreferencesEditor.putBoolean("isDarkModeAuto",true);
                        sharedPreferencesEditor.putBoolean("isAuto",true);
                        sharedPreferencesEditor.apply();
                        // SplashActivity starts again with the new profile saved, and this screen
                        // finishes so back does not return to it.
                        Intent intent=new Intent(LoginActivity.this,SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        G.dialog3.dismiss();
                        String msg=obj.getString("message");
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    if(G.dialog3.isShowing()){
                        G.dialog3.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(LoginActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if(G.dialog3.isShowing()){
                    G.dialog3.dismiss();
                }
            }
        };
    }

    /**
     * requestEmail asks Google to include the account's email address in the sign-in result.
     * enableAutoManage ties the client to this activity's lifecycle, and a failed connection is
     * only logged.
     */
    private void configureSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, result -> Log.e("LOGTAG", "Connection failed"))
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // The result comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, or any other request code, is only logged, and no server call is made.
        if (requestCode == RC_SIGN_IN && data!=null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else {
            Log.i("LOGTAG","is null");
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in with Google; log in on the server with the account.
            GoogleSignInAccount acct = result.getSignInAccount();
            if(acct != null) {
                String emailAddress = acct.getEmail();
                String id = acct.getId();
                String name = acct.getDisplayName();
                loginWithGoogle(emailAddress,id,name);
            }
            else {
                Log.i("LOGTAG","didn't select any account");
            }
        } else {
            // On a failed sign-in only the status is logged and the user sees nothing. Tapping the
            // Google card again restarts the flow.
            Log.i("LOGTAG","error");
            Log.i("LOGTAG","getStatusCode:"+result.getStatus().getStatusCode());
            Log.i("LOGTAG","getStatusMessage:"+result.getStatus().getStatusMessage());
            Log.i("LOGTAG","getStatus:"+result.getStatus().getStatus());
        }
    }

    /**
     * Offline warning for both login paths. Retry calls SendCode with the input saved when the
     * dialog was built, and close finishes the activity.
     */
    private void AlertDialog(String input) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
        LayoutInflater inf = LayoutInflater.from(LoginActivity.this);
        @SuppressLint("InflateParams") View dialog = inf.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialog.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialog.findViewById(R.id.bt_retry);
        TextView content =dialog.findViewById(R.id.content);
        alertDialog.setView(dialog);
        dialog2 = alertDialog.create();
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");
        bt_close.setOnClickListener(v -> {
            finish();
        });
        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            // The dialog is dismissed before the retry. A retry that finds the device still
            // offline then builds a new dialog and replaces dialog2.
            SendCode(input);
        });
        dialog2.setCancelable(false);
        dialog2.show();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidMobile(CharSequence phone) {
        // Checks only the prefix and the length: "09123456789" (11 characters) passes, and
        // "0912345678" (10) fails.
        return !TextUtils.isEmpty(phone) && phone.toString().startsWith("09") && phone.toString().length() ==11;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.card_email:
                // The two cards swap highlight colors and text colors, so the selected channel
                // shows pink with white text. The hint changes to match.
                card_tel.setCardBackgroundColor(getResources().getColor(R.color.white));
                card_email.setCardBackgroundColor(getResources().getColor(R.color.pink));
                type="email";
                txt_tel.setTextColor(getResources().getColor(R.color.black));
                txt_email.setTextColor(getResources().getColor(R.color.white));
                edt_email.setHint("ایمیل خود را وارد نمایید");
                break;
            case R.id.card_google:
                // the client auto-manages this activity and may be set up only once
                if (googleApiClient == null) {
                    configureSignIn();
                }
                signIn();
                break;
            case R.id.card_tel:
                card_email.setCardBackgroundColor(getResources().getColor(R.color.white));
                card_tel.setCardBackgroundColor(getResources().getColor(R.color.pink));
                type="mobile";
                txt_email.setTextColor(getResources().getColor(R.color.black));
                txt_tel.setTextColor(getResources().getColor(R.color.white));
                edt_email.setHint("09*********");
                break;
            // Opens SignUpActivity and finishes this screen, so back from sign-up does not return
            // here.
            case R.id.cs_signup:
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.txt_ok:
                // The input is trimmed before it is checked, so surrounding spaces do not break
                // the length check or the email pattern.
                String input= edt_email.getText().toString().trim();
                if(type.equals("email")){
                    boolean isValid = isValidEmail(input);
                    if(!isValid){
                        Toast.makeText(this, "ایمیل خود را به درستی وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                    else {
                        SendCode(input);
                    }
                }else {
                    boolean isValid = isValidMobile(input);
                    if(!isValid){
                        Toast.makeText(this, "شماره خود را به درستی وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                    else {
                        SendCode(input);
                    }
                }
                break;
        }
    }
}
