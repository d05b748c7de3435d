// Stand-in for the outside ad SDK's splash ad (the ad SDK itself is not part of this project).
// It shows no ad: loadAd answers on the main thread with loaded, or with no-ad when the placement id is
// empty or missing; show of a loaded ad plays show then dismiss there, once, and leaves the container as it is.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, Object defaultRequestInfo, ATSplashAdListener listener, int fetchAdTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.i("ATSplashAd", "local extra " + localExtra);
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onNoAdError(new AdError("4001", "no placement id"));
                return;
            }
            ready = true;
            listener.onAdLoaded();
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId, "splash");
        handler.post(() -> {
            listener.onAdShow(info);
            listener.onAdDismiss(info, null);
        });
    }

    public static void checkSplashDefaultConfigList(Context context, String appId, Map<String, Object> localExtra) {
        Log.i("ATSplashAd", "default config check for app id " + appId);
    }
}
