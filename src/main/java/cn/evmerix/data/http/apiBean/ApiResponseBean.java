/*
 * Gson maps the reply's "data" member into data as T, and ignores the reply's other members.
 */
package cn.evmerix.data.http.apiBean;

import com.google.gson.annotations.SerializedName;

/**
 * 单个对象接口的返回数据：data 为对象
 */
public class ApiResponseBean<T> {
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
