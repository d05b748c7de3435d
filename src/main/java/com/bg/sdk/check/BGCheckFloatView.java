/*
 * A draggable floating icon over an Activity that opens a full-screen check info popup when
 * tapped. onTouchEvent moves the view with the finger, clamped to the decor view size captured in
 * the constructor. On release it records whether the icon's centre lies left or right of the
 * screen middle. A press released within 200 ms opens the popup; the BGCheckInfoUI is built on the
 * first tap and reused, while a new focusable PopupWindow wraps its view each time.
 */
package com.bg.sdk.check;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGUIHelper;

import java.util.Map;

public class BGCheckFloatView extends ImageView {
    private FloatState mState;
    private Activity mActivity;
    /**
     * Read once from the decor view in the constructor and not refreshed afterwards, so drag
     * clamping uses the size at construction time.
     */
    private int screenHeight, screenWidth;
    private BGCheckInfoUI checkInfoUI;
    public static String miniGameType = "screen";
    public static Map<String, Object> miniGameCustm;


    public FloatState getState() {
        return mState;
    }

    public BGCheckFloatView(Activity context) {
        super(context);
        setAlpha(0.8f);
        //浮标大小适配
        int deviceWidth = BGDeviceHelper.deviceWidth(context);
        int deviceHeight = BGDeviceHelper.deviceHeight(context);
        int minSize = Math.min(deviceWidth, deviceHeight);
        final ViewGroup.LayoutParams lp =
                new  ViewGroup.LayoutParams(115 * minSize / 1000, 115 * minSize / 1000);
        setLayoutParams(lp);
        //浮标显示位置
        View decorView = context.getWindow().getDecorView();
        screenWidth = decorView.getWidth();
        screenHeight = decorView.getHeight();
        // The icon starts at 65% of the decor height, for example y = 1248 when the height is
        // 1920, with x left at its default.
        setY((float) (screenHeight*0.65));
        //初始状态靠左显示
        mState = FloatState.FLOAT_STATE_SHOW_LEFT;
        setImageResource(BGUIHelper.drawableID("ibiguo_float_check_icon"));
        mActivity = context;
    }

    float downX;
    float downY;
    long downTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super's return value is ignored; while the view is enabled it consumes every event by
        // returning true, and when disabled it returns false.
        super.onTouchEvent(event);
        if (isEnabled()) {
            float moveX, moveY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // The position advances by the raw finger delta since the previous event, and
                    // the reference point is then reset, so each MOVE applies only the new
                    // increment.
                    moveX = event.getRawX() - downX + getX();
                    moveY = event.getRawY() - downY + getY();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Clamping keeps the icon fully inside the captured screen bounds on all four
                    // sides.
                    if (moveX < 0) {
                        moveX = 0;
                    }
                    if (moveY < 0) {
                        moveY = 0;
                    }
                    //浮标移动限制
                    if (moveX >= screenWidth - getWidth()) {
                        moveX = screenWidth - getWidth();
                    }
                    if (moveY >= screenHeight - getHeight()) {
                        moveY = screenHeight - getHeight();
                    }
                    setX(moveX);
                    setY(moveY);
                    break;
                case MotionEvent.ACTION_UP: {
                    //浮标自动靠左/靠右(超出一半宽度)
                    boolean showLeft = (getX() + getWidth()*0.5 < screenWidth*0.5) ? true : false;
                    if (showLeft) {
                        mState = FloatState.FLOAT_STATE_SHOW_LEFT;
                    } else {
                        mState = FloatState.FLOAT_STATE_SHOW_RIGHT;
                    }
                    onFinishMoving();
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 浮标移动结束
     */
    private void onFinishMoving() {
        // A tap is detected by elapsed time since ACTION_DOWN alone, so a fast drag under 200 ms
        // also opens the popup.
        if (System.currentTimeMillis() - downTime <= 200) { //按下和松开时间间隔
            popCheackView();
        }
    }

    private void popCheackView() {
        if (checkInfoUI == null) {
            checkInfoUI = new BGCheckInfoUI(mActivity);
        }
        // Full-screen and focusable (last argument true), so the popup takes input and covers the
        // game while it is shown.
        PopupWindow popupWindow = new PopupWindow(checkInfoUI.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    public void hideFloatView() {
        // GONE also removes the icon from layout, not just from view.
        setVisibility(GONE);
    }

    public void showFloatView() {
        setVisibility(VISIBLE);
    }


    //提示浮标状态
    enum FloatState {
        FLOAT_STATE_SHOW_LEFT,
        FLOAT_STATE_SHOW_RIGHT,
        FLOAT_STATE_HIDE_LEFT,
        FLOAT_STATE_HIDE_RIGHT
    }
}
