/*
 * Implements every LoginListener callback as an empty method, so a subclass overrides only the
 * events it needs; UnityPlayerActivity overrides only success and error.
 */
package com.zenletia.sdk.login;

import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public abstract class LoginListenerAdapter implements LoginListener {
    @Override
    public void onError(ErrorInfo error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
    }

    @Override
    public void onUserUpdated(UserInfo user) {
    }
}
