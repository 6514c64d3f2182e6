// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which no registry
// serves. Push is an outside service: the alias is only kept in memory, and clearing notifications
// cancels the app's own notifications through the platform.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
