/*
 * Holds one GroupItemBean and a list of GoodsItemBean objects behind plain getters and setters; it
 * does no work of its own, so whatever fills it decides which goods go with the group.
 */
package cn.evmerix.yulala.bean;

import java.util.ArrayList;

/**
 * 删除购物车所需bean对象
 *
 * @see GroupItemBean#isCheckBox
 * @see GroupItemBean
 * @see GoodsItemBean
 */
public class DeleteShoppingCarBean {

    private GroupItemBean groupIndex;//BeanGroup对象

    private ArrayList<GoodsItemBean> childIndex;//BeanChild对象

    public GroupItemBean getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(GroupItemBean groupIndex) {
        this.groupIndex = groupIndex;
    }

    public ArrayList<GoodsItemBean> getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(ArrayList<GoodsItemBean> childIndex) {
        this.childIndex = childIndex;
    }
}
