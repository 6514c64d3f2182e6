/*
 * Wraps a list of GoodsDescriptionPostBean objects; the constructor and setter store the given
 * list reference, so later changes its owner makes to that list show through the getter.
 */
package cn.evmerix.yulala.model;

import cn.evmerix.data.data.bean.mall.postBean.GoodsDescriptionPostBean;

import java.util.List;

public class DescriptionListHolder {

    private List<GoodsDescriptionPostBean> descriptions;

    public DescriptionListHolder(List<GoodsDescriptionPostBean> descriptions) {
        this.descriptions = descriptions;
    }

    public List<GoodsDescriptionPostBean> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<GoodsDescriptionPostBean> descriptions) {
        this.descriptions = descriptions;
    }
}
