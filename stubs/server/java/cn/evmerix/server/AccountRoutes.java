package cn.evmerix.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server: the account endpoints (UserService, AccountApi.register); a new user is named by
 * its phone number. SMS codes are kept in the "sms_codes" table and printed on the console instead
 * of being sent; a password arrives already hashed and is compared as sent. There is no WeChat to
 * ask, so a WeChat token is refused.
 * A submitted verification stays under review until review(..) sets its outcome.
 */
public final class AccountRoutes {
    private static final String[] AUTH_TYPES = {"identity", "company", "qualification", "field", "veterinary_drug"};
    /** By status: 0 none, 1 passed, 2 under review (the app shows 2 right after a submit), 3 refused. */
    private static final String[] STATUS_DESC = {"未认证", "已认证", "审核中", "未通过"};
    /** What each verification must send: identity its name, number and both photos, company its name and licence. */
    private static final Map<String, String[]> AUTH_FIELDS = Map.of("identity", new String[]{"name", "number", "front", "back"},
            "company", new String[]{"name", "images"});
    private static final String[] ADDRESS_FIELDS = {"province", "city", "district", "address", "zip", "contact_name", "contact_phone"};
    private static final Random random = new Random();

    static void register(StubServer server) {
        Db db = server.db;
        server.route("POST", "captchas/sms", r -> {
            JsonObject sms = new JsonObject();
            sms.addProperty("key", Long.toHexString(random.nextLong()));
            sms.addProperty("phone", r.need("phone"));
            sms.addProperty("code", String.format("%04d", random.nextInt(10000)));
            db.table("sms_codes").insert(sms);
            System.out.println("[sms] " + r.param("phone") + ": " + sms.get("code").getAsString());
            JsonObject reply = new JsonObject();
            reply.add("key", sms.get("key"));
            return Reply.data(reply);
        });
        server.route("POST", "users", r -> {
            String phone = r.need("phone");
            if (db.table("users").first(u -> is(u, "phone", phone)) != null) {
                throw Reply.error(422, "该手机号已注册");
            }
            checkCode(db, r);
            JsonObject user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("name", phone);
            user.addProperty("password", r.need("password"));
            db.table("users").insert(user);
            JsonObject body = new JsonObject();
            body.add("data", publicUser(user));
            body.add("meta", token(db, user));
            return new Reply(200, body);
        });
        server.route("POST", "authorizations", r -> {
            JsonObject user = db.table("users").first(u -> is(u, "phone", r.need("username")));
            if (user == null || !is(user, "password", r.need("password"))) {
                throw Reply.error(422, "用户名或密码错误");
            }
            return Reply.data(token(db, user));
        });
        server.route("POST", "authorizations/socials/wexin", r -> {
            r.need("access_token");
            throw Reply.error(422, "微信授权无法验证");
        });
        StubServer.Handler refresh = r -> {
            JsonObject user = r.user();
            db.revokeToken(r.token());
            return Reply.data(token(db, user));
        };
        server.route("GET", "authorizations/current", refresh);
        server.route("DELETE", "authorizations/current", r -> {
            r.user();
            db.revokeToken(r.token());
            return Reply.noContent();
        });
        server.route("GET", "user", r -> Reply.data(publicUser(r.user())));
        server.route("POST", "user/bindPhone", r -> {
            JsonObject user = r.user();
            String phone = r.need("phone");
            checkCode(db, r);
            JsonObject owner = db.table("users").first(u -> is(u, "phone", phone));
            if (owner != null && owner != user) {
                throw Reply.error(422, "该手机号已被绑定");
            }
            user.addProperty("phone", phone);
            return Reply.data(publicUser(user));
        });
        server.route("POST", "users/resetPassword", r -> {
            String phone = r.need("phone");
            checkCode(db, r);
            JsonObject user = db.table("users").first(u -> is(u, "phone", phone));
            if (user == null) {
                throw Reply.error(422, "该手机号未注册");
            }
            user.addProperty("password", r.need("password"));
            return Reply.data(publicUser(user));
        });

        server.route("GET", "users/{userId}/addresses", r -> Reply.page(
                db.table("addresses").where(a -> a.get("user_id").getAsInt() == Shapes.self(r)), r));
        server.route("POST", "users/{userId}/addresses", r -> {
            JsonObject address = new JsonObject();
            address.addProperty("user_id", Shapes.self(r));
            return Reply.data(saveAddress(db, r, db.table("addresses").insert(address)));
        });
        server.route("PATCH", "users/{userId}/addresses/{id}", r -> Reply.data(saveAddress(db, r, address(db, r))));
        server.route("DELETE", "users/{userId}/addresses/{id}", r -> {
            db.table("addresses").delete(address(db, r).get("id").getAsInt());
            return Reply.noContent();
        });

        server.route("POST", "user/authentication", r -> {
            int userId = r.user().get("id").getAsInt();
            String type = r.need("type");
            if (!List.of(AUTH_TYPES).contains(type)) {
                throw Reply.error(422, "type 不正确");
            }
            for (String field : AUTH_FIELDS.getOrDefault(type, new String[]{"images"})) {
                r.need(field);
            }
            JsonObject old = db.table("authentications").first(a -> a.get("user_id").getAsInt() == userId && is(a, "type", type));
            if (old != null) {
                db.table("authentications").delete(old.get("id").getAsInt());
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("user_id", userId);
            for (String field : new String[]{"type", "name", "number", "front", "back", "images"}) {
                auth.addProperty(field, r.param(field));
            }
            setStatus(auth, 2);
            return Reply.data(db.table("authentications").insert(auth));
        });
        server.route("GET", "user/authentication", r -> {
            int userId = r.user().get("id").getAsInt();
            JsonObject all = new JsonObject();
            for (String type : AUTH_TYPES) {
                JsonObject auth = db.table("authentications").first(a -> a.get("user_id").getAsInt() == userId && is(a, "type", type));
                JsonObject state = new JsonObject();
                setStatus(state, auth == null ? 0 : auth.get("status").getAsInt());
                all.add(type, state);
            }
            return Reply.data(all);
        });

        server.route("GET", "store/my/shop", r -> {
            JsonObject shop = Shapes.myShop(db, r);
            if (shop == null) {
                shop = new JsonObject();
                shop.addProperty("id", -1);
                return Reply.data(shop);
            }
            return Reply.data(Shapes.shop(db, shop));
        });
        server.route("GET", "store/my/shop/income", r -> {
            JsonObject shop = Shapes.myShop(db, r);
            double income = 0;
            double asset = 0;
            for (JsonObject entry : db.table("balances").where(b -> shop != null && is(b, "target_type", "store")
                    && b.get("target_id").getAsInt() == shop.get("id").getAsInt())) {
                double amount = entry.get("amount").getAsDouble();
                income += Math.max(amount, 0);
                asset += amount;
            }
            JsonObject account = new JsonObject();
            account.addProperty("income", income);
            account.addProperty("store_asset", asset);
            return Reply.data(account);
        });
        server.route("GET", "user/balances", r -> {
            int userId = r.user().get("id").getAsInt();
            String type = r.param("target_type");
            return Reply.page(db.table("balances").where(b -> b.get("user_id").getAsInt() == userId
                    && (type == null || is(b, "target_type", type))), r);
        });
        server.route("POST", "user/balances", r -> {
            JsonObject shop = Shapes.myShop(db, r);
            int amount = r.intParam("amount", 0);
            if (shop == null || shop.get("id").getAsInt() != r.intParam("target_id", 0)) {
                throw Reply.error(403, "只能提取自己店铺的收入");
            }
            double asset = db.table("balances").where(b -> is(b, "target_type", "store") && b.get("target_id").getAsInt() == shop.get("id").getAsInt())
                    .stream().mapToDouble(b -> b.get("amount").getAsDouble()).sum();
            if (amount <= 0 || amount > asset) {
                throw Reply.error(422, "提现金额不正确或余额不足");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", shop.get("user_id").getAsInt());
            entry.addProperty("target_type", "store");
            entry.addProperty("target_id", shop.get("id").getAsInt());
            entry.addProperty("amount", -amount);
            return Reply.data(db.table("balances").insert(entry));
        });
    }

    /** Sets the outcome of a user's submitted verification of one type (for tests). */
    public static void review(Db db, int userId, String type, boolean passed) {
        setStatus(db.table("authentications").first(a -> a.get("user_id").getAsInt() == userId && is(a, "type", type)), passed ? 1 : 3);
    }

    static boolean is(JsonObject row, String field, String value) {
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value);
    }

    private static void setStatus(JsonObject auth, int status) {
        auth.addProperty("status", status);
        auth.addProperty("status_desc", STATUS_DESC[status]);
    }

    /** Uses up the SMS code sent under verification_key to this phone; 422 when it doesn't match. */
    private static void checkCode(Db db, Request r) {
        JsonObject sms = db.table("sms_codes").first(s -> is(s, "key", r.need("verification_key")));
        if (sms == null || !is(sms, "phone", r.need("phone")) || !is(sms, "code", r.need("verification_code"))) {
            throw Reply.error(422, "验证码错误");
        }
        db.table("sms_codes").delete(sms.get("id").getAsInt());
    }

    private static JsonObject token(Db db, JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", db.issueToken(user.get("id").getAsInt()));
        token.addProperty("token_type", "bearer");
        return token;
    }

    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject address(Db db, Request r) {
        int userId = Shapes.self(r);
        JsonObject address = db.table("addresses").get(r.intParam("id", 0));
        if (address == null || address.get("user_id").getAsInt() != userId) {
            throw Reply.error(404, "地址不存在");
        }
        return address;
    }

    /** Copies the sent fields into the address; a new default one makes the user's others not default. */
    private static JsonObject saveAddress(Db db, Request r, JsonObject address) {
        for (String field : ADDRESS_FIELDS) {
            if (r.param(field) != null) {
                address.addProperty(field, r.param(field));
            }
        }
        if (r.param("default") != null) {
            boolean isDefault = "1".equals(r.param("default"));
            if (isDefault) {
                for (JsonObject other : db.table("addresses").where(a -> a.get("user_id").equals(address.get("user_id")))) {
                    other.addProperty("default", false);
                }
            }
            address.addProperty("default", isDefault);
        }
        return address;
    }
}
