// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig), which no
// registry serves: how IM messages are notified in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public String notificationSound;
}
