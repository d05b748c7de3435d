/*
 * Provides one process-wide login object, a LoginImpl created on the first getInstance call; its
 * abstract methods cover init, registering a LoginListener and forwarding an activity result.
 */
package com.zenletia.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.zenletia.internal.sdk.login.LoginImpl;

public abstract class LoginApi {

    public static LoginApi instance;

    public static LoginApi getInstance() {
        if (null == instance) {
            synchronized (LoginApi.class) {
                if (null == instance) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    public abstract void init();
    public abstract void setListener(LoginListener listener);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
