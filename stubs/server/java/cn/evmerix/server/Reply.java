package cn.evmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in server: what a route answers. {"data": ...}, a page {"data": [...], "meta": {...}},
 * 204 with no body, a stored file, or an error {"message": ...} (thrown as Reply.error(status, message)).
 */
public final class Reply {
    final int status;
    final JsonElement body;
    final String fileType;
    final byte[] file;

    public Reply(int status, JsonElement body) {
        this(status, body, null, null);
    }

    private Reply(int status, JsonElement body, String fileType, byte[] file) {
        this.status = status;
        this.body = body;
        this.fileType = fileType;
        this.file = file;
    }

    /** The bytes of a file, with their content type. */
    public static Reply file(String contentType, byte[] bytes) {
        return new Reply(200, null, contentType, bytes);
    }

    public static Reply data(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new Reply(200, body);
    }

    public static Reply noContent() {
        return new Reply(204, null);
    }

    /** All the rows of a list the app does not page, in the list shape. */
    public static Reply list(List<JsonObject> rows) {
        return page(rows, 1, Math.max(1, rows.size()));
    }

    /** One page of rows, by the request's page (from 1) and per_page (15 unless given). */
    public static Reply page(List<JsonObject> rows, Request request) {
        return page(rows, Math.max(1, request.intParam("page", 1)), Math.max(1, request.intParam("per_page", 15)));
    }

    private static Reply page(List<JsonObject> rows, int page, int perPage) {
        JsonArray data = new JsonArray();
        rows.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(data::add);
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("per_page", perPage);
        meta.addProperty("total", rows.size());
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("meta", meta);
        return new Reply(200, body);
    }

    public static Error error(int status, String message) {
        return new Error(status, message);
    }

    /** An error reply, thrown from anywhere inside a route. */
    public static final class Error extends RuntimeException {
        private final int status;

        Error(int status, String message) {
            super(message);
            this.status = status;
        }

        Reply reply() {
            JsonObject body = new JsonObject();
            body.addProperty("message", getMessage());
            return new Reply(status, body);
        }
    }
}
