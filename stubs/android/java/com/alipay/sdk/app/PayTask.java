// Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask), which no registry serves.
// Payment is a billing service: payV2 answers unpaid (resultStatus 6001). Only a test's own call
// to setPaidForTests(true) makes it pay; it then tells the server, as Alipay's notice would, by a
// form POST to the order string's notify_url (out_trade_no, trade_status=TRADE_SUCCESS,
// total_amount) and answers resultStatus 9000. Like the real payV2, it blocks: call it off the
// main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTests(boolean pays) {
        paid = pays;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Only resultStatus is filled here, whereas the Alipay SDK's map also carries result and
        // memo. The activity and the showLoading flag are ignored, so no loading view is ever
        // shown.
        Map<String, String> result = new HashMap<>();
        if (!paid || orderInfo == null) {
            result.put("resultStatus", "6001");
            return result;
        }
        Map<String, String> order = new HashMap<>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String notice = "out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS"
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(order.get("total_amount")), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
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
        result.put("resultStatus", "9000");
        return result;
    }
}
