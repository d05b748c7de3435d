/*
 * One-method callback that receives whatever object the exit flow passes back.
 */
package com.prisara.union.listener;

/**
 * 退出游戏回调：玩家确认退出后调用
 */
public interface ITXExitGameListener {
    void onExitFinish(Object object);
}
