/*
 * A PopupWindow with a transparent background whose closing depends on outsideTouchable. When it
 * is true, back presses and outside taps close it through the overridden dismiss. When it is
 * false, dismiss does nothing and only closePopWin closes the popup.
 */
package com.bg.sdk.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * SDK 弹窗：内容视图、宽高、是否获取焦点，以及点击窗外是否关闭
 */
public class BGPopWindow extends PopupWindow {

    /**
     * 点击窗外关闭
     */
    public BGPopWindow(Activity activity, View view, int width, int height, boolean focusable) {
        this(activity, view, width, height, focusable, true);
    }

    /**
     * @param focusable        弹窗获取焦点
     * @param outsideTouchable 返回键和点击窗外关闭弹窗；为 false 时只由 closePopWin 关闭
     */
    public BGPopWindow(Activity activity, View view, int width, int height, boolean focusable, boolean outsideTouchable) {
        super(activity);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        // 透明背景，内容自带的背景才可见
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 返回键和窗外点击经由此处关闭弹窗
     */
    @Override
    public void dismiss() {
        // PopupWindow routes back presses and outside touches through dismiss, so ignoring the
        // call when the popup is not outside-touchable keeps it open.
        if (isOutsideTouchable()) {
            super.dismiss();
        }
    }

    /**
     * 关闭弹窗
     */
    public void closePopWin() {
        // Calls the superclass directly to skip the outside-touchable check, and does nothing when
        // the popup is not showing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
