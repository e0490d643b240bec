/*
 * Answers shop requests from in-memory state: catalogue reads come from a JSON file loaded once in
 * the constructor, and cart and order requests are routed by method and path segments for the
 * logged-in user id. Carts and orders are kept in maps keyed by user id. A new order takes its
 * goods out of the user's cart and goes to the front of the user's list. Order states change
 * through the cancel, remind and receive requests and through markPaid and ship. Every public
 * method is synchronized on the instance, so the maps and the cart and order counters change one
 * call at a time.
 */
package com.pelsalio.chealth.stub;

import static com.pelsalio.chealth.stub.Answer.error;
import static com.pelsalio.chealth.stub.Answer.ok;
import static com.pelsalio.chealth.stub.Answer.status;
import static com.pelsalio.chealth.stub.Answer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The shop part of the server stand-in. The catalogue (ads {@code mall/top} and, for the V2 home
 * banner, {@code mall/top-index}; categories {@code
 * mall/category/}, goods pages {@code mall/product/{page}} and {@code mall/product-c/{id}/{page}},
 * 10 a page) comes from shop-catalogue.json beside this file and is open to anyone; carts ({@code
 * mall/cart...}) and orders ({@code mall/order...}, the WeChat prepay answer {@code
 * mall/weixin/{uid}/{sn}}) are kept per logged-in user.
 * <p>
 * An order's states, as the app reads them: status 1 valid / 0 cancelled; pay_status 0 unpaid, 1
 * paid and waiting to be sent, 2 sent (the merchant's side, {@link #ship}); deliver_status 1 on the
 * way, 2 received. No payment reaches this server from the app (Alipay and WeChat would tell it);
 * a test marks an order paid with {@link #markPaid}.
 */
public class ShopEndpoints {

    static final String CATALOGUE = "stubs/server/com/pelsalio/chealth/stub/shop-catalogue.json";
    private static final int PAGE_SIZE = 10;
    /** The stand-in's own WeChat merchant values (no real merchant stands behind them). */
    private static final String WX_APP_ID = "wx0000standin";
    private static final String WX_PARTNER_ID = "1900000000";
    private static final String WX_KEY = "stand-in-key";

    private final HealthServer server;
    private final JsonObject catalogue;
    private final Map<Integer, JsonArray> carts = new HashMap<>();
    private final Map<Integer, JsonArray> orders = new HashMap<>();
    private final Map<String, Integer> reminders = new HashMap<>();
    private int nextCartId = 1;
    private int nextOrderNo = 1;

    public ShopEndpoints(HealthServer server) {
        this.server = server;
        try {
            catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CATALOGUE)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("shop catalogue missing: " + CATALOGUE, e);
        }
    }

    // ---------------------------------------------------------------- state, for tests

    public synchronized JsonArray cartOf(int userId) {
        return carts.computeIfAbsent(userId, k -> new JsonArray());
    }

    /** The user's orders, newest first. */
    public synchronized JsonArray ordersOf(int userId) {
        return orders.computeIfAbsent(userId, k -> new JsonArray());
    }

    public synchronized JsonObject order(String sn) {
        for (JsonArray list : orders.values()) {
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("order_sn").getAsString().equals(sn)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** How many times the user asked for the order to be sent. */
    public synchronized int remindersOf(String sn) {
        return reminders.getOrDefault(sn, 0);
    }

    /** The payment's notice (Alipay's or WeChat's): an unpaid valid order becomes paid. */
    public synchronized void markPaid(String sn) {
        JsonObject o = order(sn);
        if (o != null && o.get("status").getAsInt() == 1 && o.get("pay_status").getAsInt() == 0) {
            o.addProperty("pay_status", 1);
        }
    }

    /** The merchant sends a paid order. */
    public synchronized void ship(String sn) {
        JsonObject o = order(sn);
        if (o != null && o.get("pay_status").getAsInt() == 1) {
            o.addProperty("pay_status", 2);
            o.addProperty("deliver_status", 1);
        }
    }

    // ---------------------------------------------------------------- requests

    /** The catalogue, for anyone; null when the request is not a catalogue one. */
    public synchronized Answer catalogue(HealthServer.Call call) {
        if (!call.method.equals("GET")) {
            return null;
        }
        String base = server.baseUrl();
        String p = call.path;
        String[] seg = p.split("/", -1);
        if (p.equals("mall/top") || p.equals("mall/top-index")) {
            JsonArray ads = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("ads")) {
                JsonObject ad = new JsonObject();
                ad.addProperty("pic", e.getAsJsonObject().get("pic").getAsString().replace("{base}", base));
                ad.addProperty("url", e.getAsJsonObject().get("url").getAsString().replace("{base}", base));
                ads.add(ad);
            }
            return ok(ads.toString());
        }
        if (p.equals("mall/category/")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("pic", c.get("pic").getAsString().replace("{base}", base));
                out.add(c);
            }
            return ok(out.toString());
        }
        if (seg.length == 3 && p.startsWith("mall/product/")) {
            return page(null, seg[2], base);
        }
        if (seg.length == 4 && p.startsWith("mall/product-c/")) {
            return page(seg[2], seg[3], base);
        }
        return null;
    }

    /**
     * The answer to a request of the logged-in user uid (path below the API root), or null when the
     * request is not a cart or order one.
     */
    public synchronized Answer route(HealthServer.Call call, int uid) {
        String p = call.path;
        String[] seg = p.split("/", -1);
        String method = call.method;
        String me = String.valueOf(uid);
        boolean mine = seg.length >= 3 && seg[2].equals(me);
        if (method.equals("POST") && p.equals("mall/cart")) {
            JsonObject in = body(call);
            JsonObject goods = goods(str(in, "product_id"));
            int number = Integer.parseInt(str(in, "number"));
            if (!me.equals(str(in, "user_id"))) {
                return error(1003, "用户不符");
            }
            if (goods == null || number < 1) {
                return error(1005, "商品不存在");
            }
            JsonObject row = null;
            for (JsonElement e : cartOf(uid)) {
                if (e.getAsJsonObject().get("goodsId").getAsInt() == goods.get("id").getAsInt()) {
                    row = e.getAsJsonObject();
                }
            }
            if (row == null) {
                row = cartRow(goods, 0);
                cartOf(uid).add(row);
            }
            int count = goods.get("count").getAsInt();
            row.addProperty("buyNum", Math.min(count, row.get("buyNum").getAsInt() + number));
            return status();
        }
        if (method.equals("GET") && seg.length == 3 && p.startsWith("mall/cart/")) {
            return mine ? ok(cartOf(uid).toString()) : error(1003, "用户不符");
        }
        if (method.equals("POST") && p.equals("mall/cart-edit")) {
            JsonObject in = body(call);
            JsonObject row = cartRow(uid, str(in, "id"));
            if (!me.equals(str(in, "user_id")) || row == null) {
                return error(1004, "购物车中没有该商品");
            }
            int number = Integer.parseInt(str(in, "number"));
            if (number < 1 || number > row.get("count").getAsInt()) {
                return error(1006, "数量超出范围");
            }
            row.addProperty("buyNum", number);
            return status();
        }
        if (method.equals("DELETE") && seg.length == 4 && p.startsWith("mall/cart/")) {
            JsonObject row = mine ? cartRow(uid, seg[3]) : null;
            if (row == null) {
                return error(1004, "购物车中没有该商品");
            }
            cartOf(uid).remove(row);
            return status();
        }
        if (method.equals("POST") && p.equals("mall/order")) {
            return createOrder(body(call), uid);
        }
        if (method.equals("GET") && seg.length == 4 && p.startsWith("mall/order/")) {
            if (!mine) {
                return error(1003, "用户不符");
            }
            JsonArray list = ordersOf(uid);
            int page = Integer.parseInt(seg[3]);
            JsonArray re = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                re.add(list.get(i));
            }
            return ok(pageOf(re, list.size()).toString());
        }
        if (method.equals("POST") && (p.equals("mall/order-d") || p.equals("mall/order-remind") || p.equals("mall/order-q"))) {
            JsonObject in = body(call);
            JsonObject o = me.equals(str(in, "user_id")) ? userOrder(uid, str(in, "order_sn")) : null;
            if (o == null) {
                return error(1007, "订单不存在");
            }
            int status = o.get("status").getAsInt();
            int pay = o.get("pay_status").getAsInt();
            int deliver = o.get("deliver_status").getAsInt();
            if (p.equals("mall/order-d")) {
                if (status != 1 || pay != 0) {
                    return error(1008, "订单已支付，不能取消");
                }
                o.addProperty("status", 0);
            } else if (p.equals("mall/order-remind")) {
                if (status != 1 || pay != 1) {
                    return error(1008, "订单不在待发货状态");
                }
                reminders.merge(o.get("order_sn").getAsString(), 1, Integer::sum);
            } else {
                if (status != 1 || deliver != 1) {
                    return error(1008, "订单还未发货");
                }
                o.addProperty("deliver_status", 2);
            }
            return status();
        }
        if (method.equals("DELETE") && seg.length == 4 && p.startsWith("mall/order/")) {
            JsonObject o = mine ? userOrder(uid, seg[3]) : null;
            if (o == null) {
                return error(1007, "订单不存在");
            }
            if (o.get("status").getAsInt() != 0 && o.get("deliver_status").getAsInt() != 2) {
                return error(1008, "订单进行中，不能删除");
            }
            ordersOf(uid).remove(o);
            return status();
        }
        if (method.equals("GET") && seg.length == 4 && p.startsWith("mall/weixin/")) {
            JsonObject o = mine ? userOrder(uid, seg[3]) : null;
            if (o == null || o.get("status").getAsInt() != 1 || o.get("pay_status").getAsInt() != 0) {
                return error(1007, "订单不存在或已支付");
            }
            return ok(prepay(o).toString());
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    private Answer createOrder(JsonObject in, int uid) {
        if (!String.valueOf(uid).equals(str(in, "user_id"))) {
            return error(1003, "用户不符");
        }
        JsonObject address = server.account().findAddress(uid, str(in, "address_id"));
        if (address == null) {
            return error(1004, "收货地址不存在");
        }
        String[] ids = str(in, "product_id").split(",");
        String[] numbers = str(in, "number").split(",");
        if (ids.length != numbers.length || str(in, "product_id").isEmpty()) {
            return error(1005, "商品不存在");
        }
        JsonArray lines = new JsonArray();
        double price = 0;
        for (int i = 0; i < ids.length; i++) {
            JsonObject goods = goods(ids[i]);
            int number = Integer.parseInt(numbers[i]);
            if (goods == null || number < 1) {
                return error(1005, "商品不存在");
            }
            if (number > goods.get("count").getAsInt()) {
                return error(1006, goods.get("title").getAsString() + "库存不足");
            }
            lines.add(cartRow(goods, number));
            price += goods.get("price").getAsDouble() * number;
        }
        // The ordered goods leave the cart.
        JsonArray cart = cartOf(uid);
        for (JsonElement line : lines) {
            for (int i = cart.size() - 1; i >= 0; i--) {
                if (cart.get(i).getAsJsonObject().get("goodsId").equals(line.getAsJsonObject().get("goodsId"))) {
                    cart.remove(i);
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("id", nextOrderNo);
        order.addProperty("order_sn", String.format("%d%06d", now, nextOrderNo++));
        order.addProperty("c_time", now);
        order.addProperty("status", 1);
        order.addProperty("pay_status", 0);
        order.addProperty("deliver_status", 0);
        order.addProperty("price", Math.round(price * 100) / 100.0);
        order.addProperty("name", address.get("name").getAsString());
        order.addProperty("area", address.get("area").getAsString());
        order.addProperty("address", address.get("address").getAsString());
        for (String key : new String[]{"invoice_type", "payment_type", "express_type", "express_time"}) {
            order.addProperty(key, str(in, key));
        }
        order.add("carts", lines);
        JsonArray list = ordersOf(uid);
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(order);
        newestFirst.addAll(list);
        orders.put(uid, newestFirst);
        return ok(order.toString());
    }

    /** WeChat's app-pay parameters for the order, signed the WeChat way (MD5 of the sorted fields and the key). */
    private JsonObject prepay(JsonObject order) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", WX_APP_ID);
        fields.put("partnerid", WX_PARTNER_ID);
        // WeChat Pay issues the prepay id from its unified-order call, but here it is only built
        // from the order number. The signature below is still computed the way WeChat checks it:
        // the sorted key=value pairs joined by &, then the key, hashed with MD5 and upper-cased.
        fields.put("prepayid", "wx" + order.get("order_sn").getAsString());
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            text.append(f.getKey()).append('=').append(f.getValue()).append('&');
            out.addProperty(f.getKey(), f.getValue());
        }
        text.append("key=").append(WX_KEY);
        out.addProperty("sign", md5(text.toString()).toUpperCase());
        return out;
    }

    private JsonObject userOrder(int uid, String sn) {
        for (JsonElement e : ordersOf(uid)) {
            if (e.getAsJsonObject().get("order_sn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- catalogue

    /** One page of goods (of a category, or all), as {re, count_page}. */
    private Answer page(String category, String pageText, String base) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (category == null || g.get("category").getAsString().equals(category)) {
                all.add(g);
            }
        }
        int page = Integer.parseInt(pageText);
        JsonArray re = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject g = all.get(i);
            JsonObject out = new JsonObject();
            out.addProperty("id", g.get("id").getAsInt());
            out.addProperty("title", g.get("title").getAsString());
            out.addProperty("desc", g.get("desc").getAsString());
            out.addProperty("pic", base + "shop/goods/" + g.get("id").getAsInt() + ".png");
            out.addProperty("price", g.get("price").getAsDouble());
            out.addProperty("url", base + "shop/goods/" + g.get("id").getAsInt() + ".html");
            re.add(out);
        }
        return ok(pageOf(re, all.size()).toString());
    }

    private static JsonObject pageOf(JsonArray re, int total) {
        JsonObject out = new JsonObject();
        out.add("re", re);
        out.addProperty("count_page", (total + PAGE_SIZE - 1) / PAGE_SIZE);
        return out;
    }

    private JsonObject goods(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A cart row (also an order line) as the app's Cart reads it. */
    private JsonObject cartRow(JsonObject goods, int number) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextCartId++);
        row.addProperty("goodsId", goods.get("id").getAsInt());
        row.addProperty("name", goods.get("title").getAsString());
        row.addProperty("pic", server.baseUrl() + "shop/goods/" + goods.get("id").getAsInt() + ".png");
        row.addProperty("url", server.baseUrl() + "shop/goods/" + goods.get("id").getAsInt() + ".html");
        row.addProperty("price", goods.get("price").getAsDouble());
        row.addProperty("buyNum", number);
        row.addProperty("count", goods.get("count").getAsInt());
        return row;
    }

    private JsonObject cartRow(int uid, String id) {
        for (JsonElement e : cartOf(uid)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject body(HealthServer.Call call) {
        return JsonParser.parseString(call.body).getAsJsonObject();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
