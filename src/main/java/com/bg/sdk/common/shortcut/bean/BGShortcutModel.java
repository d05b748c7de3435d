/*
 * Holds the shortcut name and url, read by field name; both default to empty strings when absent
 * from the JSON.
 */
package com.bg.sdk.common.shortcut.bean;

/**
 * 桌面快捷方式配置，Gson 按字段名读取（快捷方式配置接口的 data、socket quickApp 消息的 info）
 */
public class BGShortcutModel {
    // 快捷方式名称
    private String name = "";
    // 点击快捷方式打开的地址
    private String url = "";

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
