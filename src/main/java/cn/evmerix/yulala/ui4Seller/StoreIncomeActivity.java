/*
 * Shows a store's income screen: an income total and a paged list of "store" balance records, both
 * fetched through userRepository. The methods override hooks of the base load-more activity.
 * initView creates the adapter that vLayoutConfig registers together with the recycler view and
 * swipe refresh layout. initData attaches the header and calls firstLoad, and loadMore asks for
 * later pages. firstLoad sends two independent requests: one fills tvMoney with the total, and the
 * other passes the first page of records to the base class's first-load callback. Views are found
 * once through getCachedView and kept in viewCache.
 */
package cn.evmerix.yulala.ui4Seller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.evmerix.base.format.PriceFormatter;
import cn.evmerix.base.util.ToastUtil;
import cn.evmerix.data.base.BaseVLayoutConfigBuilder;
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.bean.user.AccountBean;
import cn.evmerix.data.data.bean.user.StoreIncomeBean;
import cn.evmerix.data.data.user.UserService;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.IncomeDetailAdapter;
import cn.evmerix.yulala.view.VLayoutLoadMoreHeader;

import java.util.HashMap;

public final class StoreIncomeActivity
        extends BaseVLayoutLoadmoreActivity<StoreIncomeBean>
        implements View.OnClickListener {
    /**
     * Created lazily by getCachedView as a raw map from boxed view id to View, and emptied by
     * clearViewCache.
     */
    private HashMap viewCache;
    private IncomeDetailAdapter incomeDetailAdapter;
    /**
     * Created with the activity and released in onDestroy, so the requests sent from here share
     * the activity's lifetime.
     */
    private final UserService userRepository = new UserService();
    /**
     * Holds the static start helper; its private constructor keeps this the only instance.
     */
    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }

    public final UserService getUserRepository() {
        return this.userRepository;
    }

    public final void initToolbar() {
        getHeadView().setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                StoreIncomeActivity.this.finish();
            }
        });
        getHeadView().setTitle("店铺收入");
    }

    @Override
    public void initView() {
        this.initToolbar();
        // Fetched through the cache, so later lookups of the same id in vLayoutConfig and initData
        // reuse this view.
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created here. vLayoutConfig passes this field, so it is null if that
        // runs before initView.
        this.incomeDetailAdapter = new IncomeDetailAdapter(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.divide_line));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void initData() {
        ((VLayoutLoadMoreHeader) this.getCachedView(R.id.recyclerViewHeader)).attachTo((RecyclerView) this.getCachedView(R.id.recyclerView));
        this.firstLoad();
    }

    @Override
    public BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig() {
        return BaseVLayoutConfigBuilder.builder().setRecyclerView((RecyclerView) this.getCachedView(R.id.recyclerView)).setSwipeRefreshLayout((SwipeRefreshLayout) this.getCachedView(R.id.swipeRefreshLayout)).addAdapter(this.incomeDetailAdapter, true).build();
    }

    @Override
    public void firstLoad() {
        this.userRepository.getShopIncome(new DataCallback<AccountBean>() {
            @Override
            public void onError(ApiErrorBean errorBean) {
                // A null error gives a null message to ToastUtil.
                ToastUtil.show(errorBean != null ? errorBean.getInfo() : null, StoreIncomeActivity.this);
            }

            @Override
            public void onSuccess(AccountBean t) {
                // A null payload leaves tvMoney with the text the layout gave it.
                if (t != null) {
                    TextView textView = (TextView) StoreIncomeActivity.this.getCachedView(R.id.tvMoney);
                    textView.setText(PriceFormatter.format(t.getIncome()));
                }
            }

            @Override
            public void onComplete() {
            }
        });
        // Passing true asks the base class for the page number of a fresh load. The result goes to
        // the first-load callback, separate from the income request above, so either request can
        // finish first.
        this.userRepository.getBalances("store", this.getPageNumber(true), this.getPageSize(), this.getFirstLoadCallback());
    }

    @Override
    public void loadMore() {
        // Same "store" query with false for the next page number; results go to the load-more
        // callback.
        this.userRepository.getBalances("store", this.getPageNumber(false), this.getPageSize(), this.getLoadMoreCallback());
    }

    @Override
    public void onClick(View v) {
        // Boxing the id lets a null view pass through without a lookup.
        Integer n = v != null ? Integer.valueOf(v.getId()) : null;
        if (n != null) {
            // no view id is handled here
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((VLayoutLoadMoreHeader) this.getCachedView(R.id.recyclerViewHeader)).detach();
        this.userRepository.onDestroy();
    }

    // Finds a view by id once and keeps it for later lookups
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are autoboxed Integers, so get and put match by value. A null from findViewById is
        // stored, but it reads back as null, so the next call looks the id up again.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View view2 = this.findViewById(i);
            this.viewCache.put(i, view2);
            view = view2;
        }
        return view;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_store_income;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final class Companion {
        public final void start(Context context) {
            // Starts the screen with no extras, so it loads all of its data itself.
            context.startActivity(new Intent(context, StoreIncomeActivity.class));
        }

        private Companion() {
        }
    }
}
