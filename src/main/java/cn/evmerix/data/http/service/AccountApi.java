/*
 * Retrofit interface for registration and payment form posts, built on the first getService call
 * and cached in a static field.
 */
package cn.evmerix.data.http.service;

import cn.evmerix.data.data.bean.pay.AlipayBean;
import cn.evmerix.data.data.bean.pay.WechatPayBean;
import cn.evmerix.data.data.bean.user.RegisterBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public class AccountApi {
    private static AccountService service;

    public interface AccountService {

        @FormUrlEncoded
        @POST("users")
        retrofit2.Call<RegisterBean> register(@FieldMap Map<String, String> paramsMap);

        /**
         * payAlipay and payWechat post to the same path; the method chosen only decides which bean
         * the reply is parsed into, and the params map is all that differs in the request.
         */
        @FormUrlEncoded
        @POST("payments")
        retrofit2.Call<AlipayBean> payAlipay(@FieldMap Map<String, String> paramsMap);

        @FormUrlEncoded
        @POST("payments")
        retrofit2.Call<WechatPayBean> payWechat(@FieldMap Map<String, String> paramsMap);
    }

    public static AccountService getService() {
        if (service == null) {
            // The factory is asked only while the field is null; later calls reuse this instance.
            service = cn.evmerix.data.http.ApiServiceFactory.getApiService().create(AccountService.class);
        }
        return service;
    }
}
