package com.prisara.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;

/**
 * Base class for a channel: every method is an empty no-op, so a channel subclass overrides only
 * the calls it supports, and callers can invoke any method on any channel.
 */
public abstract class ITXApi {
	/**渠道数据**/
	public String channelInfo = "";
	/**
	 * 初始化方法 (入参为平台固定方法，不可修改)
	 * @param app Application
	 */
	public void appInit(Application app){}
	
	/**
	 * 游戏主入口初始化 (入参为平台固定方法，不可修改)
	 * @param main Activity
	 * @param orientation 方向：横 | 竖
	 * @param listener ITXInitListener.class
	 */
	public void mainInit(Activity main, int orientation, ITXInitListener listener){}
	
	/**
	 * 登录 (入参为平台固定方法，不可修改)
	 * @param listener ITXLoginListener.class
	 */
	public void login(ITXLoginListener listener){}
	
	/**
	 * 支付 (入参为平台固定方法，不可修改)
	 * @param itxOrderEntity ITXOrderEntity
	 */
	public void pay(ITXOrderEntity itxOrderEntity){}

	/**
	 * 登出 (入参为平台固定方法，不可修改)
	 */
	public void loginOut(){}
	
	/**
	 * 退出游戏 (入参为平台固定方法，不可修改)
	 * @param listener ITXExitGameListener.class
	 */
	public void exit(ITXExitGameListener listener){}
	
	/**
	 * 上报数据 (入参为平台固定方法，不可修改)
	 * @param entity ITXDataEntity.class
	 */
	public void reportData(ITXDataEntity entity){}
	
	/**
	 * 拓展方法 (用于渠道正常的拓展，需要入参或者出参)
	 */
	public void extraEvent(){}
	
	/**
	 * Activity lifecycle hooks; they do nothing here unless a channel overrides them.
	 */
	public void onCreate(Bundle savedInstanceState){}
	public void onStart(){}
	public void onRestart(){}
	public void onResume(){}
	public void onPause(){}
	public void onStop(){}
	public void onDestroy(){}
	public void onNewIntent(Intent intent){}
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}
	@Deprecated
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){}
	public void onConfigurationChanged(Configuration newConfig){}
	public void onWindowFocusChanged(boolean hasFocus){}
	@Deprecated
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		// Goes to this channel's own onWindowFocusChanged(boolean).
		onWindowFocusChanged(hasFocus);
	}
}
