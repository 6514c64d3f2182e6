/*
 * Lists collected goods in a one-column vlayout list, each row showing the collected product's
 * image, title and formatted price. setEditMode shows or hides every row's check box at the next
 * bind. Check clicks report the row position and new state, and row taps report the whole
 * CollectionBean. getDataList hands out the adapter's own entries, so callers read and update
 * selectCollect flags there.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.mall.CollectionBean;
import cn.evmerix.data.data.bean.mall.ProductsBean;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.List;

/**
 * The collected goods; in edit mode each row has a check box bound to the collection's
 * selectCollect flag.
 */
public class CollectGoodsListAdapter extends BaseVLayoutAdapter<CollectionBean, CollectGoodsListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CollectionBean bean);
    }

    public interface OnCheckedListener {
        void onCheckChanged(int position, boolean isChecked);
    }

    private final Context mContext;
    /**
     * Read only while binding, so a change shows after the adapter is notified to redraw.
     */
    private boolean editMode;
    private OnItemClickListener itemClickListener;
    private OnCheckedListener checkedListener;

    public CollectGoodsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the base adapter's live list, not a copy; changing it changes what later binds show.
     */
    public List<CollectionBean> getDataList() {
        return entities;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        checkedListener = listener;
    }

    @Override
    public ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_collect_goods, parent, false));
    }

    @Override
    public void onMyBindViewHolder(final ViewHolder holder, int position) {
        final CollectionBean bean = entities.get(position);
        ProductsBean product = bean.getProduct();
        // A collection without a product skips setting the image, title and price.
        if (product != null) {
            ImageLoader.loadImage(mContext, product.getImage(), holder.image, R.drawable.default_square_image_2);
            holder.title.setText(product.getTitle());
            holder.price.setText(PriceFormatter.format(product.getPrice()));
        }
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Boolean.TRUE.equals treats a null selectCollect as unchecked and avoids unboxing null.
        holder.check.setChecked(Boolean.TRUE.equals(bean.getSelectCollect()));
        // This is a click listener, not a checked-change listener, so the setChecked above is not
        // reported. The adapter never writes the flag back to the bean; unless the listener does,
        // the next bind shows the old state.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedListener != null) {
                    // The position is read at click time, so it stays right after inserts or
                    // removals. It is NO_POSITION (-1) while the row is being removed.
                    checkedListener.onCheckChanged(holder.getAdapterPosition(), holder.check.isChecked());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the bean captured at this bind.
                    itemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public LayoutHelper onMyCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // One row per line with a divider height of 1.
        helper.setDividerHeight(1);
        return helper;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final ImageView image;
        final TextView title;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            // All four views are looked up once per holder, so binds only set data on them.
            check = itemView.findViewById(R.id.cbCollectSelect);
            image = itemView.findViewById(R.id.ivCollectImg);
            title = itemView.findViewById(R.id.tvCollectTitle);
            price = itemView.findViewById(R.id.tvCollectPrice);
        }
    }
}
