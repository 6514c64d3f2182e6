// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelpay.PayResp), which no registry
// serves: the answer to a PayReq.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String extData;
}
