/*
 * Keeps the items of one vlayout section in a list it owns. setData replaces them with a full
 * refresh, addData appends with a range-insert notice, and both getters return that same live
 * list.
 */
package cn.evmerix.data.base;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vlayout adapter over a list of items; the VLayout load-more screens fill it page by page.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {

    protected List<T> entities = new ArrayList<>();

    /**
     * The adapter's own list: changing it changes what is shown after a notify.
     */
    public List<T> getItems() {
        return entities;
    }

    public List<T> getData() {
        return entities;
    }

    /**
     * Replaces the items.
     */
    public void setData(List<T> items) {
        entities.clear();
        // Copies into the existing list, so references taken from getItems stay valid; a null
        // argument throws.
        entities.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the present ones.
     */
    public void addData(List<T> items) {
        int start = entities.size();
        entities.addAll(items);
        // Example: 20 present items plus 20 new ones notifies positions 20 to 39 as inserted.
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
