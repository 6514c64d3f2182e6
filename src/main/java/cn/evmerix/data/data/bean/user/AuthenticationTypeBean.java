/*
 * Plain read-only data: a numeric status and its description text, both read from the reply.
 */
package cn.evmerix.data.data.bean.user;

/**
 * The state of one verification: 0 none yet, otherwise a review state, with its text.
 */
public class AuthenticationTypeBean {
    private int status;
    private String status_desc;

    public int getStatus() {
        return status;
    }

    public String getStatus_desc() {
        return status_desc;
    }
}
