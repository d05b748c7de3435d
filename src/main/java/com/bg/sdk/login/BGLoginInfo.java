/*
 * Holds one login result that Gson parses by the response's data field names, with empty or zero
 * defaults for anything missing. The getters expose tx_id as the user id and token as the
 * authorize code, and turn is_first_login into a boolean.
 */
package com.bg.sdk.login;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录结果，字段名与登录接口返回的 data 字段一致（由 Gson 解析）
 */
public class BGLoginInfo {
    private String tx_id = "";
    private String token = "";
    private int type;
    private String age = "0";
    private int is_first_login;
    private String ad_position_id = "";
    private String package_id = "";
    private Map<String, Object> ext = new HashMap<>();

    /**
     * 用户唯一标识
     */
    public String getUserId() {
        return tx_id;
    }

    /**
     * 登录 token
     */
    public String getAuthorizeCode() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getAge() {
        return age;
    }

    /**
     * 新注册帐号的第一次登录
     */
    public boolean isFirstLogin() {
        // Any value other than 1, including a missing field that stays 0, counts as not a first
        // login.
        return is_first_login == 1;
    }

    public String getAdPositionId() {
        return ad_position_id;
    }

    public String getPackageId() {
        return package_id;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
