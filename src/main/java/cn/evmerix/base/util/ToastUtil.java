/*
 * Shows short toasts from any thread. A call made off the main thread re-posts itself to the main
 * looper and returns; the posted call then passes the check and shows the toast.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {

    public static void show(final String message, final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(message, context));
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message, Context context) {
        show(message, context);
    }
}
