/*
 * Keeps a local record of placed payment orders and polls the server for their status until each
 * order is confirmed, runs out of polls, or the cycle limit is reached. notifyNewOrder or
 * notifyOldOrder sets the poll interval and cycle limit. startQueryOrder then schedules
 * queryOrderState on a single-thread executor and prunes order info older than seven days. Each
 * poll counts down every pending order, fails those at zero, and sends the rest in one
 * comma-separated status request; confirmed orders are removed and reported through BGPayListener.
 * dealOrder handles an order confirmed by another path and stops polling once nothing is pending.
 */
package com.bg.sdk.pay;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BGOrderManager {
    /**
     * Static cycle limit shared by every run; both notify methods reset it to 5 and may override
     * it from the init config.
     */
    private static int LOOP_ORDER_COUNT = 5;

    /**
     * Age limit for stored order info, 604800000 ms or seven days, measured against the info's
     * classCreateTime.
     */
    private static final int DEL_INFO_TIME = 604800000;
    /**
     * Starting countdown stored for each new pending order; queryOrderState lowers it by one per
     * poll and fails the order once it reads 0.
     */
    public static int ORDER_COUNT = 999999;
    private static final BGOrderManager instance = new BGOrderManager();
    private BGPayListener payListener;
    @Deprecated
    private final Timer timer = null;
    @Deprecated
    private boolean isQueryIng = false;
    private long lastTime = 0;
    /**
     * Polls done in the current run; both notify methods reset it to 0 before starting.
     */
    private int queryCount = 0;
    private ScheduledExecutorService service;
    /**
     * Seconds between polls; the first poll runs at once because the initial delay is 0.
     */
    private int period = 10;

    /**
     * Ids currently inside dealOrder, so a second call for the same id returns without notifying
     * again.
     */
    private List<String> orderIdList = new ArrayList<>();

    private BGOrderManager() {
    }

    private void startQueryOrder() {
        try {
            // A new run replaces the previous one; each task stops only its own executor.
            if (service != null) {
                service.shutdown();
            }
            final ScheduledExecutorService runService = Executors.newScheduledThreadPool(1);
            service = runService;

            runService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // With LOOP_ORDER_COUNT 5, the check passes for counts 0 through 5, so six
                    // polls run and the seventh tick shuts the executor down.
                    if (queryCount <= LOOP_ORDER_COUNT) {
                        queryCount++;
                        queryOrderState();
                    } else {
                        BGLog.e("reaches maximum number of cycles, exit.");
                        runService.shutdown();
                        // The shared field is cleared only if no newer run has replaced it in the
                        // meantime.
                        if (service == runService) {
                            service = null;
                        }
                    }
                }
            }, 0, period, TimeUnit.SECONDS);
            // Pruning of expired order info runs once each time polling starts.
            delOrderInfoSchedule();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defaults to a 10 s interval and a 5-cycle limit; when the init model has an order loop
     * config, its "old" entry supplies period and orderCount.
     */
    public void notifyOldOrder() {
        queryCount = 0;
        this.period = 10;
        LOOP_ORDER_COUNT = 5;
        if (BGSession.getInitModel().getHas_order_loop_config() == 1) {
            Map<String, Object> old = (Map<String, Object>) BGSession.getInitModel().getOrderLoopConfig().get("old");
            this.period = ((Number) old.get("period")).intValue();
            LOOP_ORDER_COUNT = ((Number) old.get("orderCount")).intValue();
        }
        startQueryOrder();
    }

    /**
     * Same as notifyOldOrder, but it defaults to 60 s and reads the "new" entry; BGPayAction.order
     * calls it after an order is created.
     */
    public void notifyNewOrder() {
        queryCount = 0;
        this.period = 60;
        LOOP_ORDER_COUNT = 5;
        if (BGSession.getInitModel().getHas_order_loop_config() == 1) {
            Map<String, Object> newConfig = (Map<String, Object>) BGSession.getInitModel().getOrderLoopConfig().get("new");
            this.period = ((Number) newConfig.get("period")).intValue();
            LOOP_ORDER_COUNT = ((Number) newConfig.get("orderCount")).intValue();
        }

        startQueryOrder();
    }

    /**
     * Marks a cached order as paid. It removes the order from the pending map and calls
     * onPaySuccess; the order info stays until it is pruned by age. The finally block also runs on
     * the early returns, so every call reports to BGCheckManager, with "200" only when the
     * listener was notified.
     */
    public void dealOrder(final String orderId) {
        boolean isSuccess = false;
        boolean isAdded = false;

        try {
            if (orderIdList.contains(orderId)) {
                BGLog.d("the order is processing, please wait.");
                return;
            }
            // A null result means the order was never stored here or its info was already pruned,
            // so nothing is notified.
            String info = BGSPHelper.loadOrderInfo(orderId);
            if (info == null) {
                BGLog.d("can not find the order info in cache, return.");
                return;
            } else {
                orderIdList.add(orderId);
                isAdded = true;
            }

            BGLog.d("deal order info in cache.");
            BGSPHelper.delOrder(orderId);

            if (payListener != null) {
                payListener.onPaySuccess(orderId);
                isSuccess = true;
            }
            // Polling stops only when no other order is pending.
            if (service != null && BGSPHelper.loadOrders().isEmpty()) {
                service.shutdown();
                service = null;
            }
        } catch (Exception ex) {
            BGLog.e("socket deal with order info error.");
            ex.printStackTrace();
        } finally {
            // Only the call that added the id clears it, so a duplicate call leaves the guard.
            if (isAdded) {
                orderIdList.remove(orderId);
            }

            Map<String, Object> checkMap = new HashMap<>();
            checkMap.put("orderId", orderId);
            BGCheckManager.getInstance().confiure("支付回调", "game_pay", checkMap, !isSuccess ? "0" : "200");
        }
    }

    public void setPayListener(BGPayListener payListener) {
        this.payListener = payListener;
    }

    public interface BGPayListener {
        void onPaySuccess(Object orderId);

        void onPayFail(Object orderId);
    }

    public static BGOrderManager getInstance() {
        return instance;
    }

    /**
     * Returns null when no info string is stored, since Gson maps a null JSON string to null.
     */
    public BGOrderInfo getOrderInfoFromLocal(final String orderId) {
        String orderInfo = BGSPHelper.loadOrderInfo(orderId);
        return new Gson().fromJson(orderInfo, BGOrderInfo.class);
    }

    private void delOrderInfoSchedule() {
        // Keys are order ids; values are the Gson JSON that BGPayAction.order saved together with
        // its creation time.
        Map<String, String> orderInfos = (Map<String, String>) BGSPHelper.loadOrderInfos();
        for (String key : orderInfos.keySet()) {
            BGOrderInfo info = new Gson().fromJson(orderInfos.get(key), BGOrderInfo.class);
            if (System.currentTimeMillis() - info.getClassCreateTime() > DEL_INFO_TIME) {
                BGSPHelper.delOrderInfo(key);
            }
        }
    }

    /**
     * Refresh order status, search for successful orders and delete failed orders.
     */
    private void queryOrderState() {
        BGLog.d("22222222222222");
        StringBuilder orderstr = new StringBuilder();
        // Each value is the countdown that started at ORDER_COUNT.
        Map<String, Integer> orders = (Map<String, Integer>) BGSPHelper.loadOrders();
        for (String key : orders.keySet()) {
            // An order whose countdown is used up is dropped with its info and reported as failed.
            if (orders.get(key) == 0) {
                BGSPHelper.delOrder(key);
                BGSPHelper.delOrderInfo(key);
                if (payListener != null) {
                    payListener.onPayFail(key);
                }
                BGLog.e("已从本地删除失败的订单：" + key);
            } else {
                // Example: with orders {A:3, B:0}, B is deleted and failed, A is saved as 2, and
                // only "A" is queried.
                int count = orders.get(key) - 1;
                BGSPHelper.saveOrder(key, count);
                BGLog.e("更新订单：" + key + " count:" + count);
                orderstr.append(key);
                orderstr.append(",");
            }
        }
        if (orderstr.length() > 0) {
            // Drops the trailing comma, so "A,B," is sent as "A,B".
            orderstr.deleteCharAt(orderstr.length() - 1);
            isQueryIng = true;
            queryOrder(orderstr.toString(), new BGSDKListener() {
                @Override
                public void onFinish(Map<String, Object> map, String errorCode) {
                    boolean isSuccess = false;
                    // The response is expected as an object whose "data" array lists order_id and
                    // status; statuses 1, 2 and 3 count as paid.
                    if (errorCode.equals("200")) {
                        JSONObject jsonObject = (JSONObject) map.get("data");
                        JSONArray datas = jsonObject.optJSONArray("data");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject data = datas.optJSONObject(i);
                            String orderId = data.optString("order_id");
                            int status = data.optInt("status");
                            if (status == 1 || status == 2 || status == 3) {
                                // Removing the pending entry keeps later polls from querying or
                                // failing this order.
                                BGSPHelper.delOrder(orderId);
                                if (payListener != null) {
                                    payListener.onPaySuccess(orderId);
                                    isSuccess = true;
                                }
                            }
                        }
                    }

                    // Reports "200" only if at least one success reached a listener, otherwise
                    // "0", including on error codes.
                    BGCheckManager.getInstance().confiure("支付回调", "game_pay", map, !isSuccess ? "0" : "200");
                    isQueryIng = false;
                }
            });
        }
    }

    private void queryOrder(String orderString, BGSDKListener listener) {
        // Sends the device params plus the comma-joined ids as order_ids.
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("order_ids", orderString);

        BGHttp.post("https://sdk.gamesdk.example/v2/payment/checkOrderStatus", params, false, listener);
    }
}
