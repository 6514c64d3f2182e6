package cn.evmerix.libOss.oss;

/**
 * What is uploaded: DEFAULT images go to the image upload path, VIDEO to the file upload path.
 */
public enum OssUploadType {
    DEFAULT,
    VIDEO
}
