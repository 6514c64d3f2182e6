/*
 * Plain data holding the key of one sent SMS code.
 */
package cn.evmerix.data.data.bean.user;

/**
 * A sent SMS code: its key goes back with the code as verification_key.
 */
public class CodeBean {
    private String key;

    public String getKey() {
        return key;
    }
}
