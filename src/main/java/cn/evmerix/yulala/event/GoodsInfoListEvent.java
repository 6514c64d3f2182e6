/*
 * Event carrying a GoodsBean list that setGoods can swap after construction; getGoods returns
 * whatever list is held at that moment, null included.
 */
package cn.evmerix.yulala.event;

import cn.evmerix.data.data.bean.mall.GoodsBean;

import java.util.List;

/**
 * The goods handed to the category picker (sticky).
 * Holds the goods list by reference; no copy is made.
 */
public class GoodsInfoListEvent {

    private List<GoodsBean> goods;

    public GoodsInfoListEvent(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }
}
