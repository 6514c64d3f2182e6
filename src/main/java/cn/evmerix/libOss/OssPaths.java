/*
 * Builds the image and file endpoint URLs by appending a suffix directly to the API base URL, once
 * at class load.
 */
package cn.evmerix.libOss;

import cn.evmerix.data.http.ApiConfig;

public class OssPaths {
    /**
     * 图片路径
     */
    public static final String imageUrl = ApiConfig.getApiUrl() + "images";
    /**
     * 文件路径
     */
    public static final String fileUrl = ApiConfig.getApiUrl() + "files";
}
