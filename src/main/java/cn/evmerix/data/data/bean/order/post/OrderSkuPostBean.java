/*
 * Plain data that the caller fills and Gson writes, one object per SKU line of an order.
 */
package cn.evmerix.data.data.bean.order.post;

import com.google.gson.annotations.SerializedName;

/**
 * One SKU and its amount in a new order.
 */
public class OrderSkuPostBean {
    /**
     * SerializedName writes the Java field skuId as sku_id; amount keeps its own name.
     */
    @SerializedName("sku_id")
    private int skuId;
    private int amount;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
