/*
 * Registration reply holding the user and the token metadata in public fields.
 */
package cn.evmerix.data.data.bean.user;

public class RegisterBean {
    public UserBean data;
    public MetaTokenBean meta;
}
