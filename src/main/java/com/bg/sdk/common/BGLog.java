/*
 * Thin logging wrappers under one tag, plus a toast helper that hands its work to the session's
 * main-thread handler.
 */
package com.bg.sdk.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * SDK 日志及提示
 */
public class BGLog {

    private static final String TAG = "BGSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 在主线程弹出提示，可在任意线程调用
     */
    public static void toast(final String msg, final int duration) {
        final Context context = BGSession.getApplicationContext();
        // Without an application context no toast can be built, so the text goes to the error log
        // instead.
        if (context == null) {
            e(msg);
            return;
        }
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
