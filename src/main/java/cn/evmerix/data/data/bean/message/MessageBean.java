/*
 * Plain read-only data for one system message.
 */
package cn.evmerix.data.data.bean.message;

/**
 * A system message to the signed-in user; target_type "order" points at the order target_id.
 */
public class MessageBean {
    private int id;
    private String title;
    private String content;
    private String created_at;
    /**
     * Read target_id together with target_type; the number alone does not say what it points at.
     */
    private String target_type;
    private int target_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getTarget_type() {
        return target_type;
    }

    public int getTarget_id() {
        return target_id;
    }
}
