package cn.evmerix.yulala.event;

import cn.evmerix.data.data.bean.mall.GoodsBean;

import java.util.List;

/**
 * The goods handed to the category picker (sticky); GoodsListHolder is posted as one.
 */
public interface GoodsInfoListEvent {
    List<GoodsBean> getGoods();
}
