package cn.evmerix.libOss.glide;

import android.content.Context;

public class OssGlideModule extends com.bumptech.glide.e.a_2 {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.g_2 builder) {
        // super runs first, so eO(6) is applied after any settings it makes.
        super.applyOptions(context, builder);
        builder.eO(6);
    }

    @Override
    public boolean cw() {
        return false;
    }

}
