package cn.evmerix.libpay;

import android.app.Activity;
import android.content.Context;

import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.libpay.event.PaySuccessEvent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Map;

/**
 * Hands the server's pay params to the Alipay or WeChat client and posts the outcome on EventBus:
 * PaySuccessEvent (with the payment's id, its out_trade_no) or PayFailEvent.
 * <p>
 * Alipay's pay params are its order string, key=value pairs joined by "&amp;" (values URL-encoded)
 * holding out_trade_no. WeChat's are a JSON object: appid, partnerid, prepayid, package, noncestr,
 * timestamp, sign and out_trade_no; WeChat answers in the app's wxapi.WXPayEntryActivity, which
 * hands the answer to {@link #onWechatResp}.
 */
public class PayHelper {
    private static String wechatAppId;

    private final Activity activity;
    private final IWXAPI wxApi;

    /**
     * @param activity the screen Alipay's client pays over
     * @param context  the context WeChat's client is registered with
     */
    public PayHelper(Activity activity, Context context, String wechatAppId) {
        this.activity = activity;
        PayHelper.wechatAppId = wechatAppId;
        wxApi = WXAPIFactory.createWXAPI(context, wechatAppId);
        wxApi.registerApp(wechatAppId);
    }

    /**
     * The app id the last PayHelper registered with WeChat.
     */
    public static String getWechatAppId() {
        return wechatAppId;
    }

    public boolean isWechatInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isWxAppInstalled() {
        return isWechatInstalled();
    }

    /**
     * 支付宝支付：the client blocks until it is done, so it runs on its own thread.
     */
    public void aliPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                if ("9000".equals(result.get("resultStatus"))) {
                    EventBus.getDefault().post(new PaySuccessEvent(tradeId(orderParam(orderInfo, "out_trade_no"))));
                } else {
                    EventBus.getDefault().post(new PayFailEvent());
                }
            }
        }).start();
    }

    public void payAlipay(String orderInfo) {
        aliPay(orderInfo);
    }

    /**
     * 微信支付：the answer comes later to {@link #onWechatResp}; a request WeChat does not take
     * fails at once.
     */
    public void payWechat(JSONObject payParams) {
        if (payParams == null) {
            EventBus.getDefault().post(new PayFailEvent());
            return;
        }
        PayReq req = new PayReq();
        req.appId = payParams.optString("appid", wechatAppId);
        req.partnerId = payParams.optString("partnerid");
        req.prepayId = payParams.optString("prepayid");
        req.packageValue = payParams.optString("package");
        req.nonceStr = payParams.optString("noncestr");
        req.timeStamp = payParams.optString("timestamp");
        req.sign = payParams.optString("sign");
        // Comes back in the answer, which names the payment by it.
        req.extData = payParams.toString();
        if (!wxApi.sendReq(req)) {
            EventBus.getDefault().post(new PayFailEvent());
        }
    }

    public void wechatPay(JsonObject payParams) {
        try {
            payWechat(payParams == null ? null : new JSONObject(payParams.toString()));
        } catch (JSONException e) {
            payWechat(null);
        }
    }

    /**
     * WeChat's answer to a pay request, from the wxapi activity.
     */
    public static void onWechatResp(BaseResp resp) {
        if (resp.errCode == 0 && resp instanceof PayResp) {
            String tradeNo;
            try {
                tradeNo = new JSONObject(((PayResp) resp).extData).optString("out_trade_no");
            } catch (JSONException | NullPointerException e) {
                tradeNo = null;
            }
            EventBus.getDefault().post(new PaySuccessEvent(tradeId(tradeNo)));
        } else {
            EventBus.getDefault().post(new PayFailEvent());
        }
    }

    private static String orderParam(String orderInfo, String key) {
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The payment's id from its trade number; 0 when it is not a number.
     */
    private static int tradeId(String tradeNo) {
        try {
            return Integer.parseInt(tradeNo);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
