package cn.evmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static cn.evmerix.server.Shapes.id;
import static cn.evmerix.server.Shapes.intOf;

/**
 * Stand-in server: orders (OrderRepository, under yc-api/). One order per shop, holding copies of
 * its lines and of the delivery address as they were when ordered. Status: 100 to pay, 200 to ship
 * (PayRoutes moves it there), 210 shipped, 230 received and to evaluate, 240 done (commented),
 * 900 cancelled. The buyer's delete only hides the order from the buyer.
 */
public final class OrderRoutes {
    static final int TO_PAY = 100;
    static final int TO_SHIP = 200;
    static final int SHIPPED = 210;
    static final int TO_EVALUATE = 230;
    static final int DONE = 240;
    static final int CANCELLED = 900;

    static void register(StubServer server) {
        Db db = server.db;
        server.route("POST", "yc-api/orders/preview", r -> {
            JsonObject user = r.user();
            JsonObject preview = new JsonObject();
            preview.add("address", db.table("addresses").first(a -> intOf(a, "user_id") == id(user) && Shapes.flag(a, "default")));
            JsonArray shops = new JsonArray();
            Shapes.groups(db, items(db, r)).forEach(shops::add);
            preview.add("shops", shops);
            return Reply.data(preview);
        });
        server.route("POST", "yc-api/orders", r -> {
            JsonObject user = r.user();
            JsonObject address = db.table("addresses").get(r.intParam("address_id", 0));
            if (address == null || intOf(address, "user_id") != id(user)) {
                throw Reply.error(422, "请设置收货地址");
            }
            Map<Integer, Integer> items = items(db, r);
            Map<Integer, String> remarks = new HashMap<>();
            JsonArray shops = r.jsonArray("shops");
            for (JsonElement shop : shops == null ? new JsonArray() : shops) {
                JsonElement remark = shop.getAsJsonObject().get("remark");
                remarks.put(shop.getAsJsonObject().get("shop_id").getAsInt(), remark == null || remark.isJsonNull() ? "" : remark.getAsString());
            }
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject group : Shapes.groups(db, items)) {
                JsonObject order = new JsonObject();
                order.addProperty("user_id", id(user));
                order.addProperty("shop_id", id(group));
                order.addProperty("status", TO_PAY);
                order.add("goods_amount", group.get("total_amount"));
                order.addProperty("ship_fee", String.format(Locale.ROOT, "%.2f", group.get("ship_fee").getAsDouble()));
                order.addProperty("total_amount", Shapes.money(group.get("total_amount").getAsDouble() + group.get("ship_fee").getAsDouble()));
                order.addProperty("remark", remarks.getOrDefault(id(group), ""));
                order.addProperty("created_at", Shapes.now());
                order.add("address", address.deepCopy());
                order.add("items", group.get("items"));
                order.addProperty("buyer_deleted", false);
                db.table("orders").insert(order);
                order.addProperty("no", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", id(order)));
                for (JsonElement item : order.getAsJsonArray("items")) {
                    item.getAsJsonObject().addProperty("order_id", id(order));
                }
                orders.add(shape(db, order));
            }
            items.forEach((skuId, amount) -> {
                JsonObject sku = db.table("skus").get(skuId);
                sku.addProperty("stock", intOf(sku, "stock") - amount);
                if ("1".equals(r.opt("from_cart"))) {
                    CartRoutes.removeLine(db, id(user), skuId);
                }
            });
            return Reply.list(orders);
        });
        server.route("GET", "yc-api/orders", r -> {
            int userId = id(r.user());
            return Reply.page(list(db, r, o -> intOf(o, "user_id") == userId && !Shapes.flag(o, "buyer_deleted")), r);
        });
        server.route("GET", "yc-api/store/orders", r -> {
            JsonObject shop = Shapes.myShop(db, r);
            if (shop == null) {
                throw Reply.error(404, "您还没有店铺");
            }
            return Reply.page(list(db, r, o -> intOf(o, "shop_id") == id(shop)), r);
        });
        server.route("GET", "yc-api/orders/{id}", r -> Reply.data(shape(db, order(db, r, true, true))));
        server.route("PATCH", "yc-api/orders/{id}", r -> {
            int status = r.intParam("status", 0);
            JsonObject order = order(db, r, status != SHIPPED, status == SHIPPED);
            int from = switch (status) {
                case CANCELLED -> TO_PAY;
                case SHIPPED -> TO_SHIP;
                case TO_EVALUATE -> SHIPPED;
                default -> throw Reply.error(422, "不支持的订单状态");
            };
            if (intOf(order, "status") != from) {
                throw Reply.error(422, "订单当前状态不能进行该操作");
            }
            order.addProperty("status", status);
            if (status == CANCELLED) {
                for (JsonElement item : order.getAsJsonArray("items")) {
                    JsonObject sku = db.table("skus").get(intOf(item.getAsJsonObject(), "product_sku_id"));
                    sku.addProperty("stock", intOf(sku, "stock") + intOf(item.getAsJsonObject(), "amount"));
                }
            } else if (status == SHIPPED) {
                MessageRoutes.send(db, intOf(order, "user_id"), "订单已发货",
                        "您的订单 " + order.get("no").getAsString() + " 已发货，请注意查收。", id(order));
            }
            return Reply.data(shape(db, order));
        });
        server.route("DELETE", "yc-api/orders/{id}", r -> {
            JsonObject order = order(db, r, true, false);
            if (intOf(order, "status") != DONE && intOf(order, "status") != CANCELLED) {
                throw Reply.error(422, "只能删除已完成或已取消的订单");
            }
            order.addProperty("buyer_deleted", true);
            return Reply.noContent();
        });
        server.route("POST", "yc-api/orders/{id}/comments", r -> {
            JsonObject order = order(db, r, true, false);
            if (intOf(order, "status") != TO_EVALUATE && intOf(order, "status") != 220) {
                throw Reply.error(422, "订单当前不能评价");
            }
            String content = r.need("content", "请填写评价内容");
            List<Integer> goodsIds = new ArrayList<>();
            for (JsonElement item : order.getAsJsonArray("items")) {
                int goodsId = intOf(item.getAsJsonObject().getAsJsonObject("product"), "id");
                if (!goodsIds.contains(goodsId)) {
                    goodsIds.add(goodsId);
                    JsonObject comment = new JsonObject();
                    comment.addProperty("goods_id", goodsId);
                    comment.addProperty("order_id", id(order));
                    comment.addProperty("user_id", intOf(order, "user_id"));
                    comment.addProperty("content", content);
                    comment.addProperty("created_at", Shapes.now());
                    db.table("comments").insert(comment);
                }
            }
            order.addProperty("status", DONE);
            return Reply.data(shape(db, order));
        });
    }

