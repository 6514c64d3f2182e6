/*
 * Plain data that the caller fills through the setters; Gson writes it under its field names
 * sku_id and amount.
 */
package cn.evmerix.data.data.bean.mall;

/**
 * One SKU and its amount, as the order preview takes them.
 */
public class OrderPreviewSubmitBean {
    private int sku_id;
    private int amount;

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
