/*
 * Process-wide singleton that starts the NIM SDK with the stored session's credentials and, in the
 * main process only, the UIKit, whose cache uses the same "/yulala" folder as the SDK storage.
 */
package cn.evmerix.yulala.im;

import android.content.Context;

import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

public class NimManager {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        static NimManager instance = new NimManager();
    }

    public static NimManager getInstance() {
        return SingletonHolder.instance;
    }

    private NimManager() {
    }

    public void init(Context context) {
        // SDK初始化
        NIMClient.init(context, buildLoginInfo(), ImOptions.buildSDKOptions(context));

        // 仅在主进程中初始化 UIKit
        if (NIMUtil.isMainProcess(context)) {
            initUIKit(context);
        }
    }

    private LoginInfo buildLoginInfo() {
        // Without a stored user, NIMClient.init receives null login info. Otherwise the user id
        // becomes the account and the phone the token, and NimUIKit's account is set before
        // NIMClient.init runs.
        if (UserSession.getUser() == null) return null;
        UserBean user = UserSession.getUser();
        String id = String.valueOf(user.getId());
        String token = user.getPhone();
        NimUIKit.setAccount(id);
        return new LoginInfo(id, token);
    }

    private void initUIKit(Context context) {
        NimUIKit.init(context, buildUIKitOptions(context));
    }

    /**
     * 配置 UIKit 的参数
     */
    private UIKitOptions buildUIKitOptions(Context context) {
        UIKitOptions options = new UIKitOptions();
        options.appCacheDir = ImOptions.getCacheDirPath(context) + "/yulala";
        return options;
    }
}
