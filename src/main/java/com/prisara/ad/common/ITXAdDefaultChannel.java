/*
 * Implements the ad channel used when no third-party channel class is found. Its protected doCh*
 * hooks are empty here, so ads are only shown by a subclass that overrides them. Each public ad
 * method first checks hasChannel. Without it, the method reports code "200" to the check manager
 * and sends the listener one fixed status. With it, the method may skip the ad when the stored
 * ad_oppo_type value is "1"; otherwise it calls the hook with a listener wrapped by callCheck,
 * which reports every ad event before forwarding it.
 */
package com.prisara.ad.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bg.adsdk.BGAdSDK;
import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGUrl;
import com.prisara.ad.listener.ITXADRewardListener;
import com.prisara.ad.listener.ITXAdListener;
import com.prisara.ad.listener.ITXAdPlayListener;
import com.prisara.union.listener.ITXInitListener;

import java.util.HashMap;

public class ITXAdDefaultChannel extends ITXAdApi {

    /**
     * Set only in appInit, and only when channelInfo differs from the label the constructor sets.
     * An instance whose label is unchanged therefore keeps false, as does one where appInit has
     * not run, and every ad method takes its early-return path.
     */
    private boolean hasChannel = false;
    /**
     * Loaded in mainInit. The interstitial methods reload it on each call, while doBanner uses the
     * value from mainInit.
     */
    private boolean isRemoveIBAd = false;
    private boolean isOppoDialog = false;//oppo渠道播放获取奖励视频弹窗标识
    /**
     * Built in doRewardVideo when isOppoDialog is set. Its onReward with "0" plays the reward ad,
     * and any other value sends a fixed event sequence without showing one.
     */
    public ITXAdPlayListener itxAdPlayListener;//oppo渠道播放获取奖励视频回调

    public ITXAdDefaultChannel() {
        channelInfo = "默认广告渠道";
    }

    @Override
    public void appInit(Application application) {
        BGAdSDK.appInit(application);
        if (!"默认广告渠道".equals(channelInfo)) {
            hasChannel = true;
        }
    }

    @Override
    public void mainInit(Activity gameMainActivity, int screenOrientation, final ITXInitListener initListener) {
        // Each flag is true only when the stored value is exactly "1"; any other value, including
        // null, gives false.
        isRemoveIBAd = "1".equals(BGSPHelper.loadCustom("ad_oppo_type"));
        isOppoDialog = "1".equals(BGSPHelper.loadCustom("ad_oppo_dialog"));
        BGParamsHelper.addExtendParams("ch_ad_sdk_version", channelInfo);
        // The init result is reported as ad_init with code "200" before the caller's listener gets
        // the same message. A null message leaves the report map empty.
        BGAdSDK.mainInit(gameMainActivity, new ITXInitListener() {
            @Override
            public void onInitFinish(Object message) {
                HashMap<String, Object> map = new HashMap<>();
                if (message != null) map.put("msg", message);
                BGCheckManager.getInstance().confiure("广告初始化", "ad_init", map, "200");
                initListener.onInitFinish(message);
            }
        });
    }

    @Override
    public void doSplash(Activity activity, ITXAdListener listener) {
        ITXAdLog.d(channelInfo + "-doSplash");
        if (!hasChannel) {
            BGCheckManager.getInstance().confiure("闪屏", "ad_splash", null, "200");
            // Each method sends its own fixed status on this path: 100001 here, 200003 for banner,
            // 300003 for interstitial, 300013 for interstitial video and 400013 for reward.
            listener.onAdEvent(100001, null);
            return;
        }
        doChSplash(activity, callCheck(listener, "闪屏", "ad_splash"));
    }

    @Override
    public void doBanner(Activity activity, ITXAdListener listener) {
        ITXAdLog.d(channelInfo + "-doBanner");
        if (!hasChannel) {
            BGCheckManager.getInstance().confiure("横屏", "ad_banner", null, "200");
            listener.onAdEvent(200003, null);
            return;
        }
        // When the flag is set, the banner is only reported with code "200" and the listener
        // receives no event.
        if (!isRemoveIBAd) {
            ITXAdLog.d("发起banner");
            doChBanner(activity, callCheck(listener, "横屏", "ad_banner"));
        } else {
            ITXAdLog.d("广告特权去除了插屏");
            BGCheckManager.getInstance().confiure("横屏", "ad_banner", null, "200");
        }
    }

