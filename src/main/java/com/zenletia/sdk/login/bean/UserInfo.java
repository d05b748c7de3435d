/*
 * Mutable holder for the two strings a login yields; neither is checked.
 */
package com.zenletia.sdk.login.bean;

/**
 * A logged-in account: its id and the token that authenticated requests carry.
 */
public class UserInfo {
    public String userId;
    public String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
