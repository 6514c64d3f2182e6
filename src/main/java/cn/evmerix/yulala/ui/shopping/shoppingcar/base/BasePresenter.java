/*
 * Lifecycle hook that ShoppingCarPresenter implements as a no-op.
 */
package cn.evmerix.yulala.ui.shopping.shoppingcar.base;

public interface BasePresenter {
     void start();
}
