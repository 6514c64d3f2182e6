/*
 * Adds the shared loading, error and toast display calls to the presenter attachment hook, typed
 * by the presenter it pairs with.
 */
package cn.evmerix.yulala.ui.shopping.shoppingcar.base;

public interface BaseView<T> extends PresenterAttachable<T> {

    /**
     * 显示错误信息
     *
     */
    void showError(String msg);

    /**
     * 网络请求错误的显示
     *
     */
    void onRequestFailed(int code, String error);

    /**
     * 开始加载数据显示
     */
    void showLoading();

    /**
     * 结束加载的显示
     */
    void hideLoading();

    /**
     * 显示Toast
     */
    void showToast(String msg);
}
