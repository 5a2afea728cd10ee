/*
 * Shows the signed-in user's stored profile, lets them change first and family name and pick a new
 * picture from the gallery, and sends the changes to the server. onCreate fills the views from
 * default shared preferences. The edit icon checks runtime permission and then opens a picker, or
 * asks for permission first and opens the picker once it is granted. onActivityResult decodes the
 * chosen image, rotates a JPEG by its EXIF orientation for the preview, and keeps the File in the
 * `file` field. The tick icon passes that field to updateProfile, which on success writes the
 * returned values back to the same preferences and closes the screen.
 */
package mirivel.tamasha24.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.R;
import mirivel.tamasha24.Utils.APIService;
import mirivel.tamasha24.Utils.ApiUtils;
import mirivel.tamasha24.Utils.ImageFilePath;
import mirivel.tamasha24.Utils.Tools;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, and onClick tells the back, edit and tick icons apart by
 * view id.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txt_title, txt_email, txt_name;
    ImageView img_back, img_tick,img_edit;
    CircleImageView img_profile;
    EditText edt_name, edt_family;
    /**
     * preferences is the default store that holds the account values read here and written after a
     * save; sharedPreferences is read only for the dark-mode flag.
     */
    SharedPreferences sharedPreferences, preferences;
    boolean isDarkModeOn = false;
    String token = "",img="";
    String id = "", name = "", family = "", email = "";
    ProgressDialog pd;
    /**
     * Stays null until an image is picked, and a null file makes updateProfile send the text-only
     * request.
     */
    File file = null;

    private APIService mAPIService;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The ViewPump wrapper has to be attached here, before setContentView inflates any layout,
        // or inflation will not pass through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Tools.setSystemBarColor(this, R.color.background);

        mAPIService = ApiUtils.getAPIService();


        txt_title = findViewById(R.id.txt_title);
        txt_email = findViewById(R.id.txt_email);
        txt_name = findViewById(R.id.txt_name);

        img_back = findViewById(R.id.img_back);
        img_tick = findViewById(R.id.img_tick);
        img_profile = findViewById(R.id.img_profile);
        img_edit = findViewById(R.id.img_edit);

        edt_name = findViewById(R.id.edt_name);
        edt_family = findViewById(R.id.edt_family);


        // The default preferences are taken from G.context, the same store that updateProfile
        // writes to, so the saved values show up here the next time this screen opens.
        preferences = PreferenceManager.getDefaultSharedPreferences(G.context);
        sharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // The flag defaults to false, so with no stored value the light system bars below are
        // applied.
        isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        token = preferences.getString("token", "");
        img = preferences.getString("image", "");
        id = preferences.getString("user_id", "");
        name = preferences.getString("name", "");
        family = preferences.getString("family", "");
        email = preferences.getString("email", "");

        if (!isDarkModeOn) {
            Tools.setSystemBarLight(this);
        }

        // With both names empty this shows a single space.
        txt_name.setText(name+" "+family);
        txt_email.setText(email);

        // The picture loads only when a stored URL exists; Picasso fetches it asynchronously into
        // the circle view, and noFade skips the fade-in.
        if (!img.equals("")){
            Picasso.get().load(img).noFade().into(img_profile);
        }

        edt_name.setText(name);
        edt_family.setText(family);


        img_back.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        img_tick.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which before Android 13 is the read permission.
        // The picker is started with the same request code, so a pick made after request code 1
        // reaches the image branch of onActivityResult.
        if (requestCode == 1 || requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, requestCode);
            } else {
                Toast.makeText(this, "اجازه دسترسی به گالری را فعال نکردید!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null if decoding or the EXIF read throws.
        Bitmap orientedBitmap = null;
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not an OK result for code 1, including a cancelled pick, shows the
        // no-file toast.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                Uri filePath = data.getData();
                Bitmap bitmap = null;
                try {
                    // The full-size bitmap is decoded from a content stream and is used only for
                    // the preview; a null Uri passes a null stream.
                    bitmap = BitmapFactory.decodeStream(filePath != null ? getContentResolver().openInputStream(filePath) : null);
                    // ImageFilePath turns the same Uri into a file-system path, and the File built
                    // from it is what later gets uploaded.
                    String file_path = ImageFilePath.getPath(EditProfileActivity.this, data.getData());
                    File file_name = new File(file_path);
                    // The extension is the text after the last dot, so "photo.jpeg" gives "jpeg",
                    // which upper-cases to "JPEG" and takes the EXIF branch; all other extensions
                    // keep the decoded bitmap as it is.
                    String extension = file_path.substring(file_path.lastIndexOf(".") + 1);
                    if (extension.toUpperCase(Locale.ROOT).equals("JPEG")) {
                        ExifInterface ei = new ExifInterface(file_path);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        // Each rotate tag maps to a clockwise turn of that many degrees; normal,
                        // undefined and mirrored values leave the bitmap unchanged.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                orientedBitmap = rotateImage(bitmap, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                orientedBitmap = rotateImage(bitmap, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                orientedBitmap = rotateImage(bitmap, 270);
                                break;

                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                orientedBitmap = bitmap;
                        }
                    } else {
                        orientedBitmap = bitmap;
                    }
                    // The field is set only after decoding succeeds, so an IOException keeps
                    // whatever file was picked before.
                    file = file_name;
                    img_profile.setImageBitmap(orientedBitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(EditProfileActivity.this, "فایلی انتخاب نشد!!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a progress dialog, builds the request from the trimmed fields and the stored id and
     * token, and sends it asynchronously; every callback path dismisses the dialog.
     */
    private void updateProfile(final File file) {
        pd = new ProgressDialog(EditProfileActivity.this);
        pd.setMessage("لطفا منتظر بمانید");
        pd.show();

        String edt_nameText = edt_name.getText().toString().trim();
        String edt_familyText = edt_family.getText().toString().trim();

        // The stored token is sent as a Bearer authorization value.
        String mtoken = "Bearer " + token;

        final RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), edt_nameText);
        final RequestBody family = RequestBody.create(MediaType.parse("multipart/form-data"), edt_familyText);
        final RequestBody id_user = RequestBody.create(MediaType.parse("multipart/form-data"), id);

        // The map keys become the multipart part names; user_id is always present, while an empty
        // name or family is left out, so the server receives only fields that have text.
        Map<String, RequestBody> textBody = new HashMap<>();
        textBody.put("user_id", id_user);
        if (!edt_nameText.equals("")) {
            textBody.put("name", name);
        }
        if (!edt_familyText.equals("")) {
            textBody.put("family", family);
        }


        // With a picked image the profile goes up as multipart; otherwise only the text fields are sent
        if (file != null) {
            RequestBody fileSelected = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The image goes in a part named "image" and carries the file's own name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), fileSelected);
            mAPIService.updateProfile(mtoken, textBody, body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A successful response is read from its body and any other from its error
                        // body, and both are parsed as JSON objects that carry a "status" key.
                        JSONObject result = new JSONObject((response.isSuccessful() ? response.body() : response.errorBody()).string());
                        String status = result.getString("status");

                        // Any status other than "error" counts as success.
                        if (!status.equals("error")) {
                            JSONObject data = result.getJSONObject("data");
                            // The stored picture is a full URL made by putting a fixed base in
                            // front of the returned image name, which is the form onCreate hands
                            // to Picasso.
                            String Strimage = "https://media.example/img/public/"+data.getString("image");
                            String Strname = data.getString("name");
                            String Strfamily = data.getString("family");

                            // apply writes in the background, and finish then closes the screen so
                            // the earlier screen can read the new values.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(G.context).edit();
                            editor.putString("name", Strname);
                            editor.putString("family", Strfamily);
                            editor.putString("image", Strimage);
                            editor.apply();
                            finish();
                        } else {
                            // The server's own message is shown as it is.
                            String message = result.getString("message");
                            Toast.makeText(G.context, message, Toast.LENGTH_LONG).show();
                        }
                        // A failed status is read from the error body. A missing key or bad JSON
                        // goes to the catch, which dismisses the dialog and tells the user.
                        pd.dismiss();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(G.context, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only closes the dialog and shows no message.
                    pd.dismiss();
                }
            });
        } else {
            // Unlike the multipart branch, this call passes id, name and family as plain strings,
            // including empty ones.
            mAPIService.updateProfile(mtoken, id, edt_nameText, edt_familyText).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The response is handled exactly as in the multipart branch.
                        JSONObject result = new JSONObject((response.isSuccessful() ? response.body() : response.errorBody()).string());
                        String status = result.getString("status");

                        if (!status.equals("error")) {
                            JSONObject data = result.getJSONObject("data");
                            String Strimage = "https://media.example/img/public/"+data.getString("image");
                            String Strname = data.getString("name");
                            String Strfamily = data.getString("family");

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(G.context).edit();
                            editor.putString("name", Strname);
                            editor.putString("family", Strfamily);
                            editor.putString("image", Strimage);
                            editor.apply();
                            finish();
                        } else {
                            String message = result.getString("message");
                            Toast.makeText(G.context, message, Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(G.context, "با خطا مواجه شدید.\nدوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Same as above: the dialog closes and nothing is shown.
                    pd.dismiss();
                }
            });

        }
    }

    /**
     * Returns true only when every permission that requestPermission asks for on this API level is
     * granted.
     */
    private boolean checkPermission() {
        // From Android 13 the gallery needs READ_MEDIA_IMAGES; before it, the read/write runtime
        // pair. Each is what requestPermission asks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            int readResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission(int requestCode) {
        // A grant arrives in onRequestPermissionsResult, which opens the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * The new bitmap is rotated about the origin, and filtering smooths it; a turn of 90 or 270
     * swaps the sides, so 400×300 becomes 300×400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_tick:
                // Passes the picked file, or null when no image was chosen, which selects the
                // text-only request.
                updateProfile(file);
                break;
            case R.id.img_edit:
                try {
                    if (checkPermission()) {
                        // With permission in place this opens a content picker for any image type
                        // with request code 1; without it, requestPermission is called and the
                        // grant path opens the picker.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1);
                    } else {
                        requestPermission(1);
                    }
                } catch (Exception e) {
                    // An exception from starting the picker, such as having no app to handle it,
                    // is only printed.
                    e.printStackTrace();
                }
                break;
        }
    }
}
