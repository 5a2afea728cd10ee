// The API stand-in (artists, news, calendar): /api/v1/AllNews (a news category, 15 a page),
// /api/v1/News (one article; each read counts a view), /api/v1/Artists (15 a page), /api/v1/Artist
// (an artist with their movies and series) and /api/v1/getCalendar (the series airing on each day
// from three days ago to three days ahead, by today's date).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class People {

    static final int NEWS_PAGE = 15;
    static final int ARTISTS_PAGE = 15;

    /** The calendar's keys, three days ago to three days ahead. */
    static final String[] DAYS = {"threePreDay", "twoPreDay", "onePreDay", "today", "oneNextDay", "twoNextDay", "threeNextDay"};

    private People() {
    }

    static void register() {
        ApiStub.json("/api/v1/AllNews", People::allNews);
        ApiStub.json("/api/v1/News", People::news);
        ApiStub.json("/api/v1/Artists", People::artists);
        ApiStub.json("/api/v1/Artist", People::artist);
        ApiStub.json("/api/v1/getCalendar", People::calendar);
    }

    /** cat_id, page: items carry both created_at (MainActivity) and created_per (FragmentActors). */
    static JsonObject allNews(Req req) {
        Store s = ApiStub.store();
        int catId = req.num("cat_id", 0);
        if (s.find("news_categories", catId) == null) return Json.fail("دسته‌بندی خبر یافت نشد");
        return Json.ok(Json.page(Splash.news(s, catId), req.page(), NEWS_PAGE));
    }

    /** id: the article; this read is counted before the answer. */
    static JsonObject news(Req req) {
        JsonObject n = ApiStub.store().find("news", req.num("id", 0));
        if (n == null) return Json.fail("خبر یافت نشد");
        n.addProperty("view", Json.num(n, "view", 0) + 1);
        return Json.ok(Json.obj("id", Json.num(n, "id", 0), "title", Json.str(n, "title"), "desc", Json.str(n, "desc"),
                "view", Json.num(n, "view", 0), "created_at", Json.str(n, "created_at"),
                "created_per", Json.str(n, "created_per"), "cover", Json.str(n, "cover"), "img", Json.str(n, "img")));
    }

    static JsonObject artists(Req req) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject a : ApiStub.store().table("artists")) {
            out.add(Json.obj("id", Json.num(a, "id", 0), "name", Json.str(a, "name"), "img", Json.str(a, "img")));
        }
        return Json.ok(Json.page(out, req.page(), ARTISTS_PAGE));
    }

    /** id: the artist, and the newest of their movies (film) and series (seri), a home row of each. */
    static JsonObject artist(Req req) {
        Store s = ApiStub.store();
        JsonObject a = s.find("artists", req.num("id", 0));
        if (a == null) return Json.fail("هنرمند یافت نشد");
        int id = Json.num(a, "id", 0);
        List<JsonObject> movies = new ArrayList<>();
        List<JsonObject> series = new ArrayList<>();
        for (JsonObject f : Films.newest(s)) {
            if (!Store.ids(f, "artists").contains(id)) continue;
            List<JsonObject> kind = "seri".equals(Json.str(f, "type")) ? series : movies;
            if (kind.size() < Films.ROW) kind.add(f);
        }
        return Json.ok(Json.obj(
                "artist", Json.obj("id", id, "name", Json.str(a, "name"), "bio", Json.str(a, "bio"),
                        "cover", Json.str(a, "cover"), "img", Json.str(a, "img")),
                "film", Json.arr(Films.items(s, movies)),
                "seri", Json.arr(Films.items(s, series))));
    }

    /** Each day: the running series (end "0") whose release_weekday is that date's weekday. */
    static JsonObject calendar(Req req) {
        Store s = ApiStub.store();
        LocalDate today = LocalDate.now();
        JsonObject data = new JsonObject();
        for (int i = 0; i < DAYS.length; i++) {
            String weekday = today.plusDays(i - 3).getDayOfWeek().name();
            JsonArray day = new JsonArray();
            for (JsonObject f : s.table("films")) {
                if (weekday.equals(Json.str(f, "release_weekday")) && !"1".equals(Json.str(f, "end"))) {
                    day.add(Films.item(s, f));
                }
            }
            data.add(DAYS[i], day);
        }
        return Json.ok(data);
    }
}
