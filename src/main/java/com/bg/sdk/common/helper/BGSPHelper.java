/*
 * Wraps four private SharedPreferences files, one per kind of record. Each call looks its file up
 * fresh through the session's application context. Every write uses apply, which updates memory at
 * once and writes to disk asynchronously.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bg.sdk.common.BGSession;

import java.util.Map;

/**
 * SDK 本地存储：自定义键值、登录 token、待查询订单（剩余查询次数）及订单信息
 */
public class BGSPHelper {

    private static final String SP_CUSTOM = "bg_custom";
    private static final String SP_TOKEN = "bg_token";
    private static final String SP_ORDERS = "bg_orders";
    private static final String SP_ORDER_INFOS = "bg_order_infos";

    private static SharedPreferences sp(String name) {
        return BGSession.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 未保存过的键返回 ""
     */
    public static String loadCustom(String key) {
        return sp(SP_CUSTOM).getString(key, "");
    }

    public static void saveCustom(String key, String value) {
        sp(SP_CUSTOM).edit().putString(key, value).apply();
    }

    /**
     * @return {用户id, token}，未保存时为 null
     */
    public static String[] loadToken() {
        SharedPreferences sp = sp(SP_TOKEN);
        String id = sp.getString("id", null);
        String token = sp.getString("token", null);
        // Both parts must be present. A pair with only one part saved counts as no saved token.
        if (id == null || token == null) {
            return null;
        }
        return new String[]{id, token};
    }

    public static void saveToken(String id, String token) {
        // Both values go through one editor, so they are stored together.
        sp(SP_TOKEN).edit().putString("id", id).putString("token", token).apply();
    }

    /**
     * @return 订单号 -> 剩余查询次数
     */
    public static Map<String, ?> loadOrders() {
        // Returns the whole file as a map whose values are the ints written by saveOrder.
        return sp(SP_ORDERS).getAll();
    }

    public static void saveOrder(String orderId, int count) {
        // Saving an order id that already exists overwrites its remaining count.
        sp(SP_ORDERS).edit().putInt(orderId, count).apply();
    }

    public static void delOrder(String orderId) {
        sp(SP_ORDERS).edit().remove(orderId).apply();
    }

    /**
     * @return 订单号 -> 订单信息 JSON
     */
    public static Map<String, ?> loadOrderInfos() {
        // Same shape as loadOrders, but the values are the JSON strings written by saveOrderInfo.
        return sp(SP_ORDER_INFOS).getAll();
    }

    /**
     * 无缓存时返回 null
     */
    public static String loadOrderInfo(String orderId) {
        return sp(SP_ORDER_INFOS).getString(orderId, null);
    }

    public static void saveOrderInfo(String orderId, String info) {
        sp(SP_ORDER_INFOS).edit().putString(orderId, info).apply();
    }

    public static void delOrderInfo(String orderId) {
        sp(SP_ORDER_INFOS).edit().remove(orderId).apply();
    }
}
