/*
 * Maps each order-list filter to the status code string sent with requests; ALL uses an empty
 * code.
 */
package cn.evmerix.data.data.api.yc;

public enum OrderStatus {
    ALL(""), //全部
    WAIT_PLAY("100"), //未付款
    WAIT_DELIVERY("200"), //待发货
    WAIT_RECEIVE("210"), //待收货
    WAIT_EVALUATION("230"), //待评价
    CANCEL("900");

    private String value;

    OrderStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
