package cn.evmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server: one request as a route sees it. Values come from the path, the form-encoded
 * body and the query string (a multipart body is kept whole in body); user() checks the
 * "Authorization: bearer <token>" header.
 */
public final class Request {
    public final String method;
    private final Map<String, String> values = new HashMap<>();
    private final String authorization;
    private final Db db;
    /** The raw body. */
    public final byte[] body;
    public final String contentType;
    /** The server's address as the client reached it, e.g. http://127.0.0.1:8080/ */
    public final String baseUrl;

    Request(HttpExchange exchange, Map<String, String> pathValues, Db db) {
        this.db = db;
        method = exchange.getRequestMethod();
        authorization = exchange.getRequestHeaders().getFirst("Authorization");
        contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String host = exchange.getRequestHeaders().getFirst("Host");
        baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
        parse(exchange.getRequestURI().getRawQuery());
        try {
            body = exchange.getRequestBody().readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!contentType.startsWith("multipart/")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
        values.putAll(pathValues);
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A value, or null when not sent. */
    public String param(String name) {
        return values.get(name);
    }

    /** A value, or null when not sent or sent empty. */
    public String opt(String name) {
        String value = values.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** A value that must be sent: 422 when missing or empty. */
    public String need(String name) {
        return need(name, name + " 不能为空");
    }

    /** A value that must be sent: 422 with the message when missing or empty. */
    public String need(String name, String message) {
        String value = opt(name);
        if (value == null) {
            throw Reply.error(422, message);
        }
        return value;
    }

    public int intParam(String name, int otherwise) {
        String value = opt(name);
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw Reply.error(422, name + " 格式不正确");
        }
    }

    public double doubleParam(String name, double otherwise) {
        String value = opt(name);
        try {
            return value == null ? otherwise : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw Reply.error(422, name + " 格式不正确");
        }
    }

    /** A value sent as JSON text holding an array, or null when not sent; 422 when it is not one. */
    public JsonArray jsonArray(String name) {
        String value = opt(name);
        try {
            return value == null ? null : new JsonParser().parse(value).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Reply.error(422, name + " 格式不正确");
        }
    }

    public String token() {
        return authorization != null && authorization.regionMatches(true, 0, "bearer ", 0, 7)
                ? authorization.substring(7) : null;
    }

    /** The signed-in user's row, or null without a valid token. */
    public JsonObject userIfAny() {
        Integer userId = db.userIdOf(token());
        return userId == null ? null : db.table("users").get(userId);
    }

    /** The signed-in user's row; 401 when the token is missing or not valid. */
    public JsonObject user() {
        JsonObject user = userIfAny();
        if (user == null) {
            throw Reply.error(401, "登录已失效，请重新登录");
        }
        return user;
    }
}
