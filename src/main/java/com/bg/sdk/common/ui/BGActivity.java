/*
 * Hosts a mini game. It reads a serializable config from the launching intent, sets the
 * orientation from it and loads its URL into a WebView. After the config's duration it shows a
 * centered popup with the config's detail text. A tap on the popup or its confirm image, or any
 * exception during setup, goes through closeMiniGame. closeMiniGame dismisses the popup,
 * disconnects the web socket manager, stores a first-open flag, marks the mini game as not running
 * and finishes the activity. The popup field is shared between the delayed runnable and
 * closeMiniGame.
 */
package com.bg.sdk.common.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.web.BGWebHelper;
import com.bg.sdk.common.websocket.BGWebSocketManager;

public class BGActivity extends Activity {
    private WebView webView;
    private BGPopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which runs inside miniGame;
        // calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        miniGame();
    }

    private void miniGame() {
        try {
            // The caller passes the config under "mini_game_config". If it is null, nothing is
            // loaded and the screen closes.
            final BGMiniGameManager.MiniGameConfig miniGameConfig = (BGMiniGameManager.MiniGameConfig) getIntent().getSerializableExtra("mini_game_config");
            if (miniGameConfig == null) {
                BGLog.e( "miniGameConfig为空，不弹出小游戏");
                finish();
                return;
            }
            // 设置屏幕方向 0:竖屏 1:横屏
            setRequestedOrientation(miniGameConfig.getIs_landscape() == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Layout and view ids are looked up by resource name through BGUIHelper, so the layout
            // must define the "bg_webview" id.
            setContentView(BGUIHelper.layoutID("biguo_mini_game_view"));
            webView = findViewById(BGUIHelper.ID("bg_webview"));
            BGWebHelper.setUpWebConfig(webView);
            webView.loadUrl(miniGameConfig.getUrl());
            // A Handler built without a looper binds to the current thread, here the main thread,
            // so the popup is built on the UI thread. The delay is in seconds: a duration of 5
            // gives 5 * 1000L = 5000 ms, and the L literal makes the product a long.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        View view = LayoutInflater.from(BGActivity.this).inflate(BGUIHelper.layoutID("biguo_mini_game_body_view"), null);
                        popWindow = new BGPopWindow(BGActivity.this, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        View rootview = getWindow().getDecorView().findViewById(android.R.id.content);
                        popWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_bulletin_anim_style"));
                        popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                        popWindow.setOutsideTouchable(true);

                        TextView tvTips = view.findViewById(BGUIHelper.ID("tv_tips"));
                        ImageView ivConfirm = view.findViewById(BGUIHelper.ID("iv_confirm"));

                        tvTips.setText(miniGameConfig.getDetail());

                        //开始事件设置
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeMiniGame();
                            }
                        });
                        ivConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeMiniGame();
                            }
                        });

                    } catch (Exception e) {
                        // If building the popup fails, the screen closes rather than staying open
                        // with Back swallowed.
                        closeMiniGame();
                    }
                }
            }, miniGameConfig.getDuration() * 1000L);
        } catch (Exception e) {
            closeMiniGame();
        }
    }

    /**
     * Back is swallowed, so once the game is loaded closeMiniGame is the only way out of this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The popup is dismissed through runOnUiThread, which runs at once when already on the UI
     * thread. The null check covers calls made from the catch blocks before the popup exists. The
     * socket, preference and manager state are reset before finish.
     */
    private void closeMiniGame() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (popWindow != null) {
                        popWindow.closePopWin();
                        popWindow=null;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        BGWebSocketManager.getInstance().disConnect(false);
        // Stores "1" under the first-open key after any close, including one caused by a setup
        // exception.
        BGSPHelper.saveCustom("tx_mini_game_first_open", "1");
        BGMiniGameManager.getInstance().setMiniGameRun(false);
        finish();
    }
}
