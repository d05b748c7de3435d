/*
 * Builds payment requests from a BGOrderInfo and the logged-in session, then posts them to the
 * payment endpoints. On a successful create-order response, order records the server order id
 * locally and starts BGOrderManager polling before it passes the response to the caller. enjoyGame
 * and requestCardList send similar fields to other endpoints and hand the caller's listener
 * straight to BGHttp.
 */
package com.bg.sdk.pay;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class BGPayAction {

    /**
     * Posts the order, role and server fields with the session user id and authorize code; unlike
     * order, it sends no pay_way, server_name, is_vip or custom. Null values are stripped before
     * posting.
     */
    public static void enjoyGame(BGOrderInfo orderInfo, BGSDKListener listener) {

        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("currency", orderInfo.getCurrency());
        params.put("cp_order_id", orderInfo.getTradeNo());
        params.put("money", orderInfo.getMoney() + "");

        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("cp_notify_url", orderInfo.getNotifyUrl());
        params.put("role_id", orderInfo.getRoleId());
        params.put("role_name", orderInfo.getRoleName());
        params.put("role_level", orderInfo.getRoleLevel());
        params.put("server_key", orderInfo.getServerId());
        params.put("product_name", orderInfo.getProductName());
        params.put("product_value", orderInfo.getProductValue());
        params.put("product_id", orderInfo.getProductId());
        params.put("origin_srver_id", orderInfo.getOriginSrverId());
        params.put("origin_server_name", orderInfo.getOriginServerName());
        params.put("server_zone_id", orderInfo.getServerZoneId());
        params.put("server_unique_id", orderInfo.getServerUniqueId());
        params.put("role_unique_id", orderInfo.getRoleUniqueId());
        // pay_from is "1" only when the order says "1"; any other value is sent as "0".
        if (orderInfo.getPayFrom().equals("1")) {
            params.put("pay_from", orderInfo.getPayFrom());
        } else {
            params.put("pay_from", "0");
        }
        BGHttp.post("https://sdk.gamesdk.example/v2/payment/swh", BGParamsHelper.removeNullParams(params), true, listener);
    }

    /**
     * Creates a server order for the chosen pay way; cardInfo may be null, and the overload below
     * passes null.
     */
    public static void order(BGOrderInfo orderInfo, String payWay, Map<String, String> cardInfo, BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("pay_way", payWay);
        params.put("currency", orderInfo.getCurrency());
        params.put("cp_order_id", orderInfo.getTradeNo());
        params.put("money", orderInfo.getMoney() + "");

        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("cp_notify_url", orderInfo.getNotifyUrl());
        params.put("role_id", orderInfo.getRoleId());
        params.put("role_name", orderInfo.getRoleName());
        params.put("role_level", orderInfo.getRoleLevel());
        params.put("server_key", orderInfo.getServerId());
        params.put("server_name", orderInfo.getServerName());
        params.put("product_name", orderInfo.getProductName());
        params.put("product_value", orderInfo.getProductValue());
        // The boolean vip flag is sent as the string "1" or "0".
        params.put("is_vip", orderInfo.isVipPay() ? 1 + "" : 0 + "");
        params.put("custom", orderInfo.getCustom());
        params.put("product_id", orderInfo.getProductId());
        params.put("origin_srver_id", orderInfo.getOriginSrverId());
        params.put("origin_server_name", orderInfo.getOriginServerName());
        params.put("server_zone_id", orderInfo.getServerZoneId());
        params.put("server_unique_id", orderInfo.getServerUniqueId());
        params.put("role_unique_id", orderInfo.getRoleUniqueId());
        // Card fields are merged after the base fields, so a card key with the same name replaces
        // the base value; pay_from is set afterwards and so always wins.
        if (cardInfo != null) {
            params.putAll(cardInfo);
        }
        if (orderInfo.getPayFrom().equals("1")) {
            params.put("pay_from", orderInfo.getPayFrom());
        } else {
            params.put("pay_from", "0");
        }

        BGHttp.post("https://sdk.gamesdk.example/v2/payment/createOrder", BGParamsHelper.removeNullParams(params), true, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String errorCode) {
                if (errorCode.equals("200")) {
                    // The server's order_id, not the caller's trade number, becomes the local key
                    // that polling and dealOrder look up.
                    JSONObject json = (JSONObject) map.get("data");
                    String order_id = json.optString("order_id");
                    // Starts the order's poll countdown at ORDER_COUNT.
                    BGSPHelper.saveOrder(order_id, BGOrderManager.ORDER_COUNT);
                    // The creation time drives BGOrderManager's seven-day pruning of stored info.
                    orderInfo.setClassCreateTime(System.currentTimeMillis());
                    BGSPHelper.saveOrderInfo(order_id, new Gson().toJson(orderInfo));
                    // Restarts polling with the new-order interval and cycle limit.
                    BGOrderManager.getInstance().notifyNewOrder();
                }
                BGCheckManager.getInstance().confiure("创建订单", "game_create_order", map, errorCode);
                // The caller is notified for every error code, after the local bookkeeping for a
                // success is done.
                listener.onFinish(map, errorCode);
            }
        });
    }

    public static void order(BGOrderInfo orderInfo, String payWay, BGSDKListener listener) {
        order(orderInfo, payWay, null, listener);
    }

    /**
     * Requests the payment-choice info with a subset of the order fields. It sends no origin, zone
     * or unique ids and posts without null filtering.
     */
    public static void requestCardList(BGOrderInfo orderInfo, BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("currency", orderInfo.getCurrency());
        params.put("cp_order_id", orderInfo.getTradeNo());
        params.put("money", orderInfo.getMoney() + "");
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("cp_notify_url", orderInfo.getNotifyUrl());
        params.put("role_id", orderInfo.getRoleId());
        params.put("role_name", orderInfo.getRoleName());
        params.put("role_level", orderInfo.getRoleLevel());
        params.put("server_key", orderInfo.getServerId());
        params.put("server_name", orderInfo.getServerName());
        params.put("product_name", orderInfo.getProductName());
        params.put("product_value", orderInfo.getProductValue());
        params.put("is_vip", orderInfo.isVipPay() ? 1 + "" : 0 + "");
        params.put("custom", orderInfo.getCustom());
        BGHttp.post("https://sdk.gamesdk.example/v2/payment/payChooseInfo", params, true, listener);
    }
}
