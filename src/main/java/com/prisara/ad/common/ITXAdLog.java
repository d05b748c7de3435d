/*
 * Static wrappers that send debug and error messages to android.util.Log under one fixed tag.
 */
package com.prisara.ad.common;

import android.util.Log;

/**
 * Log output of the ad union SDK.
 */
public class ITXAdLog {
    private static final String TAG = "ITXAdSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
