package com.bg.sdk.common.http;

/**
 * H5 页面地址
 */
public class BGUrl {

    /**
     * 正式 H5 地址前缀
     */
    public static final String BG_URL_H5 = "https://sdk.gamesdk.example/h5/";

    /**
     * 测试 H5 地址前缀，非空时页面地址中的正式前缀替换为它
     */
    public static final String BG_URL_TEST_H5 = "";

    /**
     * 广告优惠券页
     */
    public static final String BG_URL_AD_COUPON = BG_URL_H5 + "adCoupon.html";

    /**
     * 广告积分页
     */
    public static final String BG_URL_AD_INTEGRAL = BG_URL_H5 + "adIntegral.html";

    /**
     * 抽奖转盘页
     */
    public static final String BG_URL_AD_LOTTERY = BG_URL_H5 + "adLottery.html";
}
