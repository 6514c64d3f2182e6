/*
 * Concrete bottom sheet set up through chainable setters. They fill the base class's protected
 * layout, recycler, context and adapter fields, which the hook methods simply return, and binding
 * is handed to an OnBindListener. Every setter must run before the fragment is attached, because
 * the base reads these values in onCreate, onCreateView and onStart.
 */
package cn.evmerix.yulala.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evmerix.yulala.R;

public class NiceBottomSheetDialog extends BaseNiceBottomDialog {
    private OnBindListener listener;
    private boolean expanded;

    public NiceBottomSheetDialog setListener(OnBindListener listener) {
        this.listener = listener;
        return this;
    }

    public NiceBottomSheetDialog setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    @Override
    public int getLayoutResId() {
        return layoutResId;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean hasRecycler() {
        return withRecycler;
    }

    @Override
    public Context getDialogContext() {
        return mContext;
    }

    @Override
    public RecyclerView.Adapter getDialogAdapter() {
        return mAdapter;
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseNiceBottomDialog dialog) {
        // With no listener set, the inflated layout is shown without binding.
        if (listener != null) {
            listener.onBind(holder, this);
        }
    }

    public NiceBottomSheetDialog setDataSource(Context context, RecyclerView.Adapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        return this;
    }

    /**
     * Selects the default list layout and stores the flag as withRecycler, so only true gives the
     * RecyclerView this dialog's context and adapter. A later setLayoutResId replaces the layout,
     * and then the list is not wired.
     */
    public NiceBottomSheetDialog setDefaultRecycler(boolean hasDividerDecoration) {
        layoutResId = R.layout.dialog_default_bottom_sheet;
        withRecycler = hasDividerDecoration;
        return this;
    }

    public NiceBottomSheetDialog setLayoutResId(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public interface OnBindListener {
        void onBind(DialogViewHolder holder, NiceBottomSheetDialog dialog);
    }

    /**
     * Binds with the layout's root view.
     */
    public NiceBottomSheetDialog setListener(final ViewListener listener) {
        // Adapts a ViewListener into an OnBindListener that receives the holder's convert view,
        // replacing any listener set before.
        return setListener(new OnBindListener() {
            @Override
            public void onBind(DialogViewHolder holder, NiceBottomSheetDialog dialog) {
                listener.bindView(holder.getConvertView());
            }
        });
    }

    public interface ViewListener {
        void bindView(View view);
    }
}
