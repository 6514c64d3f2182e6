/*
 * Shows a dialog that cannot be cancelled, with two buttons that pass the dialog to listeners the
 * caller supplies and a link that opens a bundled web page. bindView turns cancelling off before
 * the base class applies that flag in onStart. convertView then wires the click handlers on every
 * start. Views are looked up through a per-id cache, which is emptied when the view is destroyed.
 * Listeners are read when a click happens, so they can be set or replaced at any time.
 */
package cn.evmerix.yulala.dialog;

import android.content.Context;
import android.view.View;

import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.web.WebActivity;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 个人服务与协议Dialog
 */
public final class AgreementDialog extends BaseDialog {
    private LeftListener mLeftListener;
    private RightListener mRightListener;

    @Override
    public void bindView(@Nullable final ViewHolder holder, @Nullable final BaseDialog dialog) {
        // This takes effect because bindView runs in onCreateView, and that comes before onStart
        // passes the flag to setCancelable.
        setCancelableFlag(false);
    }

    @Override
    public void convertView(@Nullable final ViewHolder holder, @Nullable final BaseDialog dialog) {
        // Each handler only forwards the dialog to its listener and never dismisses it, so closing
        // is up to the listener. With no listener set, a tap does nothing.
        findView(R.id.tvNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (mLeftListener != null) {
                    mLeftListener.onListener(AgreementDialog.this);
                }
            }
        });

        findView(R.id.tvYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (mRightListener != null) {
                    mRightListener.onListener(AgreementDialog.this);
                }
            }
        });

        findView(R.id.liAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // getContext is null once the fragment is detached, and then the link is ignored.
                Context it1 = getContext();
                if (it1 != null) {
                    WebActivity.Companion.start(it1, "file:///android_asset/index.html#/registerRule");
                }
            }
        });
    }

    @NotNull
    public final AgreementDialog setLeftButton(@NotNull LeftListener leftListener) {
        mLeftListener = leftListener;
        return this;
    }

    @NotNull
    public final AgreementDialog setRightButton(@NotNull RightListener rightListener) {
        mRightListener = rightListener;
        return this;
    }

    @Override
    public int setLayoutRes() {
        return R.layout.dialog_agreement;
    }

    private HashMap viewCache;

    /**
     * Looks up each id once and reuses the result. If there is no root view yet, it returns null
     * and caches nothing. A null result from findViewById is stored, but the next call still
     * misses the cache and searches again.
     */
    public View findView(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null)
                return null;
            else {
                view = root.findViewById(id);
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public void clearViews() {
        if (viewCache != null) viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view must not get stale references to views from the old layout.
        clearViews();
    }

    public interface LeftListener {
        void onListener(@NotNull BaseDialog dialog);
    }

    public interface RightListener {
        void onListener(@NotNull BaseDialog dialog);
    }

    /**
     * These static accessors take the dialog as an argument. Unlike the chained setters, they
     * accept null.
     */
    @Nullable
    public static final LeftListener getLeftListener(final AgreementDialog container) {
        return container.mLeftListener;
    }

    public static final void setLeftListener(final AgreementDialog container, @Nullable LeftListener value) {
        container.mLeftListener = value;
    }

    public static final void setRightListener(final AgreementDialog container, @Nullable RightListener value) {
        container.mRightListener = value;
    }

    @Nullable
    public static final RightListener getRightListener(final AgreementDialog container) {
        return container.mRightListener;
    }
}
