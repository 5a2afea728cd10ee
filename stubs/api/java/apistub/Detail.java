// The API stand-in (title detail): /api/v1/filmData (a movie or series with this user's bookmark,
// notif and subscribe state), /api/v1/filmEpisodes, the per-user toggles /api/v1/bookmark,
// /api/v1/submitNotif, /api/v1/Subscribe, the comments (/api/v1/comments, /api/v1/comment,
// /api/v1/submitLikeComment), and the play/download links (/api/v1/filmLinks, the stand-in's own
// path for MoviePlayerActivity; /api/v1/getDownloadLink).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;

final class Detail {

    /** Comments a page (CommentsActivity counts 10 a page; filmData carries the first page). */
    static final int COMMENTS_PAGE = 10;

    private Detail() {
    }

    static void register() {
        ApiStub.json("/api/v1/filmData", Detail::filmData);
        ApiStub.json("/api/v1/filmEpisodes", Detail::filmEpisodes);
        ApiStub.json("/api/v1/bookmark", req -> toggle(req, "bookmarks"));
        ApiStub.json("/api/v1/submitNotif", req -> toggle(req, "notifs"));
        ApiStub.json("/api/v1/Subscribe", req -> toggle(req, "subscribes"));
        ApiStub.json("/api/v1/comments", Detail::comments);
        ApiStub.json("/api/v1/comment", Detail::comment);
        ApiStub.json("/api/v1/submitLikeComment", Detail::submitLikeComment);
        ApiStub.json("/api/v1/filmLinks", Detail::filmLinks);
        ApiStub.json("/api/v1/getDownloadLink", Detail::getDownloadLink);
    }

    /**
     * id, season_number (default 1), user_id. data: bookmark/notif/subscribe (this user's, booleans),
     * isAccessIP, seasons [{season_number}] and that season's episodes (series; [] for a movie),
     * and data.data, the title with categouries, images, artists, first comments, directors, companies.
     */
    static JsonObject filmData(Req req) {
        Store s = ApiStub.store();
        JsonObject film = s.find("films", req.num("id", 0));
        if (film == null) return Json.fail("این عنوان پیدا نشد");
        int userId = req.num("user_id", 0);
        int filmId = Json.num(film, "id", 0);
        JsonArray seasons = new JsonArray();
        JsonArray episodes = new JsonArray();
        if (!"Movie".equals(Json.str(film, "type"))) {
            for (JsonObject se : seasons(film)) seasons.add(Json.obj("season_number", Json.num(se, "season_number", 0)));
            JsonObject season = season(film, req.num("season_number", 1));
            if (season == null) return Json.fail("این فصل پیدا نشد");
            episodes = episodes(season);
        }
        JsonArray cats = new JsonArray();
        for (int id : Store.ids(film, "categories")) {
            JsonObject c = s.find("categories", id);
            if (c != null) cats.add(Json.obj("id", id, "eng_name", Json.str(c, "eng_name"), "per_name", Json.str(c, "per_name")));
        }
        JsonArray artists = new JsonArray();
        for (int id : Store.ids(film, "artists")) {
            JsonObject a = s.find("artists", id);
            if (a != null) artists.add(Json.obj("id", id, "name", Json.str(a, "name"), "img", Json.str(a, "img")));
        }
        List<JsonElement> comments = comments(s, filmId, userId);
        JsonObject data = Json.obj("id", filmId, "title_fa", Json.str(film, "title_fa"), "title_en", Json.str(film, "title_en"),
                "title_fa_en", Json.str(film, "title_fa_en") == null ? "" : Json.str(film, "title_fa_en"),
                "desc_fa", Json.str(film, "desc_fa"), "release_format", Json.str(film, "release_format"),
                "schedule", Json.str(film, "schedule"), "time", Json.str(film, "time"), "year", Json.str(film, "year"),
                "rating_imdb", Json.str(film, "rating_imdb"), "type", Json.str(film, "type"),
                "zirnevis", Json.num(film, "zirnevis", 0), "dooble", Json.num(film, "dooble", 0),
                "end", Json.str(film, "end"), "cover", Json.str(film, "cover"), "trailer", Json.str(film, "trailer"),
                "categouries", cats, "images", film.get("images"), "artists", artists,
                "comments", Json.arr(comments.subList(0, Math.min(COMMENTS_PAGE, comments.size()))),
                "directors", names(film, "directors"), "companies", names(film, "companies"));
        return Json.ok(Json.obj("bookmark", mark(s, "bookmarks", userId, filmId) != null,
                "notif", mark(s, "notifs", userId, filmId) != null,
                "subscribe", mark(s, "subscribes", userId, filmId) != null,
                "isAccessIP", s.settings().get("isAccessIP").getAsBoolean(),
                "seasons", seasons, "episodes", episodes, "data", data));
    }

