/*
 * One-method callback fired when SDK initialisation finishes, carrying its result object.
 */
package com.prisara.union.listener;

/**
 * 初始化回调
 */
public interface ITXInitListener {
    void onInitFinish(Object object);
}
