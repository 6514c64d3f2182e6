/*
 * Plain data for one item of the collections list: a target id, the goods and shop objects the
 * reply gives, and a local edit-mode tick.
 */
package cn.evmerix.data.data.bean.mall;

/**
 * One collected goods (product) or shop; target_id is the goods or shop id. selectCollect is the
 * edit-mode tick, false until set
 * (Gson leaves a transient field as the constructor made it).
 */
public class CollectionBean {
    private int target_id;
    private ProductsBean product;
    private ShopBean shop;
    private transient Boolean selectCollect = false;

    public int getTarget_id() {
        return target_id;
    }

    public ProductsBean getProduct() {
        return product;
    }

    public ShopBean getShop() {
        return shop;
    }

    /**
     * Returns the boxed Boolean. Callers that unbox it rely on setSelectCollect being given only
     * true or false, never null.
     */
    public Boolean getSelectCollect() {
        return selectCollect;
    }

    public void setSelectCollect(Boolean selectCollect) {
        this.selectCollect = selectCollect;
    }
}
