package cn.evmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import static cn.evmerix.server.Shapes.find;
import static cn.evmerix.server.Shapes.flag;
import static cn.evmerix.server.Shapes.id;
import static cn.evmerix.server.Shapes.intOf;

/**
 * Stand-in server: the mall endpoints (MallRepository). Goods with their SKUs (table "skus"),
 * comments, the platform's categories and banners (seed.json), shops with their own categories,
 * the shop-entry terms page (GET terms/enter, stubs/server/resources/terms/) and collections. A deleted goods is only marked deleted, so cart lines and collections still
 * show it; the lists and the detail leave it out.
 */
public final class MallRoutes {
    private static final String[] SHOP_FIELDS = {"name", "logo", "contact", "telphone", "business_scope", "introduce", "address"};
    private static final String[] GOODS_FIELDS = {"title", "summary", "description"};

    static void register(StubServer server) {
        Db db = server.db;
        server.route("GET", "goods", r -> Reply.page(goodsList(db, r), r));
        server.route("POST", "goods", r -> {
            JsonObject shop = Shapes.myShop(db, r);
            if (shop == null) {
                throw Reply.error(403, "请先申请店铺");
            }
            JsonArray skus = r.jsonArray("skus");
            if (skus == null || skus.size() == 0) {
                throw Reply.error(422, "请添加商品规格");
            }
            for (JsonElement sku : skus) {
                JsonObject s = sku.getAsJsonObject();
                if (!s.has("price") || s.get("price").getAsDouble() <= 0 || !s.has("stock") || s.get("stock").getAsInt() < 0) {
                    throw Reply.error(422, "请填写正确的价格和库存");
                }
            }
            JsonObject goods = new JsonObject();
            goods.addProperty("shop_id", id(shop));
            goods.addProperty("title", r.need("title", "请填写商品名称"));
            goods.addProperty("category_id", r.intParam("category_id", 0));
            goods.addProperty("shop_category_id", 0);
            goods.addProperty("ship_fee", 0.0);
            goods.add("images", new JsonArray());
            goods.addProperty("on_sale", true);
            goods.addProperty("deleted", false);
            goods.addProperty("sold_count", 0);
            goods.addProperty("created_at", Shapes.now());
            saveGoods(db, r, goods);
            db.table("goods").insert(goods);
            for (JsonElement sku : skus) {
                JsonObject row = new JsonObject();
                row.addProperty("goods_id", id(goods));
                row.addProperty("price", Shapes.money(sku.getAsJsonObject().get("price").getAsDouble()));
                row.addProperty("stock", sku.getAsJsonObject().get("stock").getAsInt());
                JsonElement attributes = sku.getAsJsonObject().get("attributes");
                row.add("attributes", attributes == null || attributes.isJsonNull() ? new JsonArray() : attributes);
                db.table("skus").insert(row);
            }
            return Reply.data(Shapes.goods(db, goods));
        });
        server.route("GET", "goods/{id}", r -> {
            JsonObject goods = Shapes.goods(db, liveGoods(db, r));
            JsonObject user = r.userIfAny();
            goods.addProperty("favored", user != null && collection(db, id(user), "product", id(goods)) != null);
            return Reply.data(goods);
        });
        server.route("PATCH", "goods/{id}", r -> {
            JsonObject goods = ownGoods(db, r);
            saveGoods(db, r, goods);
            double price = r.doubleParam("price", -1);
            if (price == 0 || price < -1) {
                throw Reply.error(422, "请填写正确的价格");
            }
            if (price > 0) {
                db.table("skus").where(s -> intOf(s, "goods_id") == id(goods)).forEach(s -> s.addProperty("price", Shapes.money(price)));
            }
            return Reply.data(Shapes.goods(db, goods));
        });
        server.route("DELETE", "goods/{id}", r -> {
            JsonObject goods = ownGoods(db, r);
            goods.addProperty("deleted", true);
            goods.addProperty("on_sale", false);
            return Reply.noContent();
        });
        server.route("GET", "goods/{id}/comments", r -> {
            int goodsId = id(find(db, "goods", r.intParam("id", 0), "商品不存在"));
            List<JsonObject> comments = db.table("comments").where(c -> intOf(c, "goods_id") == goodsId).stream().map(c -> {
                JsonObject comment = c.deepCopy();
                JsonObject user = new JsonObject();
                for (String field : new String[]{"id", "name", "avatar"}) {
                    user.add(field, db.table("users").get(intOf(c, "user_id")).get(field));
                }
                comment.add("user", user);
                return comment;
            }).sorted(newestFirst()).toList();
            return Reply.page(comments, r);
        });

        server.route("GET", "categories", r -> Reply.list(db.table("categories").where(c -> true)));
        server.route("GET", "banners", r -> Reply.list(db.table("banners").where(b -> true).stream().map(b -> {
            JsonObject banner = b.deepCopy();
            if (!banner.get("cover").getAsString().startsWith("http")) {
                banner.addProperty("cover", r.baseUrl + "api/" + banner.get("cover").getAsString());
            }
            return banner;
        }).toList()));

        server.route("GET", "store/{storeId}/categories", r -> {
            int shopId = id(find(db, "shops", r.intParam("storeId", 0), "店铺不存在"));
            return Reply.list(db.table("shop_categories").where(c -> intOf(c, "shop_id") == shopId));
        });
        server.route("POST", "store/{storeId}/categories", r -> {
            JsonObject shop = ownShop(db, r);
            JsonObject category = new JsonObject();
            category.addProperty("shop_id", id(shop));
            category.addProperty("name", categoryName(db, r, id(shop)));
            return Reply.data(db.table("shop_categories").insert(category));
        });
        server.route("PATCH", "store/{storeId}/categories/{id}", r -> {
            JsonObject category = ownCategory(db, r);
            category.addProperty("name", categoryName(db, r, intOf(category, "shop_id")));
            return Reply.data(category);
        });
        server.route("DELETE", "store/{storeId}/categories/{id}", r -> {
            JsonObject category = ownCategory(db, r);
            db.table("goods").where(g -> intOf(g, "shop_category_id") == id(category)).forEach(g -> g.addProperty("shop_category_id", 0));
            db.table("shop_categories").delete(id(category));
            return Reply.noContent();
        });

        server.route("GET", "store/{storeId}", r -> {
            JsonObject shop = find(db, "shops", r.intParam("storeId", 0), "店铺不存在");
            JsonObject detail = Shapes.shop(db, shop);
            JsonObject user = r.userIfAny();
            detail.addProperty("favored", user != null && collection(db, id(user), "shop", id(shop)) != null);
            detail.add("products", products(db, g -> intOf(g, "shop_id") == id(shop)));
            JsonArray categories = new JsonArray();
            for (JsonObject category : db.table("shop_categories").where(c -> intOf(c, "shop_id") == id(shop))) {
                JsonObject c = category.deepCopy();
                c.add("products", products(db, g -> intOf(g, "shop_category_id") == id(category)));
                categories.add(c);
            }
            detail.add("categories", categories);
            return Reply.data(detail);
        });
        server.route("GET", "store", r -> {
            String keyword = r.opt("keyword");
            String lat = r.opt("lat");
            String lng = r.opt("lng");
            List<JsonObject> shops = db.table("shops").where(s -> flag(s, "on_sale")
                    && (keyword == null || s.get("name").getAsString().contains(keyword))).stream().map(s -> Shapes.shop(db, s)).toList();
            if (lat != null && lng != null) {
                for (JsonObject shop : shops) {
                    shop.addProperty("distance", Shapes.money(distance(r.doubleParam("lat", 0), r.doubleParam("lng", 0),
                            shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble())));
                }
                shops = shops.stream().sorted(Comparator.comparingDouble(s -> s.get("distance").getAsDouble())).toList();
            }
            return Reply.page(shops, r);
        });
        server.route("GET", "terms/enter", r -> {
            try (InputStream in = MallRoutes.class.getResourceAsStream("/terms/enter.html")) {
                return Reply.file("text/html;charset=UTF-8", in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        server.route("POST", "store/my/shop", r -> {
            if (Shapes.myShop(db, r) != null) {
                throw Reply.error(422, "您已申请过店铺");
            }
            JsonObject shop = new JsonObject();
            shop.addProperty("user_id", id(r.user()));
            shop.addProperty("name", r.need("name", "请填写店铺名称"));
            shop.addProperty("lat", 0.0);
            shop.addProperty("lng", 0.0);
            shop.add("images", new JsonArray());
            shop.addProperty("on_sale", false);
            shop.addProperty("created_at", Shapes.now());
            saveShop(r, shop);
            return Reply.data(Shapes.shop(db, db.table("shops").insert(shop)));
        });
        server.route("PATCH", "store/my/shop", r -> {
            JsonObject shop = Shapes.myShop(db, r);
            if (shop == null) {
                throw Reply.error(404, "您还没有店铺");
            }
            saveShop(r, shop);
            return Reply.data(Shapes.shop(db, shop));
        });

        server.route("GET", "users/{userId}/collections", r -> {
            int userId = Shapes.self(r);
            String type = r.opt("type") == null ? "product" : r.opt("type");
            List<JsonObject> rows = db.table("collections").where(c -> intOf(c, "user_id") == userId && AccountRoutes.is(c, "type", type))
                    .stream().map(c -> {
                        JsonObject collection = c.deepCopy();
                        if (type.equals("shop")) {
                            collection.add("shop", Shapes.shop(db, db.table("shops").get(intOf(c, "target_id"))));
                        } else {
                            collection.add("product", Shapes.product(db, db.table("goods").get(intOf(c, "target_id"))));
                        }
                        return collection;
                    }).sorted(newestFirst()).toList();
            return Reply.page(rows, r);
        });
        server.route("POST", "users/{userId}/collections", r -> {
            int userId = Shapes.self(r);
            String type = collectType(r);
            int targetId = r.intParam("target_id", 0);
            find(db, type.equals("shop") ? "shops" : "goods", targetId, type.equals("shop") ? "店铺不存在" : "商品不存在");
            JsonObject collection = collection(db, userId, type, targetId);
            if (collection == null) {
                collection = new JsonObject();
                collection.addProperty("user_id", userId);
                collection.addProperty("type", type);
                collection.addProperty("target_id", targetId);
                db.table("collections").insert(collection);
            }
            return Reply.data(collection);
        });
        server.route("DELETE", "users/{userId}/collections", r -> {
            int userId = Shapes.self(r);
            String type = collectType(r);
            JsonArray targetIds = r.jsonArray("target_ids");
            if (targetIds == null) {
                throw Reply.error(422, "请选择要取消收藏的内容");
            }
            for (JsonElement targetId : targetIds) {
                JsonObject collection = collection(db, userId, type, targetId.getAsInt());
                if (collection != null) {
                    db.table("collections").delete(id(collection));
                }
            }
            return Reply.noContent();
        });
    }

    /** The goods that pass every filter the request sends, in the asked order. */
    private static List<JsonObject> goodsList(Db db, Request r) {
        String keyword = r.opt("keyword");
        int shopId = r.intParam("shop_id", -1);
        int shopCategoryId = r.intParam("shop_category_id", -1);
        int categoryId = r.intParam("category_id", -1);
        String onSale = "1".equals(r.opt("recommend")) ? "1" : r.opt("on_sale");
        JsonObject user = r.userIfAny();
        JsonObject category = db.table("categories").get(categoryId);
        List<JsonObject> found = db.table("goods").where(g -> !flag(g, "deleted")
                && (keyword == null || g.get("title").getAsString().contains(keyword))
                && (shopId < 0 || intOf(g, "shop_id") == shopId)
                && (shopCategoryId < 0 || intOf(g, "shop_category_id") == shopCategoryId)
                && (categoryId < 0 || intOf(g, "category_id") == categoryId || category != null && hasSub(category, intOf(g, "category_id")))
                && (onSale == null || (onSale.equals("1") ? flag(g, "on_sale") && (Shapes.sellable(db, g)
                    || user != null && intOf(db.table("shops").get(intOf(g, "shop_id")), "user_id") == id(user)) : !flag(g, "on_sale"))));
        String sort = r.opt("sort");
        ToDoubleFunction<JsonObject> key = "price".equals(sort) ? g -> g.get("price").getAsDouble()
                : "sold_count".equals(sort) ? g -> intOf(g, "sold_count") : Shapes::id;
        Comparator<JsonObject> order = Comparator.comparingDouble(key);
        return found.stream().map(g -> Shapes.goods(db, g))
                .sorted(sort != null && "asc".equals(r.opt("order")) ? order : order.reversed()).toList();
    }

    /** Whether the platform category has a sub-category of that id. */
    private static boolean hasSub(JsonObject category, int id) {
        for (JsonElement sub : category.getAsJsonArray("subs")) {
            if (id(sub.getAsJsonObject()) == id) {
                return true;
            }
        }
        return false;
    }

    /** The on-sale goods that pass the test, newest first, as ProductsBean. */
    private static JsonArray products(Db db, Predicate<JsonObject> test) {
        JsonArray products = new JsonArray();
        db.table("goods").where(g -> Shapes.sellable(db, g) && test.test(g)).stream().sorted(newestFirst())
                .forEach(g -> products.add(Shapes.product(db, g)));
        return products;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingInt((JsonObject row) -> id(row)).reversed();
    }

    /** The goods of the path's id, unless deleted (404). */
    private static JsonObject liveGoods(Db db, Request r) {
        JsonObject goods = find(db, "goods", r.intParam("id", 0), "商品不存在");
        if (flag(goods, "deleted")) {
            throw Reply.error(404, "商品不存在");
        }
        return goods;
    }

    /** The goods of the path's id, which must be in the signed-in user's shop (403). */
    private static JsonObject ownGoods(Db db, Request r) {
        JsonObject goods = liveGoods(db, r);
        if (intOf(db.table("shops").get(intOf(goods, "shop_id")), "user_id") != id(r.user())) {
            throw Reply.error(403, "无权操作该商品");
        }
        return goods;
    }

    /** Copies the sent goods fields, checking the categories and the freight. */
    private static void saveGoods(Db db, Request r, JsonObject goods) {
        for (String field : GOODS_FIELDS) {
            if (r.param(field) != null) {
                goods.addProperty(field, r.param(field));
            }
        }
        if (goods.get("title").getAsString().isEmpty()) {
            throw Reply.error(422, "请填写商品名称");
        }
        int categoryId = r.intParam("category_id", intOf(goods, "category_id"));
        if (db.table("categories").first(c -> id(c) == categoryId || hasSub(c, categoryId)) == null) {
            throw Reply.error(422, "请选择商品分类");
        }
        goods.addProperty("category_id", categoryId);
        int shopCategoryId = r.intParam("shop_category_id", intOf(goods, "shop_category_id"));
        JsonObject shopCategory = db.table("shop_categories").get(shopCategoryId);
        if (shopCategoryId != 0 && (shopCategory == null || intOf(shopCategory, "shop_id") != intOf(goods, "shop_id"))) {
            throw Reply.error(422, "店铺分类不存在");
        }
        goods.addProperty("shop_category_id", shopCategoryId);
        double shipFee = r.doubleParam("ship_fee", goods.get("ship_fee").getAsDouble());
        if (shipFee < 0) {
            throw Reply.error(422, "请填写正确的运费");
        }
        goods.addProperty("ship_fee", Shapes.money(shipFee));
        JsonArray images = r.jsonArray("images");
        if (images != null) {
            goods.add("images", images);
        }
        goods.addProperty("image", goods.getAsJsonArray("images").size() > 0 ? goods.getAsJsonArray("images").get(0).getAsString() : "");
        if (r.opt("on_sale") != null) {
            goods.addProperty("on_sale", r.opt("on_sale").equals("1"));
        }
    }

    private static void saveShop(Request r, JsonObject shop) {
        for (String field : SHOP_FIELDS) {
            if (r.param(field) != null) {
                shop.addProperty(field, r.param(field));
            }
        }
        if (shop.get("name").getAsString().isEmpty()) {
            throw Reply.error(422, "请填写店铺名称");
        }
        shop.addProperty("lat", r.doubleParam("lat", shop.get("lat").getAsDouble()));
        shop.addProperty("lng", r.doubleParam("lng", shop.get("lng").getAsDouble()));
        shop.addProperty("category_id", r.intParam("category_id", intOf(shop, "category_id")));
        JsonArray images = r.jsonArray("images");
        if (images != null) {
            shop.add("images", images);
        }
    }

    /** The shop of the path's storeId, which must be the signed-in user's (403). */
    private static JsonObject ownShop(Db db, Request r) {
        JsonObject shop = find(db, "shops", r.intParam("storeId", 0), "店铺不存在");
        if (intOf(shop, "user_id") != id(r.user())) {
            throw Reply.error(403, "无权操作该店铺");
        }
        return shop;
    }

    private static JsonObject ownCategory(Db db, Request r) {
        JsonObject shop = ownShop(db, r);
        JsonObject category = find(db, "shop_categories", r.intParam("id", 0), "分类不存在");
        if (intOf(category, "shop_id") != id(shop)) {
            throw Reply.error(404, "分类不存在");
        }
        return category;
    }

    /** The sent category name, which the shop must not have yet (422). */
    private static String categoryName(Db db, Request r, int shopId) {
        String name = r.need("name", "请填写分类名称").trim();
        if (name.isEmpty() || db.table("shop_categories").first(c -> intOf(c, "shop_id") == shopId && AccountRoutes.is(c, "name", name)) != null) {
            throw Reply.error(422, name.isEmpty() ? "请填写分类名称" : "分类名称已存在");
        }
        return name;
    }

    private static String collectType(Request r) {
        String type = r.need("type");
        if (!type.equals("shop") && !type.equals("product")) {
            throw Reply.error(422, "type 不正确");
        }
        return type;
    }

    private static JsonObject collection(Db db, int userId, String type, int targetId) {
        return db.table("collections").first(c -> intOf(c, "user_id") == userId && AccountRoutes.is(c, "type", type)
                && intOf(c, "target_id") == targetId);
    }

    /** Great-circle distance in km (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
