// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI), which no registry serves: the one
// share API of the app.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }
}
