package com.bg.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bg.sdk.common.helper.BGGoogleHelper;
import com.bg.sdk.init.BGInitModel;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.report.BGReportConfig;
import com.bigun.http.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全局单例类，用来本地保存登录成功后的一些数据
 */
public class BGSession {

	private static Map<String, Object> oaidInfo;

	private static Activity mainActivity;
	private static Application applicationContext;
	private static BGInitModel initModel;
	/**
	 * Bound to the main looper when the class loads, so runnables posted through it run on the UI
	 * thread whatever thread posts them.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static BGLoginInfo loginInfo;
	private static BGReportConfig reportConfig; // 上报配置数据
	private static int activityState;

	private static JSONObject userInfo;

	// 判断活动当前是否在切换页面
	private static boolean switching = false;
	// 判断是否是游戏内部调用广告sdk
	private static boolean isInsideGame = false;
	// 判断正在使用的外接游戏包id
	private static String insidePackageId = "";
	// 正在使用的内部游戏广告位id
	private static String insideGameadPositionId = "";
	// 判断oaid的版本号
	private static String oaidVersion = "";
	// 判断是否处理过权限问题
	private static volatile boolean isDealPermission = false;
	//获取Gaid
	private static String gaid = "";


	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static boolean isIsInsideGame() {
		return isInsideGame;
	}

	/**
	 * Returns "" until the background lookup started in `setApplicationContext` stores a value, so
	 * early callers get the empty string.
	 */
	public static String getGaid() {
		return gaid;
	}

	public static void setGaid(String gaid) {
		BGSession.gaid = gaid;
	}

	public static void setIsInsideGame(boolean isInsideGame) {
		if (isInsideGame)
			BGLog.e("==============================》青禾内部游戏《==================================");
		BGSession.isInsideGame = isInsideGame;
	}

	public static String getOaidVersion() {
		return oaidVersion;
	}

	public static void setOaidVersion(String oaidVersion) {
		BGSession.oaidVersion = oaidVersion;
	}

	public static String getInsideGameadPositionId() {
		// `setInsideGameadPositionId` accepts null, which reads back here as "".
		if(null==insideGameadPositionId){
			return "";
		}
		return insideGameadPositionId;
	}

	public static void setInsideGameadPositionId(String insideGameadPositionId) {
		BGSession.insideGameadPositionId = insideGameadPositionId;
	}

	public static String getInsidePackageId() {
		if(null==insidePackageId){
			return "";
		}
		return insidePackageId;
	}

	public static void setInsidePackageId(String insidePackageId) {
		BGSession.insidePackageId = insidePackageId;
	}

	public static boolean isIsDealPermission() {
		return isDealPermission;
	}

	public static void setIsDealPermission(boolean isDealPermission) {
		BGSession.isDealPermission = isDealPermission;
	}

	public static boolean isSwitching() {
		return switching;
	}

	public static void setSwitching(boolean switching) {
		BGSession.switching = switching;
	}

	public static void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public static void setApplicationContext(final Application applicationContext) {
		BGSession.applicationContext = applicationContext;
			// The Google advertising ID is fetched off the calling thread; a failure is only
			// printed and leaves `gaid` unchanged.
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						//子线程初始化GAID
						gaid = BGGoogleHelper.getGoogleAdId(applicationContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}

	public static Application getApplicationContext() {
		return applicationContext;
	}

	/**
	 * A missing activity only prints a stack trace; null is still returned, so callers
	 * dereferencing it will fail.
	 */
	public static Activity getMainActivity() {
		if (mainActivity == null) {
			new Exception("请先调用初始化接口!").printStackTrace();
		}
		return mainActivity;
	}

	public static Map<String, Object> getOaidInfo() {
		// The three keys start with empty values on first access, and the same map is returned
		// after that. `setOaidInfo` replaces it, and setting null makes the next call rebuild the
		// defaults.
		if (oaidInfo == null) {
			oaidInfo = new HashMap<>();
			oaidInfo.put("oaid", "");
			oaidInfo.put("aaid", "");
			oaidInfo.put("vaid", "");
		}
		return oaidInfo;
	}

	public static void setOaidInfo(Map<String, Object> info) {
		oaidInfo = info;
	}

	public static int getActivityState() {
		return activityState;
	}


	public static void setActivityState(int activityState) {
		BGSession.activityState = activityState;
	}

	public static BGInitModel getInitModel() {
		if (initModel == null) {
			initModel = new BGInitModel();
		}
		return initModel;
	}


	public static void setInitModel(BGInitModel initModel) {
		BGSession.initModel = initModel;
	}


	public static BGLoginInfo getLoginInfo() {
		// Null until a login callback calls `setLoginInfo`; `BGMiniGameManager.requestUserInfo`
		// dereferences it directly.
		return loginInfo;
	}


	public static void setLoginInfo(BGLoginInfo loginInfo) {
		BGSession.loginInfo = loginInfo;
	}


	public static BGReportConfig getReportConfig() {
		if (reportConfig == null) {
			// Unlike `getInitModel`, this fallback is not stored: each call before
			// `setReportConfig` yields a new object, and changes made to it are lost.
			return new BGReportConfig();
		}
		return reportConfig;
	}

	public static void setReportConfig(BGReportConfig reportConfig) {
		BGSession.reportConfig = reportConfig;
	}

	
	public static JSONObject getUserInfo() {
		// `BGMiniGameManager` replaces this after a 200 user-info response; before that, an empty
		// JSONObject is created and kept.
		if (userInfo == null) {
			userInfo = new JSONObject();
		}
		return userInfo;
	}

	
	public static void setUserInfo(JSONObject userInfo) {
		BGSession.userInfo = userInfo;
	}
}
