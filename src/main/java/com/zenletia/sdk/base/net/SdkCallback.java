/*
 * Exactly one of these runs for each executed request.
 */
package com.zenletia.sdk.base.net;

/**
 * Result of a Client request, called on the main thread.
 */
public interface SdkCallback {
    void onFailure(Request request, Failure failure);
    void onSuccess(Request request, UserRaw userRaw);
}
