/*
 * Holds one shop's block in an order preview or a cart: shop id, name and logo, totals, shipping
 * fee, item list and remark, plus two view flags for showing and ticking a checkbox.
 * OrderPreviewTotalBean and ShoppingCarBean hold lists of it. Every field has a plain getter and
 * setter with no checks, so values are stored exactly as given.
 */
package cn.evmerix.data.data.bean.mall;

import cn.evmerix.data.data.bean.order.ItemBean;

import java.util.ArrayList;

public class OrderPreviewBean {

    //商家ID
    private int id;
    //商家名字
    private String name;
    //商家logo
    private String logo;
    //订单总价
    private double total_amount;
    //物流费用
    private double ship_fee;
    //商品列表
    private ArrayList<ItemBean> items;

    /**
     * Public as well as reachable through its getter and setter, so code may write it either way;
     * it starts false.
     */
    public boolean isShowCheckBox = false;
    /**
     * Whether the shop's checkbox is ticked, kept apart from whether the box is shown at all.
     */
    private boolean isCheckBox = false;
    /**
     * A whole number, unlike the double money fields above.
     */
    private int product_amount;
    private boolean on_sale;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getShip_fee() {
        return ship_fee;
    }

    public void setShip_fee(double ship_fee) {
        this.ship_fee = ship_fee;
    }

    public ArrayList<ItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemBean> items) {
        this.items = items;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    /**
     * A field like the others despite sitting among the methods; null until setRemark is called.
     */
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isOn_sale() {
        return on_sale;
    }

    public void setOn_sale(boolean on_sale) {
        this.on_sale = on_sale;
    }
}
