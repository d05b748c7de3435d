/*
 * Bridges SDK events and a WebView page in both directions. The static push methods pass a
 * function name and an optional string to callJs. callJs posts to the main handler and evaluates
 * that function in the WebView that most recently created an instance, which is held weakly. The
 * page calls the @JavascriptInterface methods on a WebView background thread, so each of them
 * posts its work to the main handler. choosePhoto starts the picker whose result comes back
 * through givePhotoTOH5, and onReward passes the page's choice to the ad listener waiting on the
 * default ad channel.
 */
package com.bg.sdk.common.web;

import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.ui.BGWebview;
import com.prisara.ad.common.ITXAdApi;
import com.prisara.ad.common.ITXAdChannelManager;
import com.prisara.ad.common.ITXAdDefaultChannel;
import com.prisara.ad.listener.ITXAdPlayListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 网页与 SDK 的桥：静态方法把事件推给最近打开的网页（调用页面中的同名 JS 函数），
 * 带 @JavascriptInterface 的方法供页面通过 window.BGJsInterface 调用
 */
public class BGJsInterface {
    /**
     * 页面中的对象名
     */
    static final String NAME = "BGJsInterface";
    /**
     * 选图请求码，结果由 BGSDK.onActivityResult 交回 givePhotoTOH5
     */
    public static final int REQUEST_CODE_PHOTO = 1888;
    /**
     * 最近配置的网页，推送发往此页
     */
    private static WeakReference<WebView> currentWebView = new WeakReference<>(null);
    /**
     * 本对象所在的网页
     */
    private final WebView mWebView;

    /**
     * Each construction replaces the push target, so when several WebViews are set up by
     * BGWebHelper, pushes go to the last one configured.
     */
    BGJsInterface(WebView webView) {
        mWebView = webView;
        currentWebView = new WeakReference<>(webView);
    }

    /**
     * 把相册所选图片的路径交给网页
     */
    public static void givePhotoTOH5(String path) {
        callJs("givePhotoTOH5", path);
    }

    public static void onSocketConnect() {
        callJs("onSocketConnect", null);
    }

    public static void onSocketDisConnect() {
        callJs("onSocketDisConnect", null);
    }

    public static void onSocketReceive(String text) {
        callJs("onSocketReceive", text);
    }

    public static void addFloatWinRedPoint(String redPoint) {
        callJs("addFloatWinRedPoint", redPoint);
    }

    /**
     * 在主线程调用网页的 JS 函数，参数以 JS 字符串传入
     */
    private static void callJs(final String function, final String arg) {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                WebView webView = currentWebView.get();
                // The WebView is held only weakly and may already have been collected; the event
                // is then dropped after logging.
                if (webView == null) {
                    BGLog.e("没有打开的网页，" + function + " 未推送");
                    return;
                }
                // arg is quoted as a JSON string literal, so quotes and newlines cannot break the
                // script, and a null arg calls the function with no arguments. Example: arg a"b
                // runs onSocketReceive("a\"b").
                webView.evaluateJavascript(function + "(" + (arg == null ? "" : JSONObject.quote(arg)) + ")", null);
            }
        });
    }

    /**
     * 页面请求关闭：网页 Activity 中的页面关闭该 Activity，其余关闭 BGWebview 弹窗
     */
    @JavascriptInterface
    public void closeWebView() {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only a page hosted in BGWebActivity with a registered webActivityInterface
                // closes that activity; every other page, including one in BGWebActivity without
                // the interface, closes the BGWebview popup.
                if (mWebView.getContext() instanceof BGWebActivity && BGWebActivity.webActivityInterface != null) {
                    BGWebActivity.webActivityInterface.onCloseActivity();
                } else {
                    BGWebview.getInstance().close();
                }
            }
        });
    }

    /**
     * 页面请求从相册选图
     */
    @JavascriptInterface
    public void choosePhoto() {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picker is started from the session's main activity, not from the page's
                // context, so it is that activity's result that carries REQUEST_CODE_PHOTO.
                BGSession.getMainActivity().startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
        });
    }

    /**
     * 激励视频与抵扣券的选择："0" 播放激励视频，其余使用抵扣券
     */
    @JavascriptInterface
    public void onReward(final String actionType) {
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ITXAdApi channel = ITXAdChannelManager.getInstance().Channel();
                ITXAdPlayListener waiting = null;
                if (channel instanceof ITXAdDefaultChannel) {
                    // The listener is taken and cleared in the same main-thread step, so a second
                    // onReward for the same video finds nothing and only logs.
                    waiting = ((ITXAdDefaultChannel) channel).itxAdPlayListener;
                    ((ITXAdDefaultChannel) channel).itxAdPlayListener = null;
                }
                if (waiting != null) {
                    // actionType reaches the listener unchanged; the listener decides between the
                    // video and the coupon.
                    waiting.onReward(actionType);
                } else {
                    BGLog.e("没有等待选择的激励视频");
                }
            }
        });
    }
}
