/*
 * Holds the string keys under which the session values are cached and persisted. The strings
 * themselves are the storage keys, so changing one makes values stored under the old string
 * unreadable through it.
 */
package cn.evmerix.data;

/**
 * Names shared by the data layer.
 */
public class DataConstants {

    /**
     * Keys of the values UserSession keeps in CacheManager and PreferencesUtil.
     */
    public static class CacheKey {
        public static final String USER_TOKEN = "user_token";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String USER = "user";
        public static final String AUTHENTICATION = "authentication";
        public static final String SHOP = "shop";
        public static final String BOOLEAN_FLAG = "boolean_flag";
        public static final String MOBILE = "mobile";
        public static final String INT_SETTING = "int_setting";
        public static final String LOCATION = "location";
    }
}
