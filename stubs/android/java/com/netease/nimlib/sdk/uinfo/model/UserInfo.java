// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.model.UserInfo), which no
// registry serves: an IM user, used only as a type.
package com.netease.nimlib.sdk.uinfo.model;

/**
 * Empty here; the NIM SDK's `UserInfo` declares `getAccount`, `getName` and `getAvatar`.
 */
public interface UserInfo {
}
