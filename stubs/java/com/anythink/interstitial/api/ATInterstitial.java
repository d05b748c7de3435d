// Stand-in for the outside ad SDK's interstitial ad (the ad SDK itself is not part of this project).
// It shows no ad: load answers on the main thread with loaded, or with failed when the placement id is
// empty or missing; show of a loaded ad plays show, video start, video end and close there, once.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialExListener listener;
    private volatile boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onInterstitialAdLoadFail(new AdError("4001", "no placement id"));
                return;
            }
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId, "interstitial");
        handler.post(() -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart(info);
            listener.onInterstitialAdVideoEnd(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