    /** id, season_number: data.data = that season's episodes. */
    static JsonObject filmEpisodes(Req req) {
        JsonObject film = ApiStub.store().find("films", req.num("id", 0));
        JsonObject season = film == null ? null : season(film, req.num("season_number", 1));
        if (season == null) return Json.fail("این فصل پیدا نشد");
        return Json.ok(Json.obj("data", episodes(season)));
    }

    /**
     * user_id, film_id: adds the title to the user's list, or removes it when it is there.
     * data = the new row when added, false when removed (MovieDetailActivity reads data's type).
     */
    static JsonObject toggle(Req req, String table) {
        Store s = ApiStub.store();
        int userId = req.num("user_id", 0);
        int filmId = req.num("film_id", 0);
        if (s.user(userId) == null) return Json.fail("لطفا ابتدا وارد حساب کاربری خود شوید");
        if (s.find("films", filmId) == null) return Json.fail("این عنوان پیدا نشد");
        JsonObject row = mark(s, table, userId, filmId);
        if (row != null) {
            s.table(table).remove(row);
            return Json.ok(new JsonPrimitive(false));
        }
        return Json.ok(s.insert(table, Json.obj("user_id", userId, "film_id", filmId, "created_at", Store.now())));
    }

    /** id (title), page, user_id: approved comments and this user's own, newest first, 10 a page. */
    static JsonObject comments(Req req) {
        Store s = ApiStub.store();
        return Json.ok(Json.page(comments(s, req.num("id", 0), req.num("user_id", 0)), req.page(), COMMENTS_PAGE));
    }

    /** user_id, id (title), text, star 0..5: a new comment, unapproved until {@link Store#approveComment}. */
    static JsonObject comment(Req req) {
        Store s = ApiStub.store();
        int userId = req.num("user_id", 0);
        int filmId = req.num("id", 0);
        int star = req.num("star", -1);
        String text = req.str("text", "").trim();
        if (s.user(userId) == null) return Json.fail("لطفا ابتدا وارد حساب کاربری خود شوید");
        if (s.find("films", filmId) == null) return Json.fail("این عنوان پیدا نشد");
        if (star < 0 || star > 5) return Json.fail("امتیاز باید بین ۰ تا ۵ باشد");
        if (text.isEmpty() && star == 0) return Json.fail("لطفا متن نظر یا امتیاز خود را وارد کنید");
        JsonObject row = s.insert("comments", Json.obj("film_id", filmId, "user_id", userId, "title", text,
                "star", star, "approved", false, "created_at", Store.now()));
        return Json.ok(item(s, row, userId));
    }

    /**
     * user_id, id (comment), is_plus 1/0: a first vote is recorded, the same vote again takes it
     * back, the other vote replaces it (as both callers update their counts).
     */
    static JsonObject submitLikeComment(Req req) {
        Store s = ApiStub.store();
        int userId = req.num("user_id", 0);
        int commentId = req.num("id", 0);
        int plus = req.num("is_plus", -1);
        if (s.user(userId) == null) return Json.fail("لطفا ابتدا وارد حساب کاربری خود شوید");
        JsonObject c = s.find("comments", commentId);
        if (c == null) return Json.fail("این نظر پیدا نشد");
        if (plus != 0 && plus != 1) return Json.fail("نوع رای نامعتبر است");
        JsonObject vote = vote(s, commentId, userId);
        if (vote != null && Json.num(vote, "is_plus", 0) == plus) {
            s.table("comment_likes").remove(vote);
        } else if (vote != null) {
            vote.addProperty("is_plus", plus);
        } else {
            s.insert("comment_likes", Json.obj("comment_id", commentId, "user_id", userId, "is_plus", plus));
        }
        return Json.ok(item(s, c, userId));
    }

