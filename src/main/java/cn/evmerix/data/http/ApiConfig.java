/*
 * Works out the server base and the addresses built on it. A system property named yulala.api.base
 * overrides the choice. termsUrl is built when the class loads, so AppContext.context must be set
 * before that.
 */
package cn.evmerix.data.http;

import android.content.pm.ApplicationInfo;

import cn.evmerix.data.data.AppContext;

public class ApiConfig {

    private static final String baseUrlPrimary = "https://shop.example/";

    private static final String baseUrlBackup = "https://shop.example/";

    public static final String termsUrl = getBaseUrl() + "terms/enter";

    /**
     * The shop-entry terms page (the H5 page the shop-entry screen shows).
     */
    public static final String H5_ENTER_STORE = termsUrl;

    public static String getApiUrl() {

        return getBaseUrl() + "api/";
    }

    private static String getBaseUrl() {
        // Debuggable builds take the primary base and others take the backup; a null application
        // info counts as not debuggable.
        boolean dev = AppContext.context.getApplicationInfo() != null &&
                (AppContext.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return System.getProperty("yulala.api.base", dev ? baseUrlPrimary : baseUrlBackup);
    }
}
