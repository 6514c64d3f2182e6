/*
 * Reuses ShopClassAdapter's goods rows for batch handling. getGoods hands out the same list as
 * getDatas. OnItemCheckedListener is adapted onto the parent's check-changed callback, so callers
 * get the row position and the box's new checked state.
 */
package cn.evmerix.yulala.adapter;

import android.content.Context;

import cn.evmerix.data.data.bean.mall.GoodsBean;

import java.util.List;

/**
 * The goods rows of batch management: ShopClassAdapter under the listener names its screen uses.
 */
public class BatchAdapter extends ShopClassAdapter {

    public interface OnItemClickListener extends ShopClassAdapter.OnItemClickListener {
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }

    public BatchAdapter(Context context) {
        super(context);
    }

    public List<GoodsBean> getGoods() {
        return getDatas();
    }

    /**
     * Wraps the listener in an OnCheckChangedListener, replacing any earlier one. The listener is
     * called without a null check, so it must not be null.
     */
    public void setOnItemCheckedListener(final OnItemCheckedListener listener) {
        setOnCheckChangedListener(new OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int position, boolean isCheck) {
                listener.onItemChecked(position, isCheck);
            }
        });
    }
}
