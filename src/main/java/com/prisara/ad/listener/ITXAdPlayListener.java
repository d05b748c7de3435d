/*
 * One-method callback that receives the coupon page's action code as a string.
 */
package com.prisara.ad.listener;

/**
 * The coupon page's choice: "0" plays the reward video, anything else takes the reward without it.
 */
public interface ITXAdPlayListener {
    void onReward(String actionType);
}
