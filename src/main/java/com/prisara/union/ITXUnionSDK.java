/*
 * Forwards a game's SDK calls to the channel object returned by
 * ITXChannelManager.getInstance().Channel(). These calls cover startup, init, login, pay, logout,
 * exit, data reporting and Activity lifecycle events. appInit wires up the Application: it starts
 * BGHotFixManager, registers callbacks that keep the current Activity in ITXSession and BGSession,
 * and records the SDK versions as extend params. mainInit then stores the game's main Activity and
 * logout listener in ITXSession before handing initialization to the channel. User info is read
 * from BGSession by reflection, and the deprecated ad and package parameters come from BGCHParams.
 */
package com.prisara.union;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.hotfix.BGHotFixManager;
import com.prisara.union.common.ITXChannelManager;
import com.prisara.union.common.ITXLog;
import com.prisara.union.common.ITXSession;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method looks the channel up again on each call rather than caching it, so whichever
 * channel ITXChannelManager returns at that moment handles the request.
 */
public class ITXUnionSDK {

    /**
     * 版本号
     */
    public static final String VERSION = "4.9.2";

    /**
     * 休闲游戏版本号
     */
    public static final String VERSION_CASUAL_GAMES = "3.0";

    /**
     * =====================================================================
     * 说明 ：appInit() 必接口
     * <p>
     * 注意 ：须调用
     * =====================================================================
     */
    public static void appInit(Application application, String oaidVersion) {
        BGHotFixManager.getInstance().init(application);
        // The OAID version is stored in BGSession before delegating, so it is already set when the
        // one-argument appInit runs the channel's appInit.
        BGSession.setOaidVersion(oaidVersion);
        appInit(application);
    }

    /**
     * =====================================================================
     * 说明 ：appInit() 必接口
     * <p>
     * 注意 ：须调用
     * =====================================================================
     */
    public static void appInit(Application application) {
        BGHotFixManager.getInstance().init(application);
        // Registering on the Application lets the SDK follow every Activity without the game
        // forwarding them. Only create and resume update the stored references, so after a pause,
        // stop or destroy they still point at the last Activity created or resumed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both created and resumed record the Activity, so when the user returns from
                // Activity B to Activity A, A's onResume makes A current again.
                ITXSession.setCurrentActivity(activity);
                BGSession.setMainActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ITXSession.setCurrentActivity(activity);
                BGSession.setMainActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        ITXLog.e("当前SDK版本--:" + VERSION);
        ITXLog.e("当前休闲游戏版本--:" + VERSION_CASUAL_GAMES);
        ITXLog.e("当前游戏包名--:" + application.getPackageName());
        // The channel's appInit runs after the callbacks are registered, so Activities created
        // from this point on are already tracked.
        ITXChannelManager.getInstance().Channel().appInit(application);

        // With the current constants these extend params carry 4.9.2 under tx_sdk_version and 3.0
        // under tx_casual_game_version.
        BGParamsHelper.addExtendParams("tx_sdk_version", VERSION);
        BGParamsHelper.addExtendParams("tx_casual_game_version", VERSION_CASUAL_GAMES);
    }

    /**
     * =====================================================================
     * 说明 ：mainInit()  必接口
     * =====================================================================
     */
    public static void mainInit(final Activity gameMainActivity, final int screenOrientation, final ITXInitListener initListener, ITXLoginOutListener loginOutListener) {
        // The main Activity and logout listener are saved in ITXSession first, so they are in
        // place by the time the channel's mainInit starts. The init listener is passed straight to
        // the channel and is not stored here.
        ITXSession.setMainActivity(gameMainActivity);
        ITXSession.setLoginOutListener(loginOutListener);
        ITXChannelManager.getInstance().Channel().mainInit(gameMainActivity, screenOrientation, initListener);
    }

    /**
     * =====================================================================
     * 说明 ：login() 必接口
     * <p>
     * 注意 ：接口调用时机：游戏初始化成功后调用
     * =====================================================================
     */
    public static void login(final ITXLoginListener loginListener) {
        ITXChannelManager.getInstance().Channel().login(loginListener);
    }


    /**
     * =====================================================================
     * 说明 ：pay() 必接口
     * =====================================================================
     */
    public static void pay(final ITXOrderEntity orderEntity) {
        // The order entity is passed on as is, and no fields are checked in this class.
        ITXChannelManager.getInstance().Channel().pay(orderEntity);
    }

