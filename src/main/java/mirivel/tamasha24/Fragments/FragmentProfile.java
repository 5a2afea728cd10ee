/*
 * Shows the user's profile screen. onCreateView binds the layout, sets the VIP label, shows or
 * hides the plan card and transaction row from static flags on MainActivity, and routes every tap
 * to onClick. onResume reloads the name, email and image from default shared preferences each time
 * the fragment returns. The request row opens a bottom sheet whose toggles and text feed
 * SubmitData, which posts a form with the stored token and user id and handles the reply through
 * mResultCallback. The exit row opens a second sheet that blanks stored profile keys and switches
 * to the login screen; both sheets share mBottomSheetDialog, which their dismiss listeners reset
 * to null.
 */
package mirivel.tamasha24.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import mirivel.tamasha24.Activity.DownloadsActivity;
import mirivel.tamasha24.Activity.EditProfileActivity;
import mirivel.tamasha24.Activity.HistoryActivity;
import mirivel.tamasha24.Activity.LoginActivity;
import mirivel.tamasha24.Activity.MainActivity;
import mirivel.tamasha24.Activity.NotifActivity;
import mirivel.tamasha24.Activity.PlansActivity;
import mirivel.tamasha24.Activity.RatedActivity;
import mirivel.tamasha24.Activity.SettingActivity;
import mirivel.tamasha24.Activity.SubscriptionActivity;
import mirivel.tamasha24.Activity.TicketActivity;
import mirivel.tamasha24.Activity.TransactionActivity;
import mirivel.tamasha24.Activity.WatchActivity;
import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.IResult;
import mirivel.tamasha24.Utils.PostVolley;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the one click listener for every tappable view, so onClick tells taps apart
 * only by view id.
 */
public class FragmentProfile extends Fragment implements View.OnClickListener {

    ConstraintLayout cs_download, cs_notif, cs_watch, cs_subscription, cs_email, cs_request, cs_setting, cs_support, cs_history, cs_transaction, cs_rated, cs_share, cs_exit;
    private View bottom_sheet;
    SharedPreferences preferences;
    /**
     * Cached preference values, refilled in onResume with "" as the default for any missing key.
     * Of these, SubmitData sends only token and id.
     */
    String token = "", img = "", id = "", name = "", family = "", email = "", access = "";
    CircleImageView img_profile;
    TextView txt_email, txt_name, txt_vip;
    ImageView img_edit;
    MaterialCardView card_vip;
    /**
     * Replaced by initVolleyCallback1 before each submission, so every PostVolley instance is
     * built with a freshly created callback.
     */
    IResult mResultCallback = null;
    /**
     * Current states of the two toggles in the request sheet, "0" for off and "1" for on. They are
     * reset to "0" each time the sheet opens and sent as the dooble and zirnevis form fields.
     */
    String dooble = "0", zirnevies = "0";

    // ############## bottom sheet
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Behavior of the inline bottom_sheet view. Both sheet methods collapse it when it is expanded
     * before opening a dialog sheet.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Recreated on every offline attempt, so the field holds only the most recent retry dialog.
     */
    private AlertDialog dialog2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // ################# get stored values
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        token = preferences.getString("token", "");
        img = preferences.getString("image", "");
        id = preferences.getString("user_id", "");
        name = preferences.getString("name", "");
        family = preferences.getString("family", "");
        email = preferences.getString("email", "");
        access = preferences.getString("access", "");

        // An empty string means no image was stored, and the view keeps whatever the layout gives
        // it. Picasso loads asynchronously; noFade skips the fade-in animation.
        if (!img.equals("")) {
            Picasso.get().load(img).noFade().into(img_profile);
        }

        // Joined with one space. For name "Ali" and an empty family the label reads "Ali ", and
        // with both empty it is a single space.
        txt_name.setText(name + " " + family);
        txt_email.setText(email);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        cs_download = view.findViewById(R.id.cs_download);
        cs_notif = view.findViewById(R.id.cs_notif);
        cs_watch = view.findViewById(R.id.cs_watch);
        cs_subscription = view.findViewById(R.id.cs_subscription);
        cs_email = view.findViewById(R.id.cs_email);
        cs_request = view.findViewById(R.id.cs_request);
        cs_setting = view.findViewById(R.id.cs_setting);
        cs_support = view.findViewById(R.id.cs_support);
        cs_history = view.findViewById(R.id.cs_history);
        cs_transaction = view.findViewById(R.id.cs_transaction);
        cs_rated = view.findViewById(R.id.cs_rated);
        cs_share = view.findViewById(R.id.cs_share);
        cs_exit = view.findViewById(R.id.cs_exit);
        img_profile = view.findViewById(R.id.img_profile);
        txt_email = view.findViewById(R.id.txt_email);
        txt_name = view.findViewById(R.id.txt_name);
        txt_vip = view.findViewById(R.id.txt_vip);
        card_vip = view.findViewById(R.id.card_vip);
        img_edit = view.findViewById(R.id.img_edit);

