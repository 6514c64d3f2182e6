/*
 * Static chat helpers. loginWithCallback reports success at once, on the caller's thread, with a
 * null LoginInfo. Both notice methods show the same fixed toast whatever title or account is
 * passed.
 */
package cn.evmerix.yulala.im;

import android.content.Context;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class ImHelper {
    public static void loginWithCallback(String account, String password, RequestCallback<LoginInfo> callback) {
        callback.onSuccess(null);
    }

    public static void showUpgradeNotice(Context context, String account) {
        ToastHelper.showToast(context, "您好！为了更好体验，聊天系统正在升级中...");
    }

    public static void showUpgradeNoticeWithTitle(Context context, String title, String account) {
        ToastHelper.showToast(context, "您好！为了更好体验，聊天系统正在升级中...");
    }

    public static void logout() {

    }

    public static void setAccount(String account) {

    }
}
