/*
 * Watches global layout passes of the content view's first child. When the visible window frame is
 * shorter than the root view by more than a quarter of its height, it pins the child's height to
 * the visible area. Otherwise it restores match-parent. Each instance stays alive only through the
 * listener it registers.
 */
package com.bg.sdk.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，把内容区高度缩到键盘上方，使输入框不被遮挡
 */
public class BGSoftKeyborad {

    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // With no child there is nothing to resize, so no listener is registered.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new BGSoftKeyborad(content.getChildAt(0));
    }

    private BGSoftKeyborad(View child) {
        childOfContent = child;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        // Each requestLayout triggers another global layout pass, so returning on an unchanged
        // height stops the callback from re-requesting layout forever.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = childOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        // 可见高度少于全高的 3/4 视为键盘弹出
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            // Example: a root of 1920 with 1000 visible gives 920, which is more than 480, so the
            // height becomes 1000.
            params.height = usableHeightNow;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
