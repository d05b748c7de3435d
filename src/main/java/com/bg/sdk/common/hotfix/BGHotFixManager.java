/*
 * Singleton that records the app's version code at init, then posts it with the device parameters
 * to ask whether a patch exists, and only logs the result. Call init before requetPatch; otherwise
 * the version sent is the empty default.
 */
package com.bg.sdk.common.hotfix;

import android.app.Application;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.http.BGHttp;

import java.util.Map;

import org.json.JSONObject;

/**
 * 热更新补丁查询。本应用不带补丁加载器：查询到的补丁只记录日志，不加载。
 */
public class BGHotFixManager {

    private static BGHotFixManager instance;

    private String appVersion = "";

    private BGHotFixManager() {
    }

    public static BGHotFixManager getInstance() {
        if (instance == null) {
            instance = new BGHotFixManager();
        }
        return instance;
    }

    /**
     * 记录补丁所对应的应用版本
     */
    public void init(Application application) {
        appVersion = BGDeviceHelper.getVersionCode(application);
    }

    /**
     * 请求当前应用版本的补丁信息
     */
    public void requetPatch() {
        Map<String, String> params = BGParamsHelper.deviceParams();
        // Adds the recorded version to the device parameters before posting.
        params.put("app_version", appVersion);
        // Passing false suppresses the loading dialog, so the query runs silently.
        BGHttp.post("https://sdk.gamesdk.example/v2/util/hotfix", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String msg) {
                if (!"200".equals(msg)) {
                    BGLog.d("热更新补丁查询失败：" + msg);
                    return;
                }
                // data arrives as a JSONObject because BGHttp copies the top-level JSON fields as
                // they are. A missing data field and a missing patch_url both lead to the no-patch
                // log.
                JSONObject data = (JSONObject) map.get("data");
                String patchUrl = data == null ? "" : data.optString("patch_url");
                if (patchUrl.isEmpty()) {
                    BGLog.d("版本 " + appVersion + " 无热更新补丁");
                } else {
                    BGLog.e("版本 " + appVersion + " 有热更新补丁 " + patchUrl + "，本应用不加载补丁");
                }
            }
        });
    }
}
