/*
 * Renders the order preview as one card per shop. Each card shows the shop name, a goods view per
 * item, freight, an editable remark and a subtotal. Typed remarks go out through the listener with
 * the card's position, so the caller keeps them in its beans. Binding restores the remark from
 * bean.getRemark(). Each holder owns one TextWatcher, detached while binding, so filling in stored
 * text is never reported as an edit.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.view.ItemGoodsView;

import java.util.ArrayList;

/**
 * The order preview per shop: its goods, freight, a remark to the shop and its total. A typed
 * remark is reported with the shop's position.
 */
public class OrderSubmitAdapter extends RecyclerView.Adapter<OrderSubmitAdapter.ViewHolder> {

    public interface OnRemarkChangeListener {
        void onRemarkChange(int position, String remark);
    }

    private final Context mContext;
    /**
     * setData keeps the caller's list itself and redraws every card.
     */
    private ArrayList<OrderPreviewBean> data = new ArrayList<>();
    private OnRemarkChangeListener listener;

    public OrderSubmitAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<OrderPreviewBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnRemarkChangeListener(OnRemarkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_submit, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderPreviewBean bean = data.get(position);
        holder.shopName.setText(bean.getName());
        // Goods views are rebuilt on every bind; clearing first stops a recycled card from keeping
        // another shop's goods.
        holder.goods.removeAllViews();
        for (ItemBean item : bean.getItems()) {
            ItemGoodsView goodsView = new ItemGoodsView(mContext);
            // An item without a product still gets its price and quantity, but no image or name.
            if (item.getProduct() != null) {
                goodsView.setImages(item.getProduct().getImage());
                goodsView.setName(item.getProduct().getTitle());
            }
            goodsView.setPrice(item.getPrice());
            goodsView.setNumber(item.getAmount());
            holder.goods.addView(goodsView);
        }
        holder.shipFee.setText("运费 " + PriceFormatter.format(bean.getShip_fee()));
        // The subtotal shown is the formatted sum of getTotal_amount and getShip_fee.
        holder.total.setText("小计 " + PriceFormatter.format(bean.getTotal_amount() + bean.getShip_fee()));
        // Without removing the watcher first, the setText below would fire afterTextChanged and
        // report the stored text (or a recycled card's text) as a change at this position.
        holder.remark.removeTextChangedListener(holder.watcher);
        holder.remark.setText(bean.getRemark());
        holder.remark.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Non-static inner class, so the watcher can reach the adapter's listener field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView shopName;
        final LinearLayout goods;
        final TextView shipFee;
        final EditText remark;
        final TextView total;
        /**
         * Created once per holder and reattached on each bind. It reads the holder's current
         * adapter position at each change, so reuse of the holder keeps it pointing at the right
         * card.
         */
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips reports while the holder has no position, such as during removal, when
                // getAdapterPosition returns NO_POSITION.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onRemarkChange(getAdapterPosition(), s.toString());
                }
            }
        };

        ViewHolder(View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.tvSubmitShopName);
            goods = itemView.findViewById(R.id.llSubmitGoods);
            shipFee = itemView.findViewById(R.id.tvSubmitShipFee);
            remark = itemView.findViewById(R.id.editSubmitRemark);
            total = itemView.findViewById(R.id.tvSubmitTotal);
        }
    }
}
