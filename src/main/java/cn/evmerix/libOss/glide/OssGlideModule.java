package cn.evmerix.libOss.glide;

import android.content.Context;
import android.util.Log;

public class OssGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // super runs first, so setLogLevel is applied after any settings it makes.
        super.applyOptions(context, builder);
        builder.setLogLevel(Log.ERROR);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
