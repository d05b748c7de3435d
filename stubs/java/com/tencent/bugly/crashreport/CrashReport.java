// Stand-in for Bugly's crash reporting: the real one reports to its vendor's servers, which is outside traffic
// here, so this records what the app gives it.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static String appId;
    public static boolean debug;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        CrashReport.debug = debug;
    }
}
