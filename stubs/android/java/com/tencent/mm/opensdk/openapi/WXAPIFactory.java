// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory), which no registry
// serves. WeChat is an app and a billing service that are not here: isWXAppInstalled answers false
// and sendReq sends nothing. Only a test's own call to setPaidForTests(true) makes WeChat "installed"
// and paying: a PayReq then gets, off the main thread, the notice WeChat's server would send, a form
// POST (out_trade_no, result_code=SUCCESS) to the notify_url of the JSON in the request's extData,
// and then, as WeChat does, the app's <package>.wxapi.WXPayEntryActivity is started with the answer
// (errCode 0), which handleIntent hands to the activity's handler as a PayResp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
    private static volatile boolean paid;

    public static void setPaidForTests(boolean pays) {
        paid = pays;
    }

    /**
     * The `appId` argument is ignored here; the open SDK's `createWXAPI` keeps it for
     * `registerApp` and requests.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // The `id` is ignored and the paid flag answers; the open SDK's `registerApp`
                // registers that `id` with WeChat.
                return paid;
            }

            @Override
            public boolean isWXAppInstalled() {
                return paid;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!paid || !(req instanceof PayReq)) {
                    return false;
                }
                final String extData = ((PayReq) req).extData;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        notifyServer(extData);
                        final Intent intent = new Intent()
                                .setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("errCode", 0)
                                .putExtra("extData", extData);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                app.startActivity(intent);
                            }
                        });
                    }
                }).start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Reads only the extras `sendReq` puts and always builds a `PayResp`; the open SDK
                // reads WeChat's own bundle and builds the response its command type names.
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                resp.extData = intent.getStringExtra("extData");
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static void notifyServer(String extData) {
        try {
            JSONObject params = new JSONObject(extData);
            String notice = "out_trade_no=" + URLEncoder.encode(params.optString("out_trade_no"), "UTF-8")
                    + "&result_code=SUCCESS";
            HttpURLConnection connection = (HttpURLConnection) new URL(params.getString("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(notice.getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // The payment stands even when the notice is not delivered, as with the real service.
            e.printStackTrace();
        }
    }
}
