/*
 * Public fields that Gson fills and callers read directly; data is null when the reply has no data
 * key.
 */
package cn.evmerix.data.data.bean.pay;

/**
 * The reply of an Alipay payment request: data.pay_params is the order string for the Alipay SDK.
 */
public class AlipayBean {
    public DataBean data;

    public static class DataBean {
        public String pay_params;
    }
}