        bottom_sheet = view.findViewById(R.id.bottom_sheet);
        // init the bottom sheet behavior
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        // ################# show vip
        if (MainActivity.have_package) {
            txt_vip.setText("VIP");
        } else {
            txt_vip.setText("خرید اشتراک");
        }

        // ################# check if free or not
        if (MainActivity.is_free) {
            card_vip.setVisibility(View.GONE);
            cs_transaction.setVisibility(View.GONE);
        } else {
            card_vip.setVisibility(View.VISIBLE);
            cs_transaction.setVisibility(View.VISIBLE);
        }

        // ################# click listeners
        img_edit.setOnClickListener(this);
        cs_download.setOnClickListener(this);
        cs_notif.setOnClickListener(this);
        cs_watch.setOnClickListener(this);
        cs_email.setOnClickListener(this);
        cs_request.setOnClickListener(this);
        cs_setting.setOnClickListener(this);
        cs_support.setOnClickListener(this);
        cs_share.setOnClickListener(this);
        cs_exit.setOnClickListener(this);
        cs_history.setOnClickListener(this);
        cs_subscription.setOnClickListener(this);
        cs_rated.setOnClickListener(this);
        cs_transaction.setOnClickListener(this);
        card_vip.setOnClickListener(this);

        return view;
    }

    /**
     * Posts a request built from the sheet's inputs. When G.Connected() is false, nothing is sent
     * and the retry dialog is opened with the same four arguments, so a retry resends them
     * unchanged.
     */
    public void SubmitData(String name, String link, String dooblePick, String zirneviesPick) {

        if (G.Connected()) {

            // Both callback branches later dismiss G.dialog3 if it is showing.
            G.AlertDialogLoad(getActivity());

            // Must run before PostVolley is constructed, because the constructor receives
            // mResultCallback; on a first submission the field would otherwise still be null.
            initVolleyCallback1();
            Map<String, String> body = new HashMap<>();

            body.put("user_id", id);
            body.put("name", name);
            // An empty link is left out of the body. For link "" the map holds four keys: user_id,
            // name, dooble and zirnevis.
            if (!link.equals("")) {
                body.put("link", link);
            }
            body.put("dooble", dooblePick);
            body.put("zirnevis", zirneviesPick);

            PostVolley postVolley = new PostVolley(getActivity(), mResultCallback);
            // The token is passed beside the body rather than inside it.
            postVolley.postVolley("https://streaming-app.example/api/v1/request", body, token);
        } else {
            AlertDialog(name, link, dooblePick, zirneviesPick);
        }

    }

    /**
     * notifySuccess reads "status"; on the matching value it closes the request sheet, and
     * otherwise it shows the server's "message" as a toast. Any JSONException, such as a missing
     * status, data field or message, is passed to notifyError, so the user sees the generic toast
     * and G.dialog3 is still dismissed.
     */
    void initVolleyCallback1() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");

                    // Exact, case-sensitive comparison. Any other status value goes to the message
                    // branch.
                    if (status.equals("succsess")) {
                        // The data fields are parsed but not used. A missing key throws
                        // JSONException, which is handled as a failed request.
                        JSONObject object = jsonObject.getJSONObject("data");
                        int id = object.getInt("id");
                        String user_id = object.getString("user_id");
                        String name = object.getString("name");
                        String link = object.getString("link");
                        String dooble = object.getString("dooble");
                        String zirnevis = object.getString("zirnevis");

                        // The sheet may be closed already (tapped outside, or OK tapped twice);
                        // its dismiss listener then has set mBottomSheetDialog to null.
                        if (mBottomSheetDialog != null) {
                            mBottomSheetDialog.dismiss();
                        }


                    } else {
                        // When the reply has no "message" key, getString throws, and the catch
                        // below turns that into the generic error toast.
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    // Runs after either status branch, but is skipped when parsing throws;
                    // notifyError then does the same dismissal.
                    if (G.dialog3.isShowing()) {
                        G.dialog3.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Wraps the parse error in a VolleyError so parse failures and network
                    // failures share one handling path.
                    notifyError(new VolleyError(e));
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Toast.makeText(getActivity(), "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();

                if (G.dialog3.isShowing()) {
                    G.dialog3.dismiss();
                }

            }

        };

    }

    /**
     * Builds the non-cancelable offline dialog. Retry dismisses it and calls SubmitData again,
     * which opens a new copy when still offline, so retries repeat until the connection check
     * passes or the user taps close.
     */
    private void AlertDialog(String name, String link, String dooblePick, String zirneviesPick) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.dialog_warning, null);
        AppCompatButton bt_close = dialogView.findViewById(R.id.bt_close);
        AppCompatButton bt_retry = dialogView.findViewById(R.id.bt_retry);
        TextView content = dialogView.findViewById(R.id.content);

        dialogBuilder.setView(dialogView);
        dialog2 = dialogBuilder.create();
        // The animation style is set on the window attributes before show, so the dialog uses it
        // when it first appears.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.setText("لطفا اتصال شبکه خود را بررسی کنید!");
        bt_close.setText("خروج");


        bt_close.setOnClickListener(view -> {
            dialog2.dismiss();
        });


        bt_retry.setOnClickListener(view -> {
            dialog2.dismiss();
            SubmitData(name, link, dooblePick, zirneviesPick);

        });
        // Back presses and outside touches do not close it; only the two buttons do.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Opens the request sheet. The two toggles write the shared dooble and zirnevies fields, and
     * OK passes them to SubmitData together with the typed text.
     */
    private void showBottomSheetDialog() {

        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
        final View view = getLayoutInflater().inflate(R.layout.sheet_request, null);
        // Reset on every open, so a new sheet starts with both toggles off even if the previous
        // sheet left them on.
        dooble = "0";
        zirnevies = "0";
        EditText edt_name = view.findViewById(R.id.edt_name);
        EditText edt_link = view.findViewById(R.id.edt_link);
        CardView card_dooble = view.findViewById(R.id.card_dooble);
        CardView card_zirnevies = view.findViewById(R.id.card_zirnevies);
        CardView card_ok = view.findViewById(R.id.card_ok);
        CardView card_cancell = view.findViewById(R.id.card_cancell);

        TextView txt_dooble = view.findViewById(R.id.txt_dooble);
        TextView txt_zirnevies = view.findViewById(R.id.txt_zirnevies);

        if (dooble.equals("0")) {
            card_dooble.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
            txt_dooble.setTextColor(getResources().getColor(R.color.primary_text));
        } else {
            card_dooble.setCardBackgroundColor(getResources().getColor(R.color.pink));
            txt_dooble.setTextColor(getResources().getColor(R.color.white));
        }

        if (zirnevies.equals("0")) {
            card_zirnevies.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
            txt_zirnevies.setTextColor(getResources().getColor(R.color.primary_text));
        } else {
            card_zirnevies.setCardBackgroundColor(getResources().getColor(R.color.pink));
            txt_zirnevies.setTextColor(getResources().getColor(R.color.white));
        }

        // Each tap flips both the value and the colours. From "0", a tap gives "1" with a pink
        // card and white text; a second tap returns to "0" with the tab background and primary
        // text.
        card_zirnevies.setOnClickListener(view1 -> {
            if (zirnevies.equals("0")) {
                zirnevies = "1";
                card_zirnevies.setCardBackgroundColor(getResources().getColor(R.color.pink));
                txt_zirnevies.setTextColor(getResources().getColor(R.color.white));
            } else {
                zirnevies = "0";
                card_zirnevies.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                txt_zirnevies.setTextColor(getResources().getColor(R.color.primary_text));
            }
        });

        card_dooble.setOnClickListener(view12 -> {
            if (dooble.equals("0")) {
                dooble = "1";
                card_dooble.setCardBackgroundColor(getResources().getColor(R.color.pink));
                txt_dooble.setTextColor(getResources().getColor(R.color.white));
            } else {
                dooble = "0";
                card_dooble.setCardBackgroundColor(getResources().getColor(R.color.tab_bg));
                txt_dooble.setTextColor(getResources().getColor(R.color.primary_text));
            }
        });

        // Dismissing also fires the dismiss listener registered below, which sets the field to
        // null.
        card_cancell.setOnClickListener(view13 -> mBottomSheetDialog.dismiss());

        // The text is read at tap time. An empty name shows a toast and sends nothing, while a
        // name of only spaces is not empty and is sent. The sheet stays open until a successful
        // reply closes it.
        card_ok.setOnClickListener(view14 -> {
            String name = edt_name.getText().toString();
            String link = edt_link.getText().toString();
            if (!name.equals("")) {
                SubmitData(name, link, dooble, zirnevies);
            } else {
                Toast.makeText(getActivity(), "لطفا نام فیلم را وارد نمایید", Toast.LENGTH_LONG).show();
            }
        });

        // ######## init bottom sheet
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);


        // On API 21 and above this flag makes the status bar translucent for the sheet's window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mBottomSheetDialog.show();
        // Registered after show(). On dismiss the field is cleared, so the request's answer
        // checks it for null before closing the sheet.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Opens the logout confirmation sheet. It uses the same mBottomSheetDialog field and dismiss
     * handling as the request sheet.
     */
    private void showBottomSheetDialogExit() {

        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
        final View view = getLayoutInflater().inflate(R.layout.sheet_exit, null);

        CardView card_ok = view.findViewById(R.id.card_ok);
        CardView card_cancell = view.findViewById(R.id.card_cancell);

        card_cancell.setOnClickListener(view13 -> mBottomSheetDialog.dismiss());

        card_ok.setOnClickListener(view14 -> {

            // Blanks user_id, name, tel and email. Other stored keys such as token, image, family
            // and access are not changed by this editor.
            preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user_id", "");
            editor.putString("name", "");
            editor.putString("tel", "");
            editor.putString("email", "");
            // apply writes to disk asynchronously, but the new values are visible to preference
            // reads at once.
            editor.apply();

            startActivity(new Intent(getActivity(), LoginActivity.class));
            // Finishing the host activity removes it from the back stack, so pressing back on the
            // login screen does not return here.
            getActivity().finish();

        });

        // ######## init bottom sheet
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mBottomSheetDialog.show();
        // As in the request sheet, clearing the field on dismiss marks that no sheet is open.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Both img_edit and cs_email open EditProfileActivity.
        switch (v.getId()) {

            case R.id.card_vip:
                startActivity(new Intent(getActivity(), PlansActivity.class));
                break;

            case R.id.img_edit:
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                break;

            case R.id.cs_download:
                startActivity(new Intent(getActivity(), DownloadsActivity.class));

                break;

            case R.id.cs_notif:
                startActivity(new Intent(getActivity(), NotifActivity.class));

                break;

            case R.id.cs_watch:
                startActivity(new Intent(getActivity(), WatchActivity.class));

                break;

            case R.id.cs_email:
                startActivity(new Intent(getActivity(), EditProfileActivity.class));

                break;

            case R.id.cs_request:
                showBottomSheetDialog();

                break;

            case R.id.cs_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));

                break;

            case R.id.cs_support:
                startActivity(new Intent(getActivity(), TicketActivity.class));

                break;

            case R.id.cs_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));

                break;

            case R.id.cs_subscription:
                startActivity(new Intent(getActivity(), SubscriptionActivity.class));

                break;

            case R.id.cs_rated:
                startActivity(new Intent(getActivity(), RatedActivity.class));

                break;

            case R.id.cs_transaction:
                startActivity(new Intent(getActivity(), TransactionActivity.class));

                break;

            case R.id.cs_share:
                // Any exception thrown while sharing, for example when no app can handle the
                // intent, is caught and ignored, and the user sees no message.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ویدیونما");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "ویدیونما رو از لینک زیر دانلود کن و به هزاران فیلم و سریال ایرانی و خارجی دسترسی داشته باش" + "\n" + "https://streaming-app.example");
                    // createChooser shows the app picker every time instead of reusing a default
                    // target.
                    startActivity(Intent.createChooser(sendIntent, "انتخاب کنید"));
                } catch (Exception e) {
                }
                break;

            case R.id.cs_exit:
                showBottomSheetDialogExit();

                break;


            // Ids without a case, including views that have no listener, do nothing.
            default:
                break;
        }
    }
}
