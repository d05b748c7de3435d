/*
 * Connects the host's ad requests to the TopOn ad SDK (the com.anythink API) for splash, banner,
 * interstitial and rewarded video. appInit must run first: it copies placement IDs and app
 * credentials from channel parameters into static fields and starts the SDK, and every ad method
 * later reads those fields. mainInit records the orientation and queues runtime permissions with
 * the shared init manager. Splash, interstitial and rewarded ads are built fresh per request and
 * shown from their load callbacks, while the banner is attached to the window before it loads. SDK
 * events reach the caller's ITXAdListener as numeric event IDs through sendCallback, and onDestroy
 * releases the held ad objects.
 */
package com.prisara.ad.channel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.bg.adsdk.init.BGAdInitManager;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.prisara.ad.common.ITXAdLog;
import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.common.ITXLog;
import com.prisara.union.listener.ITXInitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopOnChannel {

    /**
     * Static, so every instance shares them and each appInit overwrites them; until appInit runs
     * they are null, and any ad built before then gets a null placement ID.
     */
    private static String  APP_ID;
    private static String  APP_KEY;
    private static String  BANNER_ID;
    private static String  INTERSTITIAL_ID;
    private static String  SPLASH_ID;
    private static String  REWARD_ID;
    /**
     * Only the exact string "1" puts the banner at the top; any other value, including null, puts
     * it at the bottom.
     */
    private static String  IS_BANNER_TOP;

    /**
     * Each ad field holds only the most recent ad of its kind; a new request replaces the
     * reference, and onDestroy releases them.
     */
    private ATBannerView mBannerView;
    /**
     * Decor view the banner container was last added to; removeBannerAd and the next doBanner
     * detach mBannerRl from this view, so it has to stay paired with mBannerRl.
     */
    ViewGroup contentView ;
    private RelativeLayout mBannerRl;
    private ATInterstitial mInterstitialAd;
    private ATRewardVideoAd mRewardVideoAd;
    private ATSplashAd mSplashAd;
    /**
     * Slot inside the splash overlay that the loaded splash ad is shown into; doSplash resizes its
     * layout params before loading.
     */
    private FrameLayout mContainer;
    /**
     * mainInit sets this true for landscape and never resets it to false; it only chooses which
     * splash layout is inflated, while the container size follows the live configuration.
     */
    private boolean isLand = false;
    /**
     * Root of the current splash overlay; the dismiss and no-ad callbacks remove whatever overlay
     * this field points to when they fire.
     */
    public ViewGroup view;
    private  boolean isCloseBanner = false;

    /**
     * The channel description is accepted but neither stored nor used.
     */
    public TopOnChannel(String channelInfo) {
    }

    /**
     * 第三方 App 初始化
     *
     * @param application application
     */
    public void appInit(final Application application) {
        // All seven values are read from BGCHParams by key; banner, interstitial, splash and
        // reward each take their placement ID from here, and doSplash also reuses the app ID.
        BANNER_ID = BGCHParams.getParams("BANNER_ID");
        INTERSTITIAL_ID= BGCHParams.getParams("INTERSTITIAL_ID");
        SPLASH_ID=BGCHParams.getParams("SPLASH_ID");
        REWARD_ID=BGCHParams.getParams("REWARD_ID");
        IS_BANNER_TOP = BGCHParams.getParams("IS_BANNER_TOP");
        APP_ID = BGCHParams.getParams("TOP_ON_APP_ID");
        APP_KEY = BGCHParams.getParams("TOP_ON_APP_KEY");

        ATSDK.setNetworkLogDebug(false);
        ITXLog.d ("TopOn SDK version: " + ATSDK.getSDKVersionName ());
        ATSDK.integrationChecking(application.getApplicationContext());
        //初始化SDK
        ATSDK.init(application.getApplicationContext(), APP_ID, APP_KEY);
        // Android does not let two processes share one WebView data directory, so from API 28 on,
        // a process whose name differs from the package name gets its own directory suffix while
        // the main process keeps the default. Any exception here is only printed, and
        // initialisation still completes.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                if (!application.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方 主Activity初始化
     * @param activity 主Activity
     * @param screenOrientation 横竖屏
     * @param initListener 初始化结果回调
     */
    public void mainInit(final Activity activity, final int screenOrientation, ITXInitListener initListener)  {
        // Only ORIENTATION_LANDSCAPE changes isLand; portrait or undefined leaves its previous
        // value.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            isLand = true;
        }
  
        // The manager reports the permission result as an Object that is cast to Boolean; a denial
        // is only logged, and ad requests still go ahead without the permissions.
        BGAdInitManager.getInstance().setExtraListener(object -> {
            boolean granted = (Boolean) object;
    
            if (!granted) {
                ITXAdLog.e("申请读取外部存储权限失败。");
            }
        });
   
        // The list holds only permissions that are not yet granted, so nothing is requested when
        // all are present or when the device runs below API 23.
        BGAdInitManager.getInstance().addRequestPermission(getPermissionList());
    }
    
    /**
     * 设置广告SDK运行所必须的 Android 权限
     */
    private List<String> getPermissionList() {
        // The checks run against BGSession's main activity, not the activity passed to mainInit,
        // so that session must already hold it.
        List<String> permissonList = new ArrayList<>();
        // Runtime permissions exist only from API 23 (M); on older devices the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flagReadPhoneState = BGSession.getMainActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int flagWriteExternalStorage = BGSession.getMainActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // INTERNET is checked with checkCallingOrSelfPermission, unlike the other two; as a
            // normal install-time permission it is granted whenever the manifest declares it.
            int flagInternet = BGSession.getMainActivity().checkCallingOrSelfPermission(Manifest.permission.INTERNET);

            if (flagReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                permissonList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (flagWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                permissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (flagInternet != PackageManager.PERMISSION_GRANTED) {
                permissonList.add(Manifest.permission.INTERNET);
            }
        }

        return permissonList;
    }

    /**
     * 闪屏广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    public void doSplash(final Activity activity, final ITXAdListener listener) {
        // All view work is posted to the main handler, so doSplash may be called from any thread,
        // and it returns before the overlay exists.
        BGSession.getMainHandler().post(new Runnable(){
            @Override
            public void run() {

                // The overlay goes on the window's decor view, above the activity's own content;
                // the dismiss callback below also removes it from this local.
                ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
                String resource = "";
                // isLand chooses the layout, and BGUIHelper looks the resource up by this name at
                // run time.
                if (isLand){
                    //横屏布局
                    resource = "biguo_splash_ad_show_l";
                }else {
                    //竖屏布局
                    resource = "biguo_splash_ad_show_p";
                }
                view = (ViewGroup) LayoutInflater.from(activity).inflate(BGUIHelper.layoutID(resource), null);
                mContainer= view.findViewById(BGUIHelper.ID("splash_ad_container"));
                // Added full-screen over the decor view; it stays until onAdDismiss or onNoAdError
                // removes it.
                contentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // If the package lookup fails, the icon stays null, the logo view is simply
                // cleared, and the splash goes on.
                Drawable appIcon = null;
                try {
                    PackageManager packageManager = BGSession.getApplicationContext().getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(BGDeviceHelper.getPackageName(activity), 0);
                    appIcon = applicationInfo.loadIcon(packageManager);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ImageView imageView=view.findViewById(BGUIHelper.ID("app_logo"));
                TextView textView = view.findViewById(BGUIHelper.ID("app_name"));
                textView.setText(BGDeviceHelper.getAppName(activity));
                imageView.setImageDrawable(appIcon);



                // Sized from the live configuration rather than isLand, and the activity is locked
                // to the sensor variant of that orientation. For a 2400 x 1080 landscape screen:
                // width (int)(2400 * 0.9) = 2160, height 1080; for a 1080 x 2400 portrait screen:
                // width 1080, height (int)(2400 * 0.85) = 2040.
                ViewGroup.LayoutParams fl = mContainer.getLayoutParams();
                Configuration cf = activity.getResources().getConfiguration(); //获取设置的配置信息
                int ori = cf.orientation; //获取屏幕方向
                if(ori == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    fl.width = (int)(activity.getResources().getDisplayMetrics().widthPixels * 0.9);
                    fl.height = activity.getResources().getDisplayMetrics().heightPixels;
                }else if(ori == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    fl.width = activity.getResources().getDisplayMetrics().widthPixels;
                    fl.height = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.85);
                }else{
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    fl.width = activity.getResources().getDisplayMetrics().widthPixels;
                    fl.height = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.85);
                }


                // Passed as the last ATSplashAd constructor argument, as the load timeout.
                int timeOut=5000;


                // The third constructor argument is null. The listener turns SDK events into event
                // IDs for the caller: 100005 load failure, 100002 shown, 100003 clicked, 100001
                // dismissed.
                mSplashAd = new ATSplashAd(activity, SPLASH_ID, null, new ATSplashAdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown straight from the load callback into mContainer, with no
                        // separate readiness check.
                        ITXAdLog.d("闪屏加载完成");
                        //加载完成 Ready后，展示广告
                        mSplashAd.show(activity, mContainer);
                    }

                    @Override
                    public void onNoAdError(AdError adError) {
                        ITXAdLog.e("加载闪屏失败:" + adError.getFullErrorInfo());
                        sendCallback(listener,100005,adError.getFullErrorInfo());
                        // Looks up the decor view again and removes the overlay, so the activity
                        // is not left covered by an empty splash layout after a failed load.
                        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
                        if (view != null) {
                            contentView.removeView(view);
                        }
                    }

                    @Override
                    public void onAdShow(ATAdInfo atAdInfo) {
                        ITXAdLog.d("闪屏显示 " + atAdInfo.toString());
                        sendCallback(listener,100002,atAdInfo.toString());
                    }

                    @Override
                    public void onAdClick(ATAdInfo atAdInfo) {
                        ITXAdLog.d("闪屏被点击" + atAdInfo.toString());
                        sendCallback(listener,100003,atAdInfo.toString());
                    }

                    @Override
                    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
                        ITXAdLog.d("闪屏消失" + atAdInfo.toString());
                        sendCallback(listener,100001,atAdInfo.toString());
                        // Removes the overlay from the decor view captured when it was added.
                        if (view != null) {
                            contentView.removeView(view);
                        }
                    }
                }, timeOut);

                // Passes the container size computed above to the SDK under key_width and
                // key_height, and sets ad_click_confirm_status to true.
                Map<String, Object> localMap = new HashMap<String, Object>();
                localMap.put("key_width", fl.width);
                localMap.put("key_height", fl.height);
                localMap.put("ad_click_confirm_status", true);
                //开发者需要把需要的数据通过Map传递给sdk。
                mSplashAd.setLocalExtra(localMap);
                ITXLog.d("SplashAd isn't ready to show, start to request.");
                // Runs after setLocalExtra, so the request already carries the size; the log line
                // above is printed on every call.
                mSplashAd.loadAd();
                // Called with the app ID read in appInit and a null third argument, right after
                // the load request has started.
                ATSplashAd.checkSplashDefaultConfigList(activity, APP_ID, null);
            }
        });

    }

    /**
     * Banner广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    public void doBanner(final Activity activity, final ITXAdListener listener) {
        // Posted to the main handler, so the banner is built on the UI thread whichever thread
        // calls doBanner.
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                /**
                 *  banenr创建和加载
                 */
                try {
                    // Each call destroys the previous banner view and builds a new banner view and a
                    // new container. Any exception during setup is only logged, and the listener
                    // hears nothing.
                    if (mBannerView != null) {
                        mBannerView.destroy();
                    }
                    mBannerView = new ATBannerView(activity);
                    mBannerView.setPlacementId(BANNER_ID);

                    // The height is the width divided by 6.4; for example, a 1080-pixel-wide
                    // screen gives 1080 / 6.4 = 168.75, truncated to 168 pixels.
                    int width = activity.getResources().getDisplayMetrics().widthPixels;//获取屏幕宽
                    float scale = (float) 64 / 10;
                    int height = (int) (width / scale);//按照6.4比例设置banner高
                    mBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                    /**
                     * banner显示在界面
                     */
                    if (mBannerRl != null) {
                        /**
                         * 移除显示的banner
                         */
                        contentView.removeView(mBannerRl);
                    }
                    // Replaced by this activity's decor view only after the old container has
                    // been removed from the window that holds it.
                    contentView = (ViewGroup) activity.getWindow().getDecorView();
                    // The same params object is used twice: for the inflated layout inside the
                    // RelativeLayout wrapper, where the centring and top or bottom rules apply,
                    // and for the wrapper added to the decor view.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if ("1".equals(IS_BANNER_TOP)){
                        //top
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }else {
                        //bottom
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    // Nesting runs from the decor view to mBannerRl, then the inflated banner
                    // layout, then mBannerView at full width and the computed height.
                    ViewGroup bannerView = (ViewGroup) LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_banner_fragment"), null);
                    mBannerRl = new RelativeLayout(activity);
                    mBannerRl.addView(bannerView, lp);
                    bannerView.addView(mBannerView,  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                    contentView.addView(mBannerRl, lp);
                    // The listener is set after the view is attached and before loadAd. Event IDs
                    // sent: 200001 shown, 200003 clicked with no message, 200004 closed, and
                    // 200005 for both load failure and auto-refresh failure; auto-refresh success
                    // and deeplink results are only logged.
                    mBannerView.setBannerAdListener(new ATBannerExListener() {
                        @Override
                        public void onDeeplinkCallback(boolean isRefresh, ATAdInfo entity, boolean isSuccess) {
                            ITXAdLog.d("onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
                        }

                        @Override
                        public void onBannerLoaded() {
                            ITXAdLog.d("onBannerLoaded");
                            // Only makes the view visible; no event goes to the caller on load, so
                            // the first one it sees is the show.
                            mBannerView.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onBannerFailed(AdError adError) {
                            ITXAdLog.e( "banner失败" + adError.getFullErrorInfo());
                            sendCallback(listener,200005,"banner失败" + adError.getFullErrorInfo());
                        }

                        @Override
                        public void onBannerClicked(ATAdInfo entity) {
                            ITXAdLog.d("Banner被点击");
                            sendCallback(listener,200003);
                        }

                        @Override
                        public void onBannerShow(ATAdInfo entity) {
                            ITXAdLog.d("banner显示" + entity.toString());
                            sendCallback(listener,200001);
                        }

                        @Override
                        public void onBannerClose(ATAdInfo entity) {
                            ITXAdLog.d("banner被关闭" + entity.toString());
                            sendCallback(listener,200004,"banner被关闭" + entity.toString());
                        }

                        @Override
                        public void onBannerAutoRefreshed(ATAdInfo entity) {
                            ITXAdLog.e("自动刷新" + entity.toString());
                        }

                        @Override
                        public void onBannerAutoRefreshFail(AdError adError) {
                            ITXAdLog.e("自动刷新失败" + adError.getFullErrorInfo());
                            sendCallback(listener,200005,"自动刷新失败" + adError.getFullErrorInfo());
                        }
                    });
                    // The load starts only after the view is in the window and has its listener.
                    mBannerView.loadAd();
                } catch (Exception e) {
                    ITXAdLog.e("发生异常" + e.toString());
                }
            }
        });
    }

    /**
     * Posted to the main handler like the add. It only detaches the container; the banner view is
     * destroyed by the next doBanner or in onDestroy.
     */
    public void removeBannerAd(){
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no banner was ever added; a repeated call only asks to remove
                // a view that is already detached, which ViewGroup.removeView ignores.
                if (mBannerRl != null && contentView != null) {
                    contentView.removeView(mBannerRl);
                }
            }
        });
    }


    /**
     * 插屏广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    public void doInterstitial(final Activity activity, final ITXAdListener listener) {
        // Posted to the main handler; each call creates a new ATInterstitial for the placement
        // read in appInit and replaces the previous reference.
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd = new ATInterstitial(activity, INTERSTITIAL_ID);
                // Events forwarded: 300001 shown, 300003 clicked, 300004 closed, 300005 load
                // failure, 300006 video error, 300017 video end, 300018 video start; deeplink
                // results are only logged.
                mInterstitialAd.setAdListener(new ATInterstitialExListener() {

                    @Override
                    public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
                        ITXAdLog.d("onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
                    }

                    @Override
                    public void onInterstitialAdLoaded() {
                        ITXAdLog.d("onInterstitialAdLoaded");
                        // Waits 1000 ms on a new thread so the load callback is not blocked. show
                        // is then posted to the main thread, and skipped if onDestroy released the
                        // ad meanwhile; an interrupt only cuts the wait short.
                        new Thread(() -> {
                            //广告加载成功后，延迟1000毫秒后展示
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            BGSession.getMainHandler().post(() -> {
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(activity);
                                }
                            });
                        }).start();

                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        ITXAdLog.d("onInterstitialAdLoadFail:\n" + adError.getFullErrorInfo());
                        sendCallback(listener,300005,"onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo entity) {
                        ITXAdLog.d("onInterstitialAdClicked:\n" + entity.toString());
                        sendCallback(listener,300003,"onInterstitialAdClicked" + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo entity) {
                        ITXAdLog.d("onInterstitialAdShow:\n" + entity.toString());
                        sendCallback(listener,300001,"onInterstitialAdShow" + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo entity) {
                        ITXAdLog.d("onInterstitialAdClose:\n" + entity.toString());
                        sendCallback(listener,300004,"onInterstitialAdClose" + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdVideoStart(ATAdInfo entity) {
                        ITXAdLog.d("onInterstitialAdVideoStart:\n" + entity.toString());
                        sendCallback(listener,300018,"onInterstitialAdVideoStart" + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                        ITXAdLog.d("onInterstitialAdVideoEnd:\n" + entity.toString());
                        sendCallback(listener,300017,"onInterstitialAdVideoEnd" + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        ITXAdLog.d("onInterstitialAdVideoError:\n" + adError.getFullErrorInfo());
                        sendCallback(listener,300006,"onInterstitialAdVideoError" + adError.getFullErrorInfo());
                    }
                });

                /**
                 *  开始加载广告
                 */
                mInterstitialAd.load();
            }
        });


    }

    /**
     * 激励广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    public void doRewardVideo(final Activity activity, final ITXAdListener listener) {

        /**
         * 1. 创建并启动视频广告
         * 2. Create and start the video ad.
         */
        mRewardVideoAd = new ATRewardVideoAd(activity, REWARD_ID);
        // Unlike the other formats, the rewarded ad is created and loaded on the caller's thread,
        // with nothing posted to the main handler. Events: 400011 reward, 400013 clicked, 400014
        // closed, 400017 play start, 400018 play end, and 400015 for both load failure and play
        // failure.
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                // Shows through the field, so it shows whichever rewarded ad is held at the moment
                // the load completes.
                ITXAdLog.d("激励加载完成");
                /**
                 * 加载完毕调用展示广告
                 */
                mRewardVideoAd.show(activity);

            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                ITXAdLog.e("onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
                sendCallback(listener,400015,"onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                ITXAdLog.d("onRewardedVideoAdPlayStart" + entity.toString());
                sendCallback(listener,400017,"onRewardedVideoAdPlayStart" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                ITXAdLog.d("onRewardedVideoAdPlayEnd" + entity.toString());
                sendCallback(listener,400018,"onRewardedVideoAdPlayEnd" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                ITXAdLog.e("onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                // The message carries the ad info rather than the error text, which is only
                // logged.
                sendCallback(listener,400015,"onRewardedVideoAdPlayFailed" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                ITXAdLog.d("onRewardedVideoAdClosed:" + entity.toString());
                sendCallback(listener,400014,"onRewardedVideoAdClosed" + entity.toString());
            }

            @Override
            public void onReward(ATAdInfo entity) {
                ITXAdLog.d("onReward:" + entity.toString());
                sendCallback(listener,400011,"onReward" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                ITXAdLog.d("onRewardedVideoAdPlayClicked:" + entity.toString());
                sendCallback(listener,400013,"onRewardedVideoAdPlayClicked" + entity.toString());
            }
        });


        // Runs after the listener is set, so every load result goes through the callbacks above.
        mRewardVideoAd.load();
    }


    /**
     * SDK销毁资源
     */
    public void onDestroy() {
        // Only the banner is destroyed through the SDK; the other ads just lose their references,
        // which makes a pending delayed interstitial show skip. The banner container and any
        // splash overlay stay attached to their window.
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        if (mSplashAd != null) {
            mSplashAd = null;
        }
    }

    /**
     * 事件回调
     *
     * @param listener
     * @param eventId
     */
    private void sendCallback(ITXAdListener listener, int eventId) {

        // A null listener drops the event; this overload sends a null message.
        if (null != listener) {
            //事件回调
            listener.onAdEvent(eventId, null);
        }
    }

    /**
     * Same null check as the overload above, but passes the message string through.
     */
    private void sendCallback(ITXAdListener listener, int eventId, String msg) {

        if (null != listener) {
            //事件回调
            listener.onAdEvent(eventId, msg);
        }
    }

    public  int dip2px(Activity activity, float dipValue) {
        //乘以屏幕密度
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel; for
        // example, 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dipValue * scale + 0.5f);
    }

    // 获取已安装应用程序的名称
    public static String getAppName(Context context, String pkgName) {
        // Static helper that uses no instance state; it reads the label of any installed package
        // by its name.
        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package is not found, the stack trace is printed and an empty string is
            // returned, so callers cannot tell a missing package from an empty label.
            return "";
        }
    }
}
