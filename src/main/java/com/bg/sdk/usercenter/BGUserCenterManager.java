/*
 * Lazy singleton whose only job here is to close the BGWebview page when the main activity is
 * destroyed.
 */
package com.bg.sdk.usercenter;

import com.bg.sdk.common.ui.BGWebview;

/**
 * 用户中心：页面由浮标在 BGWebview 中打开
 */
public class BGUserCenterManager {
    private static BGUserCenterManager instance;

    private BGUserCenterManager() {
    }

    public static BGUserCenterManager getInstance() {
        if (instance == null) {
            instance = new BGUserCenterManager();
        }
        return instance;
    }

    /**
     * 主 Activity 销毁时关闭打开的网页弹窗
     */
    public void onDestory() {
        BGWebview.getInstance().close();
    }
}
