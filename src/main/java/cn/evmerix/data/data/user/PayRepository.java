/*
 * Requests payment parameters from AccountApi, for either a list of orders or the shop's entry
 * fee, by Alipay or WeChat. Each public method picks the service call and builds its form with
 * orderParams or storeParams. All of them then share pay, which attaches and enqueues the call
 * with a plain Retrofit Callback, so the typed body goes straight to the caller. pay always calls
 * onComplete once, after a single onSuccess or onError.
 */
package cn.evmerix.data.data.user;

import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.data.data.ParamsBuilder;
import cn.evmerix.data.data.api.base.BaseApiUrl;
import cn.evmerix.data.data.bean.pay.AlipayBean;
import cn.evmerix.data.data.bean.pay.WechatPayBean;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.service.AccountApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/**
 * Payment parameters for the Alipay and WeChat clients (AccountApi's "payments"): for orders, or
 * for the shop's entry fee. The reply is read whole, {"data": {"pay_params": ...}}.
 */
public class PayRepository extends BaseApiUrl {

    @Override
    public String buildUrl(String path) {
        return apiPrefix + path;
    }

    /**
     * 订单支付宝支付
     */
    public void getAlipayInfo(List<Integer> orderIds, DataCallback<AlipayBean> callback) {
        pay(AccountApi.getService().payAlipay(orderParams("alipay", orderIds)), callback);
    }

    /**
     * 订单微信支付
     */
    public void getWechatPayInfo(List<Integer> orderIds, DataCallback<WechatPayBean> callback) {
        pay(AccountApi.getService().payWechat(orderParams("wechat", orderIds)), callback);
    }

    /**
     * 店铺入驻费支付宝支付
     */
    public void createAlipayOrder(DataCallback<AlipayBean> callback) {
        pay(AccountApi.getService().payAlipay(storeParams("alipay")), callback);
    }

    /**
     * 店铺入驻费微信支付
     */
    public void createWechatPayOrder(DataCallback<WechatPayBean> callback) {
        pay(AccountApi.getService().payWechat(storeParams("wechat")), callback);
    }

    /**
     * The ids go as one JSON array string; orderIds [12, 15] gives order_ids "[12,15]".
     */
    private Map<String, String> orderParams(String payType, List<Integer> orderIds) {
        return new ParamsBuilder()
                .begin()
                .add("pay_type", payType)
                .add("target_type", "order")
                .add("order_ids", GsonUtils.toJson(orderIds))
                .build();
    }

    /**
     * The store target sends no ids, only the payment type and target.
     */
    private Map<String, String> storeParams(String payType) {
        return new ParamsBuilder()
                .begin()
                .add("pay_type", payType)
                .add("target_type", "store")
                .build();
    }

    private <T> void pay(Call<T> call, final DataCallback<T> callback) {
        attach(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Any 2xx status counts as success, and the body is passed on as Retrofit parsed
                // it.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    try {
                        // The error body is read as ApiErrorBean JSON. If reading or parsing it
                        // throws, the catch builds an error from the HTTP reason phrase instead.
                        callback.onError(GsonUtils.fromJson(response.errorBody().string(), ApiErrorBean.class));
                    } catch (Exception e) {
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                }
                // This runs after either branch, so onComplete always follows exactly one result
                // call.
                callback.onComplete();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A transport failure gives no HTTP response, so only the Throwable's message is
                // available for the error.
                callback.onError(ApiErrorBean.create(t.getMessage()));
                callback.onComplete();
            }
        });
    }
}
