// The API stand-in (data): the catalogue read from stubs/api/data.json and everything posted since
// (users, one-time codes, watch history, payments...), kept in memory as named tables of JSON rows.
// Routes run one at a time while holding this object's lock; tests call the public methods.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public final class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject settings;

    Store(Path file) {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
        }
        settings = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            tables.put(e.getKey(), rows);
        }
    }

    /** Site-wide values: is_free, isAccessIP, banner1, banner2. */
    public JsonObject settings() {
        return settings;
    }

    /** The rows of a table (created empty on first use); the live list, not a copy. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row with this id, or null. */
    public synchronized JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) {
            if (Json.num(row, "id", -1) == id) return row;
        }
        return null;
    }

    /** The first row whose {@code key} equals {@code value} (ignoring case), or null. */
    public synchronized JsonObject findBy(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject row : table(table)) {
            if (value.equalsIgnoreCase(Json.str(row, key))) return row;
        }
        return null;
    }

    /** Adds a row, giving it the next id when it has none; returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            int max = 0;
            for (JsonObject r : table(table)) max = Math.max(max, Json.num(r, "id", 0));
            row.addProperty("id", max + 1);
        }
        table(table).add(row);
        return row;
    }

    public synchronized JsonObject user(int id) {
        return find("users", id);
    }

    /** Makes a one-time code for a phone number or e-mail address and "sends" it (prints it). */
    public synchronized String sendCode(String to) {
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(10000, 100000));
        table("codes").removeIf(r -> to.equalsIgnoreCase(Json.str(r, "to")));
        insert("codes", Json.obj("to", to, "code", code, "created_at", now()));
        System.out.println((to.contains("@") ? "[email] " : "[sms] ") + to + " code " + code);
        System.out.flush();
        return code;
    }

    /** The code last sent to {@code to} and not yet used, or null. */
    public synchronized String lastCode(String to) {
        JsonObject row = findBy("codes", "to", to);
        return row == null ? null : Json.str(row, "code");
    }

    /** True (and the code is used up) when {@code code} is the one sent to {@code to}. */
    public synchronized boolean takeCode(String to, String code) {
        JsonObject row = findBy("codes", "to", to);
        if (row == null || code == null || !code.trim().equals(Json.str(row, "code"))) return false;
        table("codes").remove(row);
        return true;
    }

    /** Records that a user watched a title (an earlier record of the same title moves to the top). */
    public synchronized JsonObject addView(int userId, int filmId) {
        table("views").removeIf(r -> Json.num(r, "user_id", 0) == userId && Json.num(r, "film_id", 0) == filmId);
        return insert("views", Json.obj("user_id", userId, "film_id", filmId, "created_at", now()));
    }

    /** A user's watch history, newest first. */
    public synchronized List<JsonObject> views(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table("views")) {
            if (Json.num(r, "user_id", 0) == userId) out.add(0, r);
        }
        out.sort((a, b) -> Json.str(b, "created_at").compareTo(Json.str(a, "created_at")));
        return out;
    }

    /** A new unpaid payment of a package; its transaction_code is what the payment page returns. */
    public synchronized JsonObject newTransaction(int userId, int packageId, String currency) {
        JsonObject pkg = find("packages", packageId);
        JsonObject t = insert("transactions", Json.obj("user_id", userId, "package_id", packageId,
                "price", pkg == null ? null : Json.str(pkg, "Dollar".equalsIgnoreCase(currency) ? "price_dollar" : "price_rial"),
                "currency", currency, "status", "pending", "created_at", now(), "paid_at", null));
        t.addProperty("transaction_code", "T" + Json.str(t, "id") + ThreadLocalRandom.current().nextInt(100000, 1000000));
        return t;
    }

    /** Marks a payment paid. Only a test calls this: no request to the stand-in can. */
    public synchronized boolean markPaid(String transactionCode) {
        JsonObject t = findBy("transactions", "transaction_code", transactionCode);
        if (t == null) return false;
        t.addProperty("status", "ok");
        t.addProperty("paid_at", now());
        return true;
    }

    /** Approves a posted comment (the moderator's part): from now on every user's list shows it. */
    public synchronized boolean approveComment(int commentId) {
        JsonObject c = find("comments", commentId);
        if (c == null) return false;
        c.addProperty("approved", true);
        return true;
    }

    /** True while a paid package of this user has not run out. */
    public synchronized boolean hasPackage(int userId) {
        for (JsonObject t : table("transactions")) {
            if (Json.num(t, "user_id", 0) != userId || !"ok".equals(Json.str(t, "status"))) continue;
            JsonObject pkg = find("packages", Json.num(t, "package_id", 0));
            int months = pkg == null ? 0 : Json.num(pkg, "month", 0);
            LocalDateTime paid = LocalDateTime.parse(Json.str(t, "paid_at"), FORMAT);
            if (paid.plusMonths(months).isAfter(LocalDateTime.now())) return true;
        }
        return false;
    }

    /** Support's reply to a ticket (sender_id 0); the ticket shows as newly answered. Only a test calls this. */
    public synchronized JsonObject answerTicket(int ticketId, String desc) {
        JsonObject t = find("tickets", ticketId);
        if (t == null) return null;
        t.addProperty("status", "new_answered");
        t.addProperty("read", 0);
        return Account.message(this, ticketId, 0, Json.num(t, "user_id", 0), desc);
    }

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The current time as the API writes it, e.g. 2024-06-27 21:10:00. */
    public static String now() {
        return LocalDateTime.now().format(FORMAT);
    }

    /** A copy of a JSON array member as a list of ints (for id lists in the data). */
    static List<Integer> ids(JsonObject row, String key) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = row.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) out.add(x.getAsInt());
        }
        return out;
    }
}
