/*
 * Shows a seller the goods in one store category, using the category name, store id and category
 * id that start() puts into the launch intent. initView asks MallRepository for the category's
 * goods and only checks whether the result is empty: if empty it shows the empty layout, otherwise
 * it shows a two-tab pager of on-shelf and off-shelf ShelvesGoodsListFragment pages. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy. Category-change and
 * goods-added events re-run the query and refresh both pages.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.AddGoodsSuccessEvent
import cn.evmerix.yulala.event.ChangeClassifySuccessEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassifyGoodsListActivity : BaseHeadActivity(), View.OnClickListener {

    /**
     * Released in onDestroy.
     */
    val mMallRepository: MallRepository = MallRepository()
    var classifyName: String? = null
    /**
     * Stays -1 when the extra is missing, and is passed unchanged to the query and the fragments.
     */
    var storeId: Int = -1
    var classifyId: Int = -1

    /**
     * Null until the first non-empty result. The null check in initView treats this field as the
     * "pages built" flag.
     */
    var mUpShelvesGoodsListFragment: ShelvesGoodsListFragment? = null// 已上架商品
    var mDownShelvesGoodsListFragment: ShelvesGoodsListFragment? = null // 已下架商品

    //tab页标题
    var titles= ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_management)

        EventBus.getDefault().register(this)

        classifyName = intent.getStringExtra("classifyName")
        storeId = intent.getIntExtra("storeId", -1)
        classifyId = intent.getIntExtra("classifyId", -1)

        // Must come after the extras are read, since the title falls back to "分类" only when
        // classifyName is null.
        initHead()

        initView()

        initListener()
    }

    fun initHead() {
        getHeadView().setBackClickListener (View.OnClickListener { finish() })
        getHeadView().setTitle ( classifyName ?: "分类")
    }

    private fun initView() {
        // The list in the result is not shown here; each fragment loads its own goods, so this
        // call only decides between the empty and list layouts.
        mMallRepository.getStoreGoodsList(storeId, classifyId, "", 0, 20, object : DataListCallBack<GoodsBean> {
            override fun onSuccess(list: List<GoodsBean>?, bean: MetaBean?) {
                // A null list and a zero-size list both count as empty.
                if (list == null || list.size == 0) {// 商品列表为空 -> 显示空白页
                    findViewById<RelativeLayout>(R.id.rlListLayout).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlEmptyLayout).visibility = View.VISIBLE
                } else {// 商品列表不为空 -> 显示列表
                    findViewById<RelativeLayout>(R.id.rlListLayout).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlEmptyLayout).visibility = View.GONE
                    // The pages are built once: the pager keeps its first fragments, and the
                    // events refresh those.
                    if (mUpShelvesGoodsListFragment != null) return

                    mUpShelvesGoodsListFragment= ShelvesGoodsListFragment.newInstance (storeId, classifyId,true)
                    mDownShelvesGoodsListFragment= ShelvesGoodsListFragment.newInstance (storeId, classifyId,false)

                    initViewPager()

                    // Hidden only on the first build, because the early return above skips this
                    // line on later loads.
                    findViewById<LinearLayout>(R.id.llClassifyLayout).visibility = View.GONE
                }
            }

            override fun onError(bean: ApiErrorBean?) {
                // Only shows the error's info text; the layouts keep whatever visibility they had.
                ToastUtil.show(bean?.info,this@ClassifyGoodsListActivity)
            }

            override fun onComplete() {}
        })
    }


    private inner class MainViewPager : FragmentPagerAdapter {
        override fun getItem(position: Int): Fragment {
            when (position) {
                // The casts cannot fail, because the adapter is created only after both fragments
                // are assigned.
                0 -> return mUpShelvesGoodsListFragment as ShelvesGoodsListFragment

                1 -> return mDownShelvesGoodsListFragment as ShelvesGoodsListFragment

                else -> return mUpShelvesGoodsListFragment as ShelvesGoodsListFragment
            }
        }

        constructor(fm: FragmentManager) : super(fm)

        override fun getPageTitle (position: Int): CharSequence? {
            // Reads titles, which initViewPager fills before the adapter is attached.
            return titles[position]
        }

        override fun getCount (): Int { return 2 }
    }

    private fun initViewPager() {
        // Titles are appended, not set; the early return in initView keeps this method to a single
        // run, so the list holds exactly two entries.
        titles.add("已上架")
        titles.add("已下架")

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val fm = this.supportFragmentManager
        viewPager.adapter = MainViewPager(fm)


        val tabLayout=findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager (findViewById<ViewPager>( R.id.viewPager))


        // The first child of a TabLayout is the strip that holds the tab views, so the divider is
        // drawn between the two tabs; dividerPadding is in pixels.
        val linearLayout = findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        linearLayout.dividerDrawable = ContextCompat.getDrawable(this@ClassifyGoodsListActivity, R.drawable.tablayout_line)
        linearLayout.dividerPadding = 33
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.llAddGoodsLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llBatchLayout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llAddGoodsLayout -> AddGoodsActivity.start (this, storeId)
            R.id.llBatchLayout -> ManagementClassifyGoodsActivity.start(this, classifyName?: "分类", storeId, classifyId)
        }
    }

    /**
     * 商家店铺着商品变化 -> 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeClassifySuccessEvent) {
        // initView is asynchronous, so the two refreshes below run before its result arrives. If
        // the pages do not exist yet, the safe calls do nothing and initView builds them when the
        // result is non-empty.
        initView()

        // 刷新数据
        mUpShelvesGoodsListFragment?.refreshData()
        mDownShelvesGoodsListFragment?.refreshData()
    }

    /**
     * 商家商品的变化 -> 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddGoodsSuccessEvent) {
        // Same handling as a category change.
        initView()

        // 刷新数据
        mUpShelvesGoodsListFragment?.refreshData()
        mDownShelvesGoodsListFragment?.refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMallRepository.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The extra keys must match the ones read in onCreate.
         */
        fun start(context: Context, classifyName: String, storeId: Int, classifyId: Int) {
            val intent: Intent = Intent(context, ClassifyGoodsListActivity::class.java)
            intent.putExtra("classifyName", classifyName)
            intent.putExtra("storeId", storeId)
            intent.putExtra("classifyId", classifyId)
            context.startActivity(intent)
        }
    }
}
