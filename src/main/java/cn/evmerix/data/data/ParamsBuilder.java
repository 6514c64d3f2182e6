/*
 * Collects key/value text into a HashMap through chained calls, with int and long values turned to
 * text by String.valueOf; build hands back that live map.
 */
package cn.evmerix.data.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the string map of a request's form or query values. A null value is left out, since
 * Retrofit refuses null entries in a field or query map.
 */
public class ParamsBuilder {
    private Map<String, String> params = new HashMap<>();

    /**
     * Starts a new, empty map.
     */
    public ParamsBuilder begin() {
        // Replaces the map rather than clearing it, so a map returned by an earlier build is not
        // changed by later add calls.
        params = new HashMap<>();
        return this;
    }

    public ParamsBuilder add(String key, String value) {
        // A null value is skipped, but a later add with the same key and a non-null value replaces
        // an earlier one, as HashMap.put does.
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public ParamsBuilder addInt(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public ParamsBuilder addLong(String key, long value) {
        return add(key, String.valueOf(value));
    }

    /**
     * The map itself, which the caller may still change.
     */
    public Map<String, String> build() {
        return params;
    }
}
