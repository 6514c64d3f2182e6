package cn.evmerix.yulala.model;

import cn.evmerix.data.data.bean.mall.GoodsBean;

import java.util.List;

/**
 * Holds the goods list by reference; no copy is made.
 */
public class GoodsListHolder implements cn.evmerix.yulala.event.GoodsInfoListEvent {

    private List<GoodsBean> goods;

    public GoodsListHolder(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }
}
