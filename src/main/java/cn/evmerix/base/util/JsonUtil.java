package cn.evmerix.base.util;

/**
 * JSON text of an object (the same Gson as GsonUtils).
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }
}
