// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.SDKOptions), which no registry serves:
// the options handed to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public UserInfoProvider userInfoProvider;
}
