// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.api.NimUIKit), which no registry
// serves. IM is an outside service: the account and options are only kept in memory.
package com.netease.nim.uikit.api;

import android.content.Context;

public class NimUIKit {
    private static String account;
    private static UIKitOptions options;

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static void init(Context context, UIKitOptions options) {
        NimUIKit.options = options;
    }
}
