/*
 * Plain data for one line, shared by cart, preview and order replies; only amount and check can be
 * changed after reading.
 */
package cn.evmerix.data.data.bean.order;

import cn.evmerix.data.data.bean.mall.ProductSkuBean;
import cn.evmerix.data.data.bean.mall.ProductsBean;

/**
 * One line of a cart, an order preview or an order: the goods, the SKU, the amount and the unit
 * price. check is the cart's tick for this line.
 */
public class ItemBean {
    private int order_id;
    private int product_sku_id;
    private int amount;
    /**
     * This is the unit price, so a line of amount 3 at price 12.5 comes to 37.5.
     */
    private double price;
    private ProductsBean product;
    private ProductSkuBean product_sku;
    /**
     * Not transient, unlike GoodsBean.selectCollect, so Gson reads and writes it with the other
     * fields; it is false when a reply leaves it out.
     */
    private boolean check;

    public int getOrder_id() {
        return order_id;
    }

    public int getProduct_sku_id() {
        return product_sku_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public ProductsBean getProduct() {
        return product;
    }

    public ProductSkuBean getProduct_sku() {
        return product_sku;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
