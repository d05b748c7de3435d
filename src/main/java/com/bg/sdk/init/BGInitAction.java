/*
 * Sends the SDK's init, force-update, anti-addiction and mini-game requests through BGHttp, each
 * built on the device parameter map from BGParamsHelper. The init request also reports which of
 * three runtime permissions the main activity holds. On a "200" reply it parses the "data" entry
 * into a BGInitModel and stores it in BGSession before the check manager and the caller's listener
 * are notified. Force-update and anti-addiction need a login in BGSession; without one they answer
 * the listener at once and send nothing.
 */
package com.bg.sdk.init;

import android.content.pm.PackageManager;
import android.os.Build;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.http.BGHttp;
import com.google.gson.Gson;

import java.util.Map;

public class BGInitAction {

    /**
     * 请求初始化
     */
    public static void requestSdkInit(final BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();

        // Names of granted permissions, comma-joined in a fixed order; for example, phone state
        // and location granted but storage denied gives "READ_PHONE_STATE,ACCESS_FINE_LOCATION".
        // Below API 23 nothing is appended and the parameter goes out as an empty string.
        StringBuffer permission = new StringBuffer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The main activity from BGSession is used without a null check, so on API 23 and
            // above it must be set before this runs.
            int p1 = BGSession.getMainActivity().checkSelfPermission("android.permission.READ_PHONE_STATE");
            int p2 = BGSession.getMainActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int p3 = BGSession.getMainActivity().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            if (PackageManager.PERMISSION_GRANTED == p1) {
                permission.append("READ_PHONE_STATE");
            }
            if (PackageManager.PERMISSION_GRANTED == p2) {
                // The length check puts a comma only between names, never before the first one.
                if (permission.length() > 0) {
                    permission.append(",");
                }
                permission.append("WRITE_EXTERNAL_STORAGE");
            }
            if (PackageManager.PERMISSION_GRANTED == p3) {
                if (permission.length() > 0) {
                    permission.append(",");
                }
                permission.append("ACCESS_FINE_LOCATION");
            }
        }
        params.put("main_permission", permission.toString());

        BGHttp.post("https://sdk.gamesdk.example/v2/init/init", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> params, String msg) {
                // The session model is replaced only on a "200" reply; on any other code the
                // previous model stays in place.
                if (msg.equals("200")) {
                    Gson gson = new Gson();
                    BGInitModel initModel = gson.fromJson(params.get("data").toString(), BGInitModel.class);
                    BGSession.setInitModel(initModel);
                }
                // The check manager and the caller get the same params and code whether the
                // request succeeded or not.
                BGCheckManager.getInstance().confiure("游戏初始化", "game_init", params, msg);
                listener.onFinish(params, msg);
            }
        });
    }

    /**
     * 游戏强制更新
     */
    public static void requestForceUpdate(final BGSDKListener listener) {
        // Without login info no request goes out, and the listener gets null params and a null
        // code, so callers must handle both being null.
        if (BGSession.getLoginInfo() == null) {
            listener.onFinish(null, null);
            return;
        }

        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());

        BGHttp.post("https://sdk.gamesdk.example/v2/popup/forceUpgrade", params, false, listener);
    }

    /**
     * 游戏防沉迷监测
     */
    public static void requestAntiAddiction(final BGSDKListener listener) {
        if (BGSession.getLoginInfo() == null) {
            listener.onFinish(null, null);
            return;
        }

        final Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());

        BGHttp.post("https://sdk.gamesdk.example/v2/user/checkAntiIndulgence", params, false, listener);
    }

    /**
     * 小游戏数据
     */
    public static void requestMiniGameInfo(final BGSDKListener listener) {
        // Only device parameters are sent, so unlike the two calls above this one needs no login.
        Map<String, String> params = BGParamsHelper.deviceParams();
        BGHttp.post("https://sdk.gamesdk.example/v2/util/miniGame", params, false, listener);
    }
}
