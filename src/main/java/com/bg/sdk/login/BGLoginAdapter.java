/*
 * Drives a silent login chain with no UI and keeps the game's login and logout listeners in static
 * fields. login returns at once when the session already has login info; otherwise it tries the
 * saved token first. If that fails it moves to historyLogin, which uses the first account in local
 * history or registers a new one. A failed history login also leads to registration, while a
 * failed login with newly registered credentials ends in loginFail. Every successful path goes
 * through loginFinish, which fetches user info before calling loginSuccess and restarts the long
 * connection.
 */
package com.bg.sdk.login;

import android.content.Intent;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGApkHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.websocket.BGWebSocketManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏登录与登出，不弹登录界面：已登录时直接回调；否则与小游戏静默登录相同，
 * 先用保存的 token，再用最近登录的帐号，都没有（或密码已失效）时注册新帐号。
 */
public class BGLoginAdapter {
    private static BGLoginOutListener loginOutListener;
    /**
     * Only the latest listener is kept, so a second login call before the first completes sends
     * every pending callback to the new listener.
     */
    private static BGLoginListener loginListener;

    public static void setLoginOutListener(BGLoginOutListener listener) {
        loginOutListener = listener;
    }

    public static void login(BGLoginListener listener) {
        // An existing session returns without storing the listener, so loginListener still points
        // to any earlier caller.
        if (BGSession.getLoginInfo() != null) {
            listener.loginSuccess(BGSession.getLoginInfo());
            return;
        }
        loginListener = listener;
        String[] token = BGSPHelper.loadToken();
        // A null array means no token was saved; otherwise index 0 is the user id and index 1 the
        // token.
        if (token == null) {
            historyLogin();
            return;
        }
        BGLoginAction.requestTokenLogin(token[0], token[1], new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                Object info = result.get("info");
                // info is only put in the map after a "200" result, so any failed token login
                // falls through to the history account.
                if (info instanceof BGLoginInfo) {
                    loginFinish((BGLoginInfo) info);
                } else {
                    historyLogin();
                }
            }
        });
    }

    /**
     * 清除登录信息，断开长连接，通知游戏
     */
    public static void gameLoginOut() {
        // The login info is captured before clearing, so the listener still receives the id of the
        // user who logged out, or null if nobody was logged in.
        BGLoginInfo info = BGSession.getLoginInfo();
        BGSession.setLoginInfo(null);
        BGSession.setUserInfo(null);
        BGWebSocketManager.getInstance().disConnect(false);
        // Logout is always reported with code "200" and no result map.
        BGCheckManager.getInstance().confiure("注销", "game_logout", null, "200");
        if (loginOutListener != null) {
            loginOutListener.loginOutSuccess(info == null ? null : info.getUserId());
        }
    }

    private static void historyLogin() {
        List<Map<String, String>> history = BGLoginInfoManager.loadAccountHistory();
        if (history.size() > 0) {
            // Only the first entry of the first history map is used: its key is the account and
            // its value the stored MD5 password, hence isMd5 true.
            Map.Entry<String, String> account = history.get(0).entrySet().iterator().next();
            requestLogin(account.getKey(), account.getValue(), true);
        } else {
            register();
        }
    }

    private static void register() {
        BGLoginAction.requestNewAccount(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    // Registration returns plain credentials, so they are sent with isMd5 false;
                    // this also marks them as new, so a failure ends the chain instead of
                    // registering again.
                    requestLogin((String) result.get("account"), (String) result.get("password"), false);
                } else {
                    loginListener.loginFail(result.get("msg") == null ? code : result.get("msg"));
                }
            }
        });
    }

    /**
     * 记录中的帐号登录失败时注册新帐号；新帐号登录失败则告知登录失败
     */
    private static void requestLogin(final String account, final String password, final boolean isMd5) {
        BGLoginAction.requestLogin(account, password, isMd5, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    BGLoginInfo info = (BGLoginInfo) result.get("info");
                    if (info.isFirstLogin()) {
                        // 静默注册发送广播
                        Intent intent = new Intent();
                        intent.setAction("com.prisara.silencereg");
                        BGSession.getApplicationContext().sendBroadcast(intent);
                    }
                    // Only newly registered credentials, still in plain text, go to
                    // createAccountBitmap; history logins skip this step.
                    if (!isMd5) {
                        BGApkHelper.createAccountBitmap(account, password);
                    }
                    loginFinish(info);
                } else if (isMd5) {
                    register();
                } else {
                    // Reports the server msg when present, otherwise the code.
                    loginListener.loginFail(result.get("msg") == null ? code : result.get("msg"));
                }
            }
        });
    }

    /**
     * 登录信息已在会话中：取用户信息后回调游戏；并重连长连接、查询未完成的订单
     */
    private static void loginFinish(final BGLoginInfo info) {
        BGLog.d("登录完成：" + info.getUserId());
        BGLoginAction.requestUserInfo(info.getUserId(), info.getAuthorizeCode(), new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                // If user info fails, the session's user info is left unchanged and login still
                // succeeds with the same info.
                if (code.equals("200")) {
                    BGSession.setUserInfo((JSONObject) result.get("data"));
                }
                loginListener.loginSuccess(info);
            }
        });
        // Runs right after the user-info request is sent, not after its reply, so the reconnection
        // and the order check proceed alongside it.
        BGLoginAction.afterLogin();
    }
}
