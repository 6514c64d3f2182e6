package cn.evmerix.libOss.glide;

import android.annotation.SuppressLint;

import com.bumptech.glide.d.b.i;

/**
 * Holder for a static request extension; the private constructor keeps it from being instantiated.
 */
public class GlideExtensions {
    private GlideExtensions() {

    }

    /**
     * The value returned by c is discarded, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    @com.bumptech.glide.a.d_2
    public static void configureRequest(com.bumptech.glide.g.g_2 requestOptions) {
        requestOptions
                .c(i.aha);
    }
}
