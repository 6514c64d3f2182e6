// Stand-in for Umeng share (com.umeng.socialize.UMShareListener), which no registry serves: the
// progress of a ShareAction.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);
}
