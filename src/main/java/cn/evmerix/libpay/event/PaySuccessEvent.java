package cn.evmerix.libpay.event;

/**
 * A payment went through; id is the payment's id (the out_trade_no of its pay params).
 */
public class PaySuccessEvent {
    private final int id;

    public PaySuccessEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
