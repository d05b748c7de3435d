/*
 * Parses numeric text that may carry a decimal part, and formats a throwable's stack trace, which
 * it always logs and reports only when a login exists.
 */
package com.bg.sdk.common;

import com.bg.sdk.report.BGReportAction;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK 通用工具
 */
public class BGUtil {

    /**
     * 数字文本转整数，如 Gson 解析出的 "300.0" 得到 300
     *
     * @param key   参数名，仅用于日志
     * @param value 数字文本
     */
    public static int getInteger(String key, String value) {
        try {
            // The cast truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2. Values outside
            // int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            BGLog.e("参数 " + key + " 不是数字：" + value);
            // Rethrowing after logging keeps the parse failure visible to the caller.
            throw e;
        }
    }

    /**
     * 整理异常信息并打印，已登录时上报到日志接口
     *
     * @param logType 日志类型，见 BGReportAction.LOG_TYPE_*
     */
    public static void formatCrashMsgAndReport(Throwable throwable, String logType) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        String msg = writer.toString();
        BGLog.e(logType + ": " + msg);
        // Without a login the trace is written only to the local log.
        if (BGSession.getLoginInfo() != null) {
            BGReportAction.reportLog(msg, logType, null);
        }
    }
}
