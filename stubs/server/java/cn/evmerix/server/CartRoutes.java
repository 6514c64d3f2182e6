package cn.evmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.evmerix.server.Shapes.id;
import static cn.evmerix.server.Shapes.intOf;

/**
 * Stand-in server: the signed-in user's cart (ShoppingCarRepository and the goods detail's add),
 * one line per SKU in the "cart" table, newest line first.
 */
public final class CartRoutes {

    static void register(StubServer server) {
        Db db = server.db;
        server.route("POST", "cart", r -> {
            int userId = id(r.user());
            JsonObject sku = Shapes.find(db, "skus", r.intParam("sku_id", 0), "商品不存在");
            JsonObject line = line(db, userId, id(sku));
            int amount = r.intParam("amount", 1);
            if (amount <= 0) {
                throw Reply.error(422, "请选择数量");
            }
            checkSku(db, sku, amount + (line == null ? 0 : intOf(line, "amount")));
            if (line == null) {
                line = new JsonObject();
                line.addProperty("user_id", userId);
                line.addProperty("sku_id", id(sku));
                line.addProperty("amount", 0);
                db.table("cart").insert(line);
            }
            line.addProperty("amount", intOf(line, "amount") + amount);
            return Reply.data(line);
        });
        server.route("GET", "cart", r -> {
            int userId = id(r.user());
            Map<Integer, Integer> amounts = new LinkedHashMap<>();
            List<JsonObject> lines = db.table("cart").where(l -> intOf(l, "user_id") == userId);
            for (int i = lines.size() - 1; i >= 0; i--) {
                amounts.put(intOf(lines.get(i), "sku_id"), intOf(lines.get(i), "amount"));
            }
            JsonArray shops = new JsonArray();
            Shapes.groups(db, amounts).forEach(shops::add);
            JsonObject cart = new JsonObject();
            cart.add("shops", shops);
            cart.addProperty("total_amount", amounts.values().stream().mapToInt(Integer::intValue).sum());
            return Reply.data(cart);
        });
        server.route("PATCH", "cart/{skuId}", r -> {
            JsonObject line = line(db, id(r.user()), r.intParam("skuId", 0));
            if (line == null) {
                throw Reply.error(404, "购物车中没有该商品");
            }
            int amount = r.intParam("amount", 0);
            if (amount <= 0) {
                throw Reply.error(422, "请选择数量");
            }
            if (amount > intOf(db.table("skus").get(intOf(line, "sku_id")), "stock")) {
                throw Reply.error(422, "库存不足");
            }
            line.addProperty("amount", amount);
            return Reply.data(line);
        });
        server.route("DELETE", "cart", r -> {
            int userId = id(r.user());
            JsonArray skuIds = r.jsonArray("sku_ids");
            if (skuIds == null) {
                throw Reply.error(422, "请选择要删除的商品");
            }
            for (JsonElement skuId : skuIds) {
                removeLine(db, userId, skuId.getAsInt());
            }
            return Reply.noContent();
        });
    }

    /** 422 unless the SKU's goods can be bought now and the SKU has the amount in stock. */
    static void checkSku(Db db, JsonObject sku, int amount) {
        if (!Shapes.sellable(db, db.table("goods").get(intOf(sku, "goods_id")))) {
            throw Reply.error(422, "商品已下架");
        }
        if (amount > intOf(sku, "stock")) {
            throw Reply.error(422, "库存不足");
        }
    }

    static void removeLine(Db db, int userId, int skuId) {
        JsonObject line = line(db, userId, skuId);
        if (line != null) {
            db.table("cart").delete(id(line));
        }
    }

    private static JsonObject line(Db db, int userId, int skuId) {
        return db.table("cart").first(l -> intOf(l, "user_id") == userId && intOf(l, "sku_id") == skuId);
    }
}
