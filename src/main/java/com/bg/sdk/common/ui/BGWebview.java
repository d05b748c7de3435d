/*
 * Shows a web page in a popup over an activity, either centered or full screen, with an error
 * panel and a refresh button. One lazily created instance holds the popup, and show toggles it: if
 * a popup is already open, show closes it and returns without opening a new one. Each show assigns
 * a new mBGWebListener, whose onFinishWebLoad switches between the page and the error panel. The
 * activity defaults to the main activity unless a caller sets both the public activity field and
 * isSetActivity.
 */
package com.bg.sdk.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.common.web.BGWebHelper;
import com.bg.sdk.common.web.BGWebListener;
import com.google.gson.Gson;

import java.util.Map;

public class BGWebview {
    private static BGWebview instance;
    private BGPopWindow popWindow = null;
    public Activity activity;
    /**
     * 内置的网页的回调的字段的意思，成功与失败的监听主要是用在展示内置webview时是否成功显示
     */
    public BGWebListener mBGWebListener;
    public boolean isSetActivity = false;



    private BGWebview() {
    }

    public static BGWebview getInstance() {
        if (instance == null) {
            instance = new BGWebview();
        }
        return instance;
    }

    /**
     * 显示需要给定url与显示方式
     *
     * @param url  加载的url
     * @param type 加载的方式：screen：是全屏的webview，center:中间的普通webview
     */
    public void show(String url, String type) {
        this.show(url, type, null);
    }

    /**
     * 显示需要给定url与显示方式
     *
     * @param url  加载的url
     * @param type 加载的方式：screen：是全屏的webview，center:中间的普通webview
     * @param map  对宽度高度自定义的一些属性
     */
    public void show(String url, String type, Map<String, Object> map) {
        // When isSetActivity is false, the activity is reset on every show, so a caller-assigned
        // activity is kept only if the flag is set too.
        if (!isSetActivity){
            activity = BGSession.getMainActivity();
        }

        // When a test H5 base is configured, every occurrence of the production H5 base in the URL
        // is swapped for it. For example, the production base + "/pay" becomes the test base +
        // "/pay".
        if (!TextUtils.isEmpty(BGUrl.BG_URL_TEST_H5)) {
            url = url.replace(BGUrl.BG_URL_H5, BGUrl.BG_URL_TEST_H5);
        }

        // A second show while a popup is open only closes it, so the caller must call show again
        // to open a page.
        if (popWindow != null) {
            BGLog.e("已打开该popWin!尝试关闭该popWin,请重新打开.");
            close();
            return;
        }

        int layoutID = 0;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        try {
            // Only "", "center" and "screen" pick a layout; any other type leaves layoutID at 0
            // and inflate throws, which the catch below logs.
            if ("".equals(type) || "center".equals(type)) {//中间
                layoutID = BGUIHelper.layoutID("biguo_webview_center");
            } else if ("screen".equals(type)) {//全屏
                layoutID = BGUIHelper.layoutID("biguo_webview_screen");
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            final View view = LayoutInflater.from(activity).inflate(layoutID, null);
            if (!"screen".equals(type)) {
                // Custom sizes apply only outside full-screen mode. "width" and "height" must hold
                // Integer values, which go into the inner layout's params in pixels, while the
                // popup itself stays WRAP_CONTENT around it.
                if (map != null && map.size() > 0) {
                    BGLog.d("print custom displayMetrics: " + new Gson().toJson(map));
                    int customWidth = (int) map.get("width");
                    int customHeight = (int) map.get("height");
                    View webView_ll = view.findViewById(BGUIHelper.ID("bg_webview_layout"));
                    ViewGroup.LayoutParams layoutParams = webView_ll.getLayoutParams();
                    layoutParams.width = customWidth;
                    layoutParams.height = customHeight;
                    webView_ll.setLayoutParams(layoutParams);
                }
            }
            popWindow = new BGPopWindow(activity, view, width, height, true, false);
            View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            popWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_bulletin_anim_style"));
            popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

            final WebView webView = view.findViewById(BGUIHelper.ID("bg_webview"));
            BGWebHelper.setUpWebConfig(webView);
            // A transparent full-screen WebView lets the activity show through the transparent
            // regions of the page.
            if ("screen".equals(type)) {
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getBackground().setAlpha(0);
            }

            // url was reassigned above, so the anonymous refresh listener needs this final copy to
            // capture it.
            final String finalUrl = url;
            webView.loadUrl(finalUrl);

            final RelativeLayout bg_web_error_rl = view.findViewById(BGUIHelper.ID("bg_web_error_rl"));

            // Success shows the page and hides the error panel; failure does the reverse. Each
            // show replaces the previous listener.
            mBGWebListener = new BGWebListener() {
                @Override
                public void onFinishWebLoad(boolean isSuccess) {
                    //如果加载成功了，就直接展示webview，否则，就展示自己的错误界面
                    webView.setVisibility(isSuccess?View.VISIBLE:View.GONE);

                    bg_web_error_rl.setVisibility(isSuccess?View.GONE:View.VISIBLE);
                }
            };

            //重新加载的按钮
            view.findViewById(BGUIHelper.ID("bg_btn_refresh")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh restores the page view before reloading the same final URL, hiding
                    // the error panel until a new result arrives.
                    bg_web_error_rl.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(finalUrl);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissal is posted to the main handler, so close can be called from any thread. The check
     * is repeated inside because an earlier posted close may already have cleared popWindow.
     */
    public void close() {
        if (popWindow == null) {
            return;
        }

        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null) {
                    popWindow.closePopWin();
                    popWindow = null;
                }
            }
        });
    }
}
