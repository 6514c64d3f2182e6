/*
 * Plain data for one order as the order replies give it. It ties together its UserBean buyer, its
 * ShopBean, its AddressBean and a list of ItemBean lines; nothing is set after reading.
 */
package cn.evmerix.data.data.bean.order;

import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.bean.user.UserBean;

import java.util.ArrayList;

/**
 * An order with its buyer, shop, delivery address and lines. status is an order status code
 * (100 to pay, 200 to ship, 210 to receive, 230 to evaluate, 240 done, 900 cancelled, ...);
 * total_amount includes ship_fee.
 */
public class OrderListBean {
    private int id;
    /**
     * no is the order number text, separate from the numeric id.
     */
    private String no;
    private int status;
    /**
     * The two types differ: total_amount is a double while ship_fee is a String. Any sum or
     * difference of the two must parse ship_fee first.
     */
    private double total_amount;
    private String ship_fee;
    private String remark;
    private String created_at;
    private UserBean user;
    private ShopBean shop;
    private AddressBean address;
    private ArrayList<ItemBean> items;

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public int getStatus() {
        return status;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public String getShip_fee() {
        return ship_fee;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public UserBean getUser() {
        return user;
    }

    public ShopBean getShop() {
        return shop;
    }

    public AddressBean getAddress() {
        return address;
    }

    public ArrayList<ItemBean> getItems() {
        return items;
    }
}
