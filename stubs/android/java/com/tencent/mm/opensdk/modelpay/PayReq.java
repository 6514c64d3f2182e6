// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelpay.PayReq), which no registry
// serves: a pay request; extData comes back unchanged in the PayResp.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
