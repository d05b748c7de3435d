/*
 * Callback for a confirmed game exit, with an untyped Object argument.
 */
package com.bg.sdk.login;

/**
 * 退出游戏回调：玩家在退出提示中确认后调用
 */
public interface BGExitGameListener {
    void onExitFinish(Object object);
}
