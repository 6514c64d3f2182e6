/*
 * Shows a seller's goods for one store in two tabs, on-shelf and off-shelf, each backed by its own
 * list fragment. The store id arrives as an intent extra and is read in initView, which must run
 * before initData because the repository request uses it. initData asks for the store's goods only
 * to switch between the list area and the empty area; the fragments load their own rows. The
 * activity is registered on the default EventBus from onCreate until onDestroy, and an
 * AddGoodsSuccessEvent re-runs the emptiness check and refreshes both tabs.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.AddGoodsSuccessEvent
import kotlinx.android.synthetic.main.activity_goods_management.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsManagementActivity : BaseHeadActivity(), View.OnClickListener {
    /**
     * Stays 0 until initView copies the "storeId" extra, which also yields 0 when the extra is
     * missing; every request and launched screen uses this value.
     */
    var storeId = 0
    var mUpShelvesGoodsListFragment: ShelvesGoodsListFragment? = null
    var mDownShelvesGoodsListFragment: ShelvesGoodsListFragment? = null
    var titles = arrayListOf<String>()
    val mMallRepository = MallRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_management)
        EventBus.getDefault().register(this)

        initHead()
        initView()
        initData()
        initListener()
    }

    fun initHead() {
        getHeadView().setBackListener({ finish() })
        getHeadView().setTitle("商品管理")
    }

    var isFirstLoading = true
    private fun initView() {
        storeId = intent.getIntExtra("storeId", 0)
        // Both fragments get the same store id and -1 and differ only in the boolean, so the
        // boolean is what separates the two tabs.
        mUpShelvesGoodsListFragment = ShelvesGoodsListFragment.newInstance(storeId, -1, true)
        mDownShelvesGoodsListFragment = ShelvesGoodsListFragment.newInstance(storeId, -1, false)
        initViewPager()
    }

    private fun initData() {
        // The returned list is not kept. A null or empty list shows the empty layout, and any
        // other list shows the list layout.
        mMallRepository.getStoreGoodsList(storeId, -1, null, 0, 20, object : DataListCallBack<GoodsBean> {
            override fun onComplete() {
            }
            override fun onSuccess(dataList: MutableList<GoodsBean>?, result: MetaBean?) {
                if (dataList != null && dataList!!.size!=0) {
                    rlListLayout!!.visibility = View.VISIBLE
                    rlEmptyLayout!!.visibility = View.GONE
                } else {
                    rlListLayout!!.visibility = View.GONE
                    rlEmptyLayout!!.visibility = View.VISIBLE
                }
            }

            override fun onError(error: ApiErrorBean?) {
                // The error, or its info, may be null, and the nullable text is passed to the
                // toast unchanged.
                ToastUtil.showToast(error?.info,this@GoodsManagementActivity)
            }

        })
    }

    private fun initViewPager() {
        // Titles are appended and never cleared, so this relies on initViewPager running once.
        // That leaves exactly two entries, matching getCount.
        titles.add("已上架")
        titles.add("已下架")
        viewPager.adapter = MainViewPager(this.supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        // The cast assumes the TabLayout's first child is the LinearLayout strip holding the tabs;
        // dividers drawn between the tabs use 33 px of padding.
        val linearLayout = tabLayout.getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.tablayout_line)
        linearLayout.dividerPadding = 33


    }

    /**
     * Hands back the two fragments built in initView instead of creating new ones, so they must
     * exist before the pager asks. Position 0 is on-shelf and 1 is off-shelf; any other position
     * falls back to on-shelf.
     */
    private inner class MainViewPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return mUpShelvesGoodsListFragment!!
                1 -> return mDownShelvesGoodsListFragment!!
            }
            return mUpShelvesGoodsListFragment!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles.get(position)
        }

        override fun getCount(): Int {
            return 2
        }

    }


    private fun initListener() {
        llAddGoodsLayout.setOnClickListener(this)
        llBatchLayout.setOnClickListener(this)
        llClassifyLayout.setOnClickListener(this)
        tvPostBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llAddGoodsLayout -> {
                AddGoodsActivity.start(this, storeId)
            }
            R.id.llBatchLayout -> {
                BatchManagementActivity.start(this, storeId, -1)
            }
            R.id.llClassifyLayout -> {
                ClassifyActivity.start(this, storeId)
            }
            // The bottom post button opens the same add-goods screen as llAddGoodsLayout.
            R.id.tvPostBtn -> {
                AddGoodsActivity.start(this, storeId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddGoodsSuccessEvent) {
        //监听到数据更新事件,刷新列表
        initData()
        mUpShelvesGoodsListFragment?.refreshData()
        mDownShelvesGoodsListFragment?.refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository before unregistering, so no further events re-trigger initData
        // after this point.
        mMallRepository.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The "storeId" key must match the one initView reads back.
         */
        fun start(context: Context, storeId: Int) {
            val intent = Intent(context, GoodsManagementActivity::class.java)
            intent.putExtra("storeId", storeId)
            context.startActivity(intent)
        }
    }
}
