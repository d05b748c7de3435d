// Stand-in for the outside ad SDK's reward video listener (the ad SDK itself is not part of this project).
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError adError);

    void onRewardedVideoAdPlayStart(ATAdInfo entity);

    void onRewardedVideoAdPlayEnd(ATAdInfo entity);

    void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity);

    void onRewardedVideoAdClosed(ATAdInfo entity);

    void onReward(ATAdInfo entity);

    void onRewardedVideoAdPlayClicked(ATAdInfo entity);
}
