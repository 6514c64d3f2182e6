/*
 * Turns the inherited entities list of GoodsBean into one section of a vlayout list.
 * onMyCreateViewHolder makes a bare ItemRecommendProductView for each cell, and onMyBindViewHolder
 * fills it from the bean at that position and wires its tap. onMyCreateLayoutHelper places the
 * cells in two columns. The activity given to the constructor serves both as the views' context
 * and as the context GoodsDetailActivity is started from.
 */
package cn.evmerix.yulala.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.yulala.ui.shopping.GoodsDetailActivity;
import cn.evmerix.yulala.view.ItemRecommendProductView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

/**
 * The recommended goods of the home tab, two to a row; a tap opens the goods.
 */
public class TabRecommendGoodsAdapter extends BaseVLayoutAdapter<GoodsBean, RecyclerView.ViewHolder> {

    private final FragmentActivity activity;

    public TabRecommendGoodsAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        ItemRecommendProductView view = new ItemRecommendProductView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsBean bean = entities.get(position);
        ItemRecommendProductView view = (ItemRecommendProductView) holder.itemView;
        view.setImg(bean.getImage());
        view.setTitle(bean.getTitle());
        view.setIntroduce(bean.getSummary());
        view.setPrice(bean.getPrice());
        // The listener is set again on every bind, so a recycled view opens the goods of the bean
        // it now shows rather than those of an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.Companion.start(bean.getId(), activity);
            }
        });
    }

    @Override
    public LayoutHelper onMyCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(2);
        // With auto-expand off, a short last row keeps its column width: five goods give rows of
        // 2, 2 and 1, and the fifth cell stays half wide.
        helper.setAutoExpand(false);
        return helper;
    }
}
