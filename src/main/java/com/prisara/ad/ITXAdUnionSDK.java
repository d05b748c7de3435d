/*
 * Static entry points a game calls to drive an ad channel and, for some events, a union SDK
 * alongside it. Each call looks up the current channel through the ITXAdChannelManager singleton
 * and passes its arguments on unchanged, so this class keeps no state of its own. Setup happens in
 * two steps: appInit when the application starts, then mainInit with the main activity. mainInit
 * also initialises the union channel and may start a silent mini-game login once that channel
 * finishes. Lifecycle hooks reach the ad channel first; resume, pause, destroy, activity result
 * and permission result then also reach ITXUnionSDK.
 */
package com.prisara.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.init.BGInitManager;
import com.prisara.ad.common.ITXAdChannelManager;
import com.prisara.ad.common.ITXAdLog;
import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.common.ITXChannelManager;
import com.prisara.union.listener.ITXInitListener;

public class ITXAdUnionSDK {
    public final static String AD_VERSION = "1.0.2";
    /*
     * Application
     */
    public static void appInit(Application application){
        ITXAdLog.e("当前广告SDK版本--:"+AD_VERSION);
        ITXAdChannelManager.getInstance().Channel().appInit(application);
        // The channel's appInit runs first, then the version is added as an extended parameter
        // under the key tx_ad_sdk_version.
        BGParamsHelper.addExtendParams("tx_ad_sdk_version",AD_VERSION);
    }


    /*
     * mainInit (also inits the union channel and triggers silent login)
     */
    public static void mainInit(Activity gameMainActivity, int screenOrientation, ITXInitListener initListener){
        // The caller's initListener goes only to the ad channel. The union channel gets its own
        // listener below, so the caller is never told when union init finishes.
        ITXAdChannelManager.getInstance().Channel().mainInit(gameMainActivity,screenOrientation,initListener);
        ITXAdLog.d(".开启游戏初始化及静默注册");
        ITXChannelManager.getInstance().Channel().mainInit(gameMainActivity, screenOrientation, new ITXInitListener() {
            @Override
            public void onInitFinish(Object initObject) {
                // The silent login runs only when the init model's flag is exactly 1 and
                // BGInitManager's isInit is false. A flag of 0 or 2, or an isInit already set to
                // true, skips it.
                if (BGSession.getInitModel().getIs_silence_login() == 1) {
                    if (!BGInitManager.getInstance().isInit) {
                        BGMiniGameManager.getInstance().miniGameLogin();
                    }
                }
            }
        });
    }

    /*
     * Ad
     */
    public static void doSplash(Activity activity, ITXAdListener itxAdListener){
        // Each do method hands the activity and listener to the ad channel, and any outcome
        // reaches the caller only through that listener.
        ITXAdChannelManager.getInstance().Channel().doSplash(activity,itxAdListener);
    }
    public static void doBanner(Activity activity, ITXAdListener itxAdListener){
        ITXAdChannelManager.getInstance().Channel().doBanner(activity,itxAdListener);
    }
    public static void doInterstitial(Activity activity, ITXAdListener itxAdListener){
        ITXAdChannelManager.getInstance().Channel().doInterstitial(activity,itxAdListener);
    }
    public static void doInterstitialVideo(Activity activity, ITXAdListener itxAdListener){
        ITXAdChannelManager.getInstance().Channel().doInterstitialVideo(activity,itxAdListener);
    }
    public static void doRewardVideo(Activity activity, ITXAdListener itxAdListener){
        ITXAdChannelManager.getInstance().Channel().doRewardVideo(activity,itxAdListener);
    }
    /**
     * Unlike the show calls, removal takes no activity and relies on whatever banner the channel
     * holds.
     */
    public static void removeBannerAd(){
        ITXAdChannelManager.getInstance().Channel().removeBannerAd();
    }

    /*
     * Activity
     */
    public static void onCreate(Bundle savedInstanceState) {
        ITXAdChannelManager.getInstance().Channel().onCreate(savedInstanceState);
    }
    public static void onStart() {
        ITXAdChannelManager.getInstance().Channel().onStart();
    }
    public static void onRestart() {
        ITXAdChannelManager.getInstance().Channel().onRestart();
    }
    /**
     * On resume and pause, the ad channel is notified before the union SDK.
     */
    public static void onResume() {
        ITXAdChannelManager.getInstance().Channel().onResume();
        ITXUnionSDK.onResume();
    }
    public static void onPause() {
        ITXAdChannelManager.getInstance().Channel().onPause();
        ITXUnionSDK.onPause();
    }
    public static void onStop() {
        ITXAdChannelManager.getInstance().Channel().onStop();
    }
    /**
     * On destroy, the ad channel is torn down before ITXUnionSDK.
     */
    public static void onDestroy() {
        ITXAdChannelManager.getInstance().Channel().onDestroy();
        ITXUnionSDK.onDestroy();
    }
    public static void onNewIntent(Intent intent) {
        ITXAdChannelManager.getInstance().Channel().onNewIntent(intent);
    }
    /**
     * Results go to both SDKs in turn, with the same request and result codes.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ITXAdChannelManager.getInstance().Channel().onActivityResult(activity, requestCode, resultCode, data);
        ITXUnionSDK.onActivityResult(activity,requestCode, resultCode, data);
    }
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ITXAdChannelManager.getInstance().Channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ITXUnionSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    /*
     * Configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        ITXAdChannelManager.getInstance().Channel().onConfigurationChanged(newConfig);
    }

    /*
     * Window focus
     */
    public void onWindowFocusChanged(boolean hasFocus){
        ITXAdChannelManager.getInstance().Channel().onWindowFocusChanged(hasFocus);
    }
    /**
     * This overload also passes the activity so the channel can tell which window changed focus.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus){
        ITXAdChannelManager.getInstance().Channel().onWindowFocusChanged(activity,hasFocus);
    }
}
