/*
 * Gives the view a rounded-rectangle outline over its full bounds; the corners only cut content if
 * the view clips to its outline.
 */
package cn.evmerix.yulala.ui.shopping;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the home banner's corners.
 */
public class BannerOutlineProvider extends ViewOutlineProvider {

    private static final float RADIUS_DP = 8;

    @Override
    public void getOutline(View view, Outline outline) {
        // dp to px: a density of 3.0 gives a radius of 24 px.
        float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
