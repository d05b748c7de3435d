/*
 * Lazily created singleton that picks the newest last-known fix across the enabled providers,
 * caches its coordinates as strings and reports them to a listener. No active location request is
 * made, so a device with no cached fix yields nothing. The getters return whatever the latest
 * successful init stored.
 */
package com.bg.sdk.common.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位信息：有定位权限时取各定位方式中最近一次的位置。取不到时经纬度、海拔为 ""。
 */
public class BGLocationHelper {

    private static BGLocationHelper instance;

    private String longitude = "";
    private String latitude = "";
    private String altitude = "";

    private BGLocationHelper() {
    }

    public static BGLocationHelper getInstance() {
        if (instance == null) {
            instance = new BGLocationHelper();
        }
        return instance;
    }

    /**
     * 读取位置后总会回调：取到位置时 msg 为 "200"，否则为 "0"
     */
    public void init(Context context, BGSDKListener listener) {
        Location location = lastKnownLocation(context);
        // A failed read leaves earlier cached values in place. The map can therefore carry
        // coordinates from a previous call while msg is "0".
        if (location != null) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
            altitude = String.valueOf(location.getAltitude());
        }
        Map<String, Object> result = new HashMap<>();
        result.put("longitude", longitude);
        result.put("latitude", latitude);
        result.put("altitude", altitude);
        listener.onFinish(result, location != null ? "200" : "0");
    }

    private Location lastKnownLocation(Context context) {
        // Either fine or coarse permission is enough. The method stops early only when both are
        // denied.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            BGLog.d("无定位权限");
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        try {
            // getProviders(true) lists only the enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newest fix by timestamp wins. For example, a fix at time 5000 replaces one
                // at 3000.
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException in the middle of the loop keeps the newest fix found so far.
            BGLog.e("获取位置失败：" + e);
        }
        return latest;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAltitude() {
        return altitude;
    }
}
