/*
 * Sends four ad-related POST requests to the casual-game backend. Each request starts from the
 * device parameter map and hands the response to the caller's listener. Three of them also add the
 * current login's authorize code as token and its user id as tx_id. The icon resource request
 * sends the device parameters only.
 */
package com.prisara.ad.common;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.http.BGHttp;

import java.util.Map;

public class ITXAdAction {

    public static void requestAdSwitch(BGSDKListener listener) {
        // The device map is extended in place, so token and tx_id go out alongside every device
        // field.
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        BGHttp.post("https://sdk.example/v2/casualGame/switch", params, false, listener);
    }

    public static void getIconUrl(BGSDKListener listener) {
        BGHttp.post("https://sdk.example/v2/casualGame/getResource", BGParamsHelper.deviceParams(), false, listener);
    }

    public static void getUserInfo(BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        BGHttp.post("https://sdk.example/v2/casualGame/getInfo", params, false, listener);
    }

    public static void getLotterySwitch(BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        BGHttp.post("https://sdk.example/v2/casualGame/lotterySwitch", params, false, listener);
    }

}
