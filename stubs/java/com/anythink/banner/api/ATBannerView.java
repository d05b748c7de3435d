// Stand-in for the outside ad SDK's banner view (the ad SDK itself is not part of this project).
// It is an empty FrameLayout that shows no ad: loadAd answers on the main thread with loaded then show,
// or with failed when the placement id is empty or missing.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerExListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onBannerFailed(new AdError("4001", "no placement id"));
                return;
            }
            listener.onBannerLoaded();
            listener.onBannerShow(new ATAdInfo(placementId, "banner"));
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
