/*
 * Receives the outcome of a login, either the account info or a failure object.
 */
package com.bg.sdk.login;

/**
 * 登录回调
 */
public interface BGLoginListener {
    void loginSuccess(BGLoginInfo loginInfo);

    void loginFail(Object object);
}
