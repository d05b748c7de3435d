/*
 * Static wrappers that send debug and error lines to android.util.Log under one fixed tag.
 */
package com.prisara.union.common;

import android.util.Log;

/**
 * 联运 SDK 日志
 */
public class ITXLog {
	private static final String TAG = "ITXUnionSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
