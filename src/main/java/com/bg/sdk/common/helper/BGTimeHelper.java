/*
 * Converts the millisecond wall clock into whole epoch seconds; the integer division drops the
 * leftover milliseconds, so 1999 ms gives 1.
 */
package com.bg.sdk.common.helper;

/**
 * 时间工具
 */
public class BGTimeHelper {

    /**
     * 当前时间戳（秒）
     */
    public static long getTimestampForSecond() {
        return System.currentTimeMillis() / 1000;
    }
}