    /**
     * id (a title; for a series season_number/episode_number, default 1, pick the episode; an
     * episode id also works), user_id. data.links: each of the title's links on every server;
     * data.downloads: each link once, served by /storage/. A known user's watch history gets the title.
     */
    static JsonObject filmLinks(Req req) {
        Store s = ApiStub.store();
        JsonObject[] target = target(s, req);
        if (target == null) return Json.fail("لینکی برای این عنوان پیدا نشد");
        JsonArray links = new JsonArray();
        JsonArray downloads = new JsonArray();
        for (JsonElement e : target[1].getAsJsonArray("links")) {
            JsonObject l = e.getAsJsonObject();
            for (JsonObject server : s.table("servers")) {
                links.add(Json.obj("id", links.size() + 1, "link", onServer(server, l), "server", Json.str(server, "name"),
                        "zirnevis", Json.num(l, "zirnevis", 0), "dooble", Json.num(l, "dooble", 0)));
            }
            downloads.add(Json.obj("name", "کیفیت " + Json.str(l, "quality"),
                    "vol", persian(String.valueOf(Media.MEDIA_LENGTH / 1024)) + " کیلوبایت",
                    "link", onServer(s.table("servers").get(0), l),
                    "zirnevis", Json.num(l, "zirnevis", 0), "dooble", Json.num(l, "dooble", 0)));
        }
        int userId = req.num("user_id", 0);
        if (s.user(userId) != null) s.addView(userId, Json.num(target[0], "id", 0));
        return Json.ok(Json.obj("links", links, "downloads", downloads));
    }

    /** id (a title or an episode): data = the first download link, a URL (DownloadWebViewActivity loads it). */
    static JsonObject getDownloadLink(Req req) {
        Store s = ApiStub.store();
        JsonObject[] target = target(s, req);
        JsonArray links = target == null ? null : target[1].getAsJsonArray("links");
        if (links == null || links.size() == 0) return Json.fail("لینک دانلود پیدا نشد");
        return Json.ok(new JsonPrimitive(onServer(s.table("servers").get(0), links.get(0).getAsJsonObject())));
    }

    /** The user's row for a title in bookmarks/notifs/subscribes, or null. */
    static JsonObject mark(Store s, String table, int userId, int filmId) {
        for (JsonObject r : s.table(table)) {
            if (Json.num(r, "user_id", 0) == userId && Json.num(r, "film_id", 0) == filmId) return r;
        }
        return null;
    }

    /** A title's comments this user may see (approved, or the user's own), newest first, as the app reads them. */
    static List<JsonElement> comments(Store s, int filmId, int userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.table("comments")) {
            if (Json.num(c, "film_id", 0) != filmId) continue;
            if ("true".equals(Json.str(c, "approved")) || Json.num(c, "user_id", 0) == userId) rows.add(0, c);
        }
        rows.sort((a, b) -> Json.str(b, "created_at").compareTo(Json.str(a, "created_at")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject it = item(s, c, userId);
            if (it != null) out.add(it);
        }
        return out;
    }

