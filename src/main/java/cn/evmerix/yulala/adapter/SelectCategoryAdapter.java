/*
 * Holds the top-level categories for the picker's left column and tracks one selected index. A tap
 * stores the tapped position as selected, redraws every row so only that row's name is in the
 * selected state, and hands the category's sub-category list to the listener. setData resets the
 * selection to the first row but does not report its sub-categories, so the caller must load them
 * itself.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.CategoryBean;
import cn.evmerix.data.data.bean.mall.CategoryChildBean;
import cn.evmerix.yulala.R;

import java.util.ArrayList;

/**
 * The left column of the category picker: the top categories, one selected; a tap selects one
 * and reports its sub-categories.
 */
public class SelectCategoryAdapter extends RecyclerView.Adapter<SelectCategoryAdapter.ViewHolder> {

    public interface OnCategorySelectListener {
        void onCategorySelect(ArrayList<CategoryChildBean> subs);
    }

    private final Context mContext;
    private ArrayList<CategoryBean> data = new ArrayList<>();
    /**
     * Index into data of the highlighted row; set to 0 by setData even when the list is empty.
     */
    private int selected;
    private OnCategorySelectListener listener;

    public SelectCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<CategoryBean> data) {
        this.data = data;
        selected = 0;
        notifyDataSetChanged();
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_category_name, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryBean bean = data.get(position);
        holder.name.setText(bean.getName());
        // Each bind sets or clears the selected state, so recycled rows never keep a stale
        // highlight.
        holder.name.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full redraw is needed because the old row must also be cleared. With rows 0 to
                // 4 and row 1 selected, tapping row 3 rebinds all rows, so 1 turns off and 3 turns
                // on.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    // The list is passed unchanged, null included;
                    // CategoryContentAdapter.refreshData turns null into an empty grid.
                    listener.onCategorySelect(bean.getSubs());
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
            name = itemView.findViewById(R.id.tvCategoryName);
        }
    }
}
