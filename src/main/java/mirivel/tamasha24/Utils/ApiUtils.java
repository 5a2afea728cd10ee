/*
 * Builds one Retrofit instance on the first call and reuses it after that; every call still
 * creates a new APIService proxy from it.
 */
package mirivel.tamasha24.Utils;

import retrofit2.Retrofit;

public class ApiUtils {
    public static final String BASE_URL = "https://api.example/";
    private static Retrofit retrofit;

    public static APIService getAPIService() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).build();
        }
        return retrofit.create(APIService.class);
    }
}
