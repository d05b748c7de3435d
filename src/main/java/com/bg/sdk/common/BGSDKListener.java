/*
 * A single-method callback that hands a finished call's result map and its message string back to
 * the caller.
 */
package com.bg.sdk.common;

import java.util.Map;

/**
 * 通用回调：结果数据及状态码（"200" 为成功）
 */
public interface BGSDKListener {
    void onFinish(Map<String, Object> map, String msg);
}
