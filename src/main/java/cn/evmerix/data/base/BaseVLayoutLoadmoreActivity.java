/*
 * Pairs a head-bar activity with a VLayoutLoader created with the activity around its firstLoad
 * and loadMore methods. onCreate fixes the order layout, initView, list setup, initData. The page
 * and callback getters forward to that loader, whose state they all share.
 */
package cn.evmerix.data.base;

import android.os.Bundle;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.data.callback.DataListCallBack;

/**
 * A screen with a head bar over a paged list. The subclass gives its layout, builds its adapters
 * in initView, returns its list setup from vLayoutConfig and sends its requests in firstLoad and
 * loadMore with the page numbers and callbacks below; initData starts the first load. Pull to
 * refresh calls firstLoad, reaching the list's end calls loadMore. A page shorter than
 * getPageSize() ends loading more; an empty first page shows the empty view, when the config
 * enables it; an error shows its message.
 */
public abstract class BaseVLayoutLoadmoreActivity<T> extends BaseHeadActivity {

    /**
     * The method references bind this instance, so refresh and scrolling reach the subclass's
     * request methods.
     */
    private final VLayoutLoader<T> loader = new VLayoutLoader<>(this::firstLoad, this::loadMore);

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    public abstract void firstLoad();

    public abstract void loadMore();

    /**
     * The list setup; a subclass overrides this.
     */
    public BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // initView comes before vLayoutConfig because the config refers to the views and adapters
        // it creates; initData comes last, so its first request lands in attached adapters.
        initView();
        loader.setUp(this, vLayoutConfig());
        initData();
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
        // Every call gives a new callback, but all of them write the same loader state.
        return loader.callback(true);
    }

    /**
     * The callback for a next-page request: its items are appended.
     */
    public DataListCallBack<T> getLoadMoreCallback() {
        return loader.callback(false);
    }
}
