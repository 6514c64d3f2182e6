// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.util.NIMUtil), which no registry
// serves: asks the platform whether this is the app's main process.
package com.netease.nimlib.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class NIMUtil {
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) return context.getPackageName().equals(process.processName);
        }
        return false;
    }
}
