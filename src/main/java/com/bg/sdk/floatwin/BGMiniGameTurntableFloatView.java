/*
 * A 48 dp turntable icon anchored to the top right of its FrameLayout parent and moved down to
 * two-thirds of the display height; tapping it opens the lottery page in BGWebview with the
 * "screen" style.
 */
package com.bg.sdk.floatwin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.common.ui.BGWebview;

/**
 * 抽奖转盘浮标：靠右、屏幕三分之二高度处显示，点击全屏打开转盘页
 */
public class BGMiniGameTurntableFloatView extends ImageView {

    public BGMiniGameTurntableFloatView(Activity activity) {
        super(activity);
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.TOP));
        // The icon's top edge, not its centre, is placed at two-thirds of the height; with
        // heightPixels 2400 the top sits at y = 1600.
        setY(activity.getResources().getDisplayMetrics().heightPixels * 2 / 3f);
        setImageResource(BGUIHelper.drawableID("biguo_turntable_float_icon"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BGWebview.getInstance().show(BGUrl.BG_URL_AD_LOTTERY, "screen");
            }
        });
    }

    public void showFloatView() {
        setVisibility(View.VISIBLE);
    }
}
