/*
 * Builds the SDK's transient UI on top of the host activity: a timed splash overlay, an exit
 * confirmation dialog, a popup message at the top, and a recommendation web page driven by the
 * init configuration. All view calls assume the caller is on the main thread. Only the splash
 * removal is deferred, through the session's main handler.
 */
package com.bg.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bg.sdk.common.ui.BGPopWindow;
import com.bg.sdk.common.ui.BGWebview;
import com.bg.sdk.login.BGExitGameListener;

/**
 * SDK 的提示界面：闪屏、退出确认、消息窗与首次启动推荐
 */
public class BGTipsManager {
    private static BGTipsManager instance;
    /**
     * 闪屏显示时长（毫秒）
     */
    private static final long SPLASH_TIME = 1500;

    private BGTipsManager() {
    }

    public static BGTipsManager getInstance() {
        if (instance == null) {
            instance = new BGTipsManager();
        }
        return instance;
    }

    /**
     * 闪屏：应用图标盖住游戏界面，到时移除
     */
    public void showSplash(Activity activity) {
        // Adding the overlay to the decor view puts it above the activity's content instead of
        // inside it.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout splashView = new FrameLayout(activity);
        splashView.setBackgroundColor(Color.WHITE);
        // 闪屏期间吞掉点击
        splashView.setClickable(true);
        ImageView logo = new ImageView(activity);
        // The application's own launcher icon serves as the logo, centered at its intrinsic size.
        logo.setImageResource(activity.getApplicationInfo().icon);
        splashView.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        decorView.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The runnable holds both the decor view and the overlay until it fires, SPLASH_TIME after
        // the call.
        BGSession.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(splashView);
            }
        }, SPLASH_TIME);
    }

    /**
     * 退出确认框：确定后回调 listener，取消只关闭提示
     */
    public void exitGame(Activity activity, final BGExitGameListener listener) {
        // Only the positive button reports back, and always with "200". A negative click or
        // cancelling the dialog never calls the listener.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitFinish("200");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 顶部消息窗：点击关闭，有 url 时在 BGWebview 中打开
     */
    public void showMessageWindow(Activity activity, String content, final String url) {
        TextView messageView = new TextView(activity);
        messageView.setText(content);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(0xCC000000);
        // Converts 12 dp to pixels and truncates. For example, density 1.5 gives 18 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        final BGPopWindow popWindow = new BGPopWindow(activity, messageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before any page opens. A null or empty url only dismisses it.
                popWindow.closePopWin();
                if (!TextUtils.isEmpty(url)) {
                    BGWebview.getInstance().show(url, "center");
                }
            }
        });
        // Anchoring to the content view ties the popup to this activity's window, at the top edge
        // with no offset.
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        popWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    /**
     * 首次启动推荐：初始化配置开启推荐时打开推荐页
     */
    public void showRecomend() {
        // Both conditions must hold: the flag must be exactly 1 and the url must be non-empty. Any
        // other flag value only logs.
        if (BGSession.getInitModel().getIs_recommend() == 1 && !TextUtils.isEmpty(BGSession.getInitModel().getRecommend_url())) {
            BGWebview.getInstance().show(BGSession.getInitModel().getRecommend_url(), "center");
        } else {
            BGLog.d("未开启推荐");
        }
    }
}