    @Override
    public void doInterstitial(Activity activity, ITXAdListener listener) {
        ITXAdLog.d(channelInfo + "-doInterstitial");
        if (!hasChannel) {
            BGCheckManager.getInstance().confiure("插屏", "ad_insert", null, "200");
            listener.onAdEvent(300003, null);
            return;
        }
        // Re-read here so that a stored value changed after mainInit takes effect for this call.
        isRemoveIBAd = "1".equals(BGSPHelper.loadCustom("ad_oppo_type"));
        if (!isRemoveIBAd) {
            ITXAdLog.d("发起插屏");
            doChInter(activity, callCheck(listener, "插屏", "ad_insert"));
        } else {
            BGCheckManager.getInstance().confiure("插屏", "ad_insert", null, "200");
            ITXAdLog.d("广告特权去除了插屏");
        }
    }

    @Override
    public void doInterstitialVideo(Activity activity, ITXAdListener listener) {
        ITXAdLog.d(channelInfo + "-doInterstitialVideo");
        if (!hasChannel) {
            // Reports under the interstitial type and code. With a channel, it calls the same
            // doChInter hook as doInterstitial.
            BGCheckManager.getInstance().confiure("插屏", "ad_insert", null, "200");
            listener.onAdEvent(300013, null);
            return;
        }
        isRemoveIBAd = "1".equals(BGSPHelper.loadCustom("ad_oppo_type"));
        if (!isRemoveIBAd) {
            ITXAdLog.d("发起插屏");
            doChInter(activity, callCheck(listener, "插屏", "ad_insert"));
        } else {
            BGCheckManager.getInstance().confiure("插屏", "ad_insert", null, "200");
            ITXAdLog.d("广告特权去除了插屏");
        }
    }

    @Override
    public void doRewardVideo(final Activity activity, final ITXAdListener listener) {
        ITXAdLog.d(channelInfo + "-doRewardVideo");
        if (!hasChannel) {
            BGCheckManager.getInstance().confiure("激励", "ad_reward", null, "200");
            listener.onAdEvent(400013, null);
            return;
        }
        if(isOppoDialog){
            itxAdPlayListener = new ITXAdPlayListener() {
                @Override
                public void onReward(String actionType) {
                    if ("0".equals(actionType)){
                        doChReward(activity, callCheck(listener, "激励", "ad_reward"));
                    }else {
                        ITXAdLog.d("抵扣券抵消激励视频");
                        BGCheckManager.getInstance().confiure("激励", "ad_reward", null, "200");
                        // After the "200" report, these four statuses go out in this fixed order
                        // with no ad shown.
                        listener.onAdEvent(400017, null);
                        listener.onAdEvent(400011, null);
                        listener.onAdEvent(400030, null);
                        listener.onAdEvent(400014, null);
                    }
                }
            };
            // The user-info callback decides the path. True runs the reward ad; false opens the
            // coupon web page and requests no ad here.
            BGMiniGameManager.getInstance().getUserInfo(new ITXADRewardListener() {
                @Override
                public void onShowRewardWeb(final boolean isPlayReward) {
                    if (isPlayReward){
                        // doChReward runs on the main thread through the session handler rather
                        // than on the callback's thread.
                        BGSession.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                doChReward(activity, callCheck(listener, "激励", "ad_reward"));
                            }
                        });
                    }else {
                        BGMiniGameManager.getInstance().showWeb(BGUrl.BG_URL_AD_COUPON);
                    }
                }
            });
        } else {
            doChReward(activity, callCheck(listener, "激励", "ad_reward"));
        }
    }

    protected void doChReward(Activity activity, ITXAdListener listener) {
    }

    protected void doChInter(Activity activity, ITXAdListener listener) {
    }

    protected void doChBanner(Activity activity, ITXAdListener listener) {
    }

    protected void doChSplash(Activity activity, ITXAdListener listener) {
    }

    // 包装回调：每个广告事件先上报检测结果，再转发给原回调
    private ITXAdListener callCheck(ITXAdListener listener, final String type, final String careCode) {
        return new ITXAdListener() {
            @Override
            public void onAdEvent(int status, String message) {
                // Empty or null messages leave the map empty. For example, status 200005 with
                // message "timeout" reports {msg=timeout} with code "0" under the caller's type,
                // then forwards 200005 and "timeout" unchanged.
                HashMap<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(message)) map.put("msg", message);
                String code = "200";
                // Only these failure statuses are reported with code "0". Every other status,
                // including unknown ones, reports "200". The report is always made before the
                // status is forwarded.
                if (status == 100004 ||
                        status == 100005 ||
                        status == 200005 ||
                        status == 300005 ||
                        status == 400015)
                    code = "0";
                BGCheckManager.getInstance().confiure(type, careCode, map, code);
                listener.onAdEvent(status, message);
            }
        };
    }

    @Override
    public void removeBannerAd() {
    }

    @Override
    public void onResume() {
        // super runs first on resume and pause, but on destroy it runs last, after the ad SDK has
        // been told.
        super.onResume();
        BGAdSDK.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BGAdSDK.onPause();
    }

    @Override
    public void onDestroy() {
        BGAdSDK.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        BGAdSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BGAdSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
