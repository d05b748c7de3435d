// Stand-in for the outside ad SDK's interstitial listener (the ad SDK itself is not part of this project).
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialExListener {
    void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess);

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError adError);

    void onInterstitialAdClicked(ATAdInfo entity);

    void onInterstitialAdShow(ATAdInfo entity);

    void onInterstitialAdClose(ATAdInfo entity);

    void onInterstitialAdVideoStart(ATAdInfo entity);

    void onInterstitialAdVideoEnd(ATAdInfo entity);

    void onInterstitialAdVideoError(AdError adError);
}
