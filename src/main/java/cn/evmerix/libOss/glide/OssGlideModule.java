package cn.evmerix.libOss.glide;

import android.content.Context;

public class OssGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // super runs first, so setLogLevel(6) is applied after any settings it makes.
        super.applyOptions(context, builder);
        builder.setLogLevel(6);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
