/*
 * Shows goods found by an in-shop search as ProductItemView rows in a one-column vlayout list.
 * Each bind hands the row view the image, title, summary and price in one setData call, and
 * attaches a tap handler. The handler reports the GoodsBean to an optional listener.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.yulala.view.ProductItemView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

/**
 * The goods found by a search inside one shop.
 */
public class InShopSearchAdapter extends BaseVLayoutAdapter<GoodsBean, RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(GoodsBean bean);
    }

    private final Context mContext;
    private OnItemClickListener listener;

    public InShopSearchAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code, so it gets RecyclerView.LayoutParams here: full width, height
        // wrapping its content.
        ProductItemView view = new ProductItemView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsBean bean = entities.get(position);
        ((ProductItemView) holder.itemView).setData(bean.getImage(), bean.getTitle(), bean.getSummary(), bean.getPrice(), "");
        // Reattached per bind so a reused row reports the bean it now shows; taps do nothing while
        // no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean);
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
}
