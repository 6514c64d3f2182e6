package cn.evmerix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in server: all its state, in memory. Named tables of JSON rows with automatic ids (a table
 * is made on first use, so each area just names its own), and the issued tokens. The seed file
 * (seed.json: platform data no app job creates) fills one table per top-level array at start.
 */
public final class Db {
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();

    Db() {
        try (Reader reader = new InputStreamReader(Db.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    table(entry.getKey()).insert(row.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    /** A new token for the user. */
    public synchronized String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized Integer userIdOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** Rows in insertion order; a row's "id" is given on insert unless it has one. */
    public static final class Table {
        private final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        private int nextId = 1;

        public synchronized JsonObject insert(JsonObject row) {
            if (!row.has("id")) {
                row.addProperty("id", nextId);
            }
            nextId = Math.max(nextId, row.get("id").getAsInt()) + 1;
            rows.put(row.get("id").getAsInt(), row);
            return row;
        }

        public synchronized JsonObject get(int id) {
            return rows.get(id);
        }

        public synchronized List<JsonObject> where(Predicate<JsonObject> test) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : rows.values()) {
                if (test.test(row)) {
                    found.add(row);
                }
            }
            return found;
        }

        /** The first row that passes, or null. */
        public JsonObject first(Predicate<JsonObject> test) {
            List<JsonObject> found = where(test);
            return found.isEmpty() ? null : found.get(0);
        }

        public synchronized boolean delete(int id) {
            return rows.remove(id) != null;
        }
    }
}
