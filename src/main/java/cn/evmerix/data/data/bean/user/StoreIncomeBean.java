/*
 * Plain read-only data for one balance entry. The sign of amount tells income from withdrawal,
 * e.g. 50.0 in and -20.0 out.
 */
package cn.evmerix.data.data.bean.user;

/**
 * One entry of the store's balance record: an order's income (positive amount, yuan) or a
 * withdrawal (negative).
 */
public class StoreIncomeBean {
    private double amount;
    private String description;
    private String created_at;

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }
}
