/*
 * Returns the raw pixel width from the Context's display metrics, not a dp value.
 */
package cn.evmerix.base.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
