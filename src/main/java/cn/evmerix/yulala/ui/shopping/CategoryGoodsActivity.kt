package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutConfigBuilder.VLayoutConfigBean
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.ShopClassAdapter

class CategoryGoodsActivity : BaseVLayoutLoadmoreActivity<GoodsBean>(), View.OnClickListener {

    private var mallRepository: MallRepository? = null
    var mShopClassAdapter: ShopClassAdapter? = null
    /**
     * null while the price sort is inactive. false after a high-to-low price request, true after a
     * low-to-high one.
     */
    var isAscending: Boolean? = null
    private var categoryId: Int = 0
    private var categoryName: String = ""
    private var order: String = ""
    private var orderWay: String = "desc"

    override fun initView() {
        mallRepository = MallRepository()
        // Both extras are put by start(). categoryId falls back to -1 when it is absent.
        categoryId = intent.getIntExtra("categoryId", -1)
        categoryName = intent.getStringExtra("categoryName")
        initHead()
        initListener()

        // vLayoutConfig passes mShopClassAdapter, so it must already be set when that runs.
        mShopClassAdapter = ShopClassAdapter(this)
        mShopClassAdapter?.setOnItemClickListener(object : ShopClassAdapter.OnItemClickListener {
            override fun onItemClick(bean: GoodsBean) {
                GoodsDetailActivity.start(bean.id, this@CategoryGoodsActivity)
            }
        })
    }

    private fun initHead() {
        getHeadView().showBackButton(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        getHeadView().showTitle(categoryName)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvComplexBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSaleBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlPriceBtn).setOnClickListener(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_ategory_goods
    }

    override fun vLayoutConfig(): VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.create()
                .setRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
                .setSwipeRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
                .setAdapter(mShopClassAdapter, true)
                .setDividerEnabled(false)
                .build()
    }

    override fun initData() {
        // freshColligate clears order and orderWay before loading, so the "desc" default is never
        // sent from here.
        freshColligate()
    }

    override fun firstLoad() {
        // Both requests send the current order and orderWay. A new sort only applies through a
        // fresh* method, which sets them before calling firstLoad.
        mallRepository?.getCategoryGoods(categoryId, order, orderWay, getPageNumber(true), getPageSize(), getFirstLoadCallback())
    }

    override fun loadMore() {
        mallRepository?.getCategoryGoods(categoryId, order, orderWay, getPageNumber(false), getPageSize(), getLoadMoreCallback())
    }

    /**
     * 综合
     */
    private fun freshColligate() {
        changeChooseBtnStyle(0, findViewById(R.id.tvComplexBtn))
        order = ""
        orderWay = ""
        firstLoad()
    }

    /**
     * 销量
     */
    private fun freshSalesVolume() {
        changeChooseBtnStyle(1, findViewById(R.id.tvSaleBtn))
        order = "sold_count"
        orderWay = ""
        firstLoad()
    }

    /**
     * 价格高到低
     */
    private fun freshPriceDesc() {
        changeChooseBtnStyle(2, findViewById(R.id.tvPriceText))
        order = "price"
        orderWay = "desc"
        firstLoad()
    }

    /**
     * 价格低到高
     */
    private fun freshPriceAsc() {
        changeChooseBtnStyle(2, findViewById(R.id.tvPriceText))
        order = "price"
        orderWay = "asc"
        firstLoad()
    }

    /**
     * position is the child index in llFilterLayout: 0 is overall, 1 is sales, 2 is price. Only
     * position 2 flips isAscending.
     */
    fun changeChooseBtnStyle(position: Int, textView: TextView) {
        var drawable = ContextCompat.getDrawable(this, R.drawable.ic_sorting)

        isAscending = if (position == 2) {
            if (isAscending == false) {
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_sorting_arrow_upward)
                true
            } else {
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_sorting_arrow_down)
                false
            }
        } else {
            null
        }

        // setCompoundDrawables draws nothing unless bounds are set.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        //第一位参数是左边，第二位参数是上边的位置。第三位参数是右边部分
        findViewById<TextView>(R.id.tvPriceText).setCompoundDrawables(null, null, drawable, null)

        textView.setTextColor(ContextCompat.getColor(this, R.color.yellow2))
        val llFilterLayout = findViewById<LinearLayout>(R.id.llFilterLayout)
        // Every child except the selected one is greyed. Index 2 is recolored through tvPriceText.
        // Any other child must be a TextView, or the cast fails.
        for (index in 0 until llFilterLayout.childCount) {

            if (index != position) {
                if (index == 2) {
                    //去掉价格的颜色
                    findViewById<TextView>(R.id.tvPriceText).setTextColor(ContextCompat.getColor(this, R.color.black4))
                } else {
                    //刷选框颜色
                    (findViewById<LinearLayout>(R.id.llFilterLayout).getChildAt(index) as TextView)
                            .setTextColor(ContextCompat.getColor(this, R.color.black4))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvComplexBtn -> freshColligate()
            R.id.tvSaleBtn -> freshSalesVolume()
            // The price button alternates. From null or true it requests descending and sets
            // false. From false it requests ascending and sets true. So taps go desc, asc, desc.
            R.id.rlPriceBtn -> if (isAscending == false) freshPriceAsc() else freshPriceDesc()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mallRepository?.onDestroy()
    }

    companion object {
        fun start(context: Context, categoryId: Int, categoryName: String) {
            val starter = Intent(context, CategoryGoodsActivity::class.java)
            starter.putExtra("categoryId", categoryId)
            starter.putExtra("categoryName", categoryName)
            context.startActivity(starter)
        }
    }
}
