// Stand-in for the outside ad SDK's banner listener (the ad SDK itself is not part of this project).
package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATBannerExListener {
    void onDeeplinkCallback(boolean isRefresh, ATAdInfo entity, boolean isSuccess);

    void onBannerLoaded();

    void onBannerFailed(AdError adError);

    void onBannerClicked(ATAdInfo entity);

    void onBannerShow(ATAdInfo entity);

    void onBannerClose(ATAdInfo entity);

    void onBannerAutoRefreshed(ATAdInfo entity);

    void onBannerAutoRefreshFail(AdError adError);
}
