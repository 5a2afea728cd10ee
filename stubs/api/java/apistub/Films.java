// The API stand-in (catalogue views): the film/series list item every screen reads,
// the home sections (LastDoobleSeri, LastMovie, ...) with their category/kind filters,
// and the sort orders of the "see all" grid.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Films {

    /** Persian alphabetical order (the JDK has no Persian collation rules). */
    public static final Collator PERSIAN = persian();

    /** Items in one home row (require, ListOfMainMovie). */
    public static final int ROW = 10;

    private Films() {
    }

    /** The list item: id, titles, year, rating_imdb, cover, type, zirnevis/dooble (0/1), last episodes, categories. */
    public static JsonObject item(Store s, JsonObject film) {
        JsonArray cats = new JsonArray();
        for (int id : Store.ids(film, "categories")) {
            JsonObject c = s.find("categories", id);
            if (c != null) cats.add(Json.obj("id", id, "eng_name", Json.str(c, "eng_name"), "per_name", Json.str(c, "per_name")));
        }
        return Json.obj("id", Json.num(film, "id", 0), "title_fa", Json.str(film, "title_fa"),
                "title_en", Json.str(film, "title_en"), "year", Json.str(film, "year"),
                "rating_imdb", Json.str(film, "rating_imdb"), "cover", Json.str(film, "cover"),
                "type", Json.str(film, "type"), "zirnevis", Json.num(film, "zirnevis", 0),
                "dooble", Json.num(film, "dooble", 0), "lastdooble_episodes", lastEpisode(film, "dooble"),
                "last_sub_episodes", lastEpisode(film, "zirnevis"), "categouries", cats,
                "update_per_format", Json.str(film, "update_per_format"));
    }

    public static List<JsonElement> items(Store s, List<JsonObject> films) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject f : films) out.add(item(s, f));
        return out;
    }

    /** The first {@link #ROW} items of a home section (null for an unknown section). */
    public static JsonArray row(Store s, String type, String filter) {
        List<JsonObject> films = section(s, type, filter);
        return films == null ? null : Json.arr(items(s, films.subList(0, Math.min(ROW, films.size()))));
    }

    /** {episode_number, season_number} of the latest episode with this flag (dooble/zirnevis) set, or null. */
    public static JsonObject lastEpisode(JsonObject film, String flag) {
        JsonObject last = null;
        int lastSeason = 0;
        JsonElement seasons = film.get("seasons");
        if (seasons == null || !seasons.isJsonArray()) return null;
        for (JsonElement se : seasons.getAsJsonArray()) {
            int sn = Json.num(se.getAsJsonObject(), "season_number", 0);
            for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) {
                JsonObject e = ep.getAsJsonObject();
                if (Json.num(e, flag, 0) != 1) continue;
                int en = Json.num(e, "episode_number", 0);
                if (last == null || sn > lastSeason || (sn == lastSeason && en > Json.num(last, "episode_number", 0))) {
                    last = Json.obj("episode_number", en, "season_number", sn);
                    lastSeason = sn;
                }
            }
        }
        return last;
    }

    /** All titles, newest update first. */
    public static List<JsonObject> newest(Store s) {
        List<JsonObject> all = new ArrayList<>(s.table("films"));
        all.sort(Comparator.comparing((JsonObject f) -> Json.str(f, "updated_at")).reversed()
                .thenComparing(f -> -Json.num(f, "id", 0)));
        return all;
    }

    /**
     * The titles of a home section, newest first, or null for an unknown section. {@code filter} is
     * "0"/""/null for all, a category id, or a kind ("Movie"/"seri") as the DoobleMovie and
     * ZirnevisMovie tabs send it.
     */
    public static List<JsonObject> section(Store s, String type, String filter) {
        List<JsonObject> out = new ArrayList<>();
        if ("topten".equals(type)) {
            for (JsonObject f : s.table("films")) if (Json.str(f, "rating_imdb") != null) out.add(f);
            sort(out, "rating_imdb", "desc");
            return out.subList(0, Math.min(10, out.size()));
        }
        for (JsonObject f : newest(s)) {
            boolean seri = "seri".equals(Json.str(f, "type"));
            boolean dooble = Json.num(f, "dooble", 0) == 1;
            boolean zirnevis = Json.num(f, "zirnevis", 0) == 1;
            boolean in;
            switch (type) {
                case "LastDoobleSeri": in = seri && dooble; break;
                case "LastZirnevisSeri": in = seri && zirnevis; break;
                case "NetflixSeries": in = seri && "Netflix".equals(Json.str(f, "network")); break;
                case "LastMovie": in = !seri; break;
                case "DoobleMovie": in = dooble; break;
                case "ZirnevisMovie": in = zirnevis; break;
                default: return null;
            }
            if (in && matches(f, filter)) out.add(f);
        }
        return out;
    }

    /** True when the filter is empty/"0", the title's kind, or one of its category ids. */
    public static boolean matches(JsonObject film, String filter) {
        if (filter == null || filter.isEmpty() || filter.equals("0")) return true;
        if (filter.equals("Movie") || filter.equals("seri")) return filter.equals(Json.str(film, "type"));
        try {
            return Store.ids(film, "categories").contains(Integer.parseInt(filter));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sorts by orderby (rating_imdb, year, title_fa) and order (Asc/Desc, any case; Asc when empty).
     * Titles without a rating go last. Any other orderby leaves the list as it is.
     */
    public static void sort(List<JsonObject> films, String orderby, String order) {
        Comparator<JsonObject> c;
        if ("rating_imdb".equals(orderby) || "year".equals(orderby)) {
            c = Comparator.comparing(f -> Double.parseDouble(Json.str(f, orderby)));
        } else if ("title_fa".equals(orderby)) {
            c = (a, b) -> PERSIAN.compare(Json.str(a, "title_fa"), Json.str(b, "title_fa"));
        } else {
            return;
        }
        if ("desc".equalsIgnoreCase(order)) c = c.reversed();
        Comparator<JsonObject> cmp = c;
        films.sort((a, b) -> {
            boolean na = Json.str(a, orderby) == null;
            boolean nb = Json.str(b, orderby) == null;
            if (na || nb) return Boolean.compare(na, nb);
            return cmp.compare(a, b);
        });
    }

    private static Collator persian() {
        try {
            return new RuleBasedCollator("< ' ' < آ < ا < ب < پ < ت < ث < ج < چ < ح < خ < د < ذ < ر < ز < ژ < س < ش"
                    + " < ص < ض < ط < ظ < ع < غ < ف < ق < ک < گ < ل < م < ن < و < ه < ی");
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
