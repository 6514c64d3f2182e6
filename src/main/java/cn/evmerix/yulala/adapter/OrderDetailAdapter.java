/*
 * Shows a list of order lines in a RecyclerView, one ItemOrderDetailView per ItemBean. The adapter
 * keeps the list by reference: updateItems swaps it and refreshes, while setItems swaps it without
 * notifying. onBindViewHolder hands the bean at each position to ViewHolder.setData, which fills
 * the row and attaches a click handler. That handler reads the adapter's clickListener only when
 * tapped, so a listener set after binding still receives clicks on rows already shown.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.yulala.view.ItemOrderDetailView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {

    @Nullable
    private
    OnClickListener clickListener;
    private final Context mContext;

    @NotNull
    private List<ItemBean> items;

    public OrderDetailAdapter(@NotNull Context mContext, @NotNull List<ItemBean> shopClassList) {
        this.mContext = mContext;
        this.items = shopClassList;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, so all rows share one holder pool; onCreateViewHolder ignores
        // viewType.
        return 1;
    }

    @NotNull
    public final List<ItemBean> getItems() {
        return this.items;
    }

    public final void setItems(@NotNull List<ItemBean> items) {
        // The RecyclerView is not notified here, so the caller must call a notify method itself;
        // updateItems does both.
        this.items = items;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The row view is built in code with the adapter's context; parent is not used.
        return new ViewHolder(new ItemOrderDetailView(mContext));
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void updateItems(@NotNull List<ItemBean> dataList) {
        this.items = dataList;
        notifyDataSetChanged();
    }

    @NotNull
    public final List<ItemBean> getItemList() {
        return this.items;
    }

    public final void setClickListener(@Nullable OnClickListener listener) {
        this.clickListener = listener;
    }

    @Nullable
    public final OnClickListener getClickListener() {
        return this.clickListener;
    }

    /**
     * Writes the same field as setClickListener, so whichever runs last wins.
     */
    public final void setListener(@NotNull OnClickListener listener) {
        this.clickListener = listener;
    }

    //自定义 ViewHolder
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemOrderDetailView itemView;

        public ViewHolder(@NotNull ItemOrderDetailView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public final void setData(@NotNull final ItemBean bean) {
            // Without a product the image and title are cleared, so a recycled row keeps nothing
            // of an earlier bind.
            this.itemView.setImg(bean.getProduct() != null ? bean.getProduct().getImage() : null);
            this.itemView.setTitle(bean.getProduct() != null ? bean.getProduct().getTitle() : null);

            this.itemView.setPrice(Double.valueOf(bean.getPrice()));
            this.itemView.setNum(Integer.valueOf(bean.getAmount()));
            // Each attribute adds "name:value ", so name A value 1 and name B value 2 give "A:1
            // B:2 ", keeping the trailing space.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bean.getProduct_sku().getAttributes().size(); i++) {
                stringBuilder.append(bean.getProduct_sku().getAttributes().get(i).getName());
                stringBuilder.append(":");
                stringBuilder.append(bean.getProduct_sku().getAttributes().get(i).getValue());
                stringBuilder.append(" ");
            }
            this.itemView.setSku(stringBuilder.toString());
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The listener is read at tap time; while it is null, the tap does nothing.
                    if (clickListener != null) {
                        clickListener.onItemClick(bean);
                    }
                }
            });
        }
    }

    public interface OnClickListener {
        void onItemClick(@NotNull ItemBean bean);
    }
}
