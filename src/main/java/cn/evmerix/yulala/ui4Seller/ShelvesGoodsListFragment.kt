/*
 * Shows one page-by-page list of a store's goods in one classify, either those on the shelf or
 * those off it, with pull-to-refresh and load-more supplied by the base fragment. newInstance
 * packs the store id, classify id and shelf flag into the arguments, and initView reads them back
 * and builds the adapter. vLayoutConfig passes whatever mShopClassAdapter holds when it is called,
 * so it depends on initView having created it. Both loads ask the repository for a page and hand
 * it a callback from the base class.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.os.Bundle
import android.view.View

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.support.cache.BaseCacheVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.ShopClassAdapter
import kotlinx.android.synthetic.main.activity_ategory_goods.*

class ShelvesGoodsListFragment : BaseCacheVLayoutLoadmoreFragment<GoodsBean>() {

    var mShopClassAdapter: ShopClassAdapter? = null
    val mMallRepository = MallRepository()
    var storeId: Int = -1
    var classifyId: Int = -1
    var isShelves: Boolean = true   //是否上架

    override fun getLayoutResId(): Int {
        return R.layout.activity_ategory_goods
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setSwipeRefreshLayout(swipeRefreshLayout)
                .setRecyclerView(recyclerView)
                .addAdapter(mShopClassAdapter, true)
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun initView() {
        // When arguments exist but lack the key, Bundle.getInt returns 0, not -1; the -1 fallback
        // applies only when arguments is null.
        storeId = arguments?.getInt("storeId") ?: -1
        classifyId = arguments?.getInt("classifyId") ?: -1
        // Bundle.getBoolean gives false for a missing key, so true is used only when there are no
        // arguments at all.
        isShelves = arguments?.getBoolean("isShelves") ?: true //是否上架
        llFilterLayout.visibility = View.GONE

        mShopClassAdapter = ShopClassAdapter(activity as Context)
        mShopClassAdapter?.setMoreBtnStatus(true)
        mShopClassAdapter?.setOnItemClickListener(object : ShopClassAdapter.OnItemClickListener {
            override fun onItemClick(bean: GoodsBean) {
                // The shelf flag is passed on so the detail screen knows which list the item came
                // from.
                GoodsInfomationActivity.start(activity as Context, bean.id, isShelves)

            }
        })
    }

    override fun firstLoad() {
        // The shelf flag goes to the repository as the string "1" when on shelf and "0" otherwise;
        // firstLoad and loadMore differ only in the boolean given to getPageNumber and in the
        // callback.
        mMallRepository.getStoreGoodsList(storeId, classifyId, if (isShelves) "1" else "0", getPageNumber(true)
                , getPageSize(), getFirstLoadCallback())
    }

    override fun loadMore() {
        mMallRepository.getStoreGoodsList(storeId, classifyId, if (isShelves) "1" else "0", getPageNumber(false)
                , getPageSize(), getLoadMoreCallback())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the repository together with the view.
        mMallRepository.onDestroy()
    }

    companion object {

        fun newInstance(storeId: Int, classifyId: Int, isShelves: Boolean): ShelvesGoodsListFragment {
            val bundle = Bundle()
            bundle.putInt("storeId", storeId)
            bundle.putInt("classifyId", classifyId)
            bundle.putBoolean("isShelves", isShelves)
            val fragment = ShelvesGoodsListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Public way for a host screen to reload the list from its first page.
    fun refreshData(){
        firstLoad()
    }

}
