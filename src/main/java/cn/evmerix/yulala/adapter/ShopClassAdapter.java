/*
 * Shows goods as one-column vlayout rows with image, title and formatted price, both directly and
 * as the base of BatchAdapter. Two caller-set flags decide at each bind whether every row's more
 * arrow and check box are visible. Check clicks report the row's position and new state, and row
 * taps report the GoodsBean. getDatas hands out the live entry list so callers can read or change
 * selectCollect flags.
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
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.yulala.R;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.List;

/**
 * Goods rows (image, title, price) of a list page; in selectable mode each row has a check box
 * bound to the goods' selectCollect flag, and with the more button on each row shows its arrow.
 */
public class ShopClassAdapter extends BaseVLayoutAdapter<GoodsBean, ShopClassAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(GoodsBean bean);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(int position, boolean isCheck);
    }

    private final Context mContext;
    /**
     * Shows or hides the ivGoodsMore view on every row; read only at bind time, so a change needs
     * a redraw.
     */
    private boolean moreBtnStatus;
    /**
     * Shows or hides every row's check box; like moreBtnStatus, it takes effect at the next bind.
     */
    private boolean selectable;
    private OnItemClickListener itemClickListener;
    private OnCheckChangedListener checkChangedListener;

    public ShopClassAdapter(Context context) {
        mContext = context;
    }

    public void setMoreBtnStatus(boolean show) {
        moreBtnStatus = show;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Returns the base adapter's own list, not a copy; BatchAdapter.getGoods returns this same
     * list.
     */
    public List<GoodsBean> getDatas() {
        return entities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Only one listener is kept; BatchAdapter.setOnItemCheckedListener sets it through here and
     * replaces any earlier one.
     */
    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        checkChangedListener = listener;
    }

    @Override
    public ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_class, parent, false));
    }

    @Override
    public void onMyBindViewHolder(final ViewHolder holder, int position) {
        final GoodsBean bean = entities.get(position);
        ImageLoader.loadImage(mContext, bean.getImage(), holder.image, R.drawable.default_square_image_2);
        holder.title.setText(bean.getTitle());
        holder.price.setText(PriceFormatter.format(bean.getPrice()));
        holder.more.setVisibility(moreBtnStatus ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The box reflects the bean's flag even while hidden, so turning selectable on shows the
        // current selection.
        holder.check.setChecked(bean.isSelectCollect());
        // A click listener rather than a checked-change listener, so the setChecked above is not
        // reported. The adapter never writes the flag back to the bean; unless the listener does,
        // the next bind restores the old state.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChangedListener != null) {
                    // The position is read at click time, so it stays right after inserts or
                    // removals; during removal it is NO_POSITION (-1).
                    checkChangedListener.onCheckChanged(holder.getAdapterPosition(), holder.check.isChecked());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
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
        final View more;

        ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cbGoodsSelect);
            image = itemView.findViewById(R.id.ivGoodsImg);
            title = itemView.findViewById(R.id.tvGoodsTitle);
            price = itemView.findViewById(R.id.tvGoodsPrice);
            more = itemView.findViewById(R.id.ivGoodsMore);
        }
    }
}
