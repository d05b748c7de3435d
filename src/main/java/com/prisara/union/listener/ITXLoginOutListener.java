/*
 * Callback pair; ITXDefaultChannel calls loginOutSuccess when an account logs out.
 */
package com.prisara.union.listener;

/**
 * 登出回调
 */
public interface ITXLoginOutListener {
    void loginOutSuccess(Object object);

    void loginOutFail(Object object);
}
