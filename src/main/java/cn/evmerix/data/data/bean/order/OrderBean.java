/*
 * Plain data holding only the new order's id.
 */
package cn.evmerix.data.data.bean.order;

/**
 * An order just created; one submission makes one order per shop.
 */
public class OrderBean {
    private int id;

    public int getId() {
        return id;
    }
}
