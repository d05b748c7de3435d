/*
 * Exposes one process-wide provider for server-time requests; getInstance builds the TimeApi on
 * first use, and callers pass an SdkCallback to requestServerTime.
 */
package com.zenletia.sdk.api;

import com.zenletia.internal.sdk.api.TimeApi;
import com.zenletia.sdk.base.net.SdkCallback;

public abstract class ApiProvider {

    public static ApiProvider instance;

    /**
     * Lazily creates the single TimeApi behind this API.
     */
    public static ApiProvider getInstance() {
        if (null == instance) {
            synchronized (ApiProvider.class) {
                if (null == instance) {
                    instance = new TimeApi();
                }
            }
        }
        return instance;
    }

    public abstract void requestServerTime(SdkCallback callback);
}
