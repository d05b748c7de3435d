/*
 * One-method callback; the boolean alone decides which of the two paths runs.
 */
package com.prisara.ad.listener;

/**
 * Answer of the user info request before a reward video: true plays the video at once, false opens the coupon page.
 */
public interface ITXADRewardListener {
    void onShowRewardWeb(boolean isPlayReward);
}
