// The API stand-in (home and lists): /api/v1/ListOfMainMovie (a home row for a tab),
// /api/v1/deleteView (drops a watch-history entry shown in require's history), and /api/v1/SeeAll
// (the "see all" grid: category, artist, home sections, music; 15 a page).
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Home {

    static final int SEE_ALL_PAGE = 15;

    private Home() {
    }

    static void register() {
        ApiStub.json("/api/v1/ListOfMainMovie", Home::listOfMainMovie);
        ApiStub.json("/api/v1/deleteView", Home::deleteView);
        ApiStub.json("/api/v1/SeeAll", Home::seeAll);
    }

    /** type = a home section, cat_id = "0", a category id, or "Movie"/"seri" (DoobleMovie, ZirnevisMovie tabs). */
    static JsonObject listOfMainMovie(Req req) {
        JsonElement row = Films.row(ApiStub.store(), req.str("type", ""), req.str("cat_id"));
        return row == null ? Json.fail("بخش درخواستی وجود ندارد") : Json.ok(row);
    }

    /** id = the history entry's id, user_id = its owner. */
    static JsonObject deleteView(Req req) {
        Store s = ApiStub.store();
        JsonObject view = s.find("views", req.num("id", 0));
        if (view == null || Json.num(view, "user_id", 0) != req.num("user_id", -1)) {
            return Json.fail("این مورد در تاریخچه شما نیست");
        }
        s.table("views").remove(view);
        return Json.ok(new JsonPrimitive(true));
    }

    /**
     * type: category (cat_id = category), artist (cat_id = artist id), a home section (cat_id = "0"
     * or a category), or music; type_film (Movie/seri) narrows the kind when sent; orderby/order sort.
     */
    static JsonObject seeAll(Req req) {
        Store s = ApiStub.store();
        String type = req.str("type", "");
        String catId = req.str("cat_id", "0");
        String orderby = req.str("orderby", "");
        String order = req.str("order", "");
        List<JsonElement> items = new ArrayList<>();
        if (type.equals("music")) {
            List<JsonElement> music = new ArrayList<>();
            Splash.music(s, Integer.MAX_VALUE).forEach(music::add);
            if (orderby.equals("title_fa")) {
                music.sort((a, b) -> Films.PERSIAN.compare(Json.str(a.getAsJsonObject(), "title"), Json.str(b.getAsJsonObject(), "title")));
                if (order.equalsIgnoreCase("desc")) Collections.reverse(music);
            } else if (orderby.equals("year") && order.equalsIgnoreCase("asc")) {
                Collections.reverse(music); // oldest first; "year" Desc is the default newest first
            }
            items = music;
        } else {
            List<JsonObject> films;
            if (type.equals("category")) {
                films = new ArrayList<>();
                for (JsonObject f : Films.newest(s)) if (Films.matches(f, catId)) films.add(f);
            } else if (type.equals("artist")) {
                films = new ArrayList<>();
                int artist = req.num("cat_id", -1);
                for (JsonObject f : Films.newest(s)) if (Store.ids(f, "artists").contains(artist)) films.add(f);
            } else {
                films = Films.section(s, type, catId);
                if (films == null) return Json.fail("فهرست درخواستی وجود ندارد");
                films = new ArrayList<>(films);
            }
            String kind = req.str("type_film");
            if ("Movie".equals(kind) || "seri".equals(kind)) films.removeIf(f -> !kind.equals(Json.str(f, "type")));
            Films.sort(films, orderby, order);
            items = Films.items(s, films);
        }
        return Json.ok(Json.obj("data", Json.page(items, req.page(), SEE_ALL_PAGE)));
    }
}
