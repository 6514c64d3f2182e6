/*
 * Shows recommended goods in a paged list with pull-to-refresh and load-more. initView creates the
 * repository and adapter, and vLayoutConfig wires them to views found through a lazy id cache.
 * firstLoad and loadMore both query the repository with the base class's page number, page size
 * and matching callback. onDestroyView empties the cache, so a recreated view hierarchy never gets
 * views from the old one.
 */
package cn.evmerix.yulala.ui.shopping.tab;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evmerix.data.base.BaseVLayoutConfigBuilder;
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.user.MallRepository;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.TabRecommendGoodsAdapter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**推荐界面*/
public final class TabRecommendGoodsFragment extends BaseVLayoutLoadmoreFragment<GoodsBean> {

    // 已查找过的控件缓存
    private HashMap<Integer, View> mViewCache;
    private TabRecommendGoodsAdapter mTabRecommendGoodsAdapter;
    private MallRepository mMallRepository;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_recommend_goods;
    }

    @Override
    public void initView() {
        mMallRepository = new MallRepository();
        FragmentActivity activity = getActivity();
        // The adapter stays null when no activity is attached, and vLayoutConfig then passes that
        // null to addAdapter.
        mTabRecommendGoodsAdapter = null == activity ? null : new TabRecommendGoodsAdapter(activity);
    }

    @Override
    @NotNull
    public BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig() {
        return BaseVLayoutConfigBuilder.builder()
                .setRecyclerView((RecyclerView) findCachedViewById(R.id.recyclerView))
                .setSwipeRefreshLayout((SwipeRefreshLayout) findCachedViewById(R.id.swipeRefreshLayout))
                .addAdapter(mTabRecommendGoodsAdapter, true)
                .setLoadMoreEnabled(true)
                .build();
    }

    @Override
    public void initData() {
        firstLoad();
    }

    @Override
    public void firstLoad() {
        // The null check skips the request if it runs before initView has created the repository.
        MallRepository repository = mMallRepository;
        if (repository != null) {
            repository.getRecommendGoods(
                    getPageNumber(true),
                    getPageSize(),
                    getFirstLoadCallback());
        }
    }

    @Override
    public void loadMore() {
        MallRepository repository = mMallRepository;
        if (repository != null) {
            repository.getRecommendGoods(
                    getPageNumber(false),
                    getPageSize(),
                    getLoadMoreCallback());
        }
    }

    /**
     * Looks each id up once per view hierarchy and returns null without caching when there is no
     * root view yet. A null from findViewById is cached too, but get returns null for it, so that
     * lookup repeats on the next call.
     */
    public View findCachedViewById(int id) {
        if (mViewCache == null) {
            mViewCache = new HashMap<>();
        }
        View view = mViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            mViewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        if (mViewCache != null) {
            mViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
