/*
 * Routes the vlayout adapter callbacks to abstract onMy* and getMy* methods. A subclass writes its
 * holder creation, binding and LayoutHelper through this one set of names, while item storage
 * comes from BaseRecyclerAdapter.
 */
package cn.evmerix.data.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * A BaseRecyclerAdapter whose subclasses write the onMy* methods for its views and layout.
 */
public abstract class BaseVLayoutAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, VH> {

    public abstract VH onMyCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onMyBindViewHolder(VH holder, int position);

    public abstract LayoutHelper onMyCreateLayoutHelper();

    /**
     * By default every row uses view type 0; override together with onMyCreateViewHolder to mix
     * row kinds.
     */
    public int getMyItemViewType(int position) {
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onMyCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onMyBindViewHolder(holder, position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return onMyCreateLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        return getMyItemViewType(position);
    }
}
