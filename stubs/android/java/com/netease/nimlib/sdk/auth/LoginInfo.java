// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth.LoginInfo), which no registry
// serves: an IM account and its token.
package com.netease.nimlib.sdk.auth;

/**
 * Nothing reads the account or token back here; the NIM `LoginInfo` offers `getAccount` and
 * `getToken`.
 */
public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }
}
