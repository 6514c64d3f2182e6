/*
 * Registers the payment routes: POST payments checks the buyer's unpaid orders or the not-yet-open
 * shop, stores an unpaid payment row and answers the client's pay parameters. The two notify
 * routes find that row by out_trade_no and provider. paid() then marks it paid once and either
 * opens the shop, or moves each still-unpaid order to shipping, adding to sold counts, recording
 * shop income and messaging buyer and seller.
 */
package cn.evmerix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static cn.evmerix.server.Shapes.id;
import static cn.evmerix.server.Shapes.intOf;

/**
 * Stand-in server: payments (PayRepository) and the providers' payment notices. POST payments
 * records a payment of the signed-in buyer's unpaid orders, or of the user's shop entry fee, and
 * answers what the Alipay or WeChat client takes; the notice marks it paid once and then moves the
 * orders to "to ship" (recording each shop's income and telling buyer and seller) or opens the shop.
 */
public final class PayRoutes {
    static final double ENTRY_FEE = 800.00;

    static void register(StubServer server) {
        Db db = server.db;
        server.route("POST", "payments", r -> {
            JsonObject user = r.user();
            String payType = r.need("pay_type", "请选择支付方式");
            if (!payType.equals("alipay") && !payType.equals("wechat")) {
                throw Reply.error(422, "不支持的支付方式");
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("user_id", id(user));
            payment.addProperty("pay_type", payType);
            payment.addProperty("target_type", r.need("target_type", "target_type 不能为空"));
            String subject;
            if (r.opt("target_type").equals("order")) {
                JsonArray orderIds = r.jsonArray("order_ids");
                if (orderIds == null || orderIds.size() == 0) {
                    throw Reply.error(422, "请选择要支付的订单");
                }
                double amount = 0;
                for (JsonElement orderId : orderIds) {
                    JsonObject order = Shapes.find(db, "orders", orderId.getAsInt(), "订单不存在");
                    if (intOf(order, "user_id") != id(user)) {
                        throw Reply.error(403, "无权支付该订单");
                    }
                    if (intOf(order, "status") != OrderRoutes.TO_PAY) {
                        throw Reply.error(422, "订单已支付或已取消");
                    }
                    amount += order.get("total_amount").getAsDouble();
                }
                payment.add("order_ids", orderIds);
                payment.addProperty("amount", Shapes.money(amount));
                subject = "订单支付";
            } else if (r.opt("target_type").equals("store")) {
                JsonObject shop = Shapes.myShop(db, r);
                if (shop == null) {
                    throw Reply.error(422, "请先申请店铺");
                }
                if (Shapes.flag(shop, "on_sale")) {
                    throw Reply.error(422, "店铺已开通");
                }
                payment.addProperty("shop_id", id(shop));
                payment.addProperty("amount", ENTRY_FEE);
                subject = "店铺入驻费";
            } else {
                throw Reply.error(422, "target_type 不正确");
            }
            payment.addProperty("paid", false);
            payment.addProperty("created_at", Shapes.now());
            db.table("payments").insert(payment);

            String notifyUrl = r.baseUrl + "api/payments/" + payType + "/notify";
            String amount = String.format(Locale.ROOT, "%.2f", payment.get("amount").getAsDouble());
            JsonObject data = new JsonObject();
            if (payType.equals("alipay")) {
                Map<String, String> order = new TreeMap<>(Map.of("app_id", "stand-in", "method", "alipay.trade.app.pay",
                        "subject", subject, "out_trade_no", String.valueOf(id(payment)), "total_amount", amount, "notify_url", notifyUrl));
                // Alipay's app pay expects sign to be an RSA signature over the sorted parameters
                // made with the merchant key. Here it is only the hex hash code of the map, so a
                // real Alipay client would not accept it.
                order.put("sign", Integer.toHexString(order.hashCode()));
                StringBuilder text = new StringBuilder();
                order.forEach((key, value) -> text.append(text.length() == 0 ? "" : "&").append(key).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8)));
                data.addProperty("pay_params", text.toString());
            } else {
                JsonObject params = new JsonObject();
                params.addProperty("appid", "stand-in");
                params.addProperty("partnerid", "stand-in");
                params.addProperty("prepayid", "wx" + id(payment));
                params.addProperty("package", "Sign=WXPay");
                params.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // WeChat Pay signs these app parameters with the merchant's key. Here sign is only
                // the hex hash code of the fields above it.
                params.addProperty("sign", Integer.toHexString(params.hashCode()));
                params.addProperty("out_trade_no", String.valueOf(id(payment)));
                params.addProperty("notify_url", notifyUrl);
                data.add("pay_params", params);
            }
            return Reply.data(data);
        });
        server.route("POST", "payments/alipay/notify", r -> {
            JsonObject payment = payment(db, r, "alipay");
            if (!"TRADE_SUCCESS".equals(r.opt("trade_status")) && !"TRADE_FINISHED".equals(r.opt("trade_status"))) {
                return Reply.data(new JsonObject());
            }
            if (Math.abs(r.doubleParam("total_amount", -1) - payment.get("amount").getAsDouble()) > 0.001) {
                throw Reply.error(422, "支付金额不符");
            }
            return paid(db, payment);
        });
        server.route("POST", "payments/wechat/notify", r -> {
            JsonObject payment = payment(db, r, "wechat");
            return "SUCCESS".equals(r.opt("result_code")) ? paid(db, payment) : Reply.data(new JsonObject());
        });
    }

    /** The payment of the notice's out_trade_no (404), made with that provider (422). */
    private static JsonObject payment(Db db, Request r, String payType) {
        JsonObject payment = Shapes.find(db, "payments", r.intParam("out_trade_no", 0), "支付记录不存在");
        if (!AccountRoutes.is(payment, "pay_type", payType)) {
            throw Reply.error(422, "支付方式不符");
        }
        return payment;
    }

    /** Marks the payment paid, once, and does what it pays for. */
    private static Reply paid(Db db, JsonObject payment) {
        if (Shapes.flag(payment, "paid")) {
            return Reply.data(new JsonObject());
        }
        payment.addProperty("paid", true);
        if (AccountRoutes.is(payment, "target_type", "store")) {
            db.table("shops").get(intOf(payment, "shop_id")).addProperty("on_sale", true);
            return Reply.data(new JsonObject());
        }
        for (JsonElement orderId : payment.getAsJsonArray("order_ids")) {
            JsonObject order = db.table("orders").get(orderId.getAsInt());
            if (intOf(order, "status") != OrderRoutes.TO_PAY) {
                continue;
            }
            order.addProperty("status", OrderRoutes.TO_SHIP);
            for (JsonElement item : order.getAsJsonArray("items")) {
                JsonObject goods = db.table("goods").get(intOf(item.getAsJsonObject().getAsJsonObject("product"), "id"));
                goods.addProperty("sold_count", intOf(goods, "sold_count") + intOf(item.getAsJsonObject(), "amount"));
            }
            JsonObject shop = db.table("shops").get(intOf(order, "shop_id"));
            JsonObject income = new JsonObject();
            income.addProperty("user_id", intOf(shop, "user_id"));
            income.addProperty("target_type", "store");
            income.addProperty("target_id", id(shop));
            income.add("amount", order.get("total_amount"));
            income.addProperty("order_id", id(order));
            income.addProperty("description", "订单收入 " + order.get("no").getAsString());
            income.addProperty("created_at", Shapes.now());
            db.table("balances").insert(income);
            String no = order.get("no").getAsString();
            MessageRoutes.send(db, intOf(order, "user_id"), "订单支付成功", "您的订单 " + no + " 已支付成功，等待商家发货。", id(order));
            MessageRoutes.send(db, intOf(shop, "user_id"), "您有新的订单", "订单 " + no + " 已支付，请尽快发货。", id(order));
        }
        return Reply.data(new JsonObject());
    }
}
