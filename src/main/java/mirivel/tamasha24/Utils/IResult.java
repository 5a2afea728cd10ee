package mirivel.tamasha24.Utils;

import com.android.volley.VolleyError;

/**
 * Answer of one GetVolley or PostVolley request. Exactly one of the two methods is called, on the
 * main thread.
 */
public interface IResult {
    /**
     * The body as UTF-8 text, whatever charset was declared.
     */
    void notifySuccess(String response);

    void notifyError(VolleyError error);
}
