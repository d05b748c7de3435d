/*
 * Wrapper that fixes the Android log tag once, so callers pass only a message and a throwable.
 */
package com.zenletia.sdk.base.util;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public String getTag() {
        return tag;
    }
}
