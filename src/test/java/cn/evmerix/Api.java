/*
 * Drives the test server over HTTP to create the users, shops, goods and orders a test needs, and
 * puts a user's session into the app. Every request goes through call, which encodes key-value
 * pairs as a form, adds the bearer token and fails the test on any status of 300 or above. user
 * registers by phone and SMS code; seller adds a shop and pays its fee; goods and order build on
 * those; pay and advance move an order on. Payments are confirmed by paid, which posts a success
 * notice back to the server. Each helper returns the server's JSON, so later calls can take ids
 * from it.
 */
package cn.evmerix;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.evmerix.base.util.PasswordHasher;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;

/**
 * Test helper: puts data on the stand-in server through its own HTTP API (users, shops, goods),
 * and signs the app in as one of those users.
 */
public final class Api {
    private static final HttpClient http = HttpClient.newHttpClient();
    /**
     * Counter behind the phone numbers user makes, so each user in one JVM run gets a new number.
     * It is never reset between tests.
     */
    private static int phones = 0;

    /** A registered user: its token and its row as the server answers it. */
    public static final class User {
        /**
         * Sent by call as the bearer token.
         */
        public final String token;
        public final JsonObject json;

        User(String token, JsonObject json) {
            this.token = token;
            this.json = json;
        }

        public int id() {
            // Expects json to hold an integer id, as the data of the users reply does.
            return json.get("id").getAsInt();
        }
    }

