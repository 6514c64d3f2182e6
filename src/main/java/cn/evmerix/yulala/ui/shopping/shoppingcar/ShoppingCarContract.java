/*
 * Declares both sides of the cart screen: the view exposes display and navigation calls, and the
 * presenter exposes the cart actions a view triggers. BaseView's type parameter ties each view to
 * its presenter type.
 */
package cn.evmerix.yulala.ui.shopping.shoppingcar;

import android.support.v4.app.FragmentActivity;

import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.yulala.ui.shopping.shoppingcar.base.BaseView;
import cn.evmerix.yulala.ui.shopping.shoppingcar.base.BasePresenter;

import java.util.ArrayList;

/**
 * 购物车协议
 *
 */
public class ShoppingCarContract {
    interface View extends BaseView<Presenter> {
        void setEditButtonText(String text);

        void setDoneButtonText(String text);

        void showTotalPrice(String price);

        void showFreight(String freight);

        /**
         * switchEditMode calls this with hasCheckedCommodity false and passes its mode flag
         * through.
         */
        void updateBottomBar(boolean hasCheckedCommodity, boolean isPay);

        void showPayButton();

        void showDeleteButton();

        FragmentActivity getActivityContext();

        void showShops(ArrayList<OrderPreviewBean> items);

        void navigateToOrder(ArrayList<OrderPreviewSubmitBean> items);

        void deleteItems(ArrayList<Integer> ids);
    }

    public interface Presenter extends BasePresenter {
        void switchEditMode(boolean isPay);

        /**
         * The implementation names the second flag isCheckTotal; when both flags are true, only
         * on-sale, undeleted items are checked.
         */
        void selectAll(boolean isChecked, boolean isRefreshTotalPrice);

        void calculateTotal();

        void collectSelectedIds();

        void checkout();
    }
}
