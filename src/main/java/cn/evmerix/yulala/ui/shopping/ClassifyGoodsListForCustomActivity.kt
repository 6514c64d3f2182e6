/*
 * Shows a paged, pull-to-refresh list of a store's goods in one of three listing modes chosen by
 * whoever launches it. start packs the title, store, category, shelf flag and mode into Intent
 * extras, and initView reads them back and builds the adapter. vLayoutConfig hands that adapter to
 * the base class together with the layout's swipe and recycler widgets. firstLoad and loadMore
 * send the same arguments to one of three repository queries picked by mode; they differ only in
 * the page requested and the callback used.
 */
package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.ShopClassAdapter

/**
 * 自定义分类对应的商品列表 （All_PRODUCE：所有产品 ，NWE_COMMAND：本店新品推荐 ，COMMON：自定义分类）
 */
class ClassifyGoodsListForCustomActivity : BaseVLayoutLoadmoreActivity<GoodsBean>(), View.OnClickListener {

    companion object {
        /**
         * type must be "All_PRODUCE", "NWE_COMMAND" or "COMMON" for anything to load, because the
         * loaders have no other branch. classifyId is only sent for "COMMON".
         */
        fun start(context: Context, classifyName: String?, storeId: Int?, classifyId: Int?, isShelves: Boolean?, type: String) {
            val intent = Intent(context, ClassifyGoodsListForCustomActivity::class.java)
            intent.putExtra("classifyName", classifyName)
            intent.putExtra("classifyId", classifyId)
            intent.putExtra("isShelves", isShelves)
            intent.putExtra("storeId", storeId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    var mShopClassAdapter: ShopClassAdapter? = null
    val mMallRepository = MallRepository()
    /**
     * Placeholder values; initView overwrites all of these from the launching Intent.
     */
    var storeId: Int = -1
    var classifyId: Int = -1
    var isShelves = true
    var classifyName: String = ""
    var type: String = ""

    fun refreshData() {
        firstLoad()
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setSwipeRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
                .setRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
                .addAdapter(mShopClassAdapter, true)
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun initView() {
        // The !! on string extras means type and classifyName must be present and non-null, or
        // this throws.
        type = intent?.getStringExtra("type")!!
        classifyName = intent?.getStringExtra("classifyName")!!
        storeId = intent?.getIntExtra("storeId", -1)!!
        classifyId = intent?.getIntExtra("classifyId", -1)!!
        isShelves = intent?.getBooleanExtra("isShelves", true)!!

        // 筛选
        val layout = findViewById<LinearLayout>(R.id.llFilterLayout)
        layout.visibility = View.GONE

        // vLayoutConfig reads this field, so it only passes a real adapter once this line has run.
        mShopClassAdapter = ShopClassAdapter(this)
        mShopClassAdapter?.setMoreBtnStatus(true)
        mShopClassAdapter?.setOnItemClickListener(object : ShopClassAdapter.OnItemClickListener {
            override fun onItemClick(bean: GoodsBean) {
                // Tapping a row opens the detail screen for that item's id.
                GoodsDetailActivity.start(bean.id, this@ClassifyGoodsListForCustomActivity)
            }

        })

        headView.setBackClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        headView.setTitle(classifyName ?: "分类")

    }

    override fun firstLoad() {
        // The shelf flag is sent as a string, for example isShelves = true gives "1".
        // getPageNumber(true) asks the base class for the first page, and the result goes to the
        // first-load callback.
        when (type) {
            "All_PRODUCE" -> mMallRepository.loadAllProduceGoods(storeId, if (isShelves) "1" else "0", getPageNumber(true), pageSize, getFirstLoadCallback() as DataListCallBack<GoodsBean>)

            "NWE_COMMAND" -> mMallRepository.loadNewCommandGoods(storeId, if (isShelves) "1" else "0", getPageNumber(true), pageSize, getFirstLoadCallback() as DataListCallBack<GoodsBean>)

            "COMMON" -> mMallRepository.getStoreGoodsList(storeId, classifyId, if (isShelves) "1" else "0", getPageNumber(true), pageSize, getFirstLoadCallback() as DataListCallBack<GoodsBean>)
        }

    }

    override fun loadMore() {
        // Uses the same query as firstLoad for the current type, but with getPageNumber(false) and
        // the load-more callback, so it fetches the following page.
        when (type) {
            "All_PRODUCE" -> mMallRepository.loadAllProduceGoods(storeId, if (isShelves) "1" else "0", getPageNumber(false), pageSize, getLoadMoreCallback() as DataListCallBack<GoodsBean>)

            "NWE_COMMAND" -> mMallRepository.loadNewCommandGoods(storeId, if (isShelves) "1" else "0", getPageNumber(false), pageSize, getLoadMoreCallback() as DataListCallBack<GoodsBean>)

            "COMMON" -> mMallRepository.getStoreGoodsList(storeId, classifyId, if (isShelves) "1" else "0", getPageNumber(false), pageSize, getLoadMoreCallback() as DataListCallBack<GoodsBean>)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_ategory_goods
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Also releases the repository created with this screen, after the base class teardown.
        mMallRepository.onDestroy()
    }

}
