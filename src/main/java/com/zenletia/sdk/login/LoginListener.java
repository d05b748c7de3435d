/*
 * Callbacks for login outcomes: success, error, cancel, logout and an updated user.
 */
package com.zenletia.sdk.login;

import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public interface LoginListener {
    void onLoginSuccess(UserInfo user);
    void onError(ErrorInfo error);
    void onCancel();
    void onLogout();
    void onUserUpdated(UserInfo user);
}
