/*
 * Advertising-ID lookup that ignores its argument and yields a fixed value.
 */
package com.bg.sdk.common.helper;

import android.app.Application;

/**
 * 谷歌广告 ID。应用未集成谷歌服务，取不到广告 ID，返回 ""。
 */
public class BGGoogleHelper {

    public static String getGoogleAdId(Application application) {
        return "";
    }
}
