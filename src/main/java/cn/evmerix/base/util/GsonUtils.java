/*
 * Serialises objects and parses JSON through one static Gson shared by all callers. The list
 * helpers parse the text to a JsonArray and convert each element separately with the same bean
 * class.
 */
package cn.evmerix.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Beans to and from JSON with one shared Gson.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> beanClass) {
        return gson.fromJson(json, beanClass);
    }

    /**
     * Each element of the array becomes one beanClass; the list is an ArrayList.
     */
    public static <T> List<T> toList(JsonArray array, Class<T> beanClass) {
        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, beanClass));
        }
        return list;
    }

    public static <T> List<T> jsonToList(String json, Class<T> beanClass) {
        // Text that is not a JSON array, such as "{}", throws; "[]" gives an empty list.
        return toList(new JsonParser().parse(json).getAsJsonArray(), beanClass);
    }
}
