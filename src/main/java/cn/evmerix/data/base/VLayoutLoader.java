/*
 * Holds one screen's paging state. setUp wires a VirtualLayoutManager and a DelegateAdapter over
 * the configured adapters, hooking pull-to-refresh to firstLoad and reaching the end to loadMore.
 * Its callbacks either reset to page 1 and replace the data adapter's items, or advance the page
 * and append; either way they set noMore from the page size. Completion or error clears the
 * loading and refreshing flags. The empty view is one more section, added to or removed from the
 * DelegateAdapter.
 */
package cn.evmerix.data.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The list work of the VLayout load-more activity and fragment: sets the RecyclerView up from the
 * screen's config, pages, and hands the screen callbacks that put each page into the data
 * adapter. Pull to refresh runs the screen's firstLoad, reaching the list's end its loadMore.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class VLayoutLoader<T> {

    // Pages count from 1, and a reply shorter than PAGE_SIZE marks the last page.
    static final int FIRST_PAGE = 1;
    static final int PAGE_SIZE = 20;

    private final Runnable firstLoad;
    private final Runnable loadMore;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private BaseRecyclerAdapter dataAdapter;
    private DelegateAdapter delegateAdapter;
    private EmptyViewHelper emptyViewHelper;
    private DelegateAdapter.Adapter emptyAdapter;
    // Whether emptyAdapter is in the DelegateAdapter right now, so it is never added twice.
    private boolean emptyShown;
    /**
     * The page last loaded.
     */
    private int page;
    // True from a scroll-started loadMore until its callback completes or fails.
    private boolean loading;
    private boolean noMore;

    VLayoutLoader(Runnable firstLoad, Runnable loadMore) {
        this.firstLoad = firstLoad;
        this.loadMore = loadMore;
    }

    void setUp(Context context, BaseVLayoutConfigBuilder.VLayoutConfigBean config) {
        this.context = context;
        // setUp can run again for a new fragment view, so all paging state restarts here.
        page = FIRST_PAGE;
        loading = false;
        noMore = false;
        emptyShown = false;
        emptyAdapter = null;
        refreshLayout = config.refreshLayout;
        dataAdapter = config.dataAdapter;

        RecyclerView recyclerView = config.recyclerView;
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // With false, DelegateAdapter maps each section adapter's view types apart, so equal type
        // numbers in different adapters do not clash.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        delegateAdapter.setAdapters(new ArrayList<DelegateAdapter.Adapter>(config.adapters));
        recyclerView.setAdapter(delegateAdapter);
        if (config.dividerEnabled) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        if (config.emptyViewEnabled) {
            emptyAdapter = DelegateAdapter.simpleAdapter(getEmptyViewHelper(context).getView());
            // with no adapter to fill, the list stays empty
            showEmptyView(dataAdapter == null);
        }
        if (refreshLayout != null) {
            // A refresh runs firstLoad without setting loading; stop() hides the spinner
            // afterwards.
            refreshLayout.setOnRefreshListener(firstLoad::run);
        }
        if (config.loadMoreEnabled) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Loads only when idle, when more pages may exist, when the data adapter has
                    // rows, when no refresh runs and when the last position over all sections is
                    // visible. Example: sections of 1 and 20 rows make 21 items, so position 20
                    // must show.
                    if (!loading && !noMore && dataAdapter != null && dataAdapter.getItemCount() > 0
                            && (refreshLayout == null || !refreshLayout.isRefreshing())
                            && layoutManager.findLastVisibleItemPosition() >= delegateAdapter.getItemCount() - 1) {
                        // Set before the request, so further scroll events cannot start a second
                        // one.
                        loading = true;
                        loadMore.run();
                    }
                }
            });
        }
    }

    EmptyViewHelper getEmptyViewHelper(Context context) {
        if (emptyViewHelper == null) {
            emptyViewHelper = new EmptyViewHelper(context);
        }
        return emptyViewHelper;
    }

    /**
     * The page a request asks for: the first, or the one after the page last loaded.
     */
    int getPageNumber(boolean first) {
        // Example: after pages 1 and 2 have loaded, page is 2 and a load-more asks for 3.
        return first ? FIRST_PAGE : page + 1;
    }

    int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * The callback for one request: the first page replaces the items, a later page is appended.
     */
    DataListCallBack<T> callback(final boolean first) {
        return new DataListCallBack<T>() {
            @Override
            public void onSuccess(List<T> data, MetaBean meta) {
                List<T> items = data == null ? new ArrayList<T>() : data;
                if (first) {
                    // A refresh restarts counting, so the next load-more asks for page 2.
                    page = FIRST_PAGE;
                    if (dataAdapter != null) {
                        dataAdapter.setData(items);
                    }
                    // Only a first page decides the empty view; an empty later page just ends
                    // loading.
                    showEmptyView(items.isEmpty());
                } else {
                    page++;
                    if (dataAdapter != null) {
                        dataAdapter.addData(items);
                    }
                }
                // Example: 20 items allow another page; 7 items, or none, set noMore.
                noMore = items.size() < PAGE_SIZE;
            }

            @Override
            public void onError(ApiErrorBean error) {
                if (error != null && !TextUtils.isEmpty(error.getInfo())) {
                    Toast.makeText(context, error.getInfo(), Toast.LENGTH_SHORT).show();
                }
                // An error keeps page as it was, so the next load-more asks for the same page
                // again.
                stop();
            }

            @Override
            public void onComplete() {
                stop();
            }
        };
    }

    private void stop() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showEmptyView(boolean show) {
        // No-op when the config left the empty view off or the wanted state already holds.
        if (emptyAdapter == null || show == emptyShown) {
            return;
        }
        emptyShown = show;
        if (show) {
            delegateAdapter.addAdapter(emptyAdapter);
        } else {
            delegateAdapter.removeAdapter(emptyAdapter);
        }
    }
}
