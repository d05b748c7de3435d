/*
 * Shows an alert dialog on the session's main activity; its only button has no listener, so
 * tapping it just closes the dialog.
 */
package com.bg.sdk.common.ui;

import android.app.AlertDialog;

import com.bg.sdk.common.BGSession;

/**
 * 提示框：标题与内容，一个确定按钮关闭
 */
public class BGToastView {

    public static void show(String title, String msg) {
        new AlertDialog.Builder(BGSession.getMainActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
