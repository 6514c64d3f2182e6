/*
 * Adds no behavior of its own: both constructors pass straight to RecyclerViewHeader. The class
 * gives RecyclerViewHeader's behavior a type of its own.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.evmerix.view.RecyclerViewHeader;

/**
 * The header over a VLayout load-more list (StoreIncomeActivity's total), scrolling with it.
 */
public class VLayoutLoadMoreHeader extends RecyclerViewHeader {

    public VLayoutLoadMoreHeader(Context context) {
        super(context);
    }

    public VLayoutLoadMoreHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
