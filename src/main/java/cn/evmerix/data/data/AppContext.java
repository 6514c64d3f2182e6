/*
 * Holds one static Context, which is null until set; CacheManager reads it on every call.
 */
package cn.evmerix.data.data;

import android.content.Context;

/**
 * The application context for the data layer; MyApplication sets it first thing.
 */
public class AppContext {
    public static Context context;
}
