/*
 * Copies bg SDK login info into ITXLoginEntity and decides whether a channel-side report goes
 * ahead for an event such as pay, reg or role_level. requestChReportSwitch finds the config whose
 * use_index matches the event type. When one exists, it asks the server for an on/off switch, and
 * it passes the outcome through requestSuccess to one static listener. setChReportListener must
 * run first, since every result, even the no-config shortcut, calls that listener.
 */
package com.prisara.union.common;

import android.text.TextUtils;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGUtil;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.pay.BGOrderInfo;
import com.bg.sdk.report.BGReportAction;
import com.bg.sdk.report.BGReportConfig;
import com.prisara.union.entity.ITXLoginEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ITXUtils {
	private static BGSDKListener chReportListener;
	
	public static void setChReportListener(BGSDKListener listener) {
		chReportListener = listener;
	}
	
	/**
	 * Copies eight fields one to one; ext is the same map object, not a copy.
	 */
	public static ITXLoginEntity entityExchange(BGLoginInfo loginInfo) {
		ITXLoginEntity loginEntity = new ITXLoginEntity();
		loginEntity.setAdPositionId(loginInfo.getAdPositionId());
		loginEntity.setAge(loginInfo.getAge());
		loginEntity.setAuthorizeCode(loginInfo.getAuthorizeCode());
		loginEntity.setExt(loginInfo.getExt());
		loginEntity.setFirstLogin(loginInfo.isFirstLogin());
		loginEntity.setPackageId(loginInfo.getPackageId());
		loginEntity.setType(loginInfo.getType());
		loginEntity.setUserId(loginInfo.getUserId());
		return loginEntity;
	}
	
	/**
	 * No pay config or any exception gives true. With isCloseOnlyReport 0, a cached per-user
	 * decision is reused. Otherwise money is checked against trigger_value and a random draw
	 * against rate, and the draw's result is cached.
	 */
	@Deprecated
	public static boolean isPurchaseReport(int money) {
		try {
			List<BGReportConfig.ReportConfig> configs = BGSession.getReportConfig().getRows();
			BGReportConfig.ReportConfig regConfig = null;
			for(BGReportConfig.ReportConfig config : configs) {
				if(config.getCallback_index().equals("pay")) {
					regConfig = config;
					break;
				}
			}
			if(regConfig == null) return true;
			if(!TextUtils.isEmpty(regConfig.getRatio())){
    			BGSPHelper.saveCustom("money_ratio", regConfig.getRatio());
    		}
			if(regConfig.isCloseOnlyReport() == 0) {
				// The key joins user id and ad position id, so each pair keeps one decision; a
				// value other than "0" or "1" falls through to a fresh check.
				String isReport = BGSPHelper.loadCustom("purchase_rate"+ITXSession.getLoginEntity().getUserId()+ITXSession.getLoginEntity().getAdPositionId());
				ITXLog.e("get the purchase_rate: "+(isReport.isEmpty() ? "empty" : isReport));
				BGReportAction.addExtraParams("is_ch_report_pay", isReport);
				if("0".equals(isReport)) return false;
				else if("1".equals(isReport)) return true;
			}
			
			int moneyIndex = Integer.valueOf(regConfig.getTrigger_value());
			float rate = Float.valueOf(regConfig.getRate());
			ITXLog.e("pay limit："+moneyIndex+" --- rate："+rate);
			
			/********** 上报测试环境人工调整money **********/
			if("1".equals(BGCHParams.getParams("IS_DEMO"))) {
				// Example: money 10 becomes 1010, passing a trigger_value of 500.
				money = money*101;
			}
			
			// Nothing is cached on this path, so a later larger payment is still evaluated.
			if(money < moneyIndex) return false;// 如果金额小于 trigger_value，不上报，返回false，
			/************************* 概率算法上报 *************************/
			if(isReportWithRate(rate)) {
				BGSPHelper.saveCustom("purchase_rate"+ITXSession.getLoginEntity().getUserId()+ITXSession.getLoginEntity().getAdPositionId(), "1");
				ITXLog.e("save the purchase_rate: 1");
				BGReportAction.addExtraParams("is_ch_report_pay", "1");
				return true;
			}
			BGSPHelper.saveCustom("purchase_rate"+ITXSession.getLoginEntity().getUserId()+ITXSession.getLoginEntity().getAdPositionId(), "0");
			ITXLog.e("save the purchase_rate: 0");
			BGReportAction.addExtraParams("is_ch_report_pay", "0");
			return false;
		} catch(Exception e) {
			ITXLog.e("get report config error, please check this method.");
			e.printStackTrace();
			BGUtil.formatCrashMsgAndReport(e, "WARNNING");
			// 处理异常，异常时不返回false，避免导致异常无法上报
		}
		return true;
	}
	
	@Deprecated
	private static boolean isReportWithRate(float rate) {
		// Draws 1 to 100. Rate 0.3 gives a limit of 30, so draws 1 to 30 pass, a 30 percent
		// chance; rate 0 never passes and rate 1 or more always does.
		int result = new Random().nextInt(100)+1;
		/********** 测试环境测试随机数 **********/
		if("1".equals(BGCHParams.getParams("IS_DEMO"))) {
			ITXLog.e("generate the random number is:"+result);
		}
		return (result <= 100.0f*rate);
	}
	
	public static void requestChReportSwitch(String type, Object object){
		BGReportConfig.ReportConfig config = getReportConfig(type);
		// 如果没有配置，默认数据测试
		if(config == null) {
			Map<String, Object> resMap = new HashMap<>();
			if(object != null) resMap.put("msg", object);
			if("pay".equals(type)) {
				BGCheckManager.getInstance().confiure("支付回调", "report_pay", resMap, "200");
			}
			if("reg".equals(type)) BGCheckManager.getInstance().confiure("注册", "report_register", resMap, "200");
			requestSuccess(type, type, object);
			return;
		}
		// 如果有配置，则调用上报接口
		String value = "";
		// object is the level for role_level and a BGOrderInfo for pay, whose money becomes the
		// value.
		if("role_level".equals(type)) value = object.toString();
		if("pay".equals(type)) {
			value = String.valueOf(((BGOrderInfo)object).getMoney());
			if(!TextUtils.isEmpty(config.getRatio())){
    			BGSPHelper.saveCustom("money_ratio", config.getRatio());
    		}
		}
		BGReportAction.reportChLogSwitch(config.getUse_index(), config.getCallback_index(), value, new BGSDKListener() {
			@Override
			public void onFinish(Map<String, Object> map, String resultCode) {
				try {
					// Only is_report "1" forwards a success; "0" or any other value sends nothing
					// to the listener.
					if("200".equals(resultCode)) {
						JSONObject data = (JSONObject) map.get("data");
						// 开关：0-不上报，1-上报
						String isReport = data.getString("is_report");
						if("1".equals(isReport)) {
							requestSuccess(config.getUse_index(), config.getCallback_index(), object);
						}
					} else {
						// A non-200 result reaches the listener as a null map with code 500.
						chReportListener.onFinish(null, "500");
					}
					
					if("pay".equals(type)) BGCheckManager.getInstance().confiure("支付回调", "report_pay", map, resultCode);
					if("reg".equals(type)) BGCheckManager.getInstance().confiure("注册", "report_register", map, resultCode);
				} catch(Exception e) {
					e.printStackTrace();
					BGUtil.formatCrashMsgAndReport(e, "EXCEPTION");
					// A parse failure, such as a missing is_report, counts as switch-on.
					requestSuccess(config.getUse_index(), config.getCallback_index(), object);
					// 处理异常，异常时切换渠道上报，避免导致异常无法上报
				}
			}
		});
	}
	
	/**
	 * 请求上报特约的接口
	 * @param use_index 上报配置的 use_index
	 * @param callback_index 上报配置的 callback_index
	 * @param data 需要上报的特约数据
	 */
	private static void requestSuccess(String use_index, String callback_index, Object data) {
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("use_index", use_index);
		resMap.put("type", callback_index);
		resMap.put("data", data);
		chReportListener.onFinish(resMap, "200");
	}
	
	private static BGReportConfig.ReportConfig getReportConfig(String type) {
		// Returns the first config whose use_index equals type, or null if none does; type must
		// not be null.
		List<BGReportConfig.ReportConfig> configs = BGSession.getReportConfig().getRows();
    	BGReportConfig.ReportConfig matchedConfig = null;
    	for(BGReportConfig.ReportConfig config : configs) {
    		if(type.equals(config.getUse_index())) {
    			matchedConfig = config;
    			break;
    		}
    	}
		return matchedConfig;
	}
}
