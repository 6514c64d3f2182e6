/*
 * Plain read-only data for one SKU, read from the reply.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.List;

/**
 * One SKU of a goods: its price, stock and the attribute values that pick it.
 */
public class ProductSkuBean {
    private int id;
    private double price;
    private int stock;
    /**
     * Holds one AttributesBean per attribute, each a name and value pair.
     */
    private List<AttributesBean> attributes;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public List<AttributesBean> getAttributes() {
        return attributes;
    }
}
