/*
 * Plain read-only data for one comment: its id, text, time text and the writer as a UserBean.
 */
package cn.evmerix.data.data.bean.mall;

import cn.evmerix.data.data.bean.user.UserBean;

/**
 * One comment on a goods, with the user who wrote it.
 */
public class CommentBean {
    private int id;
    private String content;
    /**
     * Server time text; it is not parsed here.
     */
    private String created_at;
    private UserBean user;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public UserBean getUser() {
        return user;
    }
}
