/*
 * Collects device, network, sensor, display and app-package facts through Android system services
 * and Build fields, mostly as strings. Most accessors catch exceptions or null results and fall
 * back to "". Some call services directly with no catch: getSim and the sensor, brightness,
 * battery and connectivity helpers. getMacAddress can return null. Some methods take the context
 * from the session, others as an argument.
 */
package com.bg.sdk.common.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bg.sdk.common.BGSession;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息。拿不到的信息（无权限、无硬件）返回 ""。
 */
public class BGDeviceHelper {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getIMEI(Context context) {
        try {
            // When the phone-state permission is missing, getImei raises a SecurityException. The
            // catch maps it to "", the same as a null result.
            String imei = telephony(context).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhone() {
        try {
            // Null from the telephony service becomes "", and exceptions such as a missing
            // permission are caught.
            String phone = telephony(BGSession.getApplicationContext()).getLine1Number();
            return phone == null ? "" : phone;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 运营商代码（MCC+MNC），无 SIM 卡时为 ""
     */
    public static String getSim() {
        // There is no try/catch here, so a failing telephony lookup propagates to the caller.
        String sim = telephony(BGSession.getApplicationContext()).getSimOperator();
        return sim == null ? "" : sim;
    }

    public static String getSerialNumber() {
        try {
            // Build.getSerial throws SecurityException without phone-state permission, and that is
            // mapped to "".
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCountryCode() {
        // The region of the default locale, which is empty when the locale has no country.
        return Locale.getDefault().getCountry();
    }

    /**
     * 本机生成并保存的设备 UUID，之后每次读取都相同
     */
    public static String loadUUID() {
        // A missing key makes loadCustom return "", which triggers generation. apply updates the
        // in-memory preferences at once, so a later call in the same process reads the same id
        // back.
        String uuid = BGSPHelper.loadCustom("bg_device_uuid");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            BGSPHelper.saveCustom("bg_device_uuid", uuid);
        }
        return uuid;
    }

    public static int getBuildLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getSimpleCpuInfo() {
        return Build.HARDWARE;
    }

    public static String getCpuABI() {
        // The first supported ABI is the most preferred one. An empty array yields "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getSupportABI() {
        // A comma-joined list, for example "arm64-v8a,armeabi-v7a".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static boolean hasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * 陀螺仪名称，无陀螺仪时为 ""
     */
    public static String gyroSensorInfo(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return gyro == null ? "" : gyro.getName();
    }

    /**
     * 蓝牙名称，无蓝牙或无权限时为 ""
     */
    public static String getBluetoothInfo() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A missing Bluetooth permission surfaces as a SecurityException and is caught here.
            return adapter == null || adapter.getName() == null ? "" : adapter.getName();
        } catch (Exception e) {
            return "";
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null manager or null connection info makes both Wi-Fi accessors below fall back.
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * 可能为 null
     */
    public static String getMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        // Unlike the other accessors, this passes null through instead of "".
        return info == null ? null : info.getMacAddress();
    }

    public static String getWifiName(Context context) {
        WifiInfo info = wifiInfo(context);
        // The SSID comes wrapped in double quotes, which are stripped: "\"Home\"" becomes "Home".
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    /**
     * "wifi"、"mobile"、其它网络类型名，无网络时为 "none"
     */
    public static String getConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing network and one that is not yet connected both count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Locale.ROOT keeps the lowercasing independent of the user's language, so for example an
        // "I" never becomes a dotless "ı".
        return info.getTypeName().toLowerCase(Locale.ROOT);
    }

    /**
     * 本机第一个非回环 IPv4 地址
     */
    public static String getIPAddress(Context context) {
        try {
            // Scans interfaces and their addresses in system order. The first IPv4 address that is
            // not loopback wins and IPv6 addresses are skipped. A socket error or no match yields
            // "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 如 "1080x1920"
     */
    public static String getDeviceDisplaySize(Context context) {
        // Uses the same display metrics as deviceWidth and deviceHeight, so 1080 and 2340 give
        // "1080x2340".
        return deviceWidth(context) + "x" + deviceHeight(context);
    }

    public static int deviceWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int deviceHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static String getDensity() {
        // Density is a float, so the text looks like "2.75".
        return String.valueOf(metrics(BGSession.getApplicationContext()).density);
    }

    /**
     * 系统屏幕亮度 0-255
     */
    public static int getScreenBrightness(Context context) {
        // If the setting cannot be read, the fallback is 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * 电量百分比
     */
    public static int getElectricity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property from the battery service is returned as-is, with no range check.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * 模拟器为 "1"，否则为 "0"
     */
    public static String isEmulator(Context context) {
        // Checks for common emulator markers in the fingerprint, model, hardware and product
        // fields. Any single match counts.
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        return emulator ? "1" : "0";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // The label is resolved through the package manager, so a localized label follows the
        // current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode packs the major and minor version codes into one long.
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Any exception maps to null, which both version accessors turn into "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
