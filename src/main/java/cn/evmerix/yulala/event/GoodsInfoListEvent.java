package cn.evmerix.yulala.event;

import cn.evmerix.data.data.bean.mall.GoodsBean;

import java.util.List;

/**
 * The goods chosen for a move to another category (posted sticky as GoodsListHolder).
 */
public interface GoodsInfoListEvent {

    List<GoodsBean> getGoods();

    default List<GoodsBean> getGoodsList() {
        return getGoods();
    }
}
