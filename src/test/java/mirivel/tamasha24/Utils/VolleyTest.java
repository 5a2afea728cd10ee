/*
 * Sends real GET and POST requests through GetVolley and PostVolley to the local server and checks
 * what reaches the IResult callback. The callback stores whichever result arrives, and each test
 * waits on either field.
 */
package mirivel.tamasha24.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import apistub.ApiStub;
import com.android.volley.VolleyError;
import java.util.HashMap;
import java.util.Map;
import mirivel.tamasha24.testsupport.AppTest;
import org.json.JSONObject;
import org.junit.Test;

/** The request helpers every screen sends through, against the API stand-in. */
public class VolleyTest extends AppTest {
    String answer;
    VolleyError error;

    /**
     * One listener shared by every request in a test. A test that sends twice must clear answer
     * between the requests.
     */
    IResult result = new IResult() {
        @Override
        public void notifySuccess(String response) {
            answer = response;
        }

        @Override
        public void notifyError(VolleyError e) {
            error = e;
        }
    };

    @Test
    public void getSendsItsQueryAndKeepsPersianText() throws Exception {
        new GetVolley(context, result, "").getVolley("https://videosite.example/api/v1/categoury");
        // The wait also ends on an error, so a failed request fails the assertion below instead of
        // timing out.
        waitUntil(() -> answer != null || error != null);
        JSONObject first = new JSONObject(answer).getJSONArray("data").getJSONObject(0);
        // The expected name is read from the server's store, so the test follows whatever
        // data.json holds.
        String expected = ApiStub.store().table("categories").get(0).get("per_name").getAsString();
        assertEquals(expected, first.getString("per_name"));

        // Without this reset, waitUntil would return at once on the first answer.
        answer = null;
        // A different host reaches the same server, which routes by path alone.
        new GetVolley(context, result, "").getVolley("https://api.media-service.example/api/v1/SeeAll?type=category&cat_id=" + first.getString("id") + "&page=2");
        waitUntil(() -> answer != null || error != null);
        assertEquals(2, new JSONObject(answer).getJSONObject("data").getJSONObject("data").getInt("current_page"));
    }

    @Test
    public void postSendsItsFormWithANullValue() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("type", "mobile");
        params.put("tel", "09120000000");
        params.put("ip", null);
        new PostVolley(context, result).postVolley("https://streamhub.example/api/v2/login", params, "");
        waitUntil(() -> answer != null || error != null);
        assertEquals("succsess", new JSONObject(answer).getString("status"));
        // The login route keeps a code for the number, so a stored code shows the form arrived.
        assertNotNull(ApiStub.store().lastCode("09120000000"));
    }

    @Test
    public void aFailingRequestReachesNotifyError() {
        new GetVolley(context, result, "").getVolley("https://videosite.example/api/v1/noSuchPath");
        waitUntil(() -> answer != null || error != null);
        // An unknown path gets the server's plain-text 404, which Volley reports as an error
        // carrying the response.
        assertTrue(answer == null && error.networkResponse.statusCode == 404);
    }
}
