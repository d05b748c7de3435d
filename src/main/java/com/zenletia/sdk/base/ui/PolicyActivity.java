/*
 * Shows a page in a WebView under a title bar whose back button finishes the activity. The title,
 * url and orientation come from Intent extras. A missing or empty url extra finishes the activity
 * right after its views are set up.
 */
package com.zenletia.sdk.base.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenletia.sdk.base.ResIds;

public class PolicyActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is applied only on first creation, so a recreated activity does not set
        // it again; portrait is the default when no extra is given.
        if (savedInstanceState == null) {
            setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        }
        setContentView(ResIds.Layout.zenletia_activity_policy);
        TextView title = findViewById(ResIds.Id.zenletia_title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(ResIds.Id.zenletia_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(ResIds.Id.zenletia_web);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screens denser than DENSITY_HIGH (240 dpi) get font size 40, and all others get 16; the
        // default and minimum sizes are set equal, so the page cannot shrink text below that size.
        if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
            webView.getSettings().setDefaultFontSize(40);
            webView.getSettings().setMinimumFontSize(40);
        } else {
            webView.getSettings().setDefaultFontSize(16);
            webView.getSettings().setMinimumFontSize(16);
        }
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed even when onCreate finished early because the url was empty.
        webView.destroy();
    }
}
