/*
 * Runs each request on a pool of daemon threads using blocking HttpURLConnection, then posts
 * exactly one callback to the main looper. Request.execute calls execute here, which calls send.
 * send sets timeouts, method, caching and an optional bearer header, then reads status and headers
 * before the body. The token is shared state that any thread may set, and send reads it once per
 * request.
 */
package com.zenletia.sdk.base.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.zenletia.sdk.base.util.Assets;
import com.zenletia.sdk.base.util.JsonData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on background threads and calls their callback on the main thread: onSuccess
 * with the parsed JSON body, onFailure for a network error, an HTTP status other than 2xx or a body
 * that is not a JSON object.
 */
public class Client {
    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow server can take
     * longer than 10 s overall.
     */
    private static final int TIMEOUT = 10000;

    private static Client instance;
    /**
     * Cached pool: threads are reused when idle and created without bound under load. Daemon
     * threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "zenletia-net");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so a token set on one thread is seen by the pool threads without locking.
     */
    private volatile String token;

    private Client() {
    }

    public static synchronized Client getInstance() {
        if (instance == null) {
            instance = new Client();
        }
        return instance;
    }

    public Request builder() {
        return new Request(this);
    }

    /**
     * The logged-in user's token, sent with authenticated requests; null when nobody is logged in.
     */
    public void setToken(String token) {
        this.token = token;
    }

    void execute(Request request) {
        executor.execute(() -> {
            // Every exception is caught, including runtime ones from parsing, so a failure can
            // never skip the callback.
            try {
                UserRaw userRaw = send(request);
                // Posting to the main looper keeps both callbacks off the network thread, so they
                // may touch views.
                mainHandler.post(() -> request.callback.onSuccess(request, userRaw));
            } catch (Exception e) {
                Failure failure = new Failure();
                failure.cause = e;
                failure.request = request;
                failure.message = String.valueOf(e);
                mainHandler.post(() -> request.callback.onFailure(request, failure));
            }
        });
    }

    private UserRaw send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.method);
            connection.setUseCaches(request.cache);
            // Copied once so the null check and the header use the same value even if setToken
            // runs meanwhile.
            String token = this.token;
            if (request.auth && token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            UserRaw userRaw = new UserRaw();
            userRaw.request = request;
            // getResponseCode sends the request and waits for the response headers; status, type
            // and headers are filled before the status check.
            userRaw.status = connection.getResponseCode();
            userRaw.type = connection.getContentType();
            userRaw.extra = connection.getHeaderFields();
            // Any status outside 200..299, e.g. 404 or a 304 from the cache, throws before the
            // body is read, so onFailure receives it.
            if (userRaw.status < 200 || userRaw.status > 299) {
                throw new IOException("HTTP " + userRaw.status + " for " + request);
            }
            // Assets.read closes the stream; getAsJsonObject throws IllegalStateException for an
            // array or primitive body, which execute turns into a Failure.
            userRaw.body = JsonParser.parseString(Assets.read(connection.getInputStream())).getAsJsonObject();
            userRaw.data = new JsonData(userRaw.body);
            return userRaw;
        } finally {
            // In finally so the connection is released on success and on every failure.
            connection.disconnect();
        }
    }
}
