/*
 * Receives WeChat's answer to a pay request. onCreate builds an API object with PayHelper's app id
 * and lets it dispatch the incoming intent to onReq or onResp. Only responses are acted on: onResp
 * passes each one to PayHelper.
 */
package cn.evmerix.yulala.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.evmerix.libpay.PayHelper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a pay request (it starts this activity by this name); the answer goes on to
 * PayHelper, and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, PayHelper.getWechatAppId()).handleIntent(getIntent(), this);
        // The activity sets no layout and finishes inside onCreate, so it shows no screen of its
        // own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayHelper.onWechatResp(resp);
    }
}
