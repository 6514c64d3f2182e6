/*
 * Feeds a plain RecyclerView with one name cell per category. The click handler picks its
 * destination by position. The final cell of the list opens SelectCategoryActivity, and every
 * other cell starts CategoryGoodsActivity with that category's id and name. Callers must therefore
 * put the extra cell last.
 */
package cn.evmerix.yulala.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.CategoryBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.CategoryGoodsActivity;
import cn.evmerix.yulala.ui.shopping.SelectCategoryActivity;

import java.util.ArrayList;

/**
 * The category grid of the home tab: a tap opens the category's goods; the last cell, "更多"
 * (a category with a name only), opens the category picker.
 */
public class ColumnTabAdapter extends RecyclerView.Adapter<ColumnTabAdapter.ViewHolder> {

    private final FragmentActivity activity;
    /**
     * Starts empty, so getItemCount is 0 before setData.
     */
    private ArrayList<CategoryBean> data = new ArrayList<>();

    public ColumnTabAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<CategoryBean> data) {
        // Stores the caller's list itself, not a copy, and redraws every cell.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_column_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and size are read when the cell is tapped. With 8 cells, position 7
                // opens the picker and positions 0 to 6 open goods lists.
                if (holder.getAdapterPosition() == data.size() - 1) {
                    SelectCategoryActivity.Companion.start(activity, false);
                } else {
                    CategoryGoodsActivity.Companion.start(activity, bean.getId(), bean.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvColumnName);
        }
    }
}
