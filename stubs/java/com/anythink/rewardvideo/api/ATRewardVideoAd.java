// Stand-in for the outside ad SDK's reward video ad (the ad SDK itself is not part of this project).
// It shows no video: load answers on the main thread with loaded, or with failed when the placement id
// is empty or missing; show of a loaded ad plays play start, reward, play end and close there, once.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private volatile boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onRewardedVideoAdFailed(new AdError("4001", "no placement id"));
                return;
            }
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId, "reward video");
        handler.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
