/*
 * Flattens one store detail into a single RecyclerView list of header rows and product rows, and
 * expands a collapsed group when its "more" button is tapped. setData takes the first
 * StoreDetailBean, rebuildItems fills items and the map from each collapsed group's last shown
 * product to that group, and notifyDataSetChanged redraws. getItemViewType, createHolder and
 * bindHolder all branch on the class of the row in items, so they agree only while each row is a
 * BaseStoreDetailBean or a ProductsBean. The holders read items and map directly, and the more
 * button's click handler edits both in place.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.BaseStoreDetailBean;
import cn.evmerix.data.data.bean.mall.ProductsBean;
import cn.evmerix.data.data.bean.mall.StoreDetailBean;
import cn.evmerix.data.data.bean.mall.StoreDetailBean.CategoriesBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.view.ProductItemView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class StoreDetailAdapter extends RecyclerView.Adapter {

    /**
     * View type codes: getItemViewType returns these values and createHolder turns them back into
     * a holder kind.
     */
    private enum ItemType {
        GROUP(0),
        CHILD(1);

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String LOG_TAG = "StoreDetailAdapter";

    private Context mContext;
    /**
     * Flat row list in display order; each entry is a group header (StoreDetailBean or
     * CategoriesBean) or a ProductsBean.
     */
    private List<Object> items;
    /**
     * Maps the third shown product of each collapsed group to that group; only products found here
     * can show the more button.
     */
    private HashMap<ProductsBean, BaseStoreDetailBean> map;
    private List<StoreDetailBean> list;
    private OnProductClickListener productClickListener;

    public interface OnProductClickListener {
        void onProductClick(ProductsBean product);
    }

    public StoreDetailAdapter(Context context, List<StoreDetailBean> data) {
        this.mContext = context;
        // Rows start empty, so nothing shows until setData builds them.
        items = new LinkedList<>();
        map = new HashMap<>();
        list = data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // bindHolder then picks the bind path by the class of the row at this position.
        bindHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemType.GROUP.getValue()) {
            // Header rows are inflated against the parent with attachToRoot false, since the
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopdetail_group, parent, false);
            return new GroupViewHolder(view);
        } else if (viewType == ItemType.CHILD.getValue()) {
            // Product rows are built in code as a ProductItemView rather than inflated from a
            // layout.
            return new ChildViewHolder(new ProductItemView(mContext));
        }
        return null;
    }

    public void bindHolder(@NonNull BaseViewHolder holder, int position) {
        // Uses the same instanceof tests as getItemViewType, so the holder cast here matches the
        // kind createHolder made for this row.
        if (items.get(position) instanceof BaseStoreDetailBean) {
            GroupViewHolder h = (GroupViewHolder) holder;
            h.bind(h, (BaseStoreDetailBean) items.get(position), position);
        } else if (items.get(position) instanceof ProductsBean) {
            ChildViewHolder h = (ChildViewHolder) holder;
            h.bind(h, (ProductsBean) items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // StoreDetailBean and CategoriesBean headers are both BaseStoreDetailBean, so both map to
        // GROUP.
        if (items.get(position) instanceof BaseStoreDetailBean) {
            return ItemType.GROUP.getValue();
        } else if (items.get(position) instanceof ProductsBean) {
            return ItemType.CHILD.getValue();
        }
        return super.getItemViewType(position);
    }

    // Groups with more than three products show only the first three; the third one
    // is mapped to its group so that it can show the "more" button.
    private void rebuildItems(StoreDetailBean bean) {
        // Clearing both first makes each setData fully replace the rows and more-button links left
        // by the last one.
        map.clear();
        items.clear();
        // With no header product list, the StoreDetailBean header row itself is skipped;
        // categories still follow.
        if (bean.getProducts() != null) {
            List<ProductsBean> lp = bean.getProducts();
            items.add(bean);
            // An expanded header keeps all its products, as an expanded category does below.
            if (bean.getProducts().size() <= 3 || bean.isLoadMore()) {
                items.addAll(lp);
            } else {
                // Example: five products, collapsed, gives rows header, p0, p1, p2, and map gets
                // p2 -> header.
                for (int j = 0; j < 3; j++) {
                    items.add(lp.get(j));
                    if (j == 2) {
                        map.put(lp.get(j), bean);
                    }
                }
            }
        }
        if (bean.getCategories() != null) {
            List<CategoriesBean> lc = bean.getCategories();
            // Categories are walked from last to first, so the last category in the list is shown
            // right after the header block.
            for (int i = lc.size() - 1; i >= 0; i--) {
                CategoriesBean cb = lc.get(i);
                // A category header is added even with no products; it then has no product rows
                // and its divider shows.
                items.add(cb);
                if (cb.getProducts() != null && cb.getProducts().size() != 0) {
                    Log.e(LOG_TAG, cb.getProducts().size() + "");
                    if (!cb.isLoadMore() && cb.getProducts().size() > 3) {
                        for (int j = 0; j < 3; j++) {
                            items.add(cb.getProducts().get(j));
                            if (j == 2) {
                                map.put(cb.getProducts().get(j), cb);
                            }
                        }
                    } else {
                        items.addAll(cb.getProducts());
                    }
                }
            }
        }
    }

    public void setData(List<StoreDetailBean> detailBeans) {
        // Only the first StoreDetailBean is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        StoreDetailBean bean = detailBeans.get(0);
        // The two timestamps bracket rebuildItems only; their difference in milliseconds is logged
        // after the refresh is requested.
        Long ts1 = System.currentTimeMillis();
        rebuildItems(bean);
        Long ts2 = System.currentTimeMillis();
        notifyDataSetChanged();
        Log.e(LOG_TAG, "adapter " + (ts2 - ts1) + "");
    }

    public void setClickListener(OnProductClickListener listener) {
        this.productClickListener = listener;
    }

    public class GroupViewHolder extends BaseViewHolder {
        TextView titleView;
        View divider;

        GroupViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.line);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }

        @Override
        void bind(BaseViewHolder holder, Object object, final int position) {
            // Reads the row from items by position instead of the object argument; from bindHolder
            // both are the same row.
            BaseStoreDetailBean item = (BaseStoreDetailBean) items.get(position);
            // The divider line shows only under a header with no products.
            if (item.getProducts() != null && item.getProducts().size() > 0) {
                ((GroupViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((GroupViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            // A StoreDetailBean header gets the fixed recommended title; a category header shows
            // its own name.
            if (item instanceof StoreDetailBean) {
                ((GroupViewHolder) holder).titleView.setText("最新推荐");
            } else if (item instanceof CategoriesBean) {
                CategoriesBean bean = (CategoriesBean) item;
                ((GroupViewHolder) holder).titleView.setText(bean.getName());
            }

        }
    }

    private class ChildViewHolder extends BaseViewHolder {
        private ProductItemView itemView;
        private TextView moreButton;

        ChildViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ProductItemView) itemView;
            moreButton = (TextView) this.itemView.findViewById(R.id.tvMoreBtn);
        }

        @Override
        void bind(final BaseViewHolder holder, Object object, int position) {
            final ProductsBean product = (ProductsBean) object;

            // Visibility is set on every bind because holders are reused; a recycled holder would
            // otherwise keep a button shown for another product.
            if (!map.containsKey(product) || map.get(product).isLoadMore()) {
                ((ChildViewHolder) holder).moreButton.setVisibility(View.GONE);
            } else {
                ChildViewHolder h = (ChildViewHolder) holder;
                h.moreButton.setVisibility(View.VISIBLE);
                h.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group is looked up again at click time; if setData or an earlier
                        // expand removed the entry, the tap does nothing.
                        BaseStoreDetailBean b = map.get(product);
                        if (b == null) return;
                        b.setLoadMore(true);
                        // The index is read before the products are removed; they follow the
                        // header, so index + 1 is still the slot just after it. Example: [h, p0,
                        // p1, p2, c] with five products becomes [h, p0, p1, p2, p3, p4, c].
                        int index = items.indexOf(b);
                        Log.e(LOG_TAG, index + "");
                        int size = b.getProducts().size();
                        items.removeAll(b.getProducts());
                        items.addAll(index + 1, b.getProducts());
                        // With the entry gone and loadMore set, later binds keep the button hidden
                        // for this group.
                        map.remove(product);
                        notifyDataSetChanged();
                    }
                });
            }
            itemView.setData(product.getImage(), product.getTitle(), product.getSummary(), product.getPrice(), "");
            // The listener is replaced on every bind so a tap reports the product now bound to
            // this reused view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(LOG_TAG, product.getId() + "");
                    Log.e(LOG_TAG, product.getTitle() + "");
                    productClickListener.onProductClick(product);

                }
            });
        }
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Subclasses get the holder, the row object and its adapter position.
         */
        abstract void bind(BaseViewHolder holder, Object object, int position);
    }

}
