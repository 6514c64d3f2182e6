package cn.evmerix.server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static cn.evmerix.server.Shapes.id;
import static cn.evmerix.server.Shapes.intOf;

/**
 * Stand-in server: the signed-in user's system messages (MessageRepository), made by order events
 * (send). Listing a page of them marks that page read; each row still shows whether it was read
 * before.
 */
public final class MessageRoutes {

    static void register(StubServer server) {
        Db db = server.db;
        server.route("GET", "user/messages", r -> {
            int userId = id(r.user());
            List<JsonObject> messages = db.table("messages").where(m -> intOf(m, "user_id") == userId).stream()
                    .sorted(Comparator.comparingInt((JsonObject m) -> id(m)).reversed()).map(JsonObject::deepCopy).toList();
            Reply page = Reply.page(messages, r);
            page.body.getAsJsonObject().getAsJsonArray("data")
                    .forEach(m -> db.table("messages").get(id(m.getAsJsonObject())).addProperty("read", true));
            return page;
        });
        server.route("GET", "user/messages/unread", r -> {
            int userId = id(r.user());
            JsonObject count = new JsonObject();
            count.addProperty("count", db.table("messages").where(m -> intOf(m, "user_id") == userId && !Shapes.flag(m, "read")).size());
            return Reply.data(count);
        });
    }

    /** A new unread message to the user about an order. */
    static void send(Db db, int userId, String title, String content, int orderId) {
        JsonObject message = new JsonObject();
        message.addProperty("user_id", userId);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("target_type", "order");
        message.addProperty("target_id", orderId);
        message.addProperty("read", false);
        message.addProperty("created_at", Shapes.now());
        db.table("messages").insert(message);
    }
}
