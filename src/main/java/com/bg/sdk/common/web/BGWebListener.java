package com.bg.sdk.common.web;

/**
 * 网页加载结果回调
 */
public interface BGWebListener {
    /**
     * @param isSuccess true：页面加载成功，false：加载出错
     */
    void onFinishWebLoad(boolean isSuccess);
}
