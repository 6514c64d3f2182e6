/*
 * Builds the NIM SDK start-up options and picks the directory that the SDK and UIKit store files
 * under. buildSDKOptions sets status-bar notifications that open MainActivity, a storage root of
 * the cache path plus "/yulala", attachment thumbnail preloading and a user info provider.
 * getCacheDirPath prefers the external cache directory and otherwise falls back to a folder named
 * after the package on external storage.
 */
package cn.evmerix.yulala.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.MainActivity;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.IOException;

/**
 * SDK的配置。
 */
public class ImOptions {
    /**
     * 配置 SDK 的初始化参数
     */
    static SDKOptions buildSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();

        // 通知栏提醒配置
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED stays on for 1000 ms and off for 1500 ms.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;

        // 配置保存图片，文件，log 等数据的目录
        options.sdkStorageRootPath = getCacheDirPath(context) + "/yulala";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 用户信息提供者
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String account) {
                return null;
            }
        };
        return options;
    }

    public static String getCacheDirPath(Context context) {
        String cacheDirPath = null;
        try {
            // getExternalCacheDir can return null, for example when external storage is
            // unavailable; cacheDirPath then stays null and the fallback below is used.
            if (context.getExternalCacheDir() != null) {
                cacheDirPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            // An IOException from getCanonicalPath also leaves cacheDirPath null, so the fallback
            // below is used.
            e.printStackTrace();
        }
        // 如果获取失败，使用默认的缓存路径
        return TextUtils.isEmpty(cacheDirPath) ? Environment.getExternalStorageDirectory() + "/" + context.getPackageName() : cacheDirPath;
    }
}
