/*
 * Defines the ad-channel contract as an abstract class in which every method has an empty default
 * body. A channel overrides only the ad types and Activity lifecycle callbacks it supports and
 * inherits no-ops for the rest. appInit takes the Application, mainInit takes the main Activity,
 * its orientation and an init listener, and each do* method reports through an ITXAdListener.
 */
package com.prisara.ad.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.listener.ITXInitListener;

public abstract class ITXAdApi {
    /**
     * Label of the channel in use, empty here. The default channel sets it in its constructor,
     * compares it in appInit and sends it as ch_ad_sdk_version in mainInit, and the manager logs
     * it.
     */
    public String channelInfo = "";
    /**
     * 初始化広告渠道
     * @param application
     */
    public void appInit(Application application) {
    }

    /**
     * Activity載入時初始化廣告
     * @param gameMainActivity
     * @param screenOrientation
     * @param initListener
     */
    public void mainInit(Activity gameMainActivity, int screenOrientation, ITXInitListener initListener) {
    }

    /**
     * 開屏廣告
     * @param activity
     * @param listener
     */
    public void doSplash(Activity activity, ITXAdListener listener) {
    }

    /**
     * 橫幅廣告
     *
     * @param activity
     * @param listener
     */
    public void doBanner(Activity activity, ITXAdListener listener) {
    }

    /**
     * 插屏廣告
     * @param activity
     * @param listener
     */
    public void doInterstitial(Activity activity, ITXAdListener listener) {
    }

    /**
     * 插播廣告
     * @param activity
     * @param listener
     */
    public void doInterstitialVideo(Activity activity, ITXAdListener listener) {
    }

    /**
     * 激勵廣告
     * @param activity
     * @param listener
     */
    public void doRewardVideo(Activity activity, ITXAdListener listener) {
    }

    /**
     * 移除橫幅廣告
     */
    public void removeBannerAd() {
    }

    //以下為Activity中的生命週期，依每個Activity需求添加
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * The Activity argument is discarded, so a channel that overrides only the one-argument
     * version handles both call forms.
     */
    @Deprecated
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Goes to this channel's own onWindowFocusChanged(boolean).
        onWindowFocusChanged(hasFocus);
    }


}
