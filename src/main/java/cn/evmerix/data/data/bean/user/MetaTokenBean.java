/*
 * Plain data holding one access token text.
 */
package cn.evmerix.data.data.bean.user;

/**
 * An access token the server issued.
 */
public class MetaTokenBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
