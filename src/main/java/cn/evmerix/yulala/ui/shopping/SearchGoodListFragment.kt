package cn.evmerix.yulala.ui.shopping

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.ShopClassAdapter
import kotlinx.android.synthetic.main.activity_ategory_goods.*

/**
 * 搜索结果列表界面
 */
class SearchGoodListFragment : BaseVLayoutLoadmoreFragment<GoodsBean>(), View.OnClickListener {

    private var goodsListLoader: MallRepository? = null
    var mShopClassAdapter: ShopClassAdapter? = null
    private var sortOrder: String? = null
    private var sortField: String? = null
    //价格排序状态：true为价格从低到高，false为价格从高到低，null为未按价格排序
    var isAscending: Boolean? = null
    private var keyword = ""

    override fun getLayoutResId() = R.layout.activity_ategory_goods

    override fun vLayoutConfig() = BaseVLayoutConfigBuilder.builder()
            .setRecyclerView(recyclerView)
            .setSwipeRefreshLayout(swipeRefreshLayout)
            .setAdapter(mShopClassAdapter, true)
            .setLoadMore(false)
            .build()
    
    override fun initData() {

    }

    override fun initView() {
        goodsListLoader = MallRepository()
        mShopClassAdapter = activity?.let { ShopClassAdapter(it) }
        setupListeners()
        //设置当前按钮为“综合”按钮
        changeChooseBtnStyle(0, tvComplexBtn)
    }

    private fun setupListeners() {
        tvComplexBtn.setOnClickListener(this)
        tvSaleBtn.setOnClickListener(this)
        rlPriceBtn.setOnClickListener(this)
        mShopClassAdapter?.setOnItemClickListener(object : ShopClassAdapter.OnItemClickListener {
            override fun onItemClick(bean: GoodsBean) {
                activity?.let { GoodsDetailActivity.start(bean.id, it) }
            }
        })
    }

    fun search(keyword: String) {
        this.keyword = keyword
        firstLoad()
    }

    override fun firstLoad() {
        goodsListLoader?.loadGoods(keyword, sortField, sortOrder, getPageIndex(true), getPageSize(), refreshCallback)
    }

    override fun loadMore() {
        goodsListLoader?.loadGoods(keyword, sortField, sortOrder, getPageIndex(false), getPageSize(), loadMoreCallback)
    }

    // position must equal the button's child index in llFilterLayout, because the reset loop below
    // compares against that index. 2 means the price button, which also flips isAscending on
    // every call.
    fun changeChooseBtnStyle(position: Int, textView: TextView) {
        var drawable: Drawable? = null
        //设置点击按钮样式
        //2为价格按钮
        if (position == 2) {
            //true是从低到高
            if (false == isAscending) {
                //价格从低到高
                drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sorting_arrow_upward) }
                // This toggle lives inside the style method, so each price tap must call it
                // exactly once, or the arrow and the sort order drift apart.
                isAscending = true
            } else {//价格从高到低
                drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sorting_arrow_down) }
                isAscending = false
            }
        } else {
            drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sorting) }
            // Any other button clears the price state, so the next price tap starts again from
            // high to low.
            isAscending = null
        }
        // 这一步必须要做,否则不会显示.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // The arrow icon always sits on tvPriceText. Non-price buttons show the neutral sorting
        // icon there.
        tvPriceText.setCompoundDrawables(null, null, drawable, null)//只放右边
        //设置选中颜色
        textView.setTextColor(activity?.let { ContextCompat.getColor(it, R.color.yellow2) } ?: 0)
        //还原其他按钮的样式
        for (i in 0 until llFilterLayout.childCount) {
            if (i != position) {
                // Child 2 is the price container rather than a TextView, so its label is
                // recoloured through tvPriceText. Every other child is cast to TextView.
                if (i == 2) {
                    tvPriceText.setTextColor(activity?.let { ContextCompat.getColor(it, R.color.black4) } ?: 0)
                } else {
                    val child = llFilterLayout.getChildAt(i) as TextView
                    child.setTextColor(activity?.let { ContextCompat.getColor(it, R.color.black4) } ?: 0)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvComplexBtn -> freshColligate()
            R.id.tvSaleBtn -> freshSalesVolume()
            // This reads isAscending before changeChooseBtnStyle flips it. A null or true value
            // gives high to low, so the first price tap always sorts descending.
            R.id.rlPriceBtn -> if (false == isAscending) freshPriceAsc() else freshPriceDesc()
        }
    }

    //综合,设置刷新参数
    private fun freshColligate() {
        changeChooseBtnStyle(0, tvComplexBtn)
        sortField = null
        sortOrder = null
        firstLoad()
    }

    //销量
    private fun freshSalesVolume() {
        changeChooseBtnStyle(1, tvSaleBtn)
        sortField = "sold_count"
        sortOrder = ""
        firstLoad()
    }

    //价格从高到低
    private fun freshPriceDesc() {
        changeChooseBtnStyle(2, tvPriceText)
        sortField = "price"
        sortOrder = "desc"
        firstLoad()
    }

    //价格从低到高
    private fun freshPriceAsc() {
        changeChooseBtnStyle(2, tvPriceText)
        sortField = "price"
        sortOrder = "asc"
        firstLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This releases the repository with the view. initView builds a new one.
        goodsListLoader?.onDestroy()
    }
}
