/*
 * Forwards to DensityUtil.callPhone, which builds the tel: dial intent, so both names open the
 * same dialer screen.
 */
package cn.evmerix.base.util;

import android.content.Context;

/**
 * Phone actions, under the name the seller screens call.
 */
public class PhoneUtil {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        DensityUtil.callPhone(context, phone);
    }
}
