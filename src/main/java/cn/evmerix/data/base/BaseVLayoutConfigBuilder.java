/*
 * Collects a paged screen's list settings into a VLayoutConfigBean, which VLayoutLoader.setUp
 * reads. The settings are the RecyclerView, an optional SwipeRefreshLayout, the section adapters
 * in display order, which of them takes loaded pages, and three switches. Each setter writes
 * straight into the one bean and returns the builder for chaining.
 */
package cn.evmerix.data.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list setup a VLayout load-more screen returns from vLayoutConfig(): its RecyclerView,
 * its SwipeRefreshLayout, its adapters and switches.
 */
public class BaseVLayoutConfigBuilder {

    /**
     * build() hands out this instance itself, so a setter called afterwards still changes the
     * returned config.
     */
    private final VLayoutConfigBean config = new VLayoutConfigBean();

    public static BaseVLayoutConfigBuilder builder() {
        return new BaseVLayoutConfigBuilder();
    }

    public BaseVLayoutConfigBuilder setRecyclerView(RecyclerView recyclerView) {
        config.recyclerView = recyclerView;
        return this;
    }

    public BaseVLayoutConfigBuilder setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        config.refreshLayout = refreshLayout;
        return this;
    }

    /**
     * Adds an adapter to the list, after those added before. isDataAdapter: the loaded pages go
     * into this adapter. A null adapter is skipped.
     */
    public BaseVLayoutConfigBuilder addAdapter(BaseRecyclerAdapter<?, ?> adapter, boolean isDataAdapter) {
        if (adapter != null) {
            config.adapters.add(adapter);
            if (isDataAdapter) {
                // With several flagged adapters, the last flagged one takes the pages; the rest
                // still display.
                config.dataAdapter = adapter;
            }
        }
        return this;
    }

    /**
     * A line between rows; off unless set.
     */
    public BaseVLayoutConfigBuilder setDividerEnabled(boolean enabled) {
        config.dividerEnabled = enabled;
        return this;
    }

    /**
     * Loading the next page at the list's end; on unless set.
     */
    public BaseVLayoutConfigBuilder setLoadMoreEnabled(boolean enabled) {
        config.loadMoreEnabled = enabled;
        return this;
    }

    /**
     * The empty view in place of an empty first page; off unless set.
     */
    public BaseVLayoutConfigBuilder setEmptyViewEnabled(boolean enabled) {
        config.emptyViewEnabled = enabled;
        return this;
    }

    public VLayoutConfigBean build() {
        return config;
    }

    /**
     * Package-private fields: code in this package, such as VLayoutLoader, reads them directly.
     */
    public static class VLayoutConfigBean {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        final List<BaseRecyclerAdapter<?, ?>> adapters = new ArrayList<>();
        BaseRecyclerAdapter<?, ?> dataAdapter;
        boolean dividerEnabled;
        /**
         * Load-more defaults to on; divider and empty view default to off.
         */
        boolean loadMoreEnabled = true;
        boolean emptyViewEnabled;
    }
}
