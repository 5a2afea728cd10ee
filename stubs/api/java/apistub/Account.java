// The API stand-in (the user's account): /api/v1/request (a film request), /api/v1/updateProfile
// (the profile edit, the stand-in's path for the app's Retrofit APIService), plans and payment
// (/api/v1/getTransactionList, /api/v1/getPayLink with the stand-in's pay page /pay/<code>, which
// only says payment is not available here, /api/v1/getTransactionDetail) and support tickets
// (/api/v1/allTicket, /api/v1/submitTicket, /api/v1/getDetailTicket, /api/v1/submitAnswerTicket).
// Payments stay unpaid: only a test's Store.markPaid pays one.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class Account {

    static final int TRANSACTIONS_PAGE = 10;
    static final int TICKETS_PAGE = 10;

    /** Where EditProfileActivity finds an uploaded picture (it adds the file name). */
    static final String PROFILE_IMAGES = "https://media.example/img/public/";

    /** The host of the stand-in's pay page (the one PlansActivity's requests go to). */
    static final String PAY_PAGE = "https://videoportal.example/pay/";

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private Account() {
    }

    static void register() {
        ApiStub.json("/api/v1/request", Account::request);
        ApiStub.json("/api/v1/updateProfile", Account::updateProfile);
        ApiStub.json("/api/v1/getTransactionList", Account::transactionList);
        ApiStub.json("/api/v1/getPayLink", Account::payLink);
        ApiStub.json("/api/v1/getTransactionDetail", Account::transactionDetail);
        ApiStub.prefix("/pay/", Account::payPage);
        ApiStub.json("/api/v1/allTicket", Account::allTicket);
        ApiStub.json("/api/v1/submitTicket", Account::submitTicket);
        ApiStub.json("/api/v1/getDetailTicket", Account::detailTicket);
        ApiStub.json("/api/v1/submitAnswerTicket", Account::answerTicket);
    }

    /** user_id, name (the film), link (optional), dooble, zirnevis: kept in the "requests" table. */
    static JsonObject request(Req req) {
        Store s = ApiStub.store();
        JsonObject user = s.user(req.num("user_id", 0));
        if (user == null) return Json.fail("کاربر یافت نشد");
        String name = req.str("name", "").trim();
        if (name.isEmpty()) return Json.fail("لطفا نام فیلم را وارد کنید");
        String link = req.str("link", "").trim();
        return Json.ok(s.insert("requests", Json.obj("user_id", Json.num(user, "id", 0), "name", name,
                "link", link.isEmpty() ? null : link, "dooble", req.num("dooble", 0), "zirnevis", req.num("zirnevis", 0),
                "created_at", Store.now())));
    }

    /**
     * user_id, name, family (a blank one keeps the old value), and a multipart file part "image"
     * (kept in the "uploads" table under a new file name that becomes the user's picture).
     */
    static JsonObject updateProfile(Req req) {
        Store s = ApiStub.store();
        JsonObject user = s.user(req.num("user_id", 0));
        if (user == null) return Json.fail("کاربر یافت نشد");
        for (String key : new String[] {"name", "family"}) {
            String v = req.str(key, "").trim();
            if (!v.isEmpty()) user.addProperty(key, v);
        }
        Req.Part image = req.files.get("image");
        if (image != null) {
            String ext = image.filename != null && image.filename.matches(".*\\.[A-Za-z0-9]+$")
                    ? image.filename.substring(image.filename.lastIndexOf('.')) : ".jpg";
            JsonObject up = s.insert("uploads", Json.obj("user_id", Json.num(user, "id", 0), "filename", image.filename,
                    "type", image.type, "size", image.bytes.length, "bytes", Base64.getEncoder().encodeToString(image.bytes),
                    "created_at", Store.now()));
            String file = "profile-" + Json.str(user, "id") + "-" + Json.str(up, "id") + ext.toLowerCase();
            up.addProperty("file", file);
            user.addProperty("image", PROFILE_IMAGES + file);
        }
        String url = Json.str(user, "image");
        return Json.ok(Json.obj("image", url == null ? null : url.substring(url.lastIndexOf('/') + 1),
                "name", Json.str(user, "name"), "family", Json.str(user, "family")));
    }

    /**
     * Both callers in one answer: data.packages (PlansActivity) and the user's transactions, newest
     * first, as a page of 10 in data.data (TransactionActivity).
     */
    static JsonObject transactionList(Req req) {
        Store s = ApiStub.store();
        int userId = req.num("user_id", 0);
        JsonArray packages = new JsonArray();
        for (JsonObject p : s.table("packages")) packages.add(pkg(p));
        List<JsonElement> mine = new ArrayList<>();
        for (JsonObject t : s.table("transactions")) {
            if (Json.num(t, "user_id", 0) == userId) mine.add(0, transaction(s, t));
        }
        JsonObject data = Json.page(mine, req.page(), TRANSACTIONS_PAGE);
        data.add("packages", packages);
        return Json.ok(data);
    }

    /** user_id, package_id, currency: a new unpaid transaction and the page that would take the payment. */
    static JsonObject payLink(Req req) {
        Store s = ApiStub.store();
        JsonObject user = s.user(req.num("user_id", 0));
        if (user == null) return Json.fail("کاربر یافت نشد");
        JsonObject p = s.find("packages", req.num("package_id", 0));
        if (p == null) return Json.fail("بسته یافت نشد");
        String currency = req.str("currency", "").isEmpty() ? "Rial" : req.str("currency");
        JsonObject t = s.newTransaction(Json.num(user, "id", 0), Json.num(p, "id", 0), currency);
        return Json.ok(Json.obj("url", PAY_PAGE + Json.str(t, "transaction_code"), "data", transaction(s, t)));
    }

    /** transaction_code, user_id: the payment as held ("pending" until a test marks it paid). */
    static JsonObject transactionDetail(Req req) {
        Store s = ApiStub.store();
        JsonObject t = s.findBy("transactions", "transaction_code", req.str("transaction_code"));
        if (t == null || Json.num(t, "user_id", 0) != req.num("user_id", -1)) return Json.fail("تراکنش یافت نشد");
        return Json.ok(Json.obj("data", transaction(s, t)));
    }

    /** The pay page the browser opens: payment is not taken here, the transaction stays unpaid. */
    private static void payPage(HttpExchange ex, Req req) throws IOException {
        Store s = ApiStub.store();
        JsonObject t;
        synchronized (s) {
            t = s.findBy("transactions", "transaction_code", req.path.substring("/pay/".length()));
        }
        String body = t == null
                ? "<html><body><p>تراکنش یافت نشد.</p></body></html>"
                : "<html><body><p>پرداخت در این نسخه در دسترس نیست.</p><p>کد پیگیری: "
                        + Json.str(t, "transaction_code") + "</p></body></html>";
        ApiStub.send(ex, t == null ? 404 : 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** user_id, page, status: "open" (every ticket not closed), "closed", or anything else for all. */
    static JsonObject allTicket(Req req) {
        Store s = ApiStub.store();
        int userId = req.num("user_id", 0);
        String status = req.str("status", "");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : s.table("tickets")) {
            if (Json.num(t, "user_id", 0) != userId) continue;
            boolean closed = "closed".equals(Json.str(t, "status"));
            if (status.equals("open") && closed || status.equals("closed") && !closed) continue;
            out.add(0, ticket(s, t));
        }
        return Json.ok(Json.obj("data", Json.page(out, req.page(), TICKETS_PAGE)));
    }

    /** user_id, title, desc, status, subject: the new ticket (TicketActivity) with its first message (TicketDetailActivity). */
    static JsonObject submitTicket(Req req) {
        Store s = ApiStub.store();
        JsonObject user = s.user(req.num("user_id", 0));
        if (user == null) return Json.fail("کاربر یافت نشد");
        String title = req.str("title", "").trim();
        String desc = req.str("desc", "").trim();
        if (title.isEmpty() || desc.isEmpty()) return Json.fail("لطفا عنوان و متن تیکت را وارد کنید");
        JsonObject t = s.insert("tickets", Json.obj("user_id", Json.num(user, "id", 0), "title", title,
                "subject", req.str("subject", "Support"), "status", "new", "read", 1, "created_at", Store.now()));
        message(s, Json.num(t, "id", 0), Json.num(user, "id", 0), 0, desc);
        return Json.ok(ticket(s, t));
    }

    /** user_id, ticket_id: the whole conversation; its messages count as read from now. */
    static JsonObject detailTicket(Req req) {
        Store s = ApiStub.store();
        JsonObject t = own(s, req);
        if (t == null) return Json.fail("تیکت یافت نشد");
        JsonArray messages = messages(s, Json.num(t, "id", 0));
        for (JsonObject m : s.table("ticket_messages")) {
            if (Json.num(m, "ticket_id", 0) == Json.num(t, "id", 0)) m.addProperty("read", 1);
        }
        t.addProperty("read", 1);
        if ("new_answered".equals(Json.str(t, "status"))) t.addProperty("status", "answered");
        return Json.ok(Json.obj("tickt_massages", messages));
    }

    /** user_id, ticket_id, desc: appends the user's message and answers only that message. */
    static JsonObject answerTicket(Req req) {
        Store s = ApiStub.store();
        JsonObject t = own(s, req);
        if (t == null) return Json.fail("تیکت یافت نشد");
        if ("closed".equals(Json.str(t, "status"))) return Json.fail("این تیکت بسته شده است");
        String desc = req.str("desc", "").trim();
        if (desc.isEmpty()) return Json.fail("لطفا متن پیام را وارد کنید");
        JsonObject m = message(s, Json.num(t, "id", 0), Json.num(t, "user_id", 0), 0, desc);
        t.addProperty("status", "new");
        JsonArray out = new JsonArray();
        out.add(messageItem(m));
        return Json.ok(Json.obj("tickt_massages", out));
    }

    /** The ticket of ticket_id when it belongs to user_id, else null. */
    private static JsonObject own(Store s, Req req) {
        JsonObject t = s.find("tickets", req.num("ticket_id", 0));
        return t == null || Json.num(t, "user_id", 0) != req.num("user_id", -1) ? null : t;
    }

    /** A new message of a ticket; support's side has sender_id 0 (Store.answerTicket). */
    static JsonObject message(Store s, int ticketId, int senderId, int receiveId, String desc) {
        return s.insert("ticket_messages", Json.obj("ticket_id", ticketId, "sender_id", senderId,
                "receive_id", receiveId, "desc", desc, "read", 0, "created_at", Store.now()));
    }

    /** {id, title, status, read, created_at, tickt_massages} as both submitTicket callers and allTicket read it. */
    private static JsonObject ticket(Store s, JsonObject t) {
        return Json.obj("id", Json.num(t, "id", 0), "title", Json.str(t, "title"), "status", Json.str(t, "status"),
                "read", Json.num(t, "read", 0), "created_at", Json.str(t, "created_at"),
                "tickt_massages", messages(s, Json.num(t, "id", 0)));
    }

    private static JsonArray messages(Store s, int ticketId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.table("ticket_messages")) {
            if (Json.num(m, "ticket_id", 0) == ticketId) out.add(messageItem(m));
        }
        return out;
    }

    private static JsonObject messageItem(JsonObject m) {
        return Json.obj("id", Json.num(m, "id", 0), "sender_id", Json.num(m, "sender_id", 0), "receive_id", Json.num(m, "receive_id", 0),
                "desc", Json.str(m, "desc"), "read", Json.num(m, "read", 0), "created_at", Json.str(m, "created_at"),
                "created_per", persian(Json.str(m, "created_at")));
    }

    private static JsonObject pkg(JsonObject p) {
        return Json.obj("id", Json.num(p, "id", 0), "per_name", Json.str(p, "per_name"), "month", Json.str(p, "month"),
                "price_rial", Json.str(p, "price_rial"), "price_dollar", Json.str(p, "price_dollar"));
    }

    /** A transaction as held, with its package and the date in the Persian calendar (createdPer). */
    private static JsonObject transaction(Store s, JsonObject t) {
        JsonObject p = s.find("packages", Json.num(t, "package_id", 0));
        return Json.obj("id", Json.num(t, "id", 0), "transaction_code", Json.str(t, "transaction_code"),
                "package_id", Json.num(t, "package_id", 0), "price", Json.str(t, "price"),
                "currency", Json.str(t, "currency"), "status", Json.str(t, "status"),
                "created_at", Json.str(t, "created_at"), "createdPer", persian(Json.str(t, "created_at")),
                "paid_at", Json.str(t, "paid_at"), "package", p == null ? null : pkg(p));
    }

    /** "2024-06-03 09:30:00" → "۱۴ خرداد ۱۴۰۳" (the Persian calendar, Persian digits). */
    static String persian(String dateTime) {
        LocalDate d = LocalDate.parse(dateTime.substring(0, 10));
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = d.getMonthValue() > 2 ? d.getYear() + 1 : d.getYear();
        int days = 355666 + 365 * d.getYear() + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + d.getDayOfMonth() + gdm[d.getMonthValue() - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        StringBuilder out = new StringBuilder();
        for (char c : (jd + " " + MONTHS[jm - 1] + " " + jy).toCharArray()) {
            out.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
        }
        return out.toString();
    }
}
