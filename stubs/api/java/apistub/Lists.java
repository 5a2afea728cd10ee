// The API stand-in (the user's lists): /api/v1/BookmarkOfUser, /api/v1/ViewOfUser (watch history),
// /api/v1/getStars (titles the user rated or commented on), /api/v1/SubscribeOfUser and
// /api/v1/notifs, each computed from what the user did on the detail screen and the player, newest
// first, paged as the screens count.
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Lists {

    static final int PAGE = 10;
    static final int NOTIFS_PAGE = 15;

    private Lists() {
    }

    static void register() {
        ApiStub.json("/api/v1/BookmarkOfUser", req -> films(req, "bookmarks"));
        ApiStub.json("/api/v1/SubscribeOfUser", req -> films(req, "subscribes"));
        ApiStub.json("/api/v1/ViewOfUser", Lists::viewOfUser);
        ApiStub.json("/api/v1/getStars", Lists::getStars);
        ApiStub.json("/api/v1/notifs", Lists::notifs);
    }

    /** user_id, page: data.data = page of {id, film: item} from bookmarks or subscribes. */
    static JsonObject films(Req req, String table) {
        Store s = ApiStub.store();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows(s, table, req.num("user_id", 0))) {
            JsonObject film = s.find("films", Json.num(r, "film_id", 0));
            if (film != null) out.add(Json.obj("id", Json.num(r, "id", 0), "film", Films.item(s, film)));
        }
        return Json.ok(Json.obj("data", Json.page(out, req.page(), PAGE)));
    }

    /** user_id, page: data.data = page of {id (the history entry, for deleteView), viewable: item}. */
    static JsonObject viewOfUser(Req req) {
        Store s = ApiStub.store();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject v : s.views(req.num("user_id", 0))) {
            JsonObject film = s.find("films", Json.num(v, "film_id", 0));
            if (film != null) out.add(Json.obj("id", Json.num(v, "id", 0), "viewable", Films.item(s, film)));
        }
        return Json.ok(Json.obj("data", Json.page(out, req.page(), PAGE)));
    }

    /** user_id, page: each title the user commented on or rated (their comments, approved or not), last comment first. */
    static JsonObject getStars(Req req) {
        Store s = ApiStub.store();
        List<JsonElement> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject c : rows(s, "comments", req.num("user_id", 0))) {
            JsonObject film = s.find("films", Json.num(c, "film_id", 0));
            if (film != null && seen.add(Json.num(film, "id", 0))) {
                out.add(Json.obj("id", Json.num(c, "id", 0), "film", Films.item(s, film)));
            }
        }
        return Json.ok(Json.obj("data", Json.page(out, req.page(), PAGE)));
    }

    /** user_id, page: data.data = page of {id, film_id, message, film: item} (15 a page). */
    static JsonObject notifs(Req req) {
        Store s = ApiStub.store();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows(s, "notifs", req.num("user_id", 0))) {
            JsonObject film = s.find("films", Json.num(r, "film_id", 0));
            if (film == null) continue;
            out.add(Json.obj("id", Json.num(r, "id", 0), "film_id", Json.num(film, "id", 0),
                    "message", message(film), "film", Films.item(s, film)));
        }
        return Json.ok(Json.obj("data", Json.page(out, req.page(), NOTIFS_PAGE)));
    }

    /** What the notification says: a series' latest dubbed/subtitled episode, or which versions a movie has. */
    static String message(JsonObject film) {
        if ("Movie".equals(Json.str(film, "type"))) {
            boolean dooble = Json.num(film, "dooble", 0) == 1;
            boolean zirnevis = Json.num(film, "zirnevis", 0) == 1;
            return dooble && zirnevis ? "نسخه‌ی دوبله و زیرنویس منتشر شد"
                    : dooble ? "نسخه‌ی دوبله منتشر شد" : "نسخه‌ی زیرنویس منتشر شد";
        }
        List<String> parts = new ArrayList<>();
        JsonObject d = Films.lastEpisode(film, "dooble");
        JsonObject z = Films.lastEpisode(film, "zirnevis");
        if (d != null) parts.add("دوبله: فصل " + Json.str(d, "season_number") + " قسمت " + Json.str(d, "episode_number"));
        if (z != null) parts.add("زیرنویس: فصل " + Json.str(z, "season_number") + " قسمت " + Json.str(z, "episode_number"));
        return parts.isEmpty() ? "هنوز قسمتی منتشر نشده است" : Detail.persian(String.join("، ", parts)) + " منتشر شد";
    }

    /** A user's rows of a table, newest first (created_at, then the later insert). */
    static List<JsonObject> rows(Store s, String table, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : s.table(table)) {
            if (Json.num(r, "user_id", 0) == userId) out.add(0, r);
        }
        out.sort((a, b) -> Json.str(b, "created_at").compareTo(Json.str(a, "created_at")));
        return out;
    }
}
