/*
 * Process-wide static state shared by the union SDK classes, with no synchronisation, so each
 * field holds whatever was set last. ITXDefaultChannel writes the login entity on login, clears it
 * on logout, and reads the logout listener at logout time. currentActivity and mainActivity have
 * setters but no getters here.
 */
package com.prisara.union.common;

import android.app.Activity;

import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.listener.ITXLoginOutListener;

/**
 * 联运 SDK 的会话数据：当前与主 Activity、游戏的登出回调、登录结果
 */
public class ITXSession {
	private static Activity currentActivity;
	private static Activity mainActivity;
	private static ITXLoginOutListener loginOutListener;
	private static ITXLoginEntity loginEntity;

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public static ITXLoginOutListener getLoginOutListener() {
		return loginOutListener;
	}

	public static void setLoginOutListener(ITXLoginOutListener listener) {
		loginOutListener = listener;
	}

	/**
	 * 登录成功后设置，登出后为 null
	 */
	public static ITXLoginEntity getLoginEntity() {
		return loginEntity;
	}

	public static void setLoginEntity(ITXLoginEntity entity) {
		loginEntity = entity;
	}
}
