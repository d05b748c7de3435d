/*
 * Callback for the end of initialization; the result is passed as an untyped Object.
 */
package com.bg.sdk.init;

/**
 * 初始化完成回调
 */
public interface BGInitListener {
    void initFinish(Object object);
}
