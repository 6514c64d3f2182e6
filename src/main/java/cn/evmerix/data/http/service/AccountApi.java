package cn.evmerix.data.http.service;

import cn.evmerix.data.data.bean.pay.AlipayBean;
import cn.evmerix.data.data.bean.pay.WechatPayBean;
import cn.evmerix.data.data.bean.user.RegisterBean;

import f.c.d_2;
import f.c.e_2;
import f.c.o;

import java.util.Map;

/**
 * Account and payment calls on fixed paths, each taking its values in paramsMap.
 */
public class AccountApi {
    private static AccountService service;

    public interface AccountService {

        @e_2
        @o("users")
        f.b_2<RegisterBean> register(@d_2 Map<String, String> paramsMap);

        /**
         * Both payment methods go to the same "payments" path. They differ only in the bean the
         * reply is read into, AlipayBean or WechatPayBean.
         */
        @e_2
        @o("payments")
        f.b_2<AlipayBean> payAlipay(@d_2 Map<String, String> paramsMap);

        @e_2
        @o("payments")
        f.b_2<WechatPayBean> payWechat(@d_2 Map<String, String> paramsMap);
    }

    /**
     * Built on the first call and reused afterwards.
     */
    public static AccountService getService() {
        if (service == null) {
            service = cn.evmerix.data.http.ApiServiceFactory.getApiService().aT(AccountService.class);
        }
        return service;
    }
}
