/*
 * Builds one flat string map of device, build, network, location, session and channel values for
 * SDK requests. deviceParams gathers values from BGDeviceHelper, BGCHParams, BGSession,
 * BGLocationHelper and Build. It then applies the optional listener's map, more device values, and
 * finally the static extendParams, before nulls are replaced with empty strings. Because later
 * puts overwrite earlier ones, this order decides which source wins on a shared key. extendParams,
 * the listener and the SDK version are static and shared by every caller.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供设备及扩展参数信息
 */
public class BGParamsHelper {

    /**
     * Filled by addExtendParams and merged last in deviceParams, so its entries override any key
     * of the same name.
     */
    private static Map<String,String> extendParams = new HashMap<>();
    private static ExtendParamsListener extendParamsListener;
    /**
     * Stays empty until addExtendParams is called with the key "tx_sdk_version".
     */
    private static String mSDKVersion = "";

    /**
     * 获取当前sdk版本
     */
    public static String getSDKVersion(){
        return mSDKVersion;
    }

    /**
     * 设置参数增加接口
     * @param listener
     */
    public static void setExtendParamsListener(ExtendParamsListener listener){
        extendParamsListener = listener;
    }

    /**
     * 返回对应参数用于输入
     */
    public static Map<String, String> deviceParams() {
        Context context = com.bg.sdk.common.BGSession.getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("ad_position_id", BGCHParams.getParams("TX_AD_POSITION_ID"));
        params.put("package_version", "1");
        params.put("package_id", BGCHParams.getParams("TX_PACKAGE_ID"));
        params.put("event_time", "" + BGTimeHelper.getTimestampForSecond());
        params.put("imei", BGDeviceHelper.getIMEI(context));
        // These three start as fixed empty values; "uuid" is overwritten further down.
        params.put("idfa", "");
        params.put("uuid", "");
        params.put("udid", "");
        params.put("build_level", "" + BGDeviceHelper.getBuildLevel());
        params.put("camera", "" + Camera.getNumberOfCameras());
        params.put("has_light_sensor", BGDeviceHelper.hasLightSensorManager(context) ? "1" : "0");
        params.put("cpu", BGDeviceHelper.getSimpleCpuInfo());
        params.put("gyro", BGDeviceHelper.gyroSensorInfo(context));
        params.put("blueteeth", BGDeviceHelper.getBluetoothInfo());
        params.put("system_version", BGDeviceHelper.getBuildVersion().replace(" ", ""));
        params.put("mac", BGDeviceHelper.getMacAddress(context) == null ? "" : BGDeviceHelper.getMacAddress(context));
        params.put("network", BGDeviceHelper.getConnectedType(context));
        params.put("display_size", BGDeviceHelper.getDeviceDisplaySize(context));
        params.put("model", BGDeviceHelper.getPhoneModel());
        params.put("brand", BGDeviceHelper.getPhoneBrand());
        params.put("screen_light", "" + BGDeviceHelper.getScreenBrightness(context));
        params.put("battery_power", "" + BGDeviceHelper.getElectricity(context));
        params.put("is_emulator", BGDeviceHelper.isEmulator(context));
        params.put("ext_params", "");
        params.put("user_agent", "");
        params.put("ip", BGDeviceHelper.getIPAddress(context));
        params.put("package_name", BGDeviceHelper.getPackageName(context));
        String oaid = "";
        String aaid = "";
        String vaid = "";
        // Each key is read separately: a missing key yields null, which removeNullParams later
        // turns into "". A value that is not a String throws ClassCastException, and the ids not
        // yet read stay "". For example, if "aaid" is not a String, oaid keeps the value already
        // read while aaid and vaid stay empty.
        if(BGSession.getOaidInfo() != null){
            try{
                oaid = (String)BGSession.getOaidInfo().get("oaid");
                aaid = (String)BGSession.getOaidInfo().get("aaid");
                vaid = (String)BGSession.getOaidInfo().get("vaid");
            } catch (Exception e){
                BGLog.e("获取oaid异常："+e.toString());
            }
        }

        params.put("oaid", oaid);
        params.put("aaid", aaid);
        params.put("vaid", vaid);
        params.put("tools_version", BGCHParams.getParams("TX_PACKTOOL_VERSION"));



        // The listener's map overrides the keys above, but the keys put after this and
        // extendParams override it; the returned map must not be null, since putAll cannot take
        // null.
        if(extendParamsListener != null)
            params.putAll(extendParamsListener.getSpecialExtParams());
        params.put("phone_number", BGDeviceHelper.getPhone());
        // Replaces the empty "uuid" placeholder set earlier.
        params.put("uuid", BGDeviceHelper.loadUUID());
        params.put("gaid", BGSession.getGaid());
        params.put("sim", BGDeviceHelper.getSim());
        params.put("serial", BGDeviceHelper.getSerialNumber());
        params.put("country_code", BGDeviceHelper.getCountryCode());
        params.put("density", BGDeviceHelper.getDensity());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("board", Build.BOARD);
        params.put("device_name", Build.DEVICE);
        params.put("display", Build.DISPLAY);
        params.put("product", Build.PRODUCT);
        params.put("fingerprint", Build.FINGERPRINT);
        params.put("cpu_abi1", Build.CPU_ABI);
        params.put("cpu_abi2", Build.CPU_ABI2);
        params.put("build_id", Build.ID);
        params.put("build_tags", Build.TAGS);
        params.put("bootloader", Build.BOOTLOADER);
        params.put("host", Build.HOST);
        params.put("cpu_abi", BGDeviceHelper.getCpuABI());
        params.put("support_abi", BGDeviceHelper.getSupportABI());
        params.put("wifi_name", BGDeviceHelper.getWifiName(context));
        params.put("longitude", BGLocationHelper.getInstance().getLongitude());
        params.put("latitude",BGLocationHelper.getInstance().getLatitude());
        params.put("altitude",BGLocationHelper.getInstance().getAltitude());
        params.put("version_code", BGDeviceHelper.getVersionCode(context));
        params.put("version_name", BGDeviceHelper.getVersionName(context));

        // Applied last, so values added through addExtendParams take precedence over everything
        // gathered above.
        params.putAll(extendParams);

        // The caller receives a fresh map in which every value is non-null.
        return removeNullParams(params);
    }



    /**
     * 添加额外参数，键为tx_sdk_version时同时记录sdk版本
     * @param key
     * @param val
     */
    public static void addExtendParams(String key,String val){
        // key must not be null, since key.equals is called on it; a repeated key replaces the
        // earlier value.
        extendParams.put(key,val);
        if(key.equals("tx_sdk_version")){
            mSDKVersion = val;
        }
    }


    /**
     * Copies into a new map and replaces null values with "", e.g. {"mac": null} becomes {"mac":
     * ""}; keys are unchanged and the input map is not modified.
     */
    public static Map<String,String> removeNullParams(Map<String,String> params){
        Map<String, String> newParams = new HashMap<>();
        String item;
        for (String key : params.keySet()) {
            item = params.get(key);
            if (item == null) {
                item = "";
            }
            newParams.put(key, item);
        }
        return newParams;
    }

    /**
     * Queried on every deviceParams call, so the returned values may change between calls.
     */
    public interface ExtendParamsListener{
        Map<String, String> getSpecialExtParams();
    }
}
