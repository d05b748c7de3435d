/*
 * Sends URL-encoded form POSTs on a shared thread pool and delivers the parsed reply on the main
 * thread, optionally behind a modal progress dialog. post shows the dialog through the main
 * handler. The worker then runs request and flattens the reply object into a map. A second
 * main-thread post dismisses the dialog and calls the listener exactly once, on success or
 * failure.
 */
package com.bg.sdk.common.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bigun.http.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表单 POST 请求。在线程池中发送，在主线程回调：map 为返回 JSON 的顶层字段（data 为 JSONObject），
 * msg 为其 code；网络失败时 msg 为 "0-01"。
 */
public class BGHttp {

    private static final String CODE_NET_ERROR = "0-01";

    private static final int TIMEOUT = 10000;

    public static void post(final String url, final Map<String, String> params, boolean showLoading, final BGSDKListener listener) {
        // A one-element array lets the runnables share the dialog reference, because captured
        // locals must be effectively final.
        final ProgressDialog[] loading = new ProgressDialog[1];
        // Both the caller's flag and the global BGSDK.disableLoading must allow the dialog.
        if (showLoading && !BGSDK.disableLoading) {
            BGSession.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = BGSession.getMainActivity();
                    // With no current activity, or one that is finishing, no dialog is shown, and
                    // later there is nothing to dismiss.
                    if (activity != null && !activity.isFinishing()) {
                        loading[0] = ProgressDialog.show(activity, null, "加载中...", true, false);
                    }
                }
            });
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> result = new HashMap<>();
                String code;
                try {
                    BGLog.d("请求：" + url);
                    JSONObject json = new JSONObject(request(url, params));
                    BGLog.d("返回：" + url + " " + json);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        result.put(key, json.get(key));
                    }
                    // A reply without a code field gives "", not the network error code.
                    code = json.optString("code");
                } catch (Exception e) {
                    BGLog.e("请求失败：" + url + " " + e);
                    // Any failure, including a body that is not JSON, leaves the map empty.
                    code = CODE_NET_ERROR;
                }
                final String msg = code;
                // The show runnable and this one go to the same main looper in order, so the
                // dismissal always sees the dialog if one was created.
                BGSession.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading[0] != null) {
                            loading[0].dismiss();
                        }
                        listener.onFinish(result, msg);
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' and both sides are UTF-8 percent-encoded. A null value is sent
        // as empty, so {a="1 2"} becomes "a=1+2".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length streaming sends the exact byte count without buffering the body or
            // chunking it.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // getInputStream throws for statuses of 400 and above, so those reach post as
            // exceptions.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // The connection is released whether or not reading succeeded.
            connection.disconnect();
        }
    }
}
