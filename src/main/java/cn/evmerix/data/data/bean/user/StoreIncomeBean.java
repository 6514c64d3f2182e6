package cn.evmerix.data.data.bean.user;

/**
 * One entry of the store's balance record.
 */
public class StoreIncomeBean {
}
