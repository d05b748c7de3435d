/*
 * Gates the caller behind a user-agreement dialog. showUserAgreement answers "200" at once if
 * agreement is already stored in the "UserInfo" preferences or if the channel parameter
 * is_use_user_agree is not "1". Otherwise it posts to the main activity's content view to show a
 * popup whose WebView loads the agreement page with app identifiers appended as query parameters.
 * Agreeing stores the flag and notifies the default listener, the caller and every listener queued
 * while the dialog was showing. Declining reports "-1" to the default listener only and leaves the
 * popup open. One instance is created lazily by getInstance.
 */
package com.bg.sdk.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.web.BGWebHelper;
import com.prisara.union.common.ITXChannelManager;
import com.prisara.union.common.ITXLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callback call to the game after user agreement
 */
public class BGUserAgreePopWindow {

    private static BGUserAgreePopWindow instance;
    private BGPopWindow mUserAgreePopWindow;

    /**
     * Set while the dialog is shown, so a call meanwhile only keeps its listener for the agree
     * button and returns. Cleared once the user agrees or the dialog is skipped.
     */
    private boolean isShowingUserAgreement = false;   // 防止重复弹出用户协议窗体
    /**
     * Each queued listener receives "200" once when the user agrees, and then the list is cleared.
     * Declining does not notify them.
     */
    private List<BGSDKListener> waitingListeners = new ArrayList<>();

    /**
     * 是否使用第三方的用户协议
     */
    private boolean isUse3rdUserAgree;
    /**
     * 需要加载的用户协议的url
     */
    private String USER_AGREE_URL;
    /**
     * 默认的用户协议回调
     */
    private BGSDKListener userAgreeListener;

    private BGUserAgreePopWindow() {

    }

    /**
     * Stores the string "1"; apply writes to disk asynchronously, but later reads in this process
     * already see the value.
     */
    private static void setIsAuthdUserAgreement(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("IsAuthdUserAgreement", "1");
        editor.apply();
    }

    /**
     * A missing key reads as "0", so a fresh install counts as not agreed, as does any value other
     * than "1".
     */
    private static boolean getIsAuthdUserAgreement(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        return "1".equals(sp.getString("IsAuthdUserAgreement", "0"));
    }

    public static BGUserAgreePopWindow getInstance() {
        if (instance == null) {
            instance = new BGUserAgreePopWindow();
        }
        return instance;
    }

    /**
     * 设置是否使用第三方的用户协议
     *
     * @param bool true:使用第三方的
     */
    public void setUse3rdUserAgree(boolean bool) {
        this.isUse3rdUserAgree = bool;
    }

    /**
     * 设置需要加载的用户协议的url
     *
     * @param url 地址
     */
    public void setUserAgreeUrl(String url) {
        this.USER_AGREE_URL = url;
    }


    /**
     * 设置内置的的用户协议回调
     * @param listener 用户协议回调
     */
    public void setUserAgreeListener(BGSDKListener listener) {
        this.userAgreeListener = listener;
    }


    /**
     * 展示用户协议弹窗
     *
     * @param listener 回调
     */

    public void showUserAgreement(final BGSDKListener listener) {
        if(isShowingUserAgreement){
            BGLog.e("窗体已存在!!!");
            waitingListeners.add(listener);
            return;
        }

        isShowingUserAgreement = true;

        final boolean isAuthdUserAgreement = getIsAuthdUserAgreement(BGSession.getMainActivity());
        final boolean isOpenUserAgreement = "1".equals(BGCHParams.getParams("is_use_user_agree"));
        // The dialog is skipped if the user has agreed, or if the parameter is anything but "1",
        // including missing.
        if (isAuthdUserAgreement || !isOpenUserAgreement) {
            //已同意或未开启用户协议时直接回调
            isShowingUserAgreement = false;
            if (null != userAgreeListener) {
                // The default listener is always notified before the caller's listener.
                userAgreeListener.onFinish(null, "200");
            }
            listener.onFinish(null, "200");
            return;
        }
        final View rootView = BGSession.getMainActivity().getWindow().getDecorView().findViewById(android.R.id.content);

        // View.post runs the popup construction on the UI thread through the content view's
        // message queue.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(BGSession.getApplicationContext()).inflate(BGUIHelper.layoutID("biguo_agreement_view"), null);
                mUserAgreePopWindow = new BGPopWindow(BGSession.getMainActivity(), view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true, false);
                mUserAgreePopWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_bulletin_anim_style"));
                mUserAgreePopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                //同意按钮
                view.findViewById(BGUIHelper.ID("bg_btn_read")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The agreement is saved first, so any later call takes the early-return
                        // path.
                        setIsAuthdUserAgreement(BGSession.getMainActivity());
                        isShowingUserAgreement = false;
                        if (null != userAgreeListener) {
                            userAgreeListener.onFinish(null, "200");
                        }
                        listener.onFinish(null, "200");
                        for (BGSDKListener waiting : waitingListeners) {
                            waiting.onFinish(null, "200");
                        }
                        waitingListeners.clear();
                        // The popup closes only after the listeners have been told "200".
                        mUserAgreePopWindow.closePopWin();
                        mUserAgreePopWindow = null;

                    }
                });
                //不同意按钮
                view.findViewById(BGUIHelper.ID("bg_btn_cancel")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining leaves isShowingUserAgreement true and the popup open, so
                        // later calls keep queueing until the user agrees.
                        if (null != userAgreeListener) {
                            userAgreeListener.onFinish(null, "-1");
                        }
                        BGToastView.show("提示", "");
                    }
                });


                WebView webView = view.findViewById(BGUIHelper.ID("bg_webview"));
                BGWebHelper.setUpWebConfig(webView);
                HashMap<String, String> data = new HashMap<>();
                data.put("packageName", BGSession.getApplicationContext().getPackageName());
                data.put("appName", BGDeviceHelper.getAppName(BGSession.getMainActivity()));
                data.put("channel", ITXChannelManager.getInstance().Channel().channelInfo);
                data.put("txPackageId", BGCHParams.getParams("TX_PACKAGE_ID"));
                String url = "http://www.examplecorp.example/static/privacy_common.html";
                String configUrl = BGCHParams.getParams("user_agree_url");
                // Any configured URL containing "http" replaces the built-in address, so http and
                // https values both pass.
                if (configUrl.contains("http")){
                    url = BGCHParams.getParams("user_agree_url");
                }
                // A URL set through setUserAgreeUrl replaces both.
                if (USER_AGREE_URL != null) {
                    url = USER_AGREE_URL;
                }
                url = url + (url.contains("?") ? "&" : "?")
                        + "package_name=" + Uri.encode(BGSession.getApplicationContext().getPackageName())
                        + "&app_name=" + Uri.encode(BGDeviceHelper.getAppName(BGSession.getMainActivity()))
                        + "&channel=" + Uri.encode(ITXChannelManager.getInstance().Channel().channelInfo)
                        + "&package_id=" + Uri.encode(BGCHParams.getParams("TX_PACKAGE_ID"))
                        + "&company=" + "examplecorp"
                        + "&sdk_version=" + "4.9.2";

                //用webview来加载现在的混合的url
                webView.loadUrl(url);
                ITXLog.d("地址："+webView.getUrl());
            }
        });
    }
}