    /**
     * =====================================================================
     * 说明 ：loginOut() 非必接口
     * <p>
     * 注意 ：登出后，游戏需重新调用 SDK login() 接口。
     * =====================================================================
     */
    public static void loginOut() {
        ITXChannelManager.getInstance().Channel().loginOut();
    }

    /**
     * =====================================================================
     * 说明 ：exit() 退出方式之一
     * =====================================================================
     */
    public static void exit(final ITXExitGameListener exitGameListener) {
        ITXChannelManager.getInstance().Channel().exit(exitGameListener);
    }

    /**
     * ====================================================================
     * 说明 ：上报数据接口    非必接入
     * <p>
     * 注意：异常会被捕获并记录日志
     * ====================================================================
     */
    public static void reportData(ITXDataEntity dataEntity) {
        // Unlike the other forwarding methods, any Exception thrown by the channel's reportData is
        // caught and logged here, so a failed report does not propagate to the game. Errors are
        // not caught.
        try {
            ITXChannelManager.getInstance().Channel().reportData(dataEntity);
        } catch (Exception e) {
            ITXLog.e("上报数据异常：" + e.toString());
        }
    }

    /**
     * ====================================================================
     * 当你的游戏做出相关的动作，或者是事件后，可以调用此方法
     * ==================================================================
     */
    public static void extraEvent() {
        ITXChannelManager.getInstance().Channel().extraEvent();
    }

    /**
     * =====================================================================
     * 说明 ：获取基础用户信息
     * <p>
     * 注意 ：通过反射调用 BGSession.getUserInfo()
     * =====================================================================
     */
    public static org.json.JSONObject getITXUserInfo() {
        // Starts as an empty object, so if the class or method cannot be found or invoked, the
        // caller gets an empty JSONObject rather than null.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            Class<?> aClass = Class.forName("com.bg.sdk.common.BGSession");
            Method userInfo = aClass.getDeclaredMethod("getUserInfo");
            // invoke(null) calls getUserInfo as a static method. If it returns null, this method
            // returns null instead of the empty object. A return value that is not a JSONObject
            // throws a ClassCastException, which none of the catch blocks handle.
            jsonObject = (org.json.JSONObject) userInfo.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * =====================================================================
     * 说明 ：获取广告位与包参数
     * <p>
     * 注意 ：已废弃
     * =====================================================================
     */
    @Deprecated
    public static Map<String, String> getITXParams() {
        // A new map is built on each call. Its values are whatever BGCHParams returns for
        // TX_AD_POSITION_ID and TX_PACKAGE_ID, stored under the shorter keys ad_position_id and
        // package_id.
        Map<String, String> paramsMap = new HashMap<>();
        String TXAdPositionId = BGCHParams.getParams("TX_AD_POSITION_ID");
        String TXPackageId = BGCHParams.getParams("TX_PACKAGE_ID");

        paramsMap.put("ad_position_id", TXAdPositionId);
        paramsMap.put("package_id", TXPackageId);
        ITXLog.e("getITXParams ==== >>>>>>>>>>动态获取参数！");
        return paramsMap;
    }


    /*---------------------------生命周期------------------------------*/
    public static void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method passes its arguments unchanged to the channel method of the same
        // name. None of them touches ITXSession, which is kept current only by the callbacks
        // registered in appInit.
        ITXChannelManager.getInstance().Channel().onCreate(savedInstanceState);
    }

    public static void onStart() {
        ITXChannelManager.getInstance().Channel().onStart();
    }

    public static void onRestart() {
        ITXChannelManager.getInstance().Channel().onRestart();
    }

    public static void onResume() {
        ITXChannelManager.getInstance().Channel().onResume();
    }

    public static void onPause() {
        ITXChannelManager.getInstance().Channel().onPause();
    }

    public static void onStop() {
        ITXChannelManager.getInstance().Channel().onStop();
    }

    public static void onDestroy() {
        ITXChannelManager.getInstance().Channel().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        ITXChannelManager.getInstance().Channel().onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ITXChannelManager.getInstance().Channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ITXChannelManager.getInstance().Channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * This method and both onWindowFocusChanged overloads are instance methods, unlike every other
     * method here, so they can only be reached through an ITXUnionSDK object.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        ITXChannelManager.getInstance().Channel().onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ITXChannelManager.getInstance().Channel().onWindowFocusChanged(hasFocus);
    }

    /**
     * Passes the Activity along with the focus flag, whereas the one-argument overload above sends
     * only the flag.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ITXChannelManager.getInstance().Channel().onWindowFocusChanged(activity, hasFocus);
    }

}
