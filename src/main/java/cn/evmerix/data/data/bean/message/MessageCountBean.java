/*
 * Plain data holding one unread count read from the reply.
 */
package cn.evmerix.data.data.bean.message;

/**
 * How many of the signed-in user's messages are unread.
 */
public class MessageCountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
