/*
 * Glide extension whose option method applies the ALL disk cache strategy, caching both source
 * data and transformed resources, to the request options it receives.
 */
package cn.evmerix.libOss.glide;

import android.annotation.SuppressLint;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

@com.bumptech.glide.annotation.GlideExtension
public class GlideExtensions {
    /**
     * Private, so the class only serves as a holder for static option methods.
     */
    private GlideExtensions() {

    }

    /**
     * The value returned by diskCacheStrategy is discarded, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    @com.bumptech.glide.annotation.GlideOption
    public static void configureRequest(com.bumptech.glide.request.RequestOptions requestOptions) {
        requestOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
