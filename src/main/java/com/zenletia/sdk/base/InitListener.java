/*
 * Callback for one init attempt: failure gets the throwable and a message, success gets a boolean.
 */
package com.zenletia.sdk.base;

/**
 * Result of BaseSdk.init: success once every SDK library is initialised, failure on the first error.
 */
public interface InitListener {
    void onInitFailure(Throwable throwable, String message);
    void onInitSuccess(boolean isInChina);
}
