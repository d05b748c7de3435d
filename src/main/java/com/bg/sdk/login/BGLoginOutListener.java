/*
 * Single-method callback fired after a game account has been logged out.
 */
package com.bg.sdk.login;

/**
 * 游戏登出回调，object 为登出帐号的用户id
 */
public interface BGLoginOutListener {
    void loginOutSuccess(Object object);
}
