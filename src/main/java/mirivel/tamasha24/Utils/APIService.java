/*
 * Declares two Retrofit calls to one endpoint that differ in how the body is encoded; both send
 * the caller's token string unchanged as the Authorization header.
 */
package mirivel.tamasha24.Utils;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The profile update, with a new picture (multipart) or with the texts alone.
 */
public interface APIService {

    /**
     * Each map key becomes a part name carrying its RequestBody, and the image part is sent
     * alongside them.
     */
    @Multipart
    @POST("api/v1/updateProfile")
    Call<ResponseBody> updateProfile(@Header("Authorization") String token, @PartMap Map<String, RequestBody> textBody, @Part MultipartBody.Part image);

    /**
     * Sends user_id, name and family as form fields, with no picture part.
     */
    @FormUrlEncoded
    @POST("api/v1/updateProfile")
    Call<ResponseBody> updateProfile(@Header("Authorization") String token, @Field("user_id") String id, @Field("name") String name, @Field("family") String family);
}
