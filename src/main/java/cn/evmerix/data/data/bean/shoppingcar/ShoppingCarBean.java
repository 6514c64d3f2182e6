/*
 * Shopping cart contents: a list of per-shop OrderPreviewBean blocks and a cart total, held as an
 * int here while each shop's total_amount is a double.
 */
package cn.evmerix.data.data.bean.shoppingcar;

import cn.evmerix.data.data.bean.mall.OrderPreviewBean;

import java.util.ArrayList;

public class ShoppingCarBean {
    private ArrayList<OrderPreviewBean> shops;
    private int total_amount;

    public ArrayList<OrderPreviewBean> getShops() {
        return shops;
    }

    public void setShops(ArrayList<OrderPreviewBean> shops) {
        this.shops = shops;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }
}