    /** Calls the server: form values as key, value pairs; GET/DELETE send them in the query. */
    public static JsonObject call(String method, String path, String token, Object... form) {
        // LinkedHashMap keeps the pairs in the caller's order. A repeated key keeps its first
        // place but takes the last value.
        Map<String, String> values = new LinkedHashMap<>();
        // form holds pairs: even indexes are String keys and odd indexes are values. An odd length
        // throws at form[i + 1]. Values pass through String.valueOf, so 23.1 becomes "23.1" and
        // null becomes "null".
        for (int i = 0; i < form.length; i += 2) {
            values.put((String) form[i], String.valueOf(form[i + 1]));
        }
        StringBuilder encoded = new StringBuilder();
        // Keys are written as they are; values are URL-encoded as UTF-8. Example: ("a", "x y")
        // gives a=x+y.
        values.forEach((k, v) -> encoded.append(encoded.length() == 0 ? "" : "&")
                .append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
        boolean query = method.equals("GET") || method.equals("DELETE");
        // A full URL, such as the one paid passes, is used unchanged; any other path is taken
        // under the server's api/ prefix. TestServer.start() here also starts the server if no
        // earlier call has.
        String url = path.startsWith("http") ? path : TestServer.start().baseUrl + "api/" + path;
        // GET and DELETE append the form as a query, only when there is one, and send no body.
        // Other methods send the form as the body. The content type header is sent either way.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(query && encoded.length() > 0 ? url + "?" + encoded : url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, query ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(encoded.toString()));
        if (token != null) {
            request.header("Authorization", "bearer " + token);
        }
        try {
            HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
            // Any 3xx, 4xx or 5xx fails the test, with the method, path, status and body in the
            // message. A client from newHttpClient does not follow redirects, so a redirect fails
            // here too.
            if (response.statusCode() >= 300) {
                throw new AssertionError(method + " " + path + ": " + response.statusCode() + " " + response.body());
            }
            // An empty body gives an empty object. A body whose top level is not an object makes
            // getAsJsonObject throw.
            return response.body().isEmpty() ? new JsonObject() : new JsonParser().parse(response.body()).getAsJsonObject();
        } catch (java.io.IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user (password "secret1") with the SMS code the server issued. */
    public static User user() {
        // %08d pads the counter to eight digits: the first call gives 13900000001 and the second
        // 13900000002.
        String phone = "139" + String.format("%08d", ++phones);
        // The returned key ties this request to the code the server stores. TestServer.smsCode
        // reads that stored code back from the server's table.
        String key = call("POST", "captchas/sms", null, "phone", phone).getAsJsonObject("data").get("key").getAsString();
        JsonObject reply = call("POST", "users", null, "phone", phone, "password", PasswordHasher.hash("secret1"),
                "verification_key", key, "verification_code", TestServer.smsCode(phone));
        // The token comes from meta and the user row from data. Both are kept for signIn and for
        // later calls.
        return new User(reply.getAsJsonObject("meta").get("access_token").getAsString(), reply.getAsJsonObject("data"));
    }

    /** A user with a shop that is open (its entry fee paid, as the provider's notice tells the server). */
    public static User seller(String shopName) {
        User seller = user();
        // The shop is created under the seller's token. Its logo URL is built from the server's
        // base URL.
        call("POST", "store/my/shop", seller.token, "name", shopName, "logo", TestServer.start().baseUrl + "api/seed/banner-1.png",
                "contact", "店主", "telphone", "02088886666",
                "business_scope", "饲料", "introduce", "本店简介", "address", "广州", "lat", 23.1, "lng", 113.3);
        paid(call("POST", "payments", seller.token, "pay_type", "alipay", "target_type", "store"));
        return seller;
    }

    /** The buyer's order (status 100) of one piece of the SKU, to a new address of the buyer; its JSON. */
    public static JsonObject order(User buyer, JsonObject goods) {
        // Each order gets a fresh address, marked as the default; its id comes from the data of
        // the reply.
        int address = call("POST", "users/" + buyer.id() + "/addresses", buyer.token, "province", "广东", "city", "广州",
                "district", "天河", "address", "天河路1号", "contact_name", "张三", "contact_phone", "13800138000", "default", 1)
                .getAsJsonObject("data").get("id").getAsInt();
        // Uses the first SKU of the goods JSON, which must be an object returned by goods, since
        // goods creates exactly one SKU.
        int sku = goods.getAsJsonObject("skus").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        // items and shops are JSON arrays sent as form strings. The reply's data is an array, and
        // only its first order is returned, which fits a single SKU from a single shop.
        return call("POST", "yc-api/orders", buyer.token, "address_id", address, "items", "[{\"sku_id\":" + sku + ",\"amount\":1}]",
                "shops", "[{\"shop_id\":" + goods.get("shop_id").getAsInt() + ",\"remark\":\"\"}]").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** Pays the buyer's order through Alipay, as the provider's notice tells the server (status 200). */
    public static void pay(User buyer, JsonObject order) {
        // order.get("id") prints the id as a JSON number, so order_ids reads like [17].
        paid(call("POST", "payments", buyer.token, "pay_type", "alipay", "target_type", "order", "order_ids", "[" + order.get("id") + "]"));
    }

    /** Posts the provider's success notice for a payments reply (Alipay pay_params). */
    private static void paid(JsonObject payment) {
        Map<String, String> p = new LinkedHashMap<>();
        // pay_params is a query string. Each pair is split at its first = only, so values may
        // contain =. A pair without = throws at kv[1].
        for (String pair : payment.getAsJsonObject("data").get("pay_params").getAsString().split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        // The notice goes, without a token, to the notify_url taken from pay_params. It carries
        // the trade number and amount from pay_params unchanged.
        call("POST", p.get("notify_url"), null, "out_trade_no", p.get("out_trade_no"),
                "trade_status", "TRADE_SUCCESS", "total_amount", p.get("total_amount"));
    }

    /** The seller's shop id. */
    public static int shopId(User seller) {
        // Reads the id back from the server, because seller does not keep the reply of the shop
        // create.
        return call("GET", "store/my/shop", seller.token).getAsJsonObject("data").get("id").getAsInt();
    }

    /** Goods of the seller's shop with one SKU (spec 规格: 标准) of that price and stock; its JSON. */
    public static JsonObject goods(User seller, String title, double price, int stock) {
        // category_id 101 and ship_fee 5 are the same for every goods a test creates. summary and
        // description derive from the title: title A gives "A简介" and "A详情".
        return call("POST", "goods", seller.token, "title", title, "category_id", 101,
                "summary", title + "简介", "description", title + "详情", "ship_fee", 5,
                "skus", "[{\"price\":" + price + ",\"stock\":" + stock + ",\"attributes\":[{\"name\":\"规格\",\"value\":\"标准\"}]}]")
                .getAsJsonObject("data");
    }

    /** Signs the app in as the user, as a login would leave the session. */
    public static void signIn(User user) {
        UserSession.saveToken(user.token);
        // Gson maps the server's user JSON field by field onto UserBean. Fields with no matching
        // name keep their defaults.
        UserSession.saveUser(new Gson().fromJson(user.json, UserBean.class));
    }

    /**
     * Moves the order on to the status as its buyer and seller would: 200 paid, 210 shipped, 230
     * received, 240 commented; 900 cancelled.
     */
    public static void advance(JsonObject order, User buyer, User seller, int status) {
        String path = "yc-api/orders/" + order.get("id").getAsInt();
        if (status == 900) {
            // A cancel is done by the buyer straight away, without paying.
            call("PATCH", path, buyer.token, "status", 900);
            return;
        }
        // Every other target pays first, so status 200 needs nothing more. Each check below adds
        // one step: 230 pays, then the seller ships with 210, then the buyer receives with 230.
        pay(buyer, order);
        if (status >= 210) call("PATCH", path, seller.token, "status", 210);
        if (status >= 230) call("PATCH", path, buyer.token, "status", 230);
        // A comment is a POST to the order's comments, not a status PATCH.
        if (status >= 240) call("POST", path + "/comments", buyer.token, "content", "好评");
    }
}
