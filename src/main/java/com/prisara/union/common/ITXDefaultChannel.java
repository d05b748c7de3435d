/*
 * Adapts the union SDK's ITXApi calls to BGSDK: each override passes arguments and listeners down
 * and results back up. On login success, BGLoginInfo is converted to ITXLoginEntity and stored in
 * ITXSession before the game is told. Logout clears it, so ITXSession.getLoginEntity follows the
 * current login. Orders and reports are copied field by field into new BG objects, and lifecycle
 * and permission callbacks pass straight through.
 */
package com.prisara.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bg.sdk.BGSDK;
import com.bg.sdk.init.BGInitListener;
import com.bg.sdk.login.BGExitGameListener;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.login.BGLoginListener;
import com.bg.sdk.login.BGLoginOutListener;
import com.bg.sdk.pay.BGOrderInfo;
import com.bg.sdk.report.BGDataEntity;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;

/**
 * 默认渠道：每个 ITXUnionSDK 调用都交给 BGSDK
 */
public class ITXDefaultChannel extends ITXApi {

	public ITXDefaultChannel() {
		// channelInfo is inherited from ITXApi; ITXChannelManager logs it when it creates this
		// channel.
		channelInfo = "默认渠道";
	}

	@Override
	public void appInit(Application app) {
		BGSDK.appInit(app);
	}

	@Override
	public void mainInit(Activity main, int orientation, final ITXInitListener listener) {
		BGSDK.mainInit(main, new BGInitListener() {
			@Override
			public void initFinish(Object object) {
				listener.onInitFinish(object);
			}
		}, new BGLoginOutListener() {
			@Override
			public void loginOutSuccess(Object object) {
				// The login entity is cleared before the game is notified, so a listener that
				// reads ITXSession sees null. The game's logout listener is optional and is looked
				// up at logout time, not at init.
				ITXSession.setLoginEntity(null);
				if (ITXSession.getLoginOutListener() != null) {
					ITXSession.getLoginOutListener().loginOutSuccess(object);
				}
			}
		});
	}

	@Override
	public void login(final ITXLoginListener listener) {
		BGSDK.login(new BGLoginListener() {
			@Override
			public void loginSuccess(BGLoginInfo loginInfo) {
				ITXLoginEntity loginEntity = ITXUtils.entityExchange(loginInfo);
				// Stored before the game's listener runs, so code in loginSuccess can already read
				// it from ITXSession.
				ITXSession.setLoginEntity(loginEntity);
				listener.loginSuccess(loginEntity);
			}

			@Override
			public void loginFail(Object object) {
				listener.loginFail(object);
			}
		});
	}

	@Override
	public void pay(ITXOrderEntity entity) {
		// Each ITXOrderEntity field goes to the BGOrderInfo setter of the same name. payFrom,
		// vipPay, currency, tradeNo, notifyUrl and classCreateTime keep their BGOrderInfo
		// defaults. A field added to both classes also has to be added here.
		BGOrderInfo orderInfo = new BGOrderInfo()
				.setMoney(entity.getMoney())
				.setProductName(entity.getProductName())
				.setProductValue(entity.getProductValue())
				.setProductId(entity.getProductId())
				.setRoleId(entity.getRoleId())
				.setRoleName(entity.getRoleName())
				.setRoleLevel(entity.getRoleLevel())
				.setServerId(entity.getServerId())
				.setServerName(entity.getServerName())
				.setOriginSrverId(entity.getOriginSrverId())
				.setOriginServerName(entity.getOriginServerName())
				.setServerZoneId(entity.getServerZoneId())
				.setServerUniqueId(entity.getServerUniqueId())
				.setRoleUniqueId(entity.getRoleUniqueId())
				.setCustom(entity.getCustom());
		BGSDK.pay(orderInfo);
	}

	@Override
	public void loginOut() {
		BGSDK.loginOut();
	}

	@Override
	public void exit(final ITXExitGameListener listener) {
		BGSDK.exit(new BGExitGameListener() {
			@Override
			public void onExitFinish(Object object) {
				listener.onExitFinish(object);
			}
		});
	}

	/**
	 * BGDataEntity 在创建时记下上报时间
	 */
	@Override
	public void reportData(ITXDataEntity entity) {
		// Copies dataType, role, server and ext into a new BGDataEntity; its creation time is
		// stamped by this constructor call.
		BGDataEntity dataEntity = new BGDataEntity()
				.setDataType(entity.getDataType())
				.setRoleId(entity.getRoleId())
				.setRoleName(entity.getRoleName())
				.setRoleLevel(entity.getRoleLevel())
				.setServerId(entity.getServerId())
				.setServerName(entity.getServerName())
				.setOriginSrverId(entity.getOriginSrverId())
				.setOriginServerName(entity.getOriginServerName())
				.setServerZoneId(entity.getServerZoneId())
				.setServerUniqueId(entity.getServerUniqueId())
				.setRoleUniqueId(entity.getRoleUniqueId())
				.setExt(entity.getExt());
		BGSDK.dataUpload(dataEntity);
	}

	@Override
	public void onResume() {
		BGSDK.onResume();
	}

	@Override
	public void onPause() {
		BGSDK.onPause();
	}

	@Override
	public void onDestroy() {
		// Forwards to BGSDK's onDestory.
		BGSDK.onDestory();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Activity results and permission results pass through together with the activity that
		// received them.
		BGSDK.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		BGSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}
}
