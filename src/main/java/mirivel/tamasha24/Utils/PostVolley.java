/*
 * Builds a form-encoded Volley POST with a body taken from the caller's map, then hands the answer
 * to the IResult callback. It reuses GetVolley's helpers for the bearer header and the UTF-8
 * decoding, and queues the request through G. The map is read in getParams, which Volley calls
 * when it builds the body, so changes made to the map before sending still reach the server.
 */
package mirivel.tamasha24.Utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import mirivel.tamasha24.App.G;

/**
 * Sends the parameters as a form-encoded POST. A null value is sent as an empty one, since Volley
 * refuses nulls (PlansActivity may send a null ip).
 */
public class PostVolley {
    IResult mResultCallback;
    Context mContext;

    public PostVolley(Context context, IResult resultCallback) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void postVolley(String url, Map<String, String> params, String token) {
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            if (mResultCallback != null) mResultCallback.notifySuccess(response);
        }, error -> {
            if (mResultCallback != null) mResultCallback.notifyError(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The entries are copied into a new map, so the caller's map is never altered.
                Map<String, String> body = new HashMap<>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                return GetVolley.authorization(token);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return GetVolley.utf8(response);
            }
        };
        // Zero retries: a POST that times out is not sent a second time by Volley, and the caller
        // gets notifyError.
        request.setRetryPolicy(new DefaultRetryPolicy(G.TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        G.addToRequestQueue(request);
    }
}
