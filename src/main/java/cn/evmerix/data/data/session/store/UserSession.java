/*
 * Static login and profile store built on CacheManager. The token and the user are also kept in
 * static fields, so repeated reads skip the cache. Their getters load lazily, and the save methods
 * write both memory and cache. logout clears the token, user, refresh token, authentication and
 * shop and resets the int setting. ApiServiceFactory calls isLoggedIn and getToken on every
 * request to decide on the Authorization header.
 */
package cn.evmerix.data.data.session.store;

import cn.evmerix.base.util.PreferencesUtil;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.DataConstants;
import cn.evmerix.data.data.AppContext;
import cn.evmerix.data.data.CacheManager;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.user.AuthenticationBean;
import cn.evmerix.data.data.bean.user.UserBean;

public class UserSession {
    /**
     * Empty means not loaded yet, so getToken falls back to the cache.
     */
    private static String token = "";
    private static UserBean user;

    /**
     * A cached token counts too: after a restart the static field is empty, but a token saved
     * earlier still reports logged in.
     */
    public static boolean isLoggedIn() {
        return !StringUtils.isEmpty(getToken());
    }

    public static String getToken() {
        if (StringUtils.isEmpty(token)) {
            token = CacheManager.getString(DataConstants.CacheKey.USER_TOKEN);
        }

        return token;
    }

    public static void saveToken(String token) {
        UserSession.token = token;
        CacheManager.putString(DataConstants.CacheKey.USER_TOKEN, token);
    }

    public static String getRefreshToken() {
        return CacheManager.getString(DataConstants.CacheKey.REFRESH_TOKEN);
    }

    public static void saveRefreshToken(String refreshToken) {
        CacheManager.putString(DataConstants.CacheKey.REFRESH_TOKEN, refreshToken);
    }

    public static UserBean getUser() {
        // Same lazy load as the token; if the cache yields null, null is returned and the next
        // call tries again.
        if (user == null) {
            user = CacheManager.getObject(DataConstants.CacheKey.USER, UserBean.class);
        }
        return user;
    }

    public static void saveUser(UserBean user) {
        UserSession.user = user;
        CacheManager.putObject(DataConstants.CacheKey.USER, user);
    }

    /**
     * Memory is reset along with the cache, so a getter called right after cannot hand back the
     * old static value. Mobile and location entries are left untouched.
     */
    public static void logout() {
        token = "";
        user = null;
        CacheManager.putString(DataConstants.CacheKey.USER, "");
        CacheManager.putString(DataConstants.CacheKey.USER_TOKEN, "");
        CacheManager.putString(DataConstants.CacheKey.REFRESH_TOKEN, "");
        CacheManager.putString(DataConstants.CacheKey.AUTHENTICATION, "");
        CacheManager.putString(DataConstants.CacheKey.SHOP, "");
        // Puts the int setting back to 0, the same default getIntSetting returns when nothing is
        // stored.
        saveIntSetting(0);
    }

    public static void setBooleanFlag(boolean bool) {
        CacheManager.putObject(DataConstants.CacheKey.BOOLEAN_FLAG, bool);
    }

    public static boolean isBooleanFlagEnabled() {
        // A missing entry counts as enabled, so the flag stays on until false is stored. The cache
        // is read twice: once for the null check and once for the value.
        if (CacheManager.getObject(DataConstants.CacheKey.BOOLEAN_FLAG, Boolean.class) == null) return true;
        return CacheManager.getObject(DataConstants.CacheKey.BOOLEAN_FLAG, Boolean.class);
    }

    public static String getMobile() {
        return CacheManager.getString(DataConstants.CacheKey.MOBILE);
    }

    public static void saveMobile(String mobile) {
        CacheManager.putString(DataConstants.CacheKey.MOBILE, mobile);
    }

    public static void clearMobile() {
        CacheManager.putString(DataConstants.CacheKey.MOBILE, "");
    }

    public static boolean hasMobile() {
        return !StringUtils.isEmpty(getMobile());
    }

    /**
     * Unlike the other values, this one goes through PreferencesUtil with AppContext.context, not
     * CacheManager.
     */
    public static void saveIntSetting(int state) {
        PreferencesUtil.put(AppContext.context, DataConstants.CacheKey.INT_SETTING, state);
    }

    public static int getIntSetting() {
        return (int) PreferencesUtil.get(AppContext.context, DataConstants.CacheKey.INT_SETTING, 0);
    }

    public static void saveAuthentication(AuthenticationBean authenticationBean) {
        CacheManager.putObject(DataConstants.CacheKey.AUTHENTICATION, authenticationBean);
    }

    public static AuthenticationBean getAuthentication() {
        return CacheManager.getObject(DataConstants.CacheKey.AUTHENTICATION, AuthenticationBean.class);
    }

    public static void saveShop(ShopBean shopBean) {
        CacheManager.putObject(DataConstants.CacheKey.SHOP, shopBean);
    }

    public static ShopBean getShop() {
        return CacheManager.getObject(DataConstants.CacheKey.SHOP, ShopBean.class);
    }

    public static void saveLocation(LocationBean locationBean) {
        CacheManager.putObject(DataConstants.CacheKey.LOCATION, locationBean);
    }

    public static LocationBean getLocation() {
        return CacheManager.getObject(DataConstants.CacheKey.LOCATION, LocationBean.class);
    }
}
