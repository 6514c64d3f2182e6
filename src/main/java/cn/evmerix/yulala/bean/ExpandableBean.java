/*
 * Pairs a GroupItemBean with the ArrayList of GoodsItemBean rows under it, through plain getters
 * and setters; the fields are package-private, so classes in this package can also set them
 * directly.
 */
package cn.evmerix.yulala.bean;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ExpandableBean {

    GroupItemBean groupBean;

    ArrayList<GoodsItemBean> goodsItemBean;

    public GroupItemBean getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(GroupItemBean groupBean) {
        this.groupBean = groupBean;
    }

    public ArrayList<GoodsItemBean> getGoodsItemBean() {
        return goodsItemBean;
    }

    public void setGoodsItemBean(ArrayList<GoodsItemBean> goodsItemBean) {
        this.goodsItemBean = goodsItemBean;
    }

}
