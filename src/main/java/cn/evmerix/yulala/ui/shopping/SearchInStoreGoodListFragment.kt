package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.InShopSearchAdapter
import cn.evmerix.yulala.event.LocationChangeEvent
import kotlinx.android.synthetic.main.fragment_tab_nearby_shop.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists the goods of one shop that match the current keyword, loaded page by page. It reloads on
 * location changes only while no keyword is set.
 */
class SearchInStoreGoodListFragment : BaseVLayoutLoadmoreFragment<GoodsBean>() {
    private var mallRepository: MallRepository? = null
    private var shopId: Int = 0
    private var inShopSearchAdapter: InShopSearchAdapter? = null
    private var type: String = ""
    private var keyword: String = ""

    override fun initView() {
        // Falls back to shop 0 when there are no arguments. newInstance always sets "shopId".
        shopId = arguments?.getInt("shopId") ?: 0
        inShopSearchAdapter = activity?.let { InShopSearchAdapter(it) }
        inShopSearchAdapter?.setOnItemClickListener(object : InShopSearchAdapter.OnItemClickListener {
            override fun onItemClick(bean: GoodsBean) {
                val gid = bean.id
                GoodsDetailActivity.start(gid, activity as Context)
            }
        })
        mallRepository = MallRepository()
        // Paired with unregister in onDestroyView, so each created view holds exactly one
        // registration.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab_nearby_shop
    }

    override fun initData() {
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.newBuilder()
                .recyclerView(recyclerView)
                .swipeRefreshLayout(swipeRefreshLayout)
                .adapter(inShopSearchAdapter, true)
                .loadMore(true)
                .build()
    }

    /**
     * Stores the keyword before reloading, because firstLoad reads it from the field.
     */
    fun search(keyword: String) {
        this.keyword = keyword
        firstLoad()
    }

    override fun firstLoad() {
        mallRepository?.searchGoods(keyword, "", "", shopId, getPageNumber(true), getPageSize(), getFirstLoadCallback())
    }

    override fun loadMore() {
        if (!TextUtils.isEmpty(keyword)) {
            mallRepository?.searchGoods(keyword, "", "", shopId, getPageNumber(false), getPageSize(), getLoadMoreCallback())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationChangeEvent) {
        // An active search keeps its results when the location changes. Only the keyword-less list
        // is refreshed.
        if (TextUtils.isEmpty(keyword)) {
            firstLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Use this instead of the constructor so "shopId" reaches initView through the arguments
         * bundle.
         */
        fun newInstance(shopId: Int): SearchInStoreGoodListFragment {
            val fragment = SearchInStoreGoodListFragment()
            val bundle = Bundle()
            bundle.putInt("shopId", shopId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
