// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.NIMClient), which no registry serves.
// IM is an outside service: init only keeps the login info and options in memory.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static LoginInfo loginInfo;
    private static SDKOptions options;

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.loginInfo = loginInfo;
        NIMClient.options = options;
    }
}
