/*
 * Registers a new account or signs in with Google, then moves on to the next screen. For the form
 * path, onClick checks that name, family, email and phone are filled in. SendCode then posts them
 * to the signup endpoint, and mResultCallback opens SendCodeActivity with the code the server
 * returns. For the Google path, configureSignIn builds the client once and signIn launches the
 * account picker. onActivityResult hands the chosen account to loginWithGoogle, and
 * mResultCallback2 stores the returned profile in preferences and restarts at SplashActivity. Both
 * requests share the loader held in G.dialog3, which G.AlertDialogLoad opens and the callbacks
 * dismiss.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.card.MaterialCardView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    ConstraintLayout cs_login;
    EditText edt_name, edt_family, edt_email, edt_tel;
    TextView txt_ok;
    /**
     * Kept as a field so the retry button's listener can dismiss the same dialog that AlertDialog
     * created.
     */
    private AlertDialog dialog2;
    MaterialCardView card_google;


    /**
     * Stays null until the Google card is first tapped, which is how onClick knows whether
     * configureSignIn still has to run.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request code sent with the sign-in intent; onActivityResult compares against it to tell the
     * Google result apart from other results.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Each callback is rebuilt right before its request by initVolleyCallback or
     * initVolleyCallback2, so both are null until the first request of that kind.
     */
    IResult mResultCallback = null;
    IResult mResultCallback2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setSystemBarColor(this, R.color.black);
        setContentView(R.layout.activity_signup);

        edt_name = findViewById(R.id.edt_name);
        edt_family = findViewById(R.id.edt_family);
        edt_email = findViewById(R.id.edt_email);
        edt_tel = findViewById(R.id.edt_tel);

        card_google = findViewById(R.id.card_google);

        txt_ok = findViewById(R.id.txt_ok);

        cs_login = findViewById(R.id.cs_login);

        // All three views share this activity as listener, and onClick tells them apart by view
        // id.
        cs_login.setOnClickListener(this);
        txt_ok.setOnClickListener(this);
        card_google.setOnClickListener(this);
    }

    /**
     * The email arrives as a parameter, while the other three fields are read from the inputs at
     * call time. A retry from the offline dialog therefore picks up any edits to them.
     */
    public void SendCode(final String email) {
        final String name = edt_name.getText().toString().trim();
        final String family = edt_family.getText().toString().trim();
        final String tel = edt_tel.getText().toString().trim();


        // The loader is shown only on the online branch; the offline branch shows only the warning
        // dialog.
        if (G.Connected()) {
            G.AlertDialogLoad(SignUpActivity.this);

            // This must run before the PostVolley constructor, which receives the current value of
            // mResultCallback; if the order were reversed, the first request would be handed null.
            initVolleyCallback();
            // add parameters
            Map<String, String> params = new HashMap<>();
            params.put("name", name);
            params.put("family", family);
            params.put("email", email);
            params.put("tel", tel);

            PostVolley postVolley = new PostVolley(SignUpActivity.this, mResultCallback);
            postVolley.postVolley("https://videosite.example/api/v2/signup", params, "");
        } else {
            AlertDialog(email);
        }

    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);

                    // Only the exact status string counts as success; any other value falls to the
                    // else branch, which shows the server's "message" text.
                    if (obj.getString("status").equals("succsess")) {
                        G.dialog3.dismiss();

                        JSONObject data = obj.getJSONObject("data");

                        String code = data.getString("code");

                        Intent intent3 = new Intent(SignUpActivity.this, SendCodeActivity.class);
                        // The email passed on is read again from the input at response time, not
                        // taken from the value that was posted.
                        intent3.putExtra("email", edt_email.getText().toString().trim());
                        intent3.putExtra("code", code);
                        intent3.putExtra("type", "signup");
                        intent3.putExtra("type2", "email");
                        startActivity(intent3);
                        // Finishing removes the sign-up screen from the back stack, so going back
                        // from SendCodeActivity does not return here.
                        finish();
                    } else {

                        G.dialog3.dismiss();
                        String msg = obj.getString("message");
                        Toast.makeText(SignUpActivity.this, msg, Toast.LENGTH_SHORT).show();

                    }
                    // Both branches above already dismiss the loader; this extra dismiss runs only
                    // if it is somehow still showing.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                // Network or server failures show a fixed long toast and close the loader, leaving
                // the form as it was so the user can submit again.
                Toast.makeText(SignUpActivity.this, "با خطا مواجه شدید.\n" + "دوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }


    /**
     * Follows the same pattern as SendCode, but posts the Google account's email, id and display
     * name together with a fixed site value, and uses the second callback.
     */
    public void loginWithGoogle(final String email, final String id, final String name) {

        if (G.Connected()) {
            G.AlertDialogLoad(SignUpActivity.this);

            initVolleyCallback2();
            // add parameters
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("id", id);
            params.put("name", name);
            params.put("site", "videosite");

            PostVolley postVolley = new PostVolley(SignUpActivity.this, mResultCallback2);
            postVolley.postVolley("https://videosite.example/api/v2/loginWithGoogle", params, "");
        } else {
            AlertDialog(email);
        }

    }

    void initVolleyCallback2() {
        mResultCallback2 = new IResult() {
            @Override
            public void notifySuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);

                    if (obj.getString("status").equals("succsess")) {
                        G.dialog3.dismiss();


                        JSONObject data = obj.getJSONObject("data");
                        JSONObject data2 = data.getJSONObject("user");

                        // The numeric id is stored as text; for example, a user id of 42 becomes
                        // "42". SplashActivity reads this "user_id" to decide between login and
                        // main screens.
                        String id = String.valueOf(data2.getInt("id"));
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // every optional profile field falls back to an empty string instead of
                        // throwing.
                        String name = "";
                        if (!data2.isNull("name")) {
                            name = data2.getString("name");
                        }
                        String family = "";
                        if (!data2.isNull("family")) {
                            family = data2.getString("family");
                        }
                        String mobile = "";
                        if (!data2.isNull("tel")) {
                            mobile = data2.getString("tel");
                        }
                        String email = "";
                        if (!data2.isNull("email")) {
                            email = data2.getString("email");
                        }
                        String image = "";
                        if (!data2.isNull("image")) {
                            image = data2.getString("image");
                        }

                        // This is the default preference store, the same one SplashActivity reads
                        // "user_id" and "email" from.
                        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(G.context);
                        SharedPreferences.Editor prefsEditor3 = myPrefs.edit();
                        prefsEditor3.putString("user_id", id);
                        prefsEditor3.putString("name", name);
                        prefsEditor3.putString("family", family);
                        prefsEditor3.putString("tel", mobile);
                        prefsEditor3.putString("image", image);
                        prefsEditor3.putString("email", email);
                        // Address and "code_melli" are always reset to empty on Google sign-in,
                        // because the response is not read for them.
                        prefsEditor3.putString("address", "");
                        prefsEditor3.putString("code_melli","");
                        prefsEditor3.apply();

                        // The theme flags go to a separate private file named "sharedPrefs", not
                        // to the default store used for the profile; both flags are set to true.
                        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("isDarkModeAuto", true);
                        editor.putBoolean("isAuto", true);
                        editor.apply();


                        // SplashActivity will now find a non-empty user_id, refresh its cached
                        // data with that id, and route to MainActivity.
                        Intent intent3 = new Intent(SignUpActivity.this, SplashActivity.class);
                        startActivity(intent3);
                        finish();


                    } else {
                        G.dialog3.dismiss();
                        String msg = obj.getString("message");
                        Toast.makeText(SignUpActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(SignUpActivity.this, "با خطا مواجه شدید.\n" + "دوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    private void configureSignIn() {
        // requestEmail is what makes the account's email available to handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle. A connection
        // failure is only logged and nothing is shown to the user.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.e("LOGTAG", "Connection failed");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    private void signIn() {
        // The picker's outcome comes back through onActivityResult under RC_SIGN_IN.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(intent, RC_SIGN_IN);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a null intent (for example, when the picker is dismissed) are
        // only logged.
        if (requestCode == RC_SIGN_IN && data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

        } else {
            Log.i("LOGTAG", "is null");
        }
    }


    private void handleSignInResult(GoogleSignInResult result) {
        // Only a successful result that carries an account reaches the server; every other outcome
        // is logged and leaves the screen unchanged.
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                String email = account.getEmail();
                String id = account.getId();
                String name = account.getDisplayName();

                loginWithGoogle(email, id, name);


            } else {
                Log.i("LOGTAG", "didn't select any account");
            }
        } else {
            // The status code and message are logged to tell the failure cases apart when
            // debugging.
            Log.i("LOGTAG", "error");
            Log.i("LOGTAG", "getStatusCode:" + result.getStatus().getStatusCode());
            Log.i("LOGTAG", "getStatusMessage:" + result.getStatus().getStatusMessage());
            Log.i("LOGTAG", "getStatus:" + result.getStatus().getStatus());

        }

    }


    /**
     * Builds the offline warning: close finishes the activity, and retry dismisses the dialog and
     * calls SendCode with the same email.
     */
    private void AlertDialog(final String email) {
        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(SignUpActivity.this);
        LayoutInflater inflater = LayoutInflater.from(SignUpActivity.this);
        @SuppressLint("InflateParams") View dialogView2 = inflater.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialogView2.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView2.findViewById(R.id.bt_retry);
        TextView txt = dialogView2.findViewById(R.id.content);

        dialogBuilder2.setView(dialogView2);

        dialog2 = dialogBuilder2.create();
        // requireNonNull throws if the dialog has no window. The transparent background lets the
        // inflated layout's own shape show instead of the default dialog frame.
        Objects.requireNonNull(dialog2.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        Objects.requireNonNull(dialog2.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");

        bt_close.setOnClickListener(v -> {
            finish();
        });

        bt_retry.setOnClickListener(v -> {
            dialog2.dismiss();
            SendCode(email);
        });
        // Because the dialog is not cancelable, back or an outside tap cannot close it; one of the
        // two buttons must be used.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump's interceptors for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_login:
                Intent intent3 = new Intent(this, LoginActivity.class);
                startActivity(intent3);
                finish();
                break;
            case R.id.txt_ok:
                String email = edt_email.getText().toString().trim();
                String tel = edt_tel.getText().toString().trim();
                String name = edt_name.getText().toString().trim();
                String family = edt_family.getText().toString().trim();

                // All four fields are required; if any is empty after trimming, only a toast is
                // shown and no request is sent. The email format is not checked.
                if (email.equals("") || tel.equals("") || name.equals("") || family.equals("")) {
                    Toast.makeText(SignUpActivity.this, "لطفا تمام اطلاعات  را وارد نمایید", Toast.LENGTH_LONG).show();
                } else {
                    // Only the email is passed; SendCode reads the other three fields itself.
                    SendCode(email);
                }
                break;
            case R.id.card_google:
                // the client auto-manages this activity and may be set up only once
                if (googleApiClient == null) {
                    configureSignIn();
                }
                // A new sign-in intent is launched on every tap, reusing the client built on the
                // first tap.
                signIn();
                break;
        }
    }
}
