/*
 * Shows one store category's goods as a paged, checkable list so a seller can select goods in
 * bulk, then either take them off the shelf or move them to another category. MallRepository
 * fetches pages into BatchAdapter through the base load-more activity's callbacks. Selection lives
 * on each GoodsBean's isSelectCollect flag, which both action buttons read to rebuild
 * chooseGoodsList. Taking goods off the shelf sends one update per selected item, one after
 * another; the screen closes after the last one succeeds. Moving goods opens MyClassifyActivity
 * with the selection as a sticky event, and the list reloads when ChangeClassifySuccessEvent
 * arrives.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.view.View

import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.support.cache.BaseCacheVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.BatchAdapter
import cn.evmerix.yulala.bean.ShopClassBean
import cn.evmerix.yulala.event.AddGoodsSuccessEvent
import cn.evmerix.yulala.event.ChangeClassifySuccessEvent
import cn.evmerix.yulala.event.GoodsInfoListEvent
import kotlinx.android.synthetic.main.activity_batch_management.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BatchManagementActivity : BaseCacheVLayoutLoadmoreActivity<ShopClassBean>() {

    var mGoodsAdapter: BatchAdapter? = null
    /**
     * State of the header's select-all toggle. Item checks recompute it so the next header tap
     * flips from the real state.
     */
    var isChooseAll: Boolean = false
    /**
     * Index into chooseGoodsList of the item whose update is in flight. It is reset to 0 before
     * each batch.
     */
    var currentPosition = 0
    val mMallRepository = MallRepository()
    /**
     * Both ids default to -1 when the starting Intent lacks the extra, and are passed to
     * getStoreGoodsList unchanged.
     */
    var storeId = -1
    var classifyId = -1
    val chooseGoodsList = mutableListOf<GoodsBean>()

    override fun getLayoutResId(): Int = R.layout.activity_batch_management

    override fun initData() {
        firstLoad()
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, so ChangeClassifySuccessEvent reloads the
        // list only while this screen lives.
        EventBus.getDefault().register(this)
        storeId = intent.getIntExtra("storeId", -1)
        classifyId = intent.getIntExtra("classifyId", -1)
        initHead()
        // Created before initListener so its item listeners can be attached.
        mGoodsAdapter = BatchAdapter(this)
        mGoodsAdapter?.setSelectable(true)
        initListener()
    }

    private fun initHead() {
        getHeadView().setBackClickListener(View.OnClickListener { _ -> finish() })
        getHeadView().setTitle("批量管理")
        getHeadView().setRightButton("全选",
                View.OnClickListener { _ ->
                    isChooseAll = !isChooseAll
                    setAllSelect(isChooseAll)
                })
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setSwipeRefreshLayout(swipeRefreshLayout)
                .setRecyclerView(recyclerView)
                .addAdapter(mGoodsAdapter, true)
                .build()
    }

    override fun firstLoad() {
        // getPageNumber(true) requests the first page for a fresh load; loadMore passes false for
        // the next page. Results reach the list through the base class callbacks.
        mMallRepository.getStoreGoodsList(storeId, classifyId, "1", getPageNumber(true), getPageSize(), getFirstLoadCallback() as DataListCallBack<GoodsBean>)
    }

    override fun loadMore() {
        mMallRepository.getStoreGoodsList(storeId, classifyId, "1", getPageNumber(false), getPageSize(), getLoadMoreCallback() as DataListCallBack<GoodsBean>)
    }

    companion object {
        fun start(context: Context, storeId: Int, classifyId: Int) {
            val intent = Intent(context, BatchManagementActivity::class.java)
            intent.putExtra("storeId", storeId)
            intent.putExtra("classifyId", classifyId)
            context.startActivity(intent)
        }
    }

    private fun initListener() {
        tvDownShelf.setOnClickListener(View.OnClickListener {
            // Cleared first so earlier taps do not add stale or duplicate goods.
            chooseGoodsList.clear()
            mGoodsAdapter?.getGoods()?.
                    let {
                        for (item in it) {
                            if (item.isSelectCollect) {
                                chooseGoodsList.add(item)
                            }
                        }
                    }

            // With nothing selected only a toast appears; cancelSale would otherwise index an
            // empty list.
            if (chooseGoodsList.size == 0) {
                ToastUtil.show("请选择下架的商品", this)
            } else {
                // The progress dialog stays up until the last update succeeds or the first one
                // fails.
                currentPosition = 0
                showProgressDialog()
                cancelSale()
            }
        })

        mGoodsAdapter?.setOnItemClickListener(object : BatchAdapter.OnItemClickListener {
            override fun onItemClick(bean: GoodsBean) {
            }
        })

        mGoodsAdapter?.setOnItemCheckedListener(object : BatchAdapter.OnItemCheckedListener {
            override fun onItemChecked(position: Int, isChecked: Boolean) {
                // Writes the flag onto the bean and redraws just that row. For example, unchecking
                // one of five after select-all makes isChooseAll false, so the next header tap
                // selects all again.
                mGoodsAdapter?.getGoods()?.get(position)?.isSelectCollect = isChecked
                mGoodsAdapter?.notifyItemChanged(position)
                isChooseAll = isAllSelect()
            }
        })
        tvClassifyTo.setOnClickListener(View.OnClickListener {
            chooseGoodsList.clear()
            mGoodsAdapter?.getGoods()?.
                    let {
                        for (item in it) {
                            if (item.isSelectCollect) {
                                chooseGoodsList.add(item)
                            }
                        }
                    }

            if (chooseGoodsList.size == 0) {
                ToastUtil.show("请选择要分类的商品", this)
            } else {
                // Posted as sticky, so EventBus keeps the event and delivers it to a subscriber
                // that registers after this post.
                MyClassifyActivity.start(this, storeId)
                EventBus.getDefault().postSticky(GoodsInfoListEvent(chooseGoodsList))
            }
        })
    }

    // Takes the chosen goods off the shelf one request at a time, starting at currentPosition
    fun cancelSale() {
        // Resends the current item's own fields, with -1.0 and false as the last two arguments.
        mMallRepository.updateGoods(chooseGoodsList[currentPosition].id, chooseGoodsList[currentPosition].category_id,
                chooseGoodsList[currentPosition].shop_category_id, chooseGoodsList[currentPosition].title,
                chooseGoodsList[currentPosition].description, chooseGoodsList[currentPosition].summary,
                chooseGoodsList[currentPosition].images, chooseGoodsList[currentPosition].ship_fee,
                -1.0, false, object : DataCallback<GoodsBean> {
            override fun onSuccess(bean: GoodsBean?) {
                // Each success starts the next request from inside the callback, so requests never
                // overlap. With three items, positions 0, 1 and 2 run in turn, then
                // currentPosition reaches 3 and the batch ends.
                currentPosition++
                if (currentPosition < chooseGoodsList.size) {
                    cancelSale()
                } else {
                    dismissProgressDialog()
                    cancelChoose()
                }
            }

            // An error ends the batch: goods before currentPosition stay off the shelf, the rest are
            // untouched, and the selection is kept so the user can retry.
            override fun onError(errBean: ApiErrorBean?) {
                dismissProgressDialog()
                ToastUtil.show(errBean?.info, this@BatchManagementActivity)
            }

            override fun onComplete() {
            }
        })
    }

    private fun isAllSelect(): Boolean {
        // Stops at the first unselected item and returns true for an empty list. The !! throws if
        // the adapter or its goods list is null.
        for ((_, bean) in mGoodsAdapter?.getGoods()?.withIndex()!!) {
            if (!bean.isSelectCollect)
                return false
        }
        return true
    }

    private fun setAllSelect(select: Boolean) {
        for ((_, bean) in mGoodsAdapter?.getGoods()?.withIndex()!!) {
            bean.isSelectCollect = select
        }
        mGoodsAdapter?.notifyDataSetChanged()
    }

    /**
     * Appends "1," for each selected item and trims the final comma. Two selected items give
     * "1,1", and none gives an empty result.
     */
    private fun returnStrCollectIds(): String {
        var buffer: StringBuffer = StringBuffer()
        for ((_, bean) in mGoodsAdapter?.getGoods()?.withIndex()!!) {
            if (bean.isSelectCollect) {
                buffer.append("1" + ",")
            }
        }

        if (buffer.isNotEmpty()) {
            return buffer.subSequence(0, buffer.length - 1).toString()
        }

        return ""
    }

    /**
     * Clears the selection and posts AddGoodsSuccessEvent so subscribers elsewhere can refresh,
     * then closes the screen.
     */
    private fun cancelChoose() {
        ToastUtil.show("下架成功", this)
        isChooseAll = false
        setAllSelect(isChooseAll)
        EventBus.getDefault().post(AddGoodsSuccessEvent())
        finish()
    }

    /**
     * Runs on the main thread and reloads from the first page after goods are moved to another
     * category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeClassifySuccessEvent) {
        firstLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the repository release its own resources when the screen is destroyed.
        mMallRepository.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
