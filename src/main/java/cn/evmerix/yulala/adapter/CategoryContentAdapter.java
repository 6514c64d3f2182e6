/*
 * Shows the sub-categories of one category as a three-column vlayout grid and reports a tapped
 * sub-category to an optional listener. refreshData replaces the base adapter's entries. Each bind
 * sets the name and attaches a click handler that closes over the bean at that position.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.base.BaseVLayoutAdapter;
import cn.evmerix.data.data.bean.mall.CategoryChildBean;
import cn.evmerix.yulala.R;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;

/**
 * The sub-categories of one category, three to a row; a tap reports the sub-category.
 */
public class CategoryContentAdapter extends BaseVLayoutAdapter<CategoryChildBean, CategoryContentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CategoryChildBean bean);
    }

    private final Context mContext;
    /**
     * Optional: taps are ignored while it is null. It is read at tap time, so setting it after
     * rows are bound still takes effect.
     */
    private OnItemClickListener listener;

    public CategoryContentAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(ArrayList<CategoryChildBean> subs) {
        // A null list is replaced with an empty one, so the grid clears instead of failing when it
        // binds.
        setData(subs == null ? new ArrayList<CategoryChildBean>() : subs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_category_content, parent, false));
    }

    @Override
    public void onMyBindViewHolder(ViewHolder holder, int position) {
        final CategoryChildBean bean = entities.get(position);
        holder.name.setText(bean.getName());
        // The handler is reattached on every bind, so a recycled cell reports the bean it now
        // shows, not the one it was first bound to.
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
        // Three cells per row; seven sub-categories give rows of 3, 3 and 1.
        return new GridLayoutHelper(3);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Looks up the name view once per holder, so binds only set text.
            name = itemView.findViewById(R.id.tvCategoryContent);
        }
    }
}
