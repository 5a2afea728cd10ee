/*
 * Lists purchasable packages in a horizontal, snapping RecyclerView and starts payment for the one
 * the user picks. GetData loads the packages into the static modelPackages list behind the static
 * packageAdapter. A tap on a card's card_ok view calls GetLink, which POSTs the user, package,
 * site, currency and device IPv4 address, then opens the returned payment URL in an outside
 * viewer. The pay-link callback stores transaction_code and sets isLinkClick, and the next
 * onResume turns that flag into a PayResultActivity launch that carries the code. Offline dialogs
 * retry either request, chosen by their type argument.
 */
package mirivel.tamasha24.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Adapters.PackagesAdapter;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelPackages;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.GetVolley;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;
import mirivel.tamasha24.Utils.Tools;

import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sharedPreferences, preferences;
    /**
     * isLinkClick becomes true only after the payment URL has been launched, and onResume resets
     * it, so the result screen opens once per launched link.
     */
    boolean isDarkModeOn = false, isLinkClick=false;
    String token = "" ;
    String user_id = "" ;
    /**
     * Filled in by the pay-link callback and read in onResume, which forwards it to
     * PayResultActivity.
     */
    String transaction_code = "" ;
    ImageView img_back, img_search;
    /**
     * Static, so the adapter and list outlive any one instance. Each onCreate builds a new adapter
     * over the same shared list, and the list callback clears it before refilling.
     */
    public static PackagesAdapter packageAdapter;
    public static List<ModelPackages> modelPackages = new ArrayList<>();
    RecyclerView recyclerView;
    TextView txt_title;

    /*لودینگ */
    int current_page = 1;
    private AlertDialog dialog;
    IResult mResultCallback = null;
    /**
     * A separate callback field, so building the pay-link callback never replaces the one used for
     * the package list.
     */
    IResult mPayLinkCallback = null ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        Tools.setSystemBarColor(this, R.color.background);


        /////// Initializing view
        txt_title = findViewById(R.id.txt_title);
        recyclerView = findViewById(R.id.recycler_view1);
        img_back = findViewById(R.id.img_back);
        img_search = findViewById(R.id.img_search);

        /*get shared pref*/
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);
        token = preferences.getString("token", "");
        user_id = preferences.getString("user_id", "");


        /*set status bar light*/
        if (!isDarkModeOn)
            Tools.setSystemBarLight(this);


        // position indexes modelPackages directly, and only clicks that come from the card_ok view
        // start a payment request.
        packageAdapter = new PackagesAdapter(this, modelPackages, (view, position, itemView) -> {


                if (view.getId() == R.id.card_ok) {
                            // The package id is sent as text; GetLink's String.valueOf leaves a
                            // String unchanged.
                            GetLink(String.valueOf(modelPackages.get(position).getId()));
                }

        });


        /*LayoutManager*/
        LinearLayoutManager layoutManager = new LinearLayoutManager(PlansActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(packageAdapter);


        /*use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView*/
        recyclerView.setNestedScrollingEnabled(false);
        // Fixed size lets RecyclerView skip relayout of itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);



        // snap items into place while scrolling
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        // LinearSnapHelper settles the nearest card into place after each scroll or fling.
        snapHelper.attachToRecyclerView(recyclerView);





        // Page "1" makes GetData call G.AlertDialogLoad before the request.
        GetData("1");




        /*** Setting ***/
        img_back.setOnClickListener(PlansActivity.this);



    }


    /*دریافت اطلاعات از طریق سرور */
    public void GetData(String pagecount) {
        // Offline, the dialog is created with type 0, so its retry calls GetData again with the
        // same page value.
        if (G.Connected()) {


            if ((pagecount.equals("1")))
                G.AlertDialogLoad(this);
            /*فراخوانی متد دریافت اطلاعات از طریق سرور*/

            initVolleyCallback();
            // The callback is built first, because GetVolley keeps the reference it receives here.
            GetVolley getVolley = new GetVolley(this, mResultCallback, token);
            // The list request sends a fixed site value and the stored user_id.
            getVolley.getVolley("https://videoportal.example/api/v1/getTransactionList?site=livetvsite&user_id="+user_id);
        } else {
            AlertDialog(0, pagecount);

        }


    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                     // The list is cleared and the adapter notified before parsing, so an error
                     // reply or a parse failure leaves no stale packages on screen.
                     modelPackages.clear();
                     packageAdapter.notifyDataSetChanged();
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getString("status").equals("succsess")) {

                        JSONObject jsonData = jObject.getJSONObject("data");
                        JSONArray jsonPackages = jsonData.getJSONArray("packages");
                        // Each array element becomes one ModelPackages entry; a missing key throws
                        // JSONException and ends the loop in notifyError.
                        for (int i = 0; i < jsonPackages.length(); i++) {
                            JSONObject json = jsonPackages.getJSONObject(i);

                            int id = json.getInt("id");
                            String per_name = json.getString("per_name");
                            String month = json.getString("month");
                            String price_rial = json.getString("price_rial");
                            String price_dollar = json.getString("price_dollar");

                            // Every package is stored with its rial price and the fixed currency
                            // label "Rial".
                            modelPackages.add(new ModelPackages(id,
                                    per_name,
                                    month,
                                    price_rial,
                                    "Rial"));

                        }

                        // One notify after the loop redraws every added card together.
                        packageAdapter.notifyDataSetChanged();


                    } else {
                        // Any status other than "succsess" shows the server's message and leaves
                        // the list empty.
                        String message = jObject.getString("message");
                        Toast.makeText(PlansActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    /*اگر برای اولین بار بود دیالوگ لود کردن را حذف می کنیم*/
                    if (current_page == 1 && G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(PlansActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                /*اگر برای اولین بار بود دیالوگ لود کردن را حذف می کنیم*/
                if (current_page == 1 && G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }




    public void GetLink(String id) {
        if (G.Connected()) {


            // Unlike GetData, this always calls G.AlertDialogLoad, since there is no page
            // argument.
            G.AlertDialogLoad(this);
            /*فراخوانی متد دریافت اطلاعات از طریق سرور*/

            final Map<String, String> params = new HashMap<>();
            params.put("user_id",user_id);
            params.put("package_id",String.valueOf(id));
            params.put("site",  "videoportal");
            params.put("currency",  "Rial");
            // getLocalIpAddress returns null when no usable address is found, so "ip" can hold
            // null.
            params.put("ip",  getLocalIpAddress());


            initPayLinkCallback();
            // PostVolley takes the token in postVolley rather than in its constructor.
            PostVolley postVolley = new PostVolley(this, mPayLinkCallback);
            postVolley.postVolley("https://videoportal.example/api/v1/getPayLink", params,token);
        } else {
            // Type 1 makes the dialog's retry call GetLink, with the package id carried in the
            // pagecount parameter.
            AlertDialog(1, id);

        }


    }

    void initPayLinkCallback() {
        mPayLinkCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getString("status").equals("succsess")) {

                        JSONObject jsonData = jObject.getJSONObject("data");
                        // transaction_code sits in the nested data.data object, while url sits one
                        // level up in data.
                        JSONObject json = jsonData.getJSONObject("data");
                        transaction_code = json.getString("transaction_code");
                        String url = jsonData.getString("url");

                        // ACTION_VIEW hands the URL to whichever installed app handles it, so
                        // payment happens outside this activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                        // Set after the launch, so when the user returns from the payment app,
                        // onResume sees the flag and moves on.
                        isLinkClick=true;


                    } else {
                        String message = jObject.getString("message");
                        Toast.makeText(PlansActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    // Runs after both status branches; a parse failure instead reaches
                    // notifyError, which also checks the dialog.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(PlansActivity.this, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                /*اگر برای اولین بار بود دیالوگ لود کردن را حذف می کنیم*/
                if (current_page == 1 && G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();


        /*بررسی کلیک شدن یا نشدن لینک*/
        if(isLinkClick) {
            // Cleared before navigating, so a later resume does not open a second result screen.
            isLinkClick = false;

            Intent intent = new Intent(PlansActivity.this,PayResultActivity.class);
            Bundle bundle = new Bundle();
            // Passes the code stored by the pay-link callback; PayResultActivity reads it from its
            // extras.
            bundle.putString("transaction_code", transaction_code);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes this list from the back stack, so Back from the result does not
            // return here.
            finish();
        }

    }

    /* Get Device IP address */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Reached when no interface has a non-loopback IPv4 address, or when listing interfaces
        // throws SocketException.
        return null;
    }


    /*هشدار زمانی که اینترنت در دسترس نیست*/
    private void AlertDialog(final int type, final String pagecount) {
        // Builds a fresh, non-cancellable warning dialog; type decides which request its retry
        // repeats.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_warning, null);


        final AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        final AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);

        TextView txt = dialogView.findViewById(R.id.content);

        alertDialogBuilder.setView(dialogView);
        dialog = alertDialogBuilder.create();

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        txt.setText("لطفا اتصال شبکه خود را بررسی کنید!");

        bt_close.setText("خروج");

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit finishes the activity instead of leaving it without data.
                finish();
            }
        });
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Type 0 reloads the list with pagecount as the page value; any other type treats
                // pagecount as a package id and requests a payment link.
                if (type == 0) GetData(pagecount);
                else GetLink(pagecount);
            }
        });


        dialog.setCancelable(false);
        dialog.show();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back image simply finishes, returning to whatever started this screen.
                finish();
                break;


        }


    }
}
