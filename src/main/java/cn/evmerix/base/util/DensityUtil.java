/*
 * Gathers small helpers that each work through the given Context: a dp-to-pixel conversion, the
 * installed version code and a dial intent.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Screen density conversions, the app's version code, and the dialer.
 */
public class DensityUtil {

    public static float dp2px(float dp, Context context) {
        // Example: 16 dp at density 3.0 gives 48.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL needs no call permission, because the user still presses call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
