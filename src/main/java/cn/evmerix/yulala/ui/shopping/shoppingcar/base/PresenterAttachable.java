/*
 * Lets a view receive its presenter, as ShoppingCarPresenter's constructor does.
 */
package cn.evmerix.yulala.ui.shopping.shoppingcar.base;

public interface PresenterAttachable<T> {
    void attachPresenter(T presenter);
}
