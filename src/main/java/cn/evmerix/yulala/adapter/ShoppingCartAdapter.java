/*
 * Drives an expandable shopping-cart list in which groups are shops (OrderPreviewBean) and
 * children are cart lines (ItemBean). An item counts as valid when its product is on sale and not
 * deleted; while showInvalidItems is false, every item counts as valid. Selection lives in the
 * beans themselves: the group flag is isCheckBox and the item flag is isCheck. toggleChildCheck
 * and GroupCheckListener change these flags, recompute the group and whole-cart state, report it
 * through CartListener.onGroupCheckChanged and refresh the list. setData counts the valid items
 * once, and GroupCheckListener compares against that count, so the count reflects the
 * showInvalidItems value in force at the last setData.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.mall.ProductsBean;
import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.view.ItemShoppingCarView;

import com.netease.nim.uikit.common.ToastHelper;

import java.util.ArrayList;

public class ShoppingCartAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * This is the number of valid items across all groups as of the last setData.
     * GroupCheckListener compares it with the number of checked valid items to decide whether the
     * whole cart is selected.
     */
    private int validItemCount;
    /**
     * When true, off-sale or deleted items are treated as invalid. When false, the validity tests
     * throughout the class pass for every item.
     */
    private boolean showInvalidItems = true;
    private ArrayList<OrderPreviewBean> orderGroups;

    /**
     * Rows are redrawn with the new rule, but validItemCount keeps its old value until setData
     * runs again.
     */
    public void setShowInvalidItems(boolean showInvalidItems) {
        this.showInvalidItems = showInvalidItems;
        notifyDataSetChanged();
    }

    /**
     * 构造方法
     */
    public ShoppingCartAdapter(Context context) {
        this.mContext = context;
        orderGroups = new ArrayList<>();
    }

    public void setData(ArrayList<OrderPreviewBean> groups) {
        // The count is taken from the incoming list. The list is then stored by reference, so
        // later check and amount changes are written into the caller's beans.
        validItemCount = cal(groups);
        this.orderGroups = groups;
        notifyDataSetChanged();
    }

    /**
     * Counts valid items over every group. For example, shops with 3 and 2 items, one of them
     * deleted, give 4 while showInvalidItems is true and 5 while it is false.
     */
    private int cal(ArrayList<OrderPreviewBean> groups) {

        int a = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getItems().size(); j++) {
                ItemBean bean = groups.get(i).getItems().get(j);
                if ((bean.getProduct().isOn_sale() && !bean.getProduct().isDeleted()) || !showInvalidItems) {
                    a++;
                }
            }
        }
        return a;
    }

    @Override
    public int getGroupCount() {
        return orderGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return orderGroups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderGroups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupHolder;
        // The group row is inflated once, and its views are cached in a GroupViewHolder kept in
        // the tag. Every bind then resets the visibility, listeners and texts, so a reused row
        // shows the current group.
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            // Inflating with a null parent means the layout params of the root are not taken from
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shoping_group, null);
            groupHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            groupHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            groupHolder.overdueLayout = (RelativeLayout) convertView.findViewById(R.id.layout_overdue);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // A shop with no valid items shows the overdue banner. This includes a shop with an empty
        // item list, because hasValidItems returns false for it. The checkbox's GroupCheckListener
        // is swapped for a handler that changes no bean.
        if (!hasValidItems(orderGroups.get(groupPosition).getItems()) && showInvalidItems) {
            groupHolder.overdueLayout.setVisibility(View.VISIBLE);
            // 全部失效的店铺不响应勾选
            groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            groupHolder.overdueLayout.setVisibility(View.GONE);
            groupHolder.checkBox.setOnClickListener(new GroupCheckListener(groupPosition));
        }

        // The box shows the stored group flag. setChecked does not invoke an OnClickListener, so
        // binding never triggers a selection change.
        groupHolder.checkBox.setChecked(orderGroups.get(groupPosition).isCheckBox());
        groupHolder.shopName.setText(orderGroups.get(groupPosition).getName());
        // Tapping the row opens the shop through onOrderClick with its id only when the shop is on
        // sale; otherwise a toast is shown.
        groupHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderPreviewBean bean = orderGroups.get(groupPosition);
                if (bean.isOn_sale()) {
                    cartListener.onOrderClick(bean.getId());
                } else {
                    ToastHelper.showToast(mContext, "店铺已下架");
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemShoppingCarView itemView;
        // The child view is an ItemShoppingCarView that stores itself as its tag, so on reuse the
        // cast returns the same view.
        if (convertView == null) {
            itemView = new ItemShoppingCarView(mContext);
            convertView = itemView;
            convertView.setTag(convertView);
        } else {
            itemView = (ItemShoppingCarView) convertView.getTag();
        }
        final ItemBean itemBean = orderGroups.get(groupPosition).getItems().get(childPosition);
        boolean isOnSale = itemBean.getProduct().isOn_sale();
        boolean isDeleted = itemBean.getProduct().isDeleted();
        boolean isCheck = itemBean.isCheck();
        itemView.setImage(itemBean.getProduct().getImage());
        itemView.setName(itemBean.getProduct().getTitle());
        // This applies the same validity rule as cal and hasValidItems.
        itemView.setIsUser((isOnSale && !isDeleted) || !showInvalidItems);
        // Only attributes whose "name:value" text starts with 型号 or 规格 are shown; others are
        // dropped, and a later match overwrites an earlier one. A reused row first loses the
        // earlier item's texts.
        itemView.setModel(null);
        itemView.setSku(null);
        for (int i = 0; i < itemBean.getProduct_sku().getAttributes().size(); i++) {
            String text = itemBean.getProduct_sku().getAttributes().get(i).getName() + ":" + itemBean.getProduct_sku().getAttributes().get(i).getValue();
            if (text.startsWith("型号")) {
                itemView.setModel(text);
            } else if (text.startsWith("规格")) {
                itemView.setSku(text);
            }
        }
        itemView.setSelect(isCheck);
        itemView.setPrice(itemBean.getProduct_sku().getPrice());
        itemView.setGoodsNumber(itemBean.getAmount(), itemBean.getProduct_sku().getStock());
        // Only the first child of each group calls adjustLineWidth.
        if (childPosition == 0) {
            itemView.adjustLineWidth(mContext);
        }
        // A new listener is attached on every bind. Each handler looks the bean up again by group
        // and child position when the event fires, rather than holding the bean bound here.
        itemView.setOnButtonClickListener(new ItemShoppingCarView.OnButtonClickListener() {
            @Override
            public void onInputNumber(int number) {
                // The requested number is forwarded with the bean and its SKU id; the amount is
                // not changed here.
                ItemBean bean = orderGroups.get(groupPosition).getItems().get(childPosition);
                if (cartListener != null) {
                    cartListener.onItemNumberClick(number, bean, bean.getProduct_sku_id());
                }

            }

            @Override
            public void onItemClick() {
                ProductsBean bean = orderGroups.get(groupPosition).getItems().get(childPosition).getProduct();
                int productId = bean.getId();
                if (cartListener != null) {
                    // For a deleted product, a toast is shown instead of opening it. The on-sale
                    // flag is not checked, and nothing happens at all while no listener is set.
                    if (bean.isDeleted()) {
                        ToastHelper.showToast(mContext, "商品已被删除");
                    } else {
                        cartListener.onProductClick(productId);
                    }

                }
            }

            @Override
            public void onSelectChanged(boolean check) {
                // The check argument is not passed on, because toggleChildCheck flips the stored
                // flag itself.
                toggleChildCheck(groupPosition, childPosition, check);
            }

            @Override
            public void onNumberChanged(int num) {
                ItemBean bean = orderGroups.get(groupPosition).getItems().get(childPosition);
                // The bean's amount is updated and the list refreshed before the new number is
                // reported with the SKU id.
                bean.setAmount(num);
                notifyDataSetChanged();
                if (cartListener != null) {
                    cartListener.onAmountChanged(num, bean.getProduct_sku_id());
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns true as soon as one item passes the validity test; an empty list gives false.
     */
    private boolean hasValidItems(ArrayList<ItemBean> items) {
        int validCount = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemBean itemBean = items.get(i);
            if ((itemBean.getProduct().isOn_sale() && !itemBean.getProduct().isDeleted()) || !showInvalidItems) {
                validCount++;
            }
        }

        return validCount > 0;
    }

    /**
     * 判断是否全选或全不
     */
    private void toggleChildCheck(int groupPosition, int childPosition, boolean isCheck) {
        //子商品总数
        int childCount = orderGroups.get(groupPosition).getItems().size();
        //已选商品数
        int checkCount = 0;

        ArrayList<ItemBean> items = orderGroups.get(groupPosition).getItems();
        ItemBean itemBean = items.get(childPosition);
        // The stored flag is inverted whatever state the view reported.
        boolean bCheck = itemBean.isCheck();
        if (bCheck)
            itemBean.setCheck(false);
        else
            itemBean.setCheck(true);

        // itemCount counts only valid items, while checkCount counts every checked item. For
        // example, with 3 items of which one is invalid, checking both valid ones gives 2 == 2, so
        // the group becomes checked.
        int itemCount = 0;
        for (int i = 0; i < items.size(); i++) {
            ProductsBean bean = items.get(i).getProduct();
            if ((bean.isOn_sale() && !bean.isDeleted()) || !showInvalidItems) {
                itemCount++;
            }
        }
        //统计当前选中的商品个数
        for (int i = 0; i < childCount; i++) {
            if (items.get(i).isCheck()) {
                checkCount++;
            }
        }
        boolean groupCheck = itemCount == checkCount;
        orderGroups.get(groupPosition).setCheckBox(groupCheck);

        // Stays true only if every group flag is set; an empty cart leaves it true.
        boolean allGroupIsSelect = true;
        for (int i = 0; i < orderGroups.size(); i++) {
            if (!orderGroups.get(i).isCheckBox()) {
                allGroupIsSelect = false;
            }
        }

        // The whole-cart state is reported before the list is redrawn.
        if (cartListener != null) {
            cartListener.onGroupCheckChanged(allGroupIsSelect);
        }
        notifyDataSetChanged();
    }

    // 按钮组点击事件
    class GroupCheckListener implements View.OnClickListener {
        private int groupIndex;

        public GroupCheckListener(int gIndex) {
            this.groupIndex = gIndex;
        }

        @Override
        public void onClick(View view) {
            // Checking a shop sets its flag and the flags of its valid items. It then counts
            // checked valid items in every checked group and compares the total with
            // validItemCount. Unchecking clears the shop and its valid items and reports false.
            int totalCheckCount = 0;
            OrderPreviewBean bean = orderGroups.get(groupIndex);
            ArrayList<ItemBean> items = orderGroups.get(groupIndex).getItems();
            int group = orderGroups.size();
            int child = orderGroups.get(groupIndex).getItems().size();
            // In both branches, invalid items keep whatever check state they already had.
            if (bean.isCheckBox()) {
                bean.setCheckBox(false);
                for (int i = 0; i < child; i++) {
                    if ((items.get(i).getProduct().isOn_sale() && !items.get(i).getProduct().isDeleted()) || !showInvalidItems) {
                        items.get(i).setCheck(false);
                    }
                }

                if (cartListener != null) {
                    cartListener.onGroupCheckChanged(false);
                }
            } else {
                orderGroups.get(groupIndex).setCheckBox(true);
                for (int i = 0; i < child; i++) {
                    ProductsBean bean1 = orderGroups.get(groupIndex).getItems().get(i).getProduct();
                    if ((bean1.isOn_sale() && !bean1.isDeleted()) || !showInvalidItems) {
                        orderGroups.get(groupIndex).getItems().get(i).setCheck(true);
                    }
                }
                for (int i = 0; i < group; i++) {
                    if (orderGroups.get(i).isCheckBox()) {
                        for (int j = 0; j < orderGroups.get(i).getItems().size(); j++) {
                            ProductsBean bean1 = orderGroups.get(i).getItems().get(j).getProduct();
                            if ((bean1.isOn_sale() && !bean1.isDeleted()) || !showInvalidItems) {
                                if (orderGroups.get(i).getItems().get(j).isCheck()) {
                                    totalCheckCount++;
                                }
                            }
                        }
                    }
                }

                // For example, with validItemCount 5 and shops holding 3 and 2 valid items,
                // checking the second shop while the first is fully checked gives 5 == 5, so true
                // is reported.
                boolean isFlag = totalCheckCount == validItemCount;
                if (cartListener != null) {
                    cartListener.onGroupCheckChanged(isFlag);
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * This holder caches the views of one inflated group row so rebinding needs no findViewById
     * calls.
     */
    class GroupViewHolder {
        RelativeLayout itemLayout;
        CheckBox checkBox;
        TextView shopName;
        RelativeLayout overdueLayout;
    }

    /**
     * Child-row callbacks and check toggles skip the call while this is null.
     */
    private CartListener cartListener;

    public void setCartListener(CartListener cartListener) {
        this.cartListener = cartListener;
    }

    /**
     * Returns the live list, including the check flags and amounts changed by this adapter.
     */
    public ArrayList<OrderPreviewBean> getData() {
        return orderGroups;
    }

    public interface CartListener {
        void onItemNumberClick(int num, ItemBean item, int sku_id);

        void onProductClick(int id);

        /**
         * Carries the whole-cart select-all state, not the state of a single group.
         */
        void onGroupCheckChanged(boolean check);

        void onOrderClick(int id);

        void onAmountChanged(int num, int product_sku_id);
    }
}
