/*
 * Callback pair: an ITXLoginEntity on success, an untyped object on failure.
 */
package com.prisara.union.listener;

import com.prisara.union.entity.ITXLoginEntity;

/**
 * 登录回调
 */
public interface ITXLoginListener {
    void loginSuccess(ITXLoginEntity loginEntity);

    void loginFail(Object object);
}
