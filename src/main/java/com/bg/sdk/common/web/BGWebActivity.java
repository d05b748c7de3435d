/*
 * Shows a URL full-screen in a WebView inside its own activity, with an error panel and a refresh
 * button that appear when loading fails. startBGWebActivity packs the URL and orientation into
 * intent extras, which onCreate reads back through setDefaultParams before initView loads the
 * page. While it is open, the activity swaps the shared BGWebview load listener for its own and
 * sets a static hook that other code can call to close it. onDestroy tears down the WebView and
 * restores both.
 */
package com.bg.sdk.common.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGWebview;
import com.bg.sdk.common.http.BGUrl;
import com.prisara.union.common.ITXLog;

/**
 * <b>功能描述：</b>webActivity界面 <br>
 */
public class BGWebActivity extends Activity {

    /**
     * Both are filled from the intent extras in setDefaultParams, so they hold empty strings only
     * until onCreate runs.
     */
    private String url = "";
    private String orientation = "";
    private WebView mWebView;
    // 本页的加载结果回调，及注册前 BGWebview 上的回调（关闭时还原）
    private BGWebListener mWebListener;
    private BGWebListener mPrevWebListener;

    public interface WebActivityInterface {
        void onCloseActivity();
    }

    /**
     * Static close hook set in onCreate to finish the instance created most recently, and nulled
     * again in onDestroy.
     */
    public static WebActivityInterface webActivityInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the framework rejects window feature requests
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(BGUIHelper.layoutID("biguo_webview_screen"));
        // Must run before initView, which loads url, and before the orientation check below, which
        // reads orientation.
        setDefaultParams();
        // Only the extra value "0" gives landscape; any other value, including a missing extra,
        // gives portrait. Example: "1" gives portrait.
        setRequestedOrientation("0".equals(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        webActivityInterface = new WebActivityInterface() {
            @Override
            public void onCloseActivity() {
                BGWebActivity.this.finish();
            }
        };
    }


    private void initView() {
        mWebView = findViewById(BGUIHelper.ID("bg_webview"));
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        // 设置网站配置
        BGWebHelper.setUpWebConfig(mWebView);
        //传入链接
        mWebView.loadUrl(url);
        final RelativeLayout errorRl = findViewById(BGUIHelper.ID("bg_web_error_rl"));
        mPrevWebListener = BGWebview.getInstance().mBGWebListener;
        BGWebview.getInstance().mBGWebListener = mWebListener = new BGWebListener() {

            @Override
            public void onFinishWebLoad(boolean isSuccess) {
                //加载产生错误,显示错误页面
                mWebView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                // The error panel and the WebView are always toggled opposite each other, so
                // exactly one of them is visible after each load result.
                errorRl.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
            }
        };

        // Refresh reloads the URL exactly as it was read when the activity was created.
        final String finalUrl = url;
        findViewById(BGUIHelper.ID("bg_btn_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorRl.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(finalUrl);
            }
        });

    }


    public void startBGWebActivity(String url, String orientation) {
        // When a test H5 base is configured, the production H5 base inside the URL is swapped for
        // it before launch.
        if (!TextUtils.isEmpty(BGUrl.BG_URL_TEST_H5)) {
            url = url.replace(BGUrl.BG_URL_H5, BGUrl.BG_URL_TEST_H5);
        }
        // The extra keys set here must match the ones read in setDefaultParams.
        Intent intent= new Intent(
                BGSession.getMainActivity(), BGWebActivity.class);
        intent.putExtra("url", url);
        ITXLog.d("地址：" + url);
        intent.putExtra("orientationType", orientation);
        BGSession.getMainActivity().startActivity(intent);
    }

    //设置默认参数
    public void setDefaultParams() {
        url = getIntent().getStringExtra("url");
        orientation = getIntent().getStringExtra("orientationType");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly, and the event is then still passed on to the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its view tree before it is destroyed.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ( ( ViewGroup ) parent ).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (webActivityInterface != null) {
            webActivityInterface = null;
        }
        // The earlier listener is put back only if ours is still installed, so a listener that
        // other code set in the meantime is kept.
        if (BGWebview.getInstance().mBGWebListener == mWebListener) {
            BGWebview.getInstance().mBGWebListener = mPrevWebListener;
        }
    }
}
