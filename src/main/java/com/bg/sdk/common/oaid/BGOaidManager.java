/*
 * Reports that no OAID is available: init only logs the session's OAID version, and initMdidSDK
 * calls back at once with a null result and code "0" without using the activity.
 */
package com.bg.sdk.common.oaid;

import android.app.Activity;
import android.app.Application;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;

/**
 * OAID 获取。应用未集成 OAID 组件，没有可取的 OAID：initMdidSDK 立即以 null 回调，
 * 会话中的 OAID 信息保持为空值。
 */
public class BGOaidManager {

    public static void init(Application application) {
        BGLog.d("OAID 版本：" + BGSession.getOaidVersion() + "，未集成 OAID 组件");
    }

    public static void initMdidSDK(Activity activity, BGSDKListener listener) {
        listener.onFinish(null, "0");
    }
}
