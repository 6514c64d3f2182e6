/*
 * Holder for one banner entry: its id, position id, cover image and target url, with getters only
 * and no setters.
 */
package cn.evmerix.data.data.bean.mall;

public class BannerBean {
    private int id;
    private int position_id;
    private String cover;
    private String url;

    public int getId() {
        return id;
    }

    public int getPosition_id() {
        return position_id;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
