/*
 * Plain read-only data for a user; it also serves as the buyer of an order and the writer of a
 * comment.
 */
package cn.evmerix.data.data.bean.user;

/**
 * The signed-in user.
 */
public class UserBean {
    private int id;
    private String phone;
    private String name;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
