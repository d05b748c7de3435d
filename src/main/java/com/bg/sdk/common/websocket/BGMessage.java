/*
 * Carries one long-connection message in either direction, mapped by Gson field names. action
 * selects how the message is handled, code and msg carry its status, and info holds a free-form
 * payload. data, when present, describes a popup with content and a url.
 */
package com.bg.sdk.common.websocket;

import java.util.Map;

/**
 * 长连接消息，Gson 按字段名读写：{"action":..., "code":..., "msg":..., "info":{...}, "data":{"content":..., "url":...}}
 */
public class BGMessage {
    private String action;
    private int code;
    private String msg;
    /**
     * Gson fills this with generic maps, lists and numbers, so numeric values in info arrive as
     * Double.
     */
    private Map<String, Object> info;
    /**
     * 消息弹窗内容，服务端带上时只弹窗，不处理 action
     */
    private Data data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    public void setInfo(Map<String, Object> info) {
        this.info = info;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
