package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.user.StoreIncomeBean;
import cn.evmerix.yulala.R;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

/**
 * The income records of the store (StoreIncomeActivity). StoreIncomeBean has no fields yet, so a
 * row binds nothing.
 */
public class IncomeDetailAdapter extends BaseVLayoutAdapter<StoreIncomeBean, RecyclerView.ViewHolder> {

    private final Context mContext;

    public IncomeDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_income_detail, parent, false)) {
        };
    }

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public LayoutHelper onMyCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setDividerHeight(1);
        return helper;
    }
}
