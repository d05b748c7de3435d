// Stand-in for the outside ad SDK's entry point (the ad SDK itself is not part of this project).
// It only notes what it is given in the log; it reaches no ad network.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "network log debug: " + debug);
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration checking for " + context.getPackageName());
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init app id " + appId);
    }
}
