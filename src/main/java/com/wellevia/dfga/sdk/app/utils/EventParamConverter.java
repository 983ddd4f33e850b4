/*
 * Copies event property maps into new HashMaps with a different value type; null input gives an
 * empty map, never null.
 */
package com.wellevia.dfga.sdk.app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts event property maps between value types.
 */
public final class EventParamConverter {

    private EventParamConverter() {}

    public static Map<String, String> numberToStringMap(Map<String, Number> properties) {
        Map<String, String> result = new HashMap<>();
        if (properties != null) {
            for (Map.Entry<String, Number> entry : properties.entrySet()) {
                // String.valueOf turns 5 into "5", 2.5 into "2.5" and a null value into the text
                // "null".
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    public static Map<String, Object> stringToObjectMap(Map<String, String> properties) {
        // Entries are copied as they are, so the result can be changed without touching the
        // caller's map.
        return properties == null ? new HashMap<String, Object>() : new HashMap<String, Object>(properties);
    }

    public static Map<String, Object> numberToObjectMap(Map<String, Number> properties) {
        return properties == null ? new HashMap<String, Object>() : new HashMap<String, Object>(properties);
    }
}
