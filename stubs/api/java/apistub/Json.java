// The API stand-in (answer side): the app's envelope ({"status":"succsess",...} spelled as the app
// compares it), a small object builder and the page slicer every paged list uses.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;

public final class Json {

    /** Keeps nulls (the app tells "null" from absent in places) and leaves <, >, = unescaped. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** {"status":"succsess","message":"","data":data} */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "succsess");
        o.addProperty("message", "");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** {"status":"error","message":message} (HTTP 200: the app Toasts the message). */
    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    /** An object from key, value pairs; values may be String, Number, Boolean, JsonElement or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /**
     * One page of {@code all}: {current_page: page (echoed), per_page, total, last_page, data: [...]}.
     * A page past the end has an empty data array.
     */
    public static JsonObject page(List<? extends JsonElement> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return obj("current_page", page, "per_page", size, "total", all.size(),
                "last_page", Math.max(1, (all.size() + size - 1) / size), "data", arr(all.subList(from, to)));
    }

    public static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** The member as text, or null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The member as an int, or {@code def} when absent, null or not a number. */
    public static int num(JsonObject o, String key, int def) {
        try {
            String s = str(o, key);
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
