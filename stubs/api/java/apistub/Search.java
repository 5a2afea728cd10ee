// The API stand-in (search): /api/v1/searchFilm (titles by text, genres, year range and kind, 10 a
// page, with the user's search history, which each new search adds to), /api/v1/deleteSearchHistory,
// and /api/v1/searchArtist (the stand-in's own path for ActorSearchActivity: /api/v1/Artists' shape,
// only matching names).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Search {

    static final int FILMS_PAGE = 10;
    static final int ARTISTS_PAGE = 15;

    private Search() {
    }

    static void register() {
        ApiStub.json("/api/v1/searchFilm", Search::searchFilm);
        ApiStub.json("/api/v1/deleteSearchHistory", Search::deleteSearchHistory);
        ApiStub.json("/api/v1/searchArtist", Search::searchArtist);
    }

    /**
     * search (in title_fa, title_en, title_fa_en), year[0]..year[1] (inclusive; floats as the app
     * sends them), cat[i] (any of them), type (Movie/seri, else both), page, user_id. Newest first.
     * data: {res: page, SearchHistorys: [{id, search}] newest first}; page 1 of a non-empty text is
     * recorded first (an earlier entry with the same text, as compared, moves to the top).
     */
    static JsonObject searchFilm(Req req) {
        Store s = ApiStub.store();
        String text = req.str("search", "").trim();
        String key = normal(text);
        List<String> years = req.list("year");
        double from = years.size() > 0 ? number(years.get(0), Double.NEGATIVE_INFINITY) : Double.NEGATIVE_INFINITY;
        double to = years.size() > 1 ? number(years.get(1), Double.POSITIVE_INFINITY) : Double.POSITIVE_INFINITY;
        List<Integer> cats = new ArrayList<>();
        for (String c : req.list("cat")) cats.add((int) number(c, -1));
        String kind = req.str("type", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : Films.newest(s)) {
            if (!normal(Json.str(f, "title_fa")).contains(key) && !normal(Json.str(f, "title_en")).contains(key)
                    && !normal(Json.str(f, "title_fa_en")).contains(key)) continue;
            double year = number(Json.str(f, "year"), Double.NaN);
            if (!(year >= Math.floor(from) && year <= to)) continue;
            if (!cats.isEmpty() && Store.ids(f, "categories").stream().noneMatch(cats::contains)) continue;
            if ((kind.equals("Movie") || kind.equals("seri")) && !kind.equals(Json.str(f, "type"))) continue;
            found.add(f);
        }
        int userId = req.num("user_id", 0);
        if (req.page() == 1 && !text.isEmpty() && s.user(userId) != null) {
            s.table("search_histories").removeIf(r -> Json.num(r, "user_id", 0) == userId && key.equals(normal(Json.str(r, "search"))));
            s.insert("search_histories", Json.obj("user_id", userId, "search", text, "created_at", Store.now()));
        }
        JsonArray history = new JsonArray();
        List<JsonObject> rows = s.table("search_histories");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i);
            if (Json.num(r, "user_id", 0) == userId) history.add(Json.obj("id", Json.num(r, "id", 0), "search", Json.str(r, "search")));
        }
        return Json.ok(Json.obj("res", Json.page(Films.items(s, found), req.page(), FILMS_PAGE), "SearchHistorys", history));
    }

    /** user_id, id: removes that entry of the user's search history. */
    static JsonObject deleteSearchHistory(Req req) {
        Store s = ApiStub.store();
        JsonObject row = s.find("search_histories", req.num("id", 0));
        if (row == null || Json.num(row, "user_id", 0) != req.num("user_id", -1)) {
            return Json.fail("این مورد در تاریخچه جستجوی شما نیست");
        }
        s.table("search_histories").remove(row);
        return Json.ok(new JsonPrimitive(true));
    }

    /** search, page: {current_page, data: [{id, name, img}]} of the artists whose name contains the text, 15 a page. */
    static JsonObject searchArtist(Req req) {
        String key = normal(req.str("search", "").trim());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject a : ApiStub.store().table("artists")) {
            if (!normal(Json.str(a, "name")).contains(key)) continue;
            out.add(Json.obj("id", Json.num(a, "id", 0), "name", Json.str(a, "name"), "img", Json.str(a, "img")));
        }
        return Json.ok(Json.page(out, req.page(), ARTISTS_PAGE));
    }

    /**
     * Text as compared: lower case, Arabic yeh/kaf as Persian ی/ک, the zero-width non-joiner as a
     * space, runs of spaces as one ("خانه‌ی", "خانه ی" and "خانه ي" all match).
     */
    static String normal(String text) {
        if (text == null) return "";
        return text.toLowerCase(Locale.ROOT).replace('ي', 'ی').replace('ى', 'ی').replace('ك', 'ک')
                .replace('\u200c', ' ').replaceAll("\\s+", " ").trim();
    }

    private static double number(String v, double def) {
        try {
            return v == null ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
