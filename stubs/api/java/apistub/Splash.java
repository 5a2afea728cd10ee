// The API stand-in (splash): the four bodies SplashActivity stores for MainActivity.check
// (/api/v1/categoury, /api/v1/require, /api/v1/artistsData, /api/v1/live).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class Splash {

    /** News items on the artists tab: page 1 of the first news category (FragmentActors pages by 15). */
    static final int NEWS_PAGE = 15;

    private Splash() {
    }

    static void register() {
        ApiStub.json("/api/v1/categoury", Splash::categoury);
        ApiStub.json("/api/v1/require", Splash::require);
        ApiStub.json("/api/v1/artistsData", Splash::artistsData);
        ApiStub.json("/api/v1/live", Splash::live);
    }

    static JsonObject categoury(Req req) {
        Store s = ApiStub.store();
        JsonArray out = new JsonArray();
        for (JsonObject c : s.table("categories")) {
            out.add(Json.obj("id", Json.num(c, "id", 0), "per_name", Json.str(c, "per_name"),
                    "eng_name", Json.str(c, "eng_name"), "is_tab", Json.str(c, "is_tab"), "image", Json.str(c, "image")));
        }
        return Json.ok(out);
    }

    /** The home page; history and have_package belong to user_id (empty on first launch). */
    static JsonObject require(Req req) {
        Store s = ApiStub.store();
        int userId = req.num("user_id", 0);
        JsonArray slider = new JsonArray();
        for (JsonObject sl : s.table("slider")) {
            JsonObject film = s.find("films", Json.num(sl, "film_id", 0));
            if (film != null) slider.add(Json.obj("image", Json.str(sl, "image"), "film", Films.item(s, film)));
        }
        JsonArray history = new JsonArray();
        for (JsonObject v : s.views(userId)) {
            JsonObject film = s.find("films", Json.num(v, "film_id", 0));
            if (film != null && history.size() < Films.ROW) {
                history.add(Json.obj("id", Json.num(v, "id", 0), "viewable", Films.item(s, film)));
            }
        }
        JsonObject settings = s.settings();
        return Json.ok(Json.obj(
                "slider", slider,
                "LastDoobleSeri", Films.row(s, "LastDoobleSeri", "0"),
                "LastZirnevisSeri", Films.row(s, "LastZirnevisSeri", "0"),
                "NetflixSeries", Films.row(s, "NetflixSeries", "0"),
                "topten", Films.row(s, "topten", "0"),
                "history", history,
                "LastMovie", Films.row(s, "LastMovie", "0"),
                "DoobleMovie", Films.row(s, "DoobleMovie", "Movie"),
                "ZirnevisMovie", Films.row(s, "ZirnevisMovie", "Movie"),
                "Music", music(s, Films.ROW),
                "banner1", settings.get("banner1"),
                "banner2", settings.get("banner2"),
                "have_package", s.hasPackage(userId),
                "is_free", settings.get("is_free").getAsBoolean(),
                "isAccessIP", settings.get("isAccessIP").getAsBoolean()));
    }

    /** Music videos newest first: {id, title, image, link, artist}. */
    static JsonArray music(Store s, int limit) {
        List<JsonObject> all = new ArrayList<>(s.table("music"));
        all.sort((a, b) -> Json.str(b, "created_at").compareTo(Json.str(a, "created_at")));
        JsonArray out = new JsonArray();
        for (JsonObject m : all.subList(0, Math.min(limit, all.size()))) {
            out.add(Json.obj("id", Json.num(m, "id", 0), "title", Json.str(m, "title"), "image", Json.str(m, "image"),
                    "link", Json.str(m, "link"), "artist", Json.str(m, "artist")));
        }
        return out;
    }

    static JsonObject artistsData(Req req) {
        Store s = ApiStub.store();
        JsonArray artists = new JsonArray();
        for (JsonObject a : s.table("artists")) {
            artists.add(Json.obj("id", Json.num(a, "id", 0), "name", Json.str(a, "name"), "img", Json.str(a, "img")));
        }
        JsonArray cats = new JsonArray();
        for (JsonObject c : s.table("news_categories")) {
            cats.add(Json.obj("id", Json.num(c, "id", 0), "per_name", Json.str(c, "per_name")));
        }
        List<JsonElement> news = new ArrayList<>();
        if (!s.table("news_categories").isEmpty()) {
            news = news(s, Json.num(s.table("news_categories").get(0), "id", 0));
        }
        return Json.ok(Json.obj("artists", artists, "categoury", cats,
                "news", Json.arr(news.subList(0, Math.min(NEWS_PAGE, news.size())))));
    }

    /** A news category's items, newest first: {id, title, img, view, created_at, created_per}. */
    static List<JsonElement> news(Store s, int catId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : s.table("news")) if (Json.num(n, "cat_id", 0) == catId) rows.add(n);
        rows.sort((a, b) -> Json.str(b, "created_at").compareTo(Json.str(a, "created_at")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject n : rows) {
            out.add(Json.obj("id", Json.num(n, "id", 0), "title", Json.str(n, "title"), "img", Json.str(n, "img"),
                    "view", Json.num(n, "view", 0), "created_at", Json.str(n, "created_at"),
                    "created_per", Json.str(n, "created_per")));
        }
        return out;
    }

    static JsonObject live(Req req) {
        Store s = ApiStub.store();
        JsonArray out = new JsonArray();
        for (JsonObject c : s.table("live_categories")) {
            int id = Json.num(c, "id", 0);
            JsonArray channels = new JsonArray();
            for (JsonObject l : s.table("lives")) {
                if (Json.num(l, "cat_id", 0) != id) continue;
                channels.add(Json.obj("id", Json.num(l, "id", 0), "title", Json.str(l, "title"),
                        "image", Json.str(l, "image"), "link", Json.str(l, "link")));
            }
            out.add(Json.obj("cat_detail", Json.obj("id", id, "per_name", Json.str(c, "per_name")), "live_detail", channels));
        }
        return Json.ok(out);
    }
}
