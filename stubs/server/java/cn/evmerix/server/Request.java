package cn.evmerix.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server: one request as a route sees it. Values come from the path, the form-encoded
 * body and the query string; user() checks the "Authorization: bearer <token>" header.
 */
public final class Request {
    public final String method;
    private final Map<String, String> values = new HashMap<>();
    private final String authorization;
    private final Db db;

    Request(HttpExchange exchange, Map<String, String> pathValues, Db db) {
        this.db = db;
        method = exchange.getRequestMethod();
        authorization = exchange.getRequestHeaders().getFirst("Authorization");
        parse(exchange.getRequestURI().getRawQuery());
        try {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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

    /** A value that must be sent: 422 when missing or empty. */
    public String need(String name) {
        String value = values.get(name);
        if (value == null || value.isEmpty()) {
            throw Reply.error(422, name + " 不能为空");
        }
        return value;
    }

    public int intParam(String name, int otherwise) {
        String value = values.get(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    public String token() {
        return authorization != null && authorization.regionMatches(true, 0, "bearer ", 0, 7)
                ? authorization.substring(7) : null;
    }

    /** The signed-in user's row; 401 when the token is missing or not valid. */
    public JsonObject user() {
        Integer userId = db.userIdOf(token());
        JsonObject user = userId == null ? null : db.table("users").get(userId);
        if (user == null) {
            throw Reply.error(401, "登录已失效，请重新登录");
        }
        return user;
    }
}
