package cn.evmerix.data;

/**
 * Switches of the data layer.
 */
public class DataConfig {
    /**
     * Logs every request and response.
     */
    public static boolean DEBUG = false;
}
