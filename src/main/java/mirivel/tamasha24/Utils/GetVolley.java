/*
 * Sends an authorized GET through Volley and passes the decoded body, or the error, to the IResult
 * given at construction. The two static helpers build the bearer Authorization header and decode
 * the response. PostVolley calls them too, so both request kinds send the same header and read
 * bodies the same way.
 */
package mirivel.tamasha24.Utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mirivel.tamasha24.App.G;

/**
 * Sends a GET request. Every parameter travels in the url's query
 * string. The body is read as UTF-8, as the server's Persian texts are.
 */
public class GetVolley {
    IResult mResultCallback;
    Context mContext;
    String token;

    public GetVolley(Context context, IResult resultCallback, String token) {
        mResultCallback = resultCallback;
        mContext = context;
        this.token = token;
    }

    public void getVolley(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            // A null callback is allowed: the answer is then dropped without any call.
            if (mResultCallback != null) mResultCallback.notifySuccess(response);
        }, error -> {
            if (mResultCallback != null) mResultCallback.notifyError(error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers only when it sends, so the token passed to the
                // constructor is what goes out.
                return authorization(token);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return utf8(response);
            }
        };
        // With zero retries, a request that outlasts G.TIMEOUT milliseconds goes straight to
        // notifyError instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(G.TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        G.addToRequestQueue(request);
    }

    static Map<String, String> authorization(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    static Response<String> utf8(NetworkResponse response) {
        // The bytes are decoded as UTF-8 whatever charset the response header names, while the
        // cache entry is still built from the headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }
}
