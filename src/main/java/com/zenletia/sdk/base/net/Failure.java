/*
 * Holder that Client.execute fills from the caught exception before posting onFailure.
 */
package com.zenletia.sdk.base.net;

/**
 * Why a request failed: network error, HTTP status other than 2xx, or a body that is not JSON.
 */
public class Failure {
    public Throwable cause;
    public Request request;
    public String message;
}