    /** The sent items (JSON [{"sku_id","amount"}]), one amount per SKU, each checked (422). */
    private static Map<Integer, Integer> items(Db db, Request r) {
        JsonArray sent = r.jsonArray("items");
        if (sent == null || sent.size() == 0) {
            throw Reply.error(422, "请选择商品");
        }
        Map<Integer, Integer> items = new LinkedHashMap<>();
        for (JsonElement item : sent) {
            int amount = item.getAsJsonObject().get("amount").getAsInt();
            if (amount <= 0) {
                throw Reply.error(422, "请选择数量");
            }
            items.merge(item.getAsJsonObject().get("sku_id").getAsInt(), amount, Integer::sum);
        }
        items.forEach((skuId, amount) -> {
            JsonObject sku = db.table("skus").get(skuId);
            if (sku == null) {
                throw Reply.error(422, "商品不存在");
            }
            CartRoutes.checkSku(db, sku, amount);
        });
        return items;
    }

    /** The orders that pass the test and have the sent status (all when none), newest first. */
    private static List<JsonObject> list(Db db, Request r, Predicate<JsonObject> test) {
        int status = r.intParam("status", 0);
        return db.table("orders").where(o -> test.test(o) && (status == 0 || intOf(o, "status") == status)).stream()
                .sorted(Comparator.comparingInt((JsonObject o) -> id(o)).reversed()).map(o -> shape(db, o)).toList();
    }

    /**
     * The order of the path's id (404), which the signed-in user must have ordered (when buyer
     * allowed; not hidden by a delete) or own the shop of (when owner allowed), else 403.
     */
    private static JsonObject order(Db db, Request r, boolean buyer, boolean owner) {
        int userId = id(r.user());
        JsonObject order = Shapes.find(db, "orders", r.intParam("id", 0), "订单不存在");
        boolean isBuyer = intOf(order, "user_id") == userId;
        if (isBuyer && Shapes.flag(order, "buyer_deleted")) {
            throw Reply.error(404, "订单不存在");
        }
        if (!(buyer && isBuyer) && !(owner && intOf(db.table("shops").get(intOf(order, "shop_id")), "user_id") == userId)) {
            throw Reply.error(403, "无权操作该订单");
        }
        return order;
    }

    /** The order as stored, with its buyer and shop (OrderListBean). */
    private static JsonObject shape(Db db, JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.add("user", AccountRoutes.publicUser(db.table("users").get(intOf(order, "user_id"))));
        copy.add("shop", Shapes.shop(db, db.table("shops").get(intOf(order, "shop_id"))));
        return copy;
    }
}
