package cn.evmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: what several areas share. Row look-ups that answer 404, and the reply shapes
 * of stored rows (a shop, a goods, a SKU, a shop group of lines) as the app's beans read them.
 */
final class Shapes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Verification types and the shop flag each one sets once passed. */
    private static final String[][] CERTIFIED = {{"identity", "realname_certified"}, {"company", "company_certified"},
            {"field", "field_certified"}, {"veterinary_drug", "veterinary_drug_certified"}, {"qualification", "qualification_certified"}};

    private Shapes() {
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Yuan rounded to cents. */
    static double money(double yuan) {
        return BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    static int intOf(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsInt() : 0;
    }

    static boolean flag(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsBoolean();
    }

    /** The row of that id; 404 with the message when there is none. */
    static JsonObject find(Db db, String table, int id, String message) {
        JsonObject row = db.table(table).get(id);
        if (row == null) {
            throw Reply.error(404, message);
        }
        return row;
    }

    /** The signed-in user's shop, or null. */
    static JsonObject myShop(Db db, Request r) {
        int userId = id(r.user());
        return db.table("shops").first(s -> intOf(s, "user_id") == userId);
    }

    /** The signed-in user's id, which must be the path's userId (403). */
    static int self(Request r) {
        int userId = id(r.user());
        if (userId != r.intParam("userId", 0)) {
            throw Reply.error(403, "无权操作");
        }
        return userId;
    }

    /** The shop as stored, with its owner's passed verifications as *_certified flags. */
    static JsonObject shop(Db db, JsonObject shop) {
        JsonObject copy = shop.deepCopy();
        for (String[] type : CERTIFIED) {
            copy.addProperty(type[1], db.table("authentications").first(a -> intOf(a, "user_id") == intOf(shop, "user_id")
                    && AccountRoutes.is(a, "type", type[0]) && intOf(a, "status") == 1) != null);
        }
        return copy;
    }

    /** The goods' lowest SKU price. */
    static double price(Db db, JsonObject goods) {
        return db.table("skus").where(s -> intOf(s, "goods_id") == id(goods)).stream()
                .mapToDouble(s -> s.get("price").getAsDouble()).min().orElse(0);
    }

    /** Whether the goods can be bought now: not deleted, on sale, in a shop on sale. */
    static boolean sellable(Db db, JsonObject goods) {
        return !flag(goods, "deleted") && flag(goods, "on_sale") && flag(db.table("shops").get(intOf(goods, "shop_id")), "on_sale");
    }

    /** A goods as a line, collection or shop group shows it (ProductsBean). */
    static JsonObject product(Db db, JsonObject goods) {
        JsonObject product = new JsonObject();
        for (String field : new String[]{"id", "title", "image", "summary", "deleted"}) {
            product.add(field, goods.get(field));
        }
        product.addProperty("price", price(db, goods));
        product.addProperty("on_sale", sellable(db, goods));
        return product;
    }

    /** The whole goods (GoodsBean): the stored fields, price, sku_attributes, skus and shop. */
    static JsonObject goods(Db db, JsonObject goods) {
        JsonObject copy = goods.deepCopy();
        copy.addProperty("price", price(db, goods));
        List<JsonObject> skus = db.table("skus").where(s -> intOf(s, "goods_id") == id(goods));
        Map<String, JsonArray> values = new LinkedHashMap<>();
        JsonArray skuList = new JsonArray();
        for (JsonObject sku : skus) {
            skuList.add(sku);
            for (JsonElement attribute : sku.getAsJsonArray("attributes")) {
                String name = attribute.getAsJsonObject().get("name").getAsString();
                JsonObject spec = new JsonObject();
                spec.addProperty("type", name);
                spec.add("value", attribute.getAsJsonObject().get("value"));
                JsonArray items = values.computeIfAbsent(name, n -> new JsonArray());
                if (!items.contains(spec)) {
                    items.add(spec);
                }
            }
        }
        JsonArray attributes = new JsonArray();
        values.forEach((name, items) -> {
            JsonObject attribute = new JsonObject();
            attribute.addProperty("name", name);
            attribute.add("items", items);
            attributes.add(attribute);
        });
        copy.add("sku_attributes", attributes);
        JsonObject data = new JsonObject();
        data.add("data", skuList);
        copy.add("skus", data);
        copy.add("shop", shop(db, db.table("shops").get(intOf(goods, "shop_id"))));
        return copy;
    }

    /**
     * SKU amounts grouped by shop, in the order first met (OrderPreviewBean each): the shop's id,
     * name, logo and on_sale, its lines (ItemBean: product_sku_id, amount, price, product,
     * product_sku), product_amount (pieces), total_amount (goods total) and ship_fee (the highest
     * ship_fee of its goods).
     */
    static List<JsonObject> groups(Db db, Map<Integer, Integer> skuAmounts) {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        skuAmounts.forEach((skuId, amount) -> {
            JsonObject sku = db.table("skus").get(skuId);
            JsonObject goods = db.table("goods").get(intOf(sku, "goods_id"));
            JsonObject shop = db.table("shops").get(intOf(goods, "shop_id"));
            JsonObject group = groups.computeIfAbsent(id(shop), i -> {
                JsonObject g = new JsonObject();
                for (String field : new String[]{"id", "name", "logo", "on_sale"}) {
                    g.add(field, shop.get(field));
                }
                g.add("items", new JsonArray());
                g.addProperty("product_amount", 0);
                g.addProperty("total_amount", 0.0);
                g.addProperty("ship_fee", 0.0);
                return g;
            });
            JsonObject item = new JsonObject();
            item.addProperty("product_sku_id", skuId);
            item.addProperty("amount", amount);
            item.add("price", sku.get("price"));
            item.add("product", product(db, goods));
            item.add("product_sku", sku.deepCopy());
            group.getAsJsonArray("items").add(item);
            group.addProperty("product_amount", intOf(group, "product_amount") + amount);
            group.addProperty("total_amount", money(group.get("total_amount").getAsDouble() + amount * sku.get("price").getAsDouble()));
            group.addProperty("ship_fee", Math.max(group.get("ship_fee").getAsDouble(), goods.get("ship_fee").getAsDouble()));
        });
        return new ArrayList<>(groups.values());
    }
}
