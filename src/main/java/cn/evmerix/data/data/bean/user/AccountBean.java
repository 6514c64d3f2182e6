/*
 * Holds two money figures for an account, income and store asset, as doubles with plain getters
 * and setters.
 */
package cn.evmerix.data.data.bean.user;

public class AccountBean {

    private double income;
    private double store_asset;

    public double getStore_asset() {
        return store_asset;
    }

    public void setStore_asset(double store_asset) {
        this.store_asset = store_asset;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }
}
