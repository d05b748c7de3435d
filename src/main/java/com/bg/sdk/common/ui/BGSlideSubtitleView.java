/*
 * Shows one scrolling subtitle at a time in a full-width popup pinned to the top of the main
 * activity. The text moves from right to left once over ten seconds, and the popup dismisses
 * itself when the animation ends. Tapping the text opens a browser chooser for a fixed web
 * address. All state is static: a non-null mPopWindow marks a subtitle as showing, and dismiss
 * clears it so show can run again.
 */
package com.bg.sdk.common.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.prisara.union.common.ITXLog;

/**
 * 跑马灯字幕显示
 */
public class BGSlideSubtitleView {

    private static BGPopWindow mPopWindow;
    //滑动的textView
    private static TextView mslideTv;
    //水平的滚动控件
    private static HorizontalScrollView mHoriSv;
    //移动的动画
    private static TranslateAnimation mRigthToLeftAnim;


    public static void show() {
        // Returns without action when there is no main activity or a subtitle is already up.
        if (BGSession.getMainActivity() == null || mPopWindow != null) return;
        try {

            //初始化view并设置点击事件等
            View view = LayoutInflater.from(BGSession.getMainActivity()).inflate(BGUIHelper.layoutID("biguo_sliding_subtitle_view"), null);
            mPopWindow = new BGPopWindow(BGSession.getMainActivity(), view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
            View rootview = BGSession.getMainActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            mPopWindow.showAtLocation(rootview, Gravity.TOP, 0, 0);
            //开始初始化来展示字幕的控件
            mHoriSv = view.findViewById(BGUIHelper.ID("hori_sv"));
            mslideTv = view.findViewById(BGUIHelper.ID("slide_tv"));
            String subTitle="你好阿萨德吧是科技大少控件的巴克斯记得补卡技术部的看见啊不刷单";
            // The text is parsed as HTML, so any tags in it render as styling rather than literal
            // characters.
            mslideTv.setText(Html.fromHtml(subTitle));
            mHoriSv.setVisibility(View.VISIBLE);
            // The animation is built in a later main-thread message, so the widths below are read
            // then instead of during show.
            BGSession.getMainHandler().post(new Runnable() {
                @Override
                public void run() {

                    //初始化动画以及相关监听
                    mRigthToLeftAnim = new TranslateAnimation(mHoriSv.getWidth(), -mslideTv.getWidth(), 0, 0);
                    // It plays only once, so onAnimationEnd fires once and removes the popup.
                    mRigthToLeftAnim.setRepeatCount(0);
                    mRigthToLeftAnim.setDuration(10000);
                    mRigthToLeftAnim.setInterpolator(new LinearInterpolator());
                    mRigthToLeftAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dismissing clears mPopWindow, which lets the next show call through
                            // its guard.
                            BGSlideSubtitleView.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mslideTv.startAnimation(mRigthToLeftAnim);
                }
            });

            //设置点击事件，点击可进入浏览器
            mslideTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);                                           //Action ：表明intent要达到的意图，展开说就是要触发什么事件
                    intent.setData(Uri.parse("https://www.baidu.com/"));
                    // resolveActivity returns null when no app can handle the VIEW intent. In that
                    // case the error is logged and startActivity is not called, since that would
                    // throw ActivityNotFoundException.
                    if (intent.resolveActivity(BGSession.getMainActivity().getPackageManager()) != null) {
                        intent.resolveActivity(BGSession.getMainActivity().getPackageManager());
                        BGSession.getMainActivity().startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    } else {
                        ITXLog.e("输入的链接有问题");
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is nulled after closing, so a second call does nothing.
     */
    public static void dismiss() {
        if (mPopWindow != null) {
            mPopWindow.closePopWin();
            mPopWindow = null;
        }
    }
}
