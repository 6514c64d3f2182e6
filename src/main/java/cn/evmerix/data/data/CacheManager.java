/*
 * Writes and reads text in one private SharedPreferences file, and stores objects as the JSON text
 * GsonUtils makes of them, reading them back the same way. Every call reads AppContext.context, so
 * that must be set before the first use.
 */
package cn.evmerix.data.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.base.util.StringUtils;

/**
 * Persistent key/value store in SharedPreferences; objects are kept as their JSON text.
 */
public class CacheManager {
    private static final String NAME = "cache";

    private static SharedPreferences preferences() {
        return AppContext.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after this already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    public static void putObject(String key, Object value) {
        putString(key, GsonUtils.toJson(value));
    }

    /**
     * null when nothing (or "") is stored.
     */
    public static <T> T getObject(String key, Class<T> beanClass) {
        String json = getString(key);
        return StringUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, beanClass);
    }
}
