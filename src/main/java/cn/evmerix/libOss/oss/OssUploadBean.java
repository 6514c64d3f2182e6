package cn.evmerix.libOss.oss;

/**
 * One uploaded file: ossPath is where the server stored it (the URL the app shows and sends on).
 */
public class OssUploadBean {
    public String ossPath;

    public OssUploadBean(String ossPath) {
        this.ossPath = ossPath;
    }
}
