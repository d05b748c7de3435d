/*
 * Keeps one lazily created singleton that owns a single floating ImageView, attached to the decor
 * view of the game activity. createFloatWin and hideFloatWin both post to the main handler, so
 * calls from any thread run in order on the UI thread. Tapping the icon opens the init model's
 * user url in BGWebview with the "center" style.
 */
package com.bg.sdk.floatwin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGWebview;

/**
 * 浮标：挂在游戏界面 decor view 上的图标，点击打开用户中心页
 */
public class BGFloatWinManager {
    private static BGFloatWinManager instance;
    private ImageView mFloatView;

    private BGFloatWinManager() {
    }

    public static BGFloatWinManager getInstance() {
        if (instance == null) {
            instance = new BGFloatWinManager();
        }
        return instance;
    }

    /**
     * 在主线程创建浮标并加到 activity 上，已创建过时重新显示
     */
    public void createFloatWin(final Activity activity) {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // 同一个 activity 上已创建过时重新显示，activity 换了则重新创建
                if (mFloatView != null && mFloatView.getContext() == activity) {
                    // The view is reused only when it was built for this same activity. A view
                    // from an earlier activity is replaced by a new one, and the old view stays
                    // attached to that activity's window.
                    mFloatView.setVisibility(View.VISIBLE);
                    return;
                }
                mFloatView = new ImageView(activity);
                mFloatView.setImageResource(BGUIHelper.drawableID("ibiguo_float"));
                mFloatView.setTag("bg_floatwin");
                mFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BGWebview.getInstance().show(BGSession.getInitModel().getUser_url(), "center");
                    }
                });
                // 靠左，屏幕高度的三分之一处
                mFloatView.setY(activity.getResources().getDisplayMetrics().heightPixels / 3f);
                // The icon is added above all activity content with only its Y set, so x stays 0
                // at the left edge; on a display 1920 pixels high it sits at y = 640.
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                rootView.addView(mFloatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    /**
     * 在主线程隐藏浮标
     */
    public void hideFloatWin() {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    // GONE keeps the view attached, so the next createFloatWin on the same
                    // activity only makes it visible again; nothing happens if no view was ever
                    // created.
                    mFloatView.setVisibility(View.GONE);
                }
            }
        });
    }
}
