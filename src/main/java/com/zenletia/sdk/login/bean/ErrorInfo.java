/*
 * Mutable code and message pair, with a reserved negative code for transport failures.
 */
package com.zenletia.sdk.login.bean;

/**
 * Why a login failed: the server's code and message, or NETWORK with the failure's message.
 */
public class ErrorInfo {
    public static final int NETWORK = -1;

    public int code;
    public String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
