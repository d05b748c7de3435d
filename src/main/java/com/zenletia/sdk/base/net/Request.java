/*
 * Fluent builder: each setter returns this so calls chain, and execute hands the request to the
 * Client that made it.
 */
package com.zenletia.sdk.base.net;

/**
 * One request, built by Client.builder() and sent by execute(). Requests are authenticated and
 * may use the HTTP cache unless told otherwise.
 */
public class Request {
    private final Client client;
    /**
     * Package-private so Client.send reads them directly; url must be set before execute, or the
     * URL error arrives via onFailure.
     */
    String url;
    String method = "GET";
    boolean auth = true;
    boolean cache = true;
    SdkCallback callback;

    Request(Client client) {
        this.client = client;
    }

    public Request url(String url) {
        this.url = url;
        return this;
    }

    public Request get() {
        this.method = "GET";
        return this;
    }

    /**
     * An authenticated request carries the logged-in user's token, when there is one.
     */
    public Request setAuth(boolean auth) {
        this.auth = auth;
        return this;
    }

    public Request setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public Request callback(SdkCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns at once; the result arrives later on the main thread via callback, which must be set
     * first.
     */
    public void execute() {
        client.execute(this);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
