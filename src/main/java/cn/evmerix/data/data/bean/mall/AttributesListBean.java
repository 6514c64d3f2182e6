/*
 * Plain read-only data for one entry of GoodsBean.sku_attributes.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.List;

/**
 * One attribute of a goods with the values its SKUs offer, e.g. "颜色": 红, 蓝.
 */
public class AttributesListBean {
    private String name;
    /**
     * The values are kept as SpecBeans, so the picker marks each one selected or valid on these
     * same objects.
     */
    private List<SpecBean> items;

    public String getName() {
        return name;
    }

    public List<SpecBean> getItems() {
        return items;
    }
}
