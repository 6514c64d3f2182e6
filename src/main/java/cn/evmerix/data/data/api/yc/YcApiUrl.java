/*
 * Builds URLs for this API group by putting its own private prefix, not the base class field,
 * before the path.
 */
package cn.evmerix.data.data.api.yc;

import cn.evmerix.data.data.api.base.BaseApiUrl;

public class YcApiUrl extends BaseApiUrl {

    private static String apiPrefix = "yc-api/";

    @Override
    public String buildUrl(String apiSuffix) {
        return apiPrefix + apiSuffix;
    }
}
