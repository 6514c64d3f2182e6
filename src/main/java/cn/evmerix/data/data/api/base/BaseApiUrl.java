/*
 * Base for API path builders: subclasses map a path to a URL and inherit call tracking.
 */
package cn.evmerix.data.data.api.base;

import cn.evmerix.data.data.session.SubscriptionManager;

public abstract class BaseApiUrl extends SubscriptionManager {
    public static String apiPrefix = "";

    public abstract String buildUrl(String path);
}
