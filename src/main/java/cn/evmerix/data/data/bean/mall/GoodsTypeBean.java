/*
 * Plain read-only data for one shop category, as getGoodsTypeList, addGoodsType and editGoodsType
 * read it.
 */
package cn.evmerix.data.data.bean.mall;

/**
 * One of a shop's own goods categories.
 */
public class GoodsTypeBean {
    /**
     * These are boxed Integers, so a missing id or shop_id reads as null rather than 0.
     */
    private Integer id;
    private Integer shop_id;
    private String name;

    public Integer getId() {
        return id;
    }

    public Integer getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }
}
