/*
 * Turns JSON text into an object of the requested class with one shared Gson instance, giving null
 * instead of throwing on a syntax error.
 */
package com.wellevia.dfga.sdk.app.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {}

    /**
     * @return null for empty or malformed JSON
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Only JsonParseException is caught; the JSON literal null also yields null.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
