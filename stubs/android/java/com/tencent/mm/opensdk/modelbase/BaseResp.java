// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseResp), which no registry
// serves: WeChat's answer; errCode 0 is success.
package com.tencent.mm.opensdk.modelbase;

/**
 * Only `errCode` is kept; the open SDK's `BaseResp` also has `errStr`, `transaction` and `openId`
 * and an abstract `getType`.
 */
public abstract class BaseResp {
    public int errCode;
}
