/*
 * Pairs a UserRaw with a typed data value; both are set once in the constructor and read through
 * getters.
 */
package com.zenletia.sdk.login.bean;

import com.zenletia.sdk.base.net.UserRaw;

public class UserResult<T> {
    public UserRaw raw;
    public T data;

    public UserResult(UserRaw raw, T data) {
        this.raw = raw;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public UserRaw getRaw () {
        return raw;
    }
}
