// The API stand-in (live TV and music videos): /api/v1/liveDetail (a channel's link and the other
// channels), /api/v1/MusicData (a music video's link), /api/v1/searchLive (channels by title, 10 a
// page) and /api/v1/report (a user's report of a broken stream, kept in the "reports" table).
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class Live {

    static final int SEARCH_PAGE = 10;

    private Live() {
    }

    static void register() {
        ApiStub.json("/api/v1/liveDetail", Live::liveDetail);
        ApiStub.json("/api/v1/MusicData", Live::musicData);
        ApiStub.json("/api/v1/searchLive", Live::searchLive);
        ApiStub.json("/api/v1/report", Live::report);
    }

    /** id: the channel; lives = every other channel; banner = the site's first banner. */
    static JsonObject liveDetail(Req req) {
        Store s = ApiStub.store();
        JsonObject live = s.find("lives", req.num("id", 0));
        if (live == null) return Json.fail("شبکه یافت نشد");
        List<JsonElement> others = new ArrayList<>();
        for (JsonObject l : s.table("lives")) {
            if (l != live) others.add(channel(l));
        }
        return Json.ok(Json.obj("live_link", channel(live), "lives", Json.arr(others),
                "banner", s.settings().get("banner1")));
    }

    /** id: the music video; banner1 = the site's first banner. */
    static JsonObject musicData(Req req) {
        Store s = ApiStub.store();
        JsonObject m = s.find("music", req.num("id", 0));
        if (m == null) return Json.fail("موزیک ویدیو یافت نشد");
        return Json.ok(Json.obj("Music", Json.obj("id", Json.num(m, "id", 0), "title", Json.str(m, "title"),
                "artist", Json.str(m, "artist"), "image", Json.str(m, "image"), "link", Json.str(m, "link")),
                "banner1", s.settings().get("banner1")));
    }

    /** search (empty: every channel), page. */
    static JsonObject searchLive(Req req) {
        String search = req.str("search", "").trim().toLowerCase();
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject l : ApiStub.store().table("lives")) {
            if (Json.str(l, "title").toLowerCase().contains(search)) found.add(channel(l));
        }
        return Json.ok(Json.page(found, req.page(), SEARCH_PAGE));
    }

    /** id (channel or music video), user_id, description, type live|music. */
    static JsonObject report(Req req) {
        Store s = ApiStub.store();
        String type = req.str("type", "");
        int id = req.num("id", 0);
        JsonObject item = type.equals("live") ? s.find("lives", id) : type.equals("music") ? s.find("music", id) : null;
        if (item == null) return Json.fail("مورد گزارش شده یافت نشد");
        return Json.ok(s.insert("reports", Json.obj("user_id", req.num("user_id", 0), "type", type, "item_id", id,
                "description", req.str("description", ""), "created_at", Store.now())));
    }

    /** {id, title, image, link} of a channel. */
    static JsonObject channel(JsonObject l) {
        return Json.obj("id", Json.num(l, "id", 0), "title", Json.str(l, "title"), "image", Json.str(l, "image"),
                "link", Json.str(l, "link"));
    }
}
