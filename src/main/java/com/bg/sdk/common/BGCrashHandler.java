/*
 * Installs a process-wide handler for uncaught exceptions. It reports each crash through the SDK's
 * reporting path, then passes the exception on to the handler that was installed before. Calling
 * init a second time, while this instance is already the default, keeps the saved previous handler
 * instead of replacing it with itself.
 */
package com.bg.sdk.common;

import android.app.Application;

import com.bg.sdk.report.BGReportAction;

/**
 * 全局异常捕获：上报未捕获的异常后交给原有的处理器
 */
public class BGCrashHandler implements Thread.UncaughtExceptionHandler {

    private static BGCrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private BGCrashHandler() {
    }

    public static BGCrashHandler getInstance() {
        if (instance == null) {
            instance = new BGCrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Reporting errors are swallowed so that the chained handler always still runs.
        try {
            BGUtil.formatCrashMsgAndReport(throwable, BGReportAction.LOG_TYPE_EXCEPTION);
        } catch (Throwable e) {
            BGLog.e("异常上报失败：" + e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
