/*
 * Public fields that Gson fills. pay_params stays a JsonObject tree, so its field names are read
 * where it is used, not fixed here.
 */
package cn.evmerix.data.data.bean.pay;

import com.google.gson.JsonObject;

/**
 * The reply of a WeChat payment request: data.pay_params holds the fields of WeChat's pay request.
 */
public class WechatPayBean {
    public DataBean data;

    public static class DataBean {
        public JsonObject pay_params;
    }
}
