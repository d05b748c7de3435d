/*
 * Wraps the account HTTP calls, each of which starts from the device parameter map, adds its own
 * fields and posts. A successful token or password login goes through putLoginInfo before the
 * caller's listener runs. putLoginInfo parses data into a BGLoginInfo, stores it in the session
 * and saves the token. Password login and registration also report their outcome to
 * BGCheckManager. afterLogin belongs after login info is in the session, since it reconnects the
 * long connection and checks pending orders.
 */
package com.bg.sdk.login;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGDownloadHelper;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.websocket.BGWebSocketManager;
import com.bg.sdk.pay.BGOrderManager;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号接口。成功（"200"）时结果里另有：登录类为 info（BGLoginInfo），注册为 account、password。
 */
public class BGLoginAction {

    /**
     * 用保存的 token 登录
     */
    public static void requestTokenLogin(String userId, String token, final BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("tx_id", userId);
        params.put("token", token);
        BGHttp.post("https://sdk.gamesdk.example/v2/user/tokenLogin", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                if (code.equals("200")) {
                    // putLoginInfo runs before the caller's listener, so the listener can read
                    // info from the map and the session already holds the login.
                    putLoginInfo(map);
                }
                listener.onFinish(map, code);
            }
        });
    }

    /**
     * 帐号密码登录
     *
     * @param isMd5 password 是否已是 MD5（本地帐号记录里的密码）
     */
    public static void requestLogin(final String account, final String password, final boolean isMd5, final BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("account", account);
        params.put("password", password);
        params.put("is_md5", isMd5 ? "1" : "0");
        BGHttp.post("https://sdk.gamesdk.example/v2/user/login", params, true, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                if (code.equals("200")) {
                    putLoginInfo(map);
                    // The local history always stores the MD5 form, because a hashed password is
                    // kept as is and a plain one is hashed first; later history logins can
                    // therefore send is_md5 = 1.
                    BGLoginInfoManager.saveAccount(account, isMd5 ? password : BGDownloadHelper.md5(password));
                }
                // Reported on success and on failure, with the raw result map and code.
                BGCheckManager.getInstance().confiure("登陆", "game_login", map, code);
                listener.onFinish(map, code);
            }
        });
    }

    /**
     * 注册一个新帐号（帐号和密码由服务器生成）
     */
    public static void requestNewAccount(final BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        BGHttp.post("https://sdk.gamesdk.example/v2/user/register", params, true, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                if (code.equals("200")) {
                    // Here data is cast straight to a JSONObject, while the login calls parse data
                    // from its string form.
                    JSONObject data = (JSONObject) map.get("data");
                    // Copied to the top level of the map so callers read account and password
                    // directly; BGLoginAdapter logs in with them using isMd5 false.
                    map.put("account", data.optString("account"));
                    map.put("password", data.optString("password"));
                }
                BGCheckManager.getInstance().confiure("注册", "game_register", map, code);
                listener.onFinish(map, code);
            }
        });
    }

    public static void requestUserInfo(String userId, String token, BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("tx_id", userId);
        params.put("token", token);
        // The raw result goes straight to the caller, and nothing is stored here.
        BGHttp.post("https://sdk.gamesdk.example/v2/user/info", params, false, listener);
    }

    /**
     * 登录完成后：重连长连接，查询未完成的订单
     */
    public static void afterLogin() {
        // Disconnecting first closes any connection left from an earlier login before connect is
        // called.
        BGWebSocketManager.getInstance().disConnect(false);
        BGWebSocketManager.getInstance().connect();
        BGOrderManager.getInstance().notifyOldOrder();
    }

    /**
     * 解析登录结果放入 info 并存入会话（之后的上报、下单都要用），保存 token 供下次登录
     */
    private static void putLoginInfo(Map<String, Object> map) {
        // data is parsed by field name from its string form, so fields missing there keep
        // BGLoginInfo's defaults.
        BGLoginInfo info = new Gson().fromJson(map.get("data").toString(), BGLoginInfo.class);
        map.put("info", info);
        BGSession.setLoginInfo(info);
        // The token is saved so that BGLoginAdapter.login can try a token login next time before
        // any password.
        BGSPHelper.saveToken(info.getUserId(), info.getAuthorizeCode());
        BGLog.d("登录成功：" + info.getUserId());
    }
}
