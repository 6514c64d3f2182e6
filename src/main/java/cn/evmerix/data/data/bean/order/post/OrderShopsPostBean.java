/*
 * Plain data that the caller fills and Gson writes, one object per shop of an order.
 */
package cn.evmerix.data.data.bean.order.post;

import com.google.gson.annotations.SerializedName;

/**
 * One shop of a new order and the buyer's remark to it.
 */
public class OrderShopsPostBean {
    /**
     * SerializedName writes the Java field shopId as shop_id; remark goes out under its own name.
     */
    @SerializedName("shop_id")
    private int shopId;
    private String remark;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
