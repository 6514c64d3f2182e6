/*
 * Holds the cart's full shop list and a subset of shops with something checked. The presenter
 * changes the beans' check flags in place and reads both lists, and refreshCheckedShops rebuilds
 * the subset from the item flags.
 */
package cn.evmerix.yulala.ui.shopping.shoppingcar;

import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.order.ItemBean;

import java.util.ArrayList;

/**
 * 用来管理购物车购物数据
 *
 */
class CartModel {
    private ArrayList<OrderPreviewBean> shops = new ArrayList<>();

    // 选中的数据
    private ArrayList<OrderPreviewBean> checkedShops = new ArrayList<>();

    ArrayList<OrderPreviewBean> getShops() {
        return shops;
    }


    /**
     * Copies the elements into the existing list instead of replacing it, so a list returned
     * earlier by getShops stays current.
     */
    void setShops(ArrayList<OrderPreviewBean> shops) {
        this.shops.clear();
        this.shops.addAll(shops);
    }

    ArrayList<OrderPreviewBean> getCheckedShops() {
        return checkedShops;
    }


    /**
     * Each shop is added at most once, on its first checked item, because of the break; a shop
     * with items [unchecked, checked, checked] appears once.
     */
    public void refreshCheckedShops() {
        checkedShops.clear();
        for (int i = 0; i < shops.size(); i++) {
            for (int j = 0; j < shops.get(i).getItems().size(); j++) {
                if (shops.get(i).getItems().get(j).isCheck()) {
                    checkedShops.add(shops.get(i));
                    break;
                }
            }
        }
    }

    void setCheckedShops(ArrayList<OrderPreviewBean> checkedShops) {
        this.checkedShops.clear();
        this.checkedShops.addAll(checkedShops);
    }

    void clearCheckedShops() {
        checkedShops.clear();
    }
}
