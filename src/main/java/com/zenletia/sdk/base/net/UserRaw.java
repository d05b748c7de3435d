/*
 * Filled by Client.send; only responses with status 200..299 and a JSON object body reach
 * onSuccess.
 */
package com.zenletia.sdk.base.net;

import com.google.gson.JsonElement;
import com.zenletia.sdk.base.util.JsonData;

import java.util.List;
import java.util.Map;

/**
 * A successful response: the JSON body, the same body as JsonData, the HTTP status, the content
 * type and the response headers (extra).
 */
public class UserRaw {
    public JsonElement body;
    /**
     * Wraps the same element as body, for null-tolerant chained lookups.
     */
    public JsonData data;
    public Request request;
    public int status;
    public String type;
    public Map<String, List<String>> extra;
}
