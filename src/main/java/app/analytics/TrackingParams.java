/*
 * Static helpers that build tracking parameters in an ArrayMap and then copy them into a HashMap
 * for callers that want a plain Map.
 */
package app.analytics;

import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The context data of a tracking call, built up one key at a time. Each put returns the params it
 * was given, so puts nest.
 */
public final class TrackingParams {
    /**
     * Private constructor, since the class only holds static helpers.
     */
    private TrackingParams() {
    }

    public static ArrayMap<String, String> create() {
        return new ArrayMap<>();
    }

    /**
     * The key is always put, even with a null value.
     */
    public static ArrayMap<String, String> put(ArrayMap<String, String> params, String key, String value) {
        // Putting a key that is already there replaces its earlier value.
        params.put(key, value);
        return params;
    }

    /**
     * The same put: the login status does not change what is put.
     */
    public static ArrayMap<String, String> put(ArrayMap<String, String> params, String key, String value, String loginStatus) {
        return put(params, key, value);
    }

    public static Map<String, String> toMap(ArrayMap<String, String> params) {
        // Returns a copy, so later puts on params leave the returned map unchanged.
        return new HashMap<>(params);
    }
}
