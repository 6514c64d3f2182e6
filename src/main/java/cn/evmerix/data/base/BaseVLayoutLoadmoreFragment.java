/*
 * Gives fragments the activity variant's paging flow, tied to the view lifecycle. onCreateView
 * only inflates the subclass layout without attaching it, and onViewCreated then runs initView,
 * loader setup and initData, so the config can refer to views that initView found.
 */
package cn.evmerix.data.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.base.base.BaseFragment;
import cn.evmerix.data.data.callback.DataListCallBack;

/**
 * A fragment showing a paged list; the fragment counterpart of BaseVLayoutLoadmoreActivity. Its
 * view is the subclass's layout; initView, the list setup and initData run once that view exists.
 */
public abstract class BaseVLayoutLoadmoreFragment<T> extends BaseFragment {

    /**
     * Built with the fragment, so it outlives a destroyed view; setUp resets its state when a new
     * view is created.
     */
    private final VLayoutLoader<T> loader = new VLayoutLoader<>(this::firstLoad, this::loadMore);

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    public abstract void firstLoad();

    public abstract void loadMore();

    public abstract BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The fragment is attached by now, so getContext() gives its host's context.
        loader.setUp(getContext(), vLayoutConfig());
        initData();
    }

    /**
     * The view shown in place of an empty list (config setEmptyViewEnabled).
     */
    public EmptyViewHelper getEmptyViewHelper() {
        // Returns the loader's one helper, creating it on the first call; calling setEmptyInfo on
        // it changes the image and text shown.
        return loader.getEmptyViewHelper(getContext());
    }

    /**
     * The page to ask for: true for the first page, false for the one after the last loaded.
     */
    public int getPageNumber(boolean first) {
        return loader.getPageNumber(first);
    }

    public int getPageSize() {
        return loader.getPageSize();
    }

    /**
     * The callback for a first-page request: its items replace the list's.
     */
    public DataListCallBack<T> getFirstLoadCallback() {
        return loader.callback(true);
    }

    /**
     * The callback for a next-page request: its items are appended.
     */
    public DataListCallBack<T> getLoadMoreCallback() {
        return loader.callback(false);
    }
}
