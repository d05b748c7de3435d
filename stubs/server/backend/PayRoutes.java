/*
 * Part of the backend stand-in: the BG SDK's payment paths on sdk.gamesdk.example. /v2/payment/payChooseInfo
 * lists the pay ways (data file key "pay_ways"), /v2/payment/createOrder makes an unpaid order with a pay page
 * URL, /v2/payment/checkOrderStatus answers the status of the asked orders (0 unpaid, 1 paid),
 * /v2/payment/swh answers whether paying is open (data file init.is_pay). Orders stay unpaid unless a test
 * marks one paid with markPaid; nothing here ever pays.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayRoutes {
    private static final AtomicInteger ORDER_NUMBER = new AtomicInteger();

    private PayRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/v2/payment/payChooseInfo", req -> {
            UserRoutes.user(s, req);
            JsonObject answer = new JsonObject();
            answer.addProperty("money", money(req));
            answer.add("pay_ways", payWays(s));
            return answer;
        });
        s.route("/v2/payment/createOrder", req -> {
            JsonObject user = UserRoutes.user(s, req);
            int money = money(req);
            boolean known = false;
            for (JsonElement way : payWays(s)) {
                known |= way.getAsJsonObject().get("pay_way").getAsString().equals(req.params.get("pay_way"));
            }
            if (!known) {
                throw new StubServer.Fail(2002, "不支持的支付方式");
            }
            String orderId = "BG" + System.currentTimeMillis() + ORDER_NUMBER.incrementAndGet();
            JsonObject order = new JsonObject();
            order.addProperty("order_id", orderId);
            order.addProperty("tx_id", user.get("tx_id").getAsString());
            order.addProperty("cp_order_id", String.valueOf(req.params.get("cp_order_id")));
            order.addProperty("pay_way", req.params.get("pay_way"));
            order.addProperty("money", money);
            order.addProperty("status", 0);
            orders(s).put(orderId, order);
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", orderId);
            answer.addProperty("money", money);
            answer.addProperty("pay_url", "https://sdk.gamesdk.example/v2/payment/page?order_id=" + orderId);
            return answer;
        });
        s.route("/v2/payment/checkOrderStatus", req -> {
            JsonArray list = new JsonArray();
            for (String orderId : String.valueOf(req.params.get("order_ids")).split(",")) {
                JsonObject order = orders(s).get(orderId);
                if (order != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("order_id", orderId);
                    item.addProperty("status", order.get("status").getAsInt());
                    list.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", list);
            return answer;
        });
        s.route("/v2/payment/swh", req -> {
            UserRoutes.user(s, req);
            JsonObject answer = new JsonObject();
            answer.addProperty("cp_order_id", String.valueOf(req.params.get("cp_order_id")));
            answer.addProperty("money", money(req));
            answer.addProperty("is_pay", s.data.getAsJsonObject("init").get("is_pay").getAsInt());
            return answer;
        });
    }

    /** For tests: marks the order paid, as the payment provider would after the player pays. */
    public static void markPaid(String orderId) {
        JsonObject order = orders(StubServer.get()).get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderId);
        }
        order.addProperty("status", 1);
    }

    private static int money(StubServer.Request req) {
        try {
            int money = Integer.parseInt(req.params.get("money"));
            if (money > 0) {
                return money;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new StubServer.Fail(2001, "金额错误");
    }

    private static JsonArray payWays(StubServer s) {
        return s.data.has("pay_ways") ? s.data.getAsJsonArray("pay_ways") : new JsonArray();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> orders(StubServer s) {
        return (Map<String, JsonObject>) s.store.computeIfAbsent("pay.orders", k -> new ConcurrentHashMap<String, JsonObject>());
    }
}
