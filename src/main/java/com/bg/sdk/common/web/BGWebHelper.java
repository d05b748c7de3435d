/*
 * Applies the SDK's common WebView setup: JavaScript, DOM storage, database and file access are
 * switched on, pages load inside the same WebView, and a BGJsInterface is attached under its page
 * name. A client for each WebView tracks whether the current load has failed. Through
 * notifyWebLoad it reports false on each error, and true on finish only when no error occurred
 * since the load began.
 */
package com.bg.sdk.common.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.ui.BGWebview;

/**
 * SDK 内置网页的统一配置
 */
public class BGWebHelper {

    /**
     * 开启 JavaScript 与本地存储，页面在本 WebView 内打开，加载结果告知 BGWebview 的 mBGWebListener，并注入 BGJsInterface
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void setUpWebConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // Setting a client that does not override URL loading keeps navigation inside this WebView
        // instead of handing links to a browser.
        webView.setWebViewClient(new WebViewClient() {
            // 当前加载是否出错，每次开始加载时清除
            private boolean isError = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at every page start, so a failure from the previous load does not suppress
                // the success report for the next one.
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                BGLog.e("网页加载失败：" + errorCode + " " + description + " " + failingUrl);
                isError = true;
                // Every error callback reports failure, so a listener can receive false more than
                // once for a single load.
                notifyWebLoad(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished still fires after an error, so this flag keeps a success report
                // from following a failure.
                if (!isError) {
                    notifyWebLoad(true);
                }
            }
        });
        // Creating the interface here also makes this WebView the target of BGJsInterface's static
        // pushes.
        webView.addJavascriptInterface(new BGJsInterface(webView), BGJsInterface.NAME);
    }

    private static void notifyWebLoad(boolean isSuccess) {
        // The listener belongs to the BGWebview singleton, so every configured WebView reports to
        // the same one; null means no result is delivered.
        BGWebListener listener = BGWebview.getInstance().mBGWebListener;
        if (listener != null) {
            listener.onFinishWebLoad(isSuccess);
        }
    }
}
