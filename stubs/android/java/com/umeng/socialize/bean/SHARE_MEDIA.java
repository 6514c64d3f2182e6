// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA), which no registry serves: the
// platforms shared to.
package com.umeng.socialize.bean;

/**
 * Only three platforms are listed; the Umeng enum also has others, such as `QQ` and `QZONE`.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
