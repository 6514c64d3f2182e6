/*
 * Lists store income records in a one-column vlayout list. Each record gets an inflated
 * item_income_detail row showing its description, its created_at text and its amount run through
 * PriceFormatter. Rows have no click handling.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.user.StoreIncomeBean;
import cn.evmerix.yulala.R;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

/**
 * The income records of the store (StoreIncomeActivity): description, date and amount.
 */
public class IncomeDetailAdapter extends BaseVLayoutAdapter<StoreIncomeBean, RecyclerView.ViewHolder> {

    private final Context mContext;

    public IncomeDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        // The generic holder keeps no view references, so every bind looks up its three text views
        // with findViewById.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_income_detail, parent, false)) {
        };
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreIncomeBean bean = entities.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvIncomeTitle)).setText(bean.getDescription());
        ((TextView) holder.itemView.findViewById(R.id.tvIncomeDate)).setText(bean.getCreated_at());
        ((TextView) holder.itemView.findViewById(R.id.tvIncomeAmount)).setText(PriceFormatter.format(bean.getAmount()));
    }

    @Override
    public LayoutHelper onMyCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // One row per line with a divider height of 1.
        helper.setDividerHeight(1);
        return helper;
    }
}
