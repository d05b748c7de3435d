/*
 * Wraps a Gson element so missing members and JSON null behave alike. It is built either from an
 * element or by parsing text, which throws on malformed JSON.
 */
package com.zenletia.sdk.base.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Read-only view of a JSON value. A missing member reads as an empty JsonData, so lookups can be
 * chained; reading a value of the wrong kind throws.
 */
public class JsonData {
    private final JsonElement element;

    public JsonData(JsonElement element) {
        this.element = element;
    }

    public static JsonData parse(String json) {
        return new JsonData(JsonParser.parseString(json));
    }

    /**
     * The member of this object; throws IllegalStateException when this value is not an object.
     */
    public JsonData get(String key) {
        // A null or JSON null value gives another empty view, so
        // parse("{}").get("a").get("b").asString() returns null instead of throwing.
        return new JsonData(isNull() ? null : element.getAsJsonObject().get(key));
    }

    public long asLong(long defaultValue) {
        // The default covers only missing or null; a non-numeric string or an object throws from
        // Gson.
        return isNull() ? defaultValue : element.getAsLong();
    }

    /**
     * The value as text, or null when it is missing or JSON null.
     */
    public String asString() {
        return isNull() ? null : element.getAsString();
    }

    private boolean isNull() {
        // Covers both an absent member (Java null) and an explicit JSON null.
        return element == null || element.isJsonNull();
    }
}
