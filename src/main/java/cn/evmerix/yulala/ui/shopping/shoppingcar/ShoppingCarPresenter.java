/*
 * Drives the cart screen by keeping a CartModel, changing the check flags on its shop and item
 * beans, and sending results to the view as a formatted total, shop lists, sku ids to delete or
 * order submission beans. Callers load data with setData and call update after checks change, so
 * the checked list is rebuilt. calculateTotal, checkout and collectSelectedIds read only that
 * checked list, so they give stale results if update is skipped.
 */
package cn.evmerix.yulala.ui.shopping.shoppingcar;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.data.data.bean.order.ItemBean;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

/**
 * 购物车逻辑
 *
 */
public class ShoppingCarPresenter implements ShoppingCarContract.Presenter {

    private ShoppingCarContract.View view;
    private CartModel model;

    /**
     * Registers itself with the view while still being constructed, once the model exists.
     */
    public ShoppingCarPresenter(ShoppingCarContract.View view) {
        this.view = view;
        model = new CartModel();
        view.attachPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void calculateTotal() {
        // Only items that are checked themselves count, even inside a checked shop; checked items
        // of amount 2 at 3.5 and amount 1 at 10 sum to 17.0 before formatting.
        ArrayList<OrderPreviewBean> shops = model.getCheckedShops();
        int size = shops.size();
        double price = 0d;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < shops.get(i).getItems().size(); j++) {
                if (shops.get(i).getItems().get(j).isCheck()) {
                    price += (shops.get(i).getItems().get(j).getAmount() * (shops.get(i).getItems().get(j).getProduct_sku().getPrice()));
                }
            }
        }
        String p = PriceFormatter.format(price);
        view.showTotalPrice(p);
    }

    // 收集多选的id
    @Override
    public void collectSelectedIds() {
        ArrayList<OrderPreviewBean> shops = model.getCheckedShops();
        ArrayList<Integer> ids = new ArrayList<>();
        for (OrderPreviewBean shop : shops) {
            for (ItemBean item : shop.getItems()) {
                // A shop whose own checkbox is set gives every item id whatever the item flags
                // are; otherwise only checked items give ids.
                if (shop.isCheckBox()) {
                    ids.add(item.getProduct_sku_id());
                } else {
                    if (item.isCheck()) {
                        ids.add(item.getProduct_sku_id());
                    }
                }
            }
        }
        view.deleteItems(ids);
    }

    @Override
    public void selectAll(boolean isChecked, boolean isCheckTotal) {
        ArrayList<OrderPreviewBean> shops = model.getShops();
        // With both flags true, unavailable items keep their old flags. With isChecked false,
        // every flag is cleared, and the checked list is emptied after setAllChecked has filled
        // it.
        if (isChecked) {
            if (isCheckTotal) {
                markAllAvailable(shops);
            } else {
                // shops中的所有checkbox全部设置成选中
                setAllChecked(isChecked, shops);
            }
        } else {
            setAllChecked(isChecked, shops);
            model.clearCheckedShops();
        }
        calculateTotal();
        view.showShops(shops);
    }

    /**
     * Checks only items that are on sale and not deleted, and sets a shop's box when at least one
     * item qualified, yet copies every shop into the checked list, including shops with nothing
     * available.
     */
    private void markAllAvailable(ArrayList<OrderPreviewBean> shops) {
        for (OrderPreviewBean shop : shops) {
            int shopAvailableCount = 0;
            for (ItemBean item : shop.getItems()) {
                if (item.getProduct().isOn_sale() && !item.getProduct().isDeleted()) {
                    shopAvailableCount++;
                    item.setCheck(true);
                }
            }
            if (shopAvailableCount > 0) {
                shop.setCheckBox(true);
            }
        }
        model.setCheckedShops(shops);
    }

    /**
     * Sets the item and shop flags to the same value, then makes every shop part of the checked
     * list.
     */
    private void setAllChecked(boolean isChecked, ArrayList<OrderPreviewBean> shops) {
        for (OrderPreviewBean shop : shops) {
            for (ItemBean item : shop.getItems()) {
                item.setCheck(isChecked);
            }
            shop.setCheckBox(isChecked);
        }
        model.setCheckedShops(shops);
    }

    @Override
    public void checkout() {
        ArrayList<OrderPreviewBean> shops = model.getCheckedShops();
        if (shops.size() == 0) {
            view.showToast("请选择商品");
            return;
        }

        ArrayList<OrderPreviewSubmitBean> products = new ArrayList<>();
        for (OrderPreviewBean shop : shops) {
            for (ItemBean item : shop.getItems()) {
                if (item.isCheck()) {
                    // Stops at the first checked item without enough stock and names it in the
                    // toast, so no partial order is sent.
                    if (hasEnoughStock(item)) {
                        OrderPreviewSubmitBean product = new OrderPreviewSubmitBean();
                        product.setAmount(item.getAmount());
                        product.setSku_id(item.getProduct_sku_id());
                        products.add(product);
                    } else {
                        view.showToast(item.getProduct().getTitle() + "库存不足");
                        return;
                    }
                }
            }
        }
        // Shops can be in the checked list with none of their items checked.
        if (products.size() == 0) {
            view.showToast("请选择商品");
            return;
        }
        view.navigateToOrder(products);
    }

    /**
     * Zero stock fails at once; otherwise the amount must not exceed stock, so amount 3 passes at
     * stock 3 and fails at stock 2.
     */
    private boolean hasEnoughStock(ItemBean item) {
        if (item.getProduct_sku().getStock() == 0) {
            return false;
        }
        return item.getAmount() <= item.getProduct_sku().getStock();
    }

    // 切换编辑模式
    @Override
    public void switchEditMode(boolean isPay) {
        // False (edit mode) sets the done text and shows the delete button. True (pay mode) sets
        // the edit text and shows the pay button. The bottom bar always resets to nothing checked.
        if (!isPay) {
            view.setDoneButtonText("完成");
            view.showDeleteButton();
        } else {
            view.setEditButtonText("编辑");
            view.showPayButton();
        }
        view.updateBottomBar(false, isPay);
    }

    /**
     * The model copies the elements into its own list, but the beans are shared, so later flag
     * changes are visible through the caller's list.
     */
    public void setData(@Nullable ArrayList<OrderPreviewBean> shops) {
        model.setShops(shops);
    }

    /**
     * Call this after toggling checks and before calculateTotal, checkout or collectSelectedIds.
     */
    public void update() {
        model.refreshCheckedShops();
    }

    public ArrayList<OrderPreviewBean> getData() {
        return model.getShops();
    }

    public ArrayList<OrderPreviewBean> getCheckedData() {
        return model.getCheckedShops();
    }

    /**
     * Removes checked items from each shop and then drops shops left empty; shops that were
     * already empty on entry are skipped and kept. Iterator removal keeps both loops valid as the
     * lists shrink. The checked list is cleared first because some of its shops may be removed.
     */
    public void removeCheckedItems() {
        model.getCheckedShops().clear();

        ArrayList<OrderPreviewBean> shops = model.getShops();
        for (Iterator<OrderPreviewBean> shopIterator = shops.iterator(); shopIterator.hasNext(); ) {
            OrderPreviewBean shop = shopIterator.next();
            if (shop.getItems().size() == 0) {
                continue;
            }
            for (Iterator<ItemBean> itemIterator = shop.getItems().iterator(); itemIterator.hasNext(); ) {
                ItemBean item = itemIterator.next();
                if (item.isCheck()) {
                    itemIterator.remove();
                }
            }
            if (shop.getItems().size() == 0) {
                shopIterator.remove();
            }
        }
    }
}
