/*
 * Runs an optional mini-game flow and related ad features. `showMiniGame` fetches a remote config
 * and uses `canShow` to decide whether to start `BGActivity` with it. It then runs a background
 * login chain: token login, else the first stored account, else a newly registered account. That
 * chain ends in `requestUserInfo` and `getAdSwitch(true)`. Server flags from `getAdSwitch` are
 * saved through `BGSPHelper` under the `AD_*` keys and read again by `cheackRemoveAd`. They decide
 * between adding a float view and opening the shared web view. The float views are built on the
 * main thread via `BGSession`'s handler, created once and then reused through cached fields.
 */
package com.bg.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bg.sdk.common.download.BGDownloadManager;
import com.bg.sdk.common.helper.BGApkHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.common.shortcut.BGShortcutManager;
import com.bg.sdk.common.ui.BGActivity;
import com.bg.sdk.common.ui.BGWebview;
import com.bg.sdk.floatwin.BGMiniGameFloatView;
import com.bg.sdk.floatwin.BGMiniGameTurntableFloatView;
import com.bg.sdk.init.BGInitAction;
import com.bg.sdk.init.BGInitListener;
import com.bg.sdk.login.BGLoginAction;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.login.BGLoginInfoManager;
import com.google.gson.Gson;
import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.ad.common.ITXAdAction;
import com.prisara.ad.listener.ITXADRewardListener;
import com.prisara.union.common.ITXLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BGMiniGameManager {
    /**
     * Created on the first `getInstance` call; every later call returns that same object.
     */
    private static BGMiniGameManager instance;

    private BGMiniGameManager() {

    }

    public static BGMiniGameManager getInstance() {
        if (instance == null) {
            instance = new BGMiniGameManager();
        }
        return instance;
    }

    /**
     * Set true just before the config activity is started, and set back to false if parsing the
     * config or starting the activity throws.
     */
    private boolean isMiniGameRun = false;

    public boolean isMiniGameRun() {
        return isMiniGameRun;
    }

    public void setMiniGameRun(boolean miniGameRun) {
        isMiniGameRun = miniGameRun;
    }

    /**
     * Each float view is built and attached on its first show; later show calls reuse it instead
     * of adding another child to the decor view.
     */
    private BGMiniGameFloatView mMiniGameFloatView;
    private BGMiniGameTurntableFloatView bgMiniGameTurntableFloatView;

    public void showMiniGame(final BGInitListener initListener) {
        BGInitAction.requestMiniGameInfo(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    try {
                        JSONObject config_map = (JSONObject) result.get("data");
                        config_map = config_map.optJSONObject("mini_game_config");
                        // If the response has no `mini_game_config` object, this default config
                        // stays in use. Its zeroed `is_show_mini_game` and
                        // `is_show_mini_game_force` make `canShow` return false.
                        MiniGameConfig content = new MiniGameConfig();
                        if (config_map != null) {
                            Gson gson = new Gson();
                            content = gson.fromJson(config_map.toString(), MiniGameConfig.class);
                        }
                        BGLog.e(new Gson().toJson(content));
                        if (!canShow(content)) {
                            initListener.initFinish(null);
                            return;
                        }
                        // The flag is set before `show` so that `show` can clear it again if
                        // starting the activity throws.
                        isMiniGameRun = true;
                        show(content);
                        // The login chain starts even when `show` failed, because `show` catches
                        // its own exceptions.
                        miniGameLogin();
                    } catch (Exception e) {
                        isMiniGameRun = false;
                    }
                }
                // On every path through this callback (200 or not, shown or not, parse error or
                // not), `initFinish(null)` is called once, so initialisation carries on either
                // way.
                initListener.initFinish(null);
            }
        });
    }

    public void showMiniGameFloatView(String gameType, Map<String, Object> map) {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = BGSession.getMainActivity();
                // These statics are written before the cached-view check, so a reshow of an
                // existing view also sees the newest type and map.
                BGMiniGameFloatView.miniGameType = gameType;
                BGMiniGameFloatView.miniGameCustm = map;
                if (mMiniGameFloatView != null) {
                    mMiniGameFloatView.showFloatView();
                    return;
                }
                mMiniGameFloatView = new BGMiniGameFloatView(activity);
                mMiniGameFloatView.setTag("bg_floatwin");
                // The view is added straight onto the main activity's decor view, so it belongs to
                // that activity's window.
                ViewGroup rootView = (ViewGroup) (activity.getWindow().getDecorView());
                rootView.addView(mMiniGameFloatView);

            }
        });
    }

    public void showMiniGameLotteryFloatView() {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = BGSession.getMainActivity();
                if (bgMiniGameTurntableFloatView != null) {
                    bgMiniGameTurntableFloatView.showFloatView();
                    return;
                }
                bgMiniGameTurntableFloatView = new BGMiniGameTurntableFloatView(activity);
                bgMiniGameTurntableFloatView.setTag("bg_floatwin");
                ViewGroup rootView = (ViewGroup) (activity.getWindow().getDecorView());
                rootView.addView(bgMiniGameTurntableFloatView);
            }
        });
    }

    /**
     * Only the mini-game float view is hidden; the turntable view is not touched. This runs on the
     * caller's thread, unlike the show methods.
     */
    public void hideFloatWin() {
        if (mMiniGameFloatView != null) {
            mMiniGameFloatView.hideFloatView();
        }
    }


    /**
     * Filled by Gson from the `mini_game_config` JSON, with field names matching the JSON keys,
     * and sent to `BGActivity` as a Serializable Intent extra in `show`.
     */
    public class MiniGameConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        private int is_show_mini_game = 0;
        /**
         * A value of 1 makes `canShow` return true regardless of the stored first-open value.
         */
        private int is_show_mini_game_force = 0;
        private int is_landscape = 0;
        private String url = "";
        private long duration = 0;
        private String title = "";
        private String detail = "";
        /**
         * Default confirm label, used when the JSON has no `confirm` key.
         */
        private String confirm = "好的";

        public int getIs_landscape() {
            return is_landscape;
        }

        public void setIs_landscape(int is_landscape) {
            this.is_landscape = is_landscape;
        }

        public String getConfirm() {
            // A null or empty value, such as an explicit empty `confirm` in the JSON, falls back
            // to the same default label as the field initialiser.
            return TextUtils.isEmpty(confirm) ? "好的" : confirm;
        }

        public void setConfirm(String confirm) {
            this.confirm = confirm;
        }

        public int getIs_show_mini_game() {
            return is_show_mini_game;
        }

        public int getIs_show_mini_game_force() {
            return is_show_mini_game_force;
        }

        public void setIs_show_mini_game_force(int is_show_mini_game_force) {
            this.is_show_mini_game_force = is_show_mini_game_force;
        }

        public void setIs_show_mini_game(int is_show_mini_game) {
            this.is_show_mini_game = is_show_mini_game;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

    }

    /**
     * The force flag wins outright. Otherwise any non-empty value stored under
     * `tx_mini_game_first_open` blocks showing, and only then does `is_show_mini_game == 1` allow
     * it. Example: force 0, stored value present, show 1 gives false.
     */
    private boolean canShow(MiniGameConfig content) {
        if (content.getIs_show_mini_game_force() == 1)
            return true;
        String firstConfig = BGSPHelper.loadCustom("tx_mini_game_first_open");
        if (firstConfig.length() > 0) {
            return false;
        }
        return content.getIs_show_mini_game() == 1;
    }

    /**
     * Starts `BGActivity` from the main activity with the config as an extra. A failure is logged
     * and clears `isMiniGameRun` but is not reported back to `showMiniGame`.
     */
    private void show(MiniGameConfig content) {
        try {
            Intent intent = new Intent(BGSession.getMainActivity(), BGActivity.class);
            intent.putExtra("mini_game_config", content);
            BGSession.getMainActivity().startActivity(intent);
        } catch (Exception e) {
            BGLog.e(e.toString());
            e.printStackTrace();
            isMiniGameRun = false;
        }
    }

    //小游戏开关
    public final String AD_OPPO_TYPE = "ad_oppo_type";
    public final String AD_OPPO_DIALOG = "ad_oppo_dialog";
    public final String AD_FLOAT_ICON_URL = "ad_float_icon_url";
    public static String miniFloatJumpUrl = "";
    public static boolean isFirstGetAdType = true;
    public boolean isMiniLogin = false;

    public void cheackRemoveAd() {
        // Reads the two flags saved by the last `getAdSwitch`; any stored value other than "1"
        // counts as off.
        boolean isOppoShop = "1".equals(BGSPHelper.loadCustom(getInstance().AD_OPPO_DIALOG));
        boolean isBuyRemoveAd = "1".equals(BGSPHelper.loadCustom(getInstance().AD_OPPO_TYPE));
        // Refreshes the flags from the server without showing any UI (`isShow` false), and only
        // when the shop flag is on and remove-ads is off.
        if (isOppoShop && !isBuyRemoveAd) {
            getInstance().getAdSwitch(false);
        }
    }

    //从服务器获取广告类型
    public void getAdSwitch(final boolean isShow) {
        ITXLog.d("请求休闲游戏开关接口");
        // The response's `data` must hold both `switch` and `is_remove_ads`. `getString` throws
        // when either is missing, which skips the saving and all UI steps below.
        ITXAdAction.requestAdSwitch(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    try {
                        JSONObject jsonObject = (JSONObject) result.get("data");
                        Boolean isOppoShop = "1".equals(jsonObject.getString("switch"));
                        Boolean isRemoveIBAd = "1".equals(jsonObject.getString("is_remove_ads"));
                        ITXLog.d("是否开启商城：" + jsonObject.getString("switch"));
                        ITXLog.d("是否去除广告：" + jsonObject.getString("is_remove_ads"));
                        //保存oppo商城开关
                        BGSPHelper.saveCustom(AD_OPPO_DIALOG, isOppoShop ? "1" : "0");
                        BGSPHelper.saveCustom(AD_OPPO_TYPE, isRemoveIBAd ? "1" : "0");

                        // The banner is removed on any remove-ads response, whether or not
                        // `isShow` is set.
                        if (isRemoveIBAd) {
                            ITXAdUnionSDK.removeBannerAd();
                        }

                        // Shop on and `isShow` true: with remove-ads the float view is shown and
                        // its icon URL fetched; without it, the web page at `BG_URL_AD_INTEGRAL`
                        // opens. Shop off or `isShow` false: nothing is shown.
                        if (isOppoShop && isShow) {
                            if (isRemoveIBAd) {
                                getInstance().showMiniGameFloatView("", null);
                                getMiniFloatIconUrl();
                            } else {
                                showWeb(BGUrl.BG_URL_AD_INTEGRAL);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(ITXADRewardListener itxadRewardListener) {
        // The listener gets true only when `video_coupon_num` is the string "0"; for example "2"
        // gives false. Nothing is reported for a non-200 code or a missing key.
        ITXAdAction.getUserInfo(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    try {
                        JSONObject json = (JSONObject) result.get("data");
                        Boolean isPlayReward = "0".equals(json.getString("video_coupon_num"));
                        itxadRewardListener.onShowRewardWeb(isPlayReward);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void getLotterySwitch() {
        // The turntable float view is shown only when `switch` is "1"; this method never hides it.
        ITXAdAction.getLotterySwitch(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    try {
                        JSONObject json = (JSONObject) result.get("data");
                        boolean isShowLottryIcon = "1".equals(json.getString("switch"));
                        ITXLog.d("是否开启抽奖转盘：" + isShowLottryIcon);
                        if (isShowLottryIcon) {
                            getInstance().showMiniGameLotteryFloatView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getMiniFloatIconUrl() {
        ITXLog.d("请求获取休闲游戏悬浮按钮IconUrl");
        // A non-empty icon URL is cached under `AD_FLOAT_ICON_URL`; an empty value leaves any
        // earlier cached URL in place.
        ITXAdAction.getIconUrl(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    try {
                        JSONObject json = (JSONObject) result.get("data");
                        String iconUrl = json.getString("icon");
                        if (!"".equals(iconUrl)) {
                            BGSPHelper.saveCustom(getInstance().AD_FLOAT_ICON_URL, iconUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 在主线程打开公共webview
     */
    public void showWeb(final String url) {

        //必须得做线程调整
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                BGWebview.getInstance().show(url, "screen");
            }
        });
    }


    /**
     * Fallback chain: a saved token goes to `requestTokenLogin`. When no token is stored, or the
     * result carries no `BGLoginInfo`, `silenceLogin` tries the first history account, and without
     * history `silenceReg` creates one. Each branch that gets a `BGLoginInfo` ends in
     * `requestUserInfo`.
     */
    public void miniGameLogin() {
        String[] token = BGSPHelper.loadToken();
        if (token != null) {
            // The two values from `loadToken` are passed in array order.
            BGLoginAction.requestTokenLogin(token[0], token[1], new BGSDKListener() {
                @Override
                public void onFinish(Map<String, Object> result, String code) {
                    // The token login result is judged by the type of its `info` entry, not by the
                    // response code.
                    Object object = result.get("info");
                    if (object instanceof BGLoginInfo) {
                        BGLoginInfo info = (BGLoginInfo) object;
                        // 静默登录返回结果
                        BGSession.setLoginInfo(info);
                        requestUserInfo();
                        BGLog.e("小游戏------已完成静默登录01");

                    } else {
                        // 本地缓存的帐号密码登录或注册
                        //(获取本地帐号密码)
                        silenceLogin();
                    }
                }
            });
        } else {
            silenceLogin();
        }
    }

    /**
     * Needs `BGSession`'s login info set first, as both callers do just before calling this. The
     * user-info request is asynchronous. `afterLogin`, `initDownloader` and `requestShortcutInfo`
     * run right away without waiting for it, while `getAdSwitch(true)` runs only after a 200
     * user-info response.
     */
    private void requestUserInfo() {
        // 获取用户信息
        BGLoginAction.requestUserInfo(BGSession.getLoginInfo().getUserId(), BGSession.getLoginInfo().getAuthorizeCode(),
                new BGSDKListener() {

                    @Override
                    public void onFinish(Map<String, Object> result, String code) {
                        if (code.equals("200")) {
                            JSONObject json = (JSONObject) result.get("data");
                            BGSession.setUserInfo(json);
                            getAdSwitch(true);
                        }
                    }
                });
        // 备注，如果是静默登录，则需要重新初始化websocket（重连websocket）
        BGLoginAction.afterLogin();
        BGDownloadManager.getInstance().initDownloader();
        BGShortcutManager.requestShortcutInfo();
    }

    private void silenceLogin() {
        String mAccount = "";
        String mPassword = "";
        List<Map<String, String>> history = BGLoginInfoManager.loadAccountHistory();
        // Only the first history entry is used: its first key is the account and its first value
        // the password, passed with `isMd5` true.
        if (history.size() > 0) {
            // Appending to "" turns the Object returned by `toArray` into a String.
            mAccount += history.get(0).keySet().toArray()[0];
            mPassword += history.get(0).values().toArray()[0];
            requestLogin(mAccount, mPassword, true);
        } else {
            silenceReg();
        }
    }

    private void silenceReg() {
        BGLoginAction.requestNewAccount(new BGSDKListener() {

            @Override
            public void onFinish(Map<String, Object> result, String code) {
                // Only a 200 response leads to a login with the returned credentials, with `isMd5`
                // false; any other code ends the chain with no session.
                if (code.equals("200")) {
                    // 静默注册
                    String mAccount = (String) result.get("account");
                    String mPassword = (String) result.get("password");
                    requestLogin(mAccount, mPassword, false);
                }
            }
        });
    }

    /**
     * 登录
     */
    private void requestLogin(final String account, final String pwd, final boolean isMd5) {
        // `isMd5` is true for history credentials and false for freshly registered ones. On
        // success the session is stored, user info is requested, and a first login sends the
        // `com.prisara.silencereg` broadcast. On failure only a history login falls back to
        // `silenceReg`. A failed login with fresh credentials stops there, so registration and
        // login cannot loop.
        BGLoginAction.requestLogin(account, pwd, isMd5, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
                if (code.equals("200")) {
                    // 已登录
                    try {
                        BGLoginInfo info = (BGLoginInfo) result.get("info");
                        BGSession.setLoginInfo(info);
                        requestUserInfo();
                        if (info.isFirstLogin()) {
                            //静默注册发送广播
                            Intent intent = new Intent();
                            intent.setAction("com.prisara.silencereg");
                            BGSession.getMainActivity().sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                    }
                    if (!isMd5) {
                        BGApkHelper.createAccountBitmap(account, pwd);
                        BGLog.e("小游戏------已完成静默登录03");
                    }


                } else if (isMd5) {
                    // 历史帐号登录失败则重新静默注册
                    silenceReg();
                }
            }
        });
    }

}
