// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.constant.SessionTypeEnum), which no
// registry serves: the kind of an IM session.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Only `P2P` exists here; the NIM SDK's enum also has `Team` and other session kinds.
 */
public enum SessionTypeEnum {
    P2P
}
