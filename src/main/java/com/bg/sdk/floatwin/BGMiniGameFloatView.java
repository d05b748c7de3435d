/*
 * A 48 dp square mini-game icon that sits at the right edge and is vertically centred when added
 * to a FrameLayout. On tap it opens BGMiniGameManager.miniFloatJumpUrl in BGWebview, or the ad
 * integral page when that url is empty, and passes the static miniGameType and miniGameCustm. The
 * statics are read at tap time, so whatever was last assigned before the tap sets the page style
 * and extras.
 */
package com.bg.sdk.floatwin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.common.ui.BGWebview;

import java.util.Map;

/**
 * 休闲游戏浮标：靠右显示，点击按 miniGameType 与 miniGameCustm 打开跳转页（未设置时为积分页）
 */
public class BGMiniGameFloatView extends ImageView {
    public static String miniGameType = "";
    public static Map<String, Object> miniGameCustm;

    public BGMiniGameFloatView(Activity activity) {
        super(activity);
        // Converts 48 dp to pixels; with density 3.0, size is 144 pixels.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        setImageResource(BGUIHelper.drawableID("ibiguo_mini_game_float_icon"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = BGMiniGameManager.miniFloatJumpUrl;
                BGWebview.getInstance().show(TextUtils.isEmpty(url) ? BGUrl.BG_URL_AD_INTEGRAL : url, miniGameType, miniGameCustm);
            }
        });
    }

    public void showFloatView() {
        setVisibility(View.VISIBLE);
    }

    public void hideFloatView() {
        setVisibility(View.GONE);
    }
}
