/*
 * Base for bottom-sheet dialog fragments whose layout, expansion and optional RecyclerView come
 * from subclass hooks. onCreate reads the layout id and applies the NiceDialog style. onCreateView
 * inflates that layout, wires the list when asked and hands the root to bindView. onStart then
 * sizes, dims and fades the window and, if isExpanded, opens the sheet fully. The chainable
 * height, dim and alpha setters are read only in onStart, and attachTo shows the dialog through a
 * FragmentManager transaction.
 */
package cn.evmerix.yulala.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.yulala.R;

public abstract class BaseNiceBottomDialog extends BottomSheetDialogFragment {
    /**
     * Reassigned from getLayoutResId() in onCreate, so the hook must return the wanted id by then;
     * onCreateView inflates it.
     */
    @LayoutRes
    protected int layoutResId;
    protected Context mContext;
    protected RecyclerView.Adapter mAdapter;
    /**
     * When true, onCreateView calls setupRecyclerView, which wires a list only for the default
     * bottom-sheet layout.
     */
    protected boolean withRecycler;
    private BottomSheetBehavior<FrameLayout> behavior;

    /**
     * Window dim and window alpha, written to the window attributes on each onStart.
     */
    private float dimAmount = 0.5f;
    private float alpha = 1f;

    /**
     * 0 (the default) means wrap content, MATCH_PARENT fills, and any other value goes through
     * DensityUtil.dp2px in applyWindowLayout.
     */
    private int height;
    
    private int topOffset = 30;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = getLayoutResId();
        setStyle(STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog, and so its window, has been created by then.
        applyWindowLayout();
        if (isExpanded()) {
            // The sheet container is found by the design library's id; if it is missing the sheet
            // keeps its default state.
            FrameLayout frameLayout = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
            if (frameLayout != null) {
                behavior = BottomSheetBehavior.from(frameLayout);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    private int getHeight() {
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(point);
                return point.y - getTopOffset();
            }
        }
        return 1920;
    }

    public int getTopOffset() {
        return topOffset;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(layoutResId, container, false);
        if (hasRecycler()) {
            setupRecyclerView(contentView);
        }
        bindView(DialogViewHolder.FACTORY.create(contentView), this);
        return contentView;
    }

    private void applyWindowLayout() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: 0 gives WRAP_CONTENT, -1 (MATCH_PARENT) is kept as is, and 300 is passed
            // through DensityUtil.dp2px before being set.
            switch (height) {
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case 0:
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    params.height = (int) DensityUtil.dp2px(height, getContext());
                    break;
            }
            params.dimAmount = dimAmount;
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public BaseNiceBottomDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceBottomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceBottomDialog setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    private void setupRecyclerView(View view) {
        // Only the default layout is looked up for R.id.recyclerView; any other layout gets no
        // list setup here.
        if (layoutResId == R.layout.dialog_default_bottom_sheet) {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext(),
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(getDialogAdapter());
        }
    }

    public void attachTo(FragmentManager fragmentManager) {
        try {
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            // The isAdded check stops a second call from adding the same fragment twice; the tag
            // is empty.
            if (!isAdded()) {
                transaction.add(this, "");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Hooks are read in lifecycle order: getLayoutResId in onCreate; hasRecycler,
     * getDialogContext, getDialogAdapter and bindView in onCreateView; isExpanded in onStart.
     */
    public abstract int getLayoutResId();

    public abstract boolean isExpanded();

    public abstract boolean hasRecycler();

    public abstract Context getDialogContext();

    public abstract RecyclerView.Adapter getDialogAdapter();

    public abstract void bindView(DialogViewHolder holder, BaseNiceBottomDialog dialog);
}
