/*
 * Stores the login history as one JSON array string under a single custom preference key, each
 * element an object with one account key and its value. saveAccount rebuilds the whole array on
 * every call by reading it back through loadAccountHistory, so both methods must keep that
 * one-key-per-object layout. Nothing is cached in memory, so every read parses the stored string
 * again.
 */
package com.bg.sdk.login;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.helper.BGSPHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地登录过的帐号：每条为 帐号 -> 密码MD5，最近登录的在前
 */
public class BGLoginInfoManager {
    private static final String ACCOUNT_HISTORY = "bg_account_history";

    /**
     * Returns an empty list when nothing is stored. If parsing fails partway, the error is logged
     * and the entries read before it are returned; for example, a broken third element yields the
     * first two. Each entry is an immutable singleton map.
     */
    public static List<Map<String, String>> loadAccountHistory() {
        List<Map<String, String>> history = new ArrayList<>();
        String saved = BGSPHelper.loadCustom(ACCOUNT_HISTORY);
        if (saved.isEmpty()) {
            return history;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Only the first key of each object is read, which matches the one-key objects
                // that saveAccount writes.
                String account = item.keys().next();
                history.add(Collections.singletonMap(account, item.getString(account)));
            }
        } catch (Exception e) {
            BGLog.e("读取帐号记录失败：" + e);
        }
        return history;
    }

    /**
     * 登录成功后保存，同一帐号只保留最新一条
     */
    static void saveAccount(String account, String passwordMd5) {
        try {
            JSONArray array = new JSONArray();
            // The new entry goes first, then the older entries for other accounts in their stored
            // order. For example, a history of [b, a, c] after saving a becomes [a, b, c].
            array.put(new JSONObject().put(account, passwordMd5));
            for (Map<String, String> item : loadAccountHistory()) {
                if (!item.containsKey(account)) {
                    array.put(new JSONObject(item));
                }
            }
            BGSPHelper.saveCustom(ACCOUNT_HISTORY, array.toString());
        } catch (Exception e) {
            BGLog.e("保存帐号记录失败：" + e);
        }
    }
}