    /**
     * {id, title, star, created_at, plus_count, negetive_count, user {name, family}, likes [this
     * user's vote {is_plus}]}; null when the author is gone.
     */
    static JsonObject item(Store s, JsonObject c, int userId) {
        JsonObject author = s.user(Json.num(c, "user_id", 0));
        if (author == null) return null;
        int id = Json.num(c, "id", 0);
        int plus = 0;
        int minus = 0;
        for (JsonObject v : s.table("comment_likes")) {
            if (Json.num(v, "comment_id", 0) != id) continue;
            if (Json.num(v, "is_plus", 0) == 1) plus++;
            else minus++;
        }
        JsonArray likes = new JsonArray();
        JsonObject mine = vote(s, id, userId);
        if (mine != null) likes.add(Json.obj("is_plus", Json.num(mine, "is_plus", 0)));
        return Json.obj("id", id, "title", Json.str(c, "title"), "star", Json.num(c, "star", 0),
                "created_at", Json.str(c, "created_at"), "plus_count", plus, "negetive_count", minus,
                "user", Json.obj("name", text(author, "name"), "family", text(author, "family")), "likes", likes);
    }

    private static JsonObject vote(Store s, int commentId, int userId) {
        for (JsonObject v : s.table("comment_likes")) {
            if (Json.num(v, "comment_id", 0) == commentId && Json.num(v, "user_id", 0) == userId) return v;
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        String v = Json.str(o, key);
        return v == null ? "" : v;
    }

    private static List<JsonObject> seasons(JsonObject film) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = film.get("seasons");
        if (e != null && e.isJsonArray()) for (JsonElement se : e.getAsJsonArray()) out.add(se.getAsJsonObject());
        return out;
    }

    private static JsonObject season(JsonObject film, int number) {
        for (JsonObject se : seasons(film)) if (Json.num(se, "season_number", 0) == number) return se;
        return null;
    }

    /** [{id, title_fa, season_number, episode_number, dooble, zirnevis}] of one season. */
    private static JsonArray episodes(JsonObject season) {
        int sn = Json.num(season, "season_number", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : season.getAsJsonArray("episodes")) {
            JsonObject ep = e.getAsJsonObject();
            out.add(Json.obj("id", Json.num(ep, "id", 0), "title_fa", Json.str(ep, "title_fa"), "season_number", sn,
                    "episode_number", Json.num(ep, "episode_number", 0), "dooble", Json.num(ep, "dooble", 0),
                    "zirnevis", Json.num(ep, "zirnevis", 0)));
        }
        return out;
    }

    private static JsonArray names(JsonObject film, String key) {
        JsonArray out = new JsonArray();
        JsonElement e = film.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement n : e.getAsJsonArray()) out.add(Json.obj("name", n.getAsString()));
        return out;
    }

    /**
     * {title, what has the links}: a movie and itself; a series and its episode season_number /
     * episode_number (default 1); or, for an id that is no title, the series and episode with that id.
     */
    private static JsonObject[] target(Store s, Req req) {
        int id = req.num("id", 0);
        JsonObject film = s.find("films", id);
        if (film != null && "Movie".equals(Json.str(film, "type"))) return new JsonObject[] {film, film};
        if (film != null) {
            JsonObject season = season(film, req.num("season_number", 1));
            if (season == null) return null;
            int en = req.num("episode_number", 1);
            for (JsonElement e : season.getAsJsonArray("episodes")) {
                if (Json.num(e.getAsJsonObject(), "episode_number", 0) == en) return new JsonObject[] {film, e.getAsJsonObject()};
            }
            return null;
        }
        for (JsonObject f : s.table("films")) {
            for (JsonObject se : seasons(f)) {
                for (JsonElement e : se.getAsJsonArray("episodes")) {
                    if (Json.num(e.getAsJsonObject(), "id", 0) == id) return new JsonObject[] {f, e.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** A data link (…/media/<path>) as served by a server: the server's base + <path>. */
    private static String onServer(JsonObject server, JsonObject link) {
        String url = Json.str(link, "link");
        int at = url.indexOf("/media/");
        return Json.str(server, "base") + (at < 0 ? url.substring(url.lastIndexOf('/') + 1) : url.substring(at + 7));
    }

    /** Latin digits as Persian digits. */
    static String persian(String text) {
        StringBuilder b = new StringBuilder();
        for (char ch : text.toCharArray()) b.append(ch >= '0' && ch <= '9' ? (char) ('۰' + ch - '0') : ch);
        return b.toString();
    }
}
