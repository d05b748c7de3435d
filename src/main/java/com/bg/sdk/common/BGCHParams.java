/*
 * Loads channel settings from a properties asset into one shared static table and answers lookups
 * from it. Call init once the session has an application context; until a load succeeds, every
 * lookup returns the empty default.
 */
package com.bg.sdk.common;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 渠道参数，读取自 assets/bg_channel.properties
 */
public class BGCHParams {

    private static final String FILE_NAME = "bg_channel.properties";
    private static final Properties params = new Properties();

    public static void init() {
        Context context = BGSession.getApplicationContext();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            // Parsing into a separate object first means a failed or partial read leaves the
            // earlier values in place. The swap then happens under the same lock that reads use.
            Properties loaded = new Properties();
            loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            synchronized (params) {
                params.clear();
                params.putAll(loaded);
            }
        } catch (Exception e) {
            BGLog.e("读取渠道参数失败：" + e);
        }
    }

    /**
     * 未配置的参数返回 ""
     */
    public static String getParams(String key) {
        synchronized (params) {
            return params.getProperty(key, "");
        }
    }
}
