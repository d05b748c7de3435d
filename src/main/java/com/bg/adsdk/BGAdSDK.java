/*
 * Static entry points that a host app calls into the ad SDK. appInit stores the application
 * context and runs BGCHParams.init. mainInit stores the main activity and starts the
 * permission-driven init in BGAdInitManager. appInit must run first, because the manager reads
 * that context when it checks permissions. The lifecycle hooks do nothing, and the deprecated
 * permission callback is forwarded to the manager.
 */
package com.bg.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bg.adsdk.init.BGAdInitManager;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.init.BGInitListener;
import com.prisara.union.listener.ITXInitListener;

public class BGAdSDK {

    /**
     * 必须初始化
     */
    public static void appInit(Application application) {
        BGSession.setApplicationContext(application);
        BGCHParams.init();
    }

    /**
     * 广告SDK的初始化
     */
    public static void mainInit(Activity activity, final ITXInitListener initListener) {
        BGSession.setMainActivity(activity);
        // The manager calls this listener as soon as it has started any permission request,
        // without waiting for results; msg is ignored and the caller always receives null.
        BGAdInitManager.getInstance().AdSDKInit(new BGInitListener() {
            @Override
            public void initFinish(Object msg) {
                if (initListener != null)
                    initListener.onInitFinish(null);
            }
        });
    }

    /**
     * This hook and the three that follow have empty bodies, so calling them has no effect.
     */
    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onDestroy() {

    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    /**
     * 此方法已弃用
     */
    @Deprecated
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        BGAdInitManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
