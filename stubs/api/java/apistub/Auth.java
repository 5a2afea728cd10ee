// The API stand-in (sign-in): /api/v2/login and /api/v2/signup make a one-time code and "send" it
// (printed, the SMS/e-mail gateway's part), /api/v2/checkCode accepts only that code and answers
// the user, /api/v2/loginWithGoogle finds or makes the user of a Google account.
package apistub;

import com.google.gson.JsonObject;

final class Auth {

    /** The message LoginActivity compares to open the sign-up screen. */
    static final String UNKNOWN_USER = "این کاربر قبلا ثبت نام نکرده است";

    private Auth() {
    }

    static void register() {
        ApiStub.json("/api/v2/login", Auth::login);
        ApiStub.json("/api/v2/signup", Auth::signup);
        ApiStub.json("/api/v2/checkCode", Auth::checkCode);
        ApiStub.json("/api/v2/loginWithGoogle", Auth::loginWithGoogle);
    }

    /** type=mobile with tel, or type=email with email; the code goes to that address. */
    static JsonObject login(Req req) {
        Store s = ApiStub.store();
        String to = address(req);
        if (to == null) return Json.fail("نوع ورود نامعتبر است");
        if (s.findBy("users", "mobile".equals(req.str("type")) ? "tel" : "email", to) == null) {
            return Json.fail(UNKNOWN_USER);
        }
        s.sendCode(to);
        return Json.ok(sent(s, to));
    }

    /** name, family, email, tel; the code goes to the e-mail address (SendCodeActivity then checks by e-mail). */
    static JsonObject signup(Req req) {
        Store s = ApiStub.store();
        String email = req.str("email", "").trim();
        String tel = req.str("tel", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Json.fail("لطفا ایمیل معتبر وارد کنید");
        if (s.findBy("users", "email", email) != null || (!tel.isEmpty() && s.findBy("users", "tel", tel) != null)) {
            return Json.fail("این کاربر قبلا ثبت نام کرده است");
        }
        s.table("signups").removeIf(r -> email.equalsIgnoreCase(Json.str(r, "email")));
        s.insert("signups", Json.obj("name", blank(req.str("name")), "family", blank(req.str("family")),
                "email", email, "tel", blank(tel)));
        s.sendCode(email);
        return Json.ok(sent(s, email));
    }

    /** code plus the address it was sent to; answers the user (made now when it was a sign-up). */
    static JsonObject checkCode(Req req) {
        Store s = ApiStub.store();
        String to = address(req);
        if (to == null) return Json.fail("نوع ورود نامعتبر است");
        if (!s.takeCode(to, req.str("code"))) return Json.fail("کد تایید اشتباه است");
        boolean mobile = "mobile".equals(req.str("type"));
        JsonObject user = s.findBy("users", mobile ? "tel" : "email", to);
        if (user == null) {
            JsonObject pending = s.findBy("signups", "email", to);
            if (pending == null) return Json.fail(UNKNOWN_USER);
            s.table("signups").remove(pending);
            user = s.insert("users", Json.obj("name", pending.get("name"), "family", pending.get("family"),
                    "tel", pending.get("tel"), "email", pending.get("email"), "image", null, "google_id", null));
        }
        return Json.ok(Json.obj("user", user(user)));
    }

    /** email, id (Google account id), name, site; the account's user, made on first use. */
    static JsonObject loginWithGoogle(Req req) {
        Store s = ApiStub.store();
        String email = req.str("email", "").trim();
        if (email.isEmpty() || email.equals("null")) return Json.fail("ایمیل حساب گوگل دریافت نشد");
        JsonObject user = s.findBy("users", "email", email);
        if (user == null) {
            user = s.insert("users", Json.obj("name", blank(req.str("name")), "family", null, "tel", null,
                    "email", email, "image", null, "google_id", blank(req.str("id"))));
        } else if (Json.str(user, "google_id") == null) {
            user.add("google_id", Json.el(blank(req.str("id"))));
        }
        return Json.ok(Json.obj("user", user(user)));
    }

    /** The user as the app reads it: id (int), name, family, tel, email, image (absolute URL or null). */
    static JsonObject user(JsonObject u) {
        return Json.obj("id", Json.num(u, "id", 0), "name", Json.str(u, "name"), "family", Json.str(u, "family"),
                "tel", Json.str(u, "tel"), "email", Json.str(u, "email"), "image", Json.str(u, "image"));
    }

    /** The address the request names: tel for type=mobile, email for type=email; null otherwise. */
    private static String address(Req req) {
        String type = req.str("type", "");
        String to = type.equals("mobile") ? req.str("tel") : type.equals("email") ? req.str("email") : null;
        if (to == null) return null;
        to = to.trim();
        return to.isEmpty() || to.equals("null") ? null : to;
    }

    /** data of a sent code: "code" is a reference to the request (the app only forwards it), not the code. */
    private static JsonObject sent(Store s, String to) {
        return Json.obj("code", Json.str(s.findBy("codes", "to", to), "id"));
    }

    private static String blank(String v) {
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }
}
