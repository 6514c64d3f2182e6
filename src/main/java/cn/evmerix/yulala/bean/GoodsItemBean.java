package cn.evmerix.yulala.bean;

import cn.evmerix.data.data.bean.order.ItemBean;

/**
 * A goods line of a cart group (see ExpandableBean): the cart's ItemBean.
 */
public class GoodsItemBean extends ItemBean {
}
