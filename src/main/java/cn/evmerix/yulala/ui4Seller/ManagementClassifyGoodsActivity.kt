/*
 * Lets a seller act in bulk on the goods of one store classify: it lists them page by page with
 * checkable rows, and takes down, deletes or moves the checked ones. Launch data arrives as intent
 * extras from start and is read in initView, which also builds mGoodsAdapter that vLayoutConfig
 * then hands to the list setup. Take-down and delete send one request per chosen item, with
 * currentPosition as the shared cursor into chooseGoodsList; each success callback issues the next
 * request, and the last one refreshes or closes the screen. Select-all state is kept in chooseAll
 * together with each bean's isSelectCollect flag, and EventBus carries the chosen goods to
 * MyClassifyActivity and closes this screen when a ChangeClassifySuccessEvent arrives.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.ShopClassAdapter
import cn.evmerix.yulala.bean.ShopClassBean
import cn.evmerix.yulala.event.AddGoodsSuccessEvent
import cn.evmerix.yulala.event.ChangeClassifySuccessEvent
import cn.evmerix.yulala.event.GoodsInfoListEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description 分类管理
 */
class ManagementClassifyGoodsActivity : BaseVLayoutLoadmoreActivity<ShopClassBean>() {

    /**
     * Created on first use by findViewByIdCached and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    var storeId: Int = 0
    var classifyName: String? = null
    var classifyId: Int = 0
    /**
     * Tracks whether every row is checked; the header button flips it and the checkbox listener
     * recomputes it.
     */
    var chooseAll = false
    /**
     * Index of the item being sent in the serial take-down or delete chain; it is reset to 0
     * before each chain starts.
     */
    var currentPosition = 0
    var mGoodsAdapter: ShopClassAdapter? = null

    val mMallRepository: MallRepository = MallRepository()

    companion object {

        // The three extra keys here must match the ones read back in initView.
        fun start(context: Context, classifyName: String, storeId: Int, classifyId: Int) {
            val intent = Intent(context, ManagementClassifyGoodsActivity::class.java)
            intent.putExtra("classifyName", classifyName)
            intent.putExtra("storeId", storeId)
            intent.putExtra("classifyId", classifyId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_batch_management
    }

    override fun initView() {
        // Paired with unregister in onDestroy; without it onEvent never receives
        // ChangeClassifySuccessEvent.
        EventBus.getDefault().register(this)
        classifyName = intent.getStringExtra("classifyName")
        storeId = intent.getIntExtra("storeId", 0)
        // Falls back to the field's current value, 0, when the extra is absent.
        classifyId = intent.getIntExtra("classifyId", classifyId)
        initHead()
        mGoodsAdapter = ShopClassAdapter(this@ManagementClassifyGoodsActivity)
        mGoodsAdapter?.setSelectable(true)
        findViewByIdCached<TextView>(R.id.tvDeleteBtn).visibility = View.VISIBLE
        findViewByIdCached<View>(R.id.view1).visibility = View.VISIBLE
        initListener()
    }

    private fun initHead() {
        headView.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Uses "分类" as the title suffix when no classifyName extra was passed.
        headView.setTitle("管理" + (classifyName ?: "分类"))
        headView.setRightButton("全选", object : View.OnClickListener {
            override fun onClick(v: View?) {
                // First tap checks all rows, the next clears them, as long as chooseAll matches
                // the rows' real state.
                chooseAll = !chooseAll
                setAllSelect(chooseAll)
            }
        })
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setSwipeRefreshLayout(findViewByIdCached<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
                .setRecyclerView(findViewByIdCached<RecyclerView>(R.id.recyclerView))
                .addAdapter(mGoodsAdapter, true)
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // getPageNumber(true) asks the base class for the first page; results go to its first-load
        // callback, which replaces the list.
        mMallRepository.getStoreGoodsList(storeId, classifyId, "1", getPageNumber(true), getPageSize(), getFirstLoadCallback() as DataListCallBack<GoodsBean>)
    }

    override fun loadMore() {
        // getPageNumber(false) asks for the following page, and the load-more callback appends it.
        mMallRepository.getStoreGoodsList(storeId, classifyId, "1", getPageNumber(false), getPageSize(), getLoadMoreCallback() as DataListCallBack<GoodsBean>)
    }

    /**
     * Snapshot of the checked beans, rebuilt on each button tap and read by downShelfGoods,
     * deleteGoods and GoodsInfoListEvent.
     */
    val chooseGoodsList = mutableListOf<GoodsBean>()

    private fun initListener() {
        findViewByIdCached<TextView>(R.id.tvDownShelf).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared first so that goods chosen on an earlier tap are not sent again.
                chooseGoodsList.clear()
                mGoodsAdapter?.getDatas()?.forEach {
                    if (it.isSelectCollect) {
                        chooseGoodsList.add(it)
                    }
                }
                if (chooseGoodsList.size == 0) {
                    ToastUtil.show("请选择下架的商品", this@ManagementClassifyGoodsActivity)
                } else {
                    // Starts the chain at the first chosen item.
                    currentPosition = 0
                    showProgressDialog()
                    downShelfGoods()
                }
            }
        })
        mGoodsAdapter?.setOnItemClickListener(GoodsItemClickListener())
        mGoodsAdapter?.setOnCheckChangedListener(object : ShopClassAdapter.OnCheckChangedListener {
            override fun onCheckChanged(position: Int, isCheck: Boolean) {
                mGoodsAdapter?.getDatas()?.get(position)?.isSelectCollect = isCheck
                mGoodsAdapter?.notifyItemChanged(position)
                // Example: unchecking one of five checked rows makes this false, so the next
                // header tap checks all instead of clearing.
                chooseAll = isAllSelect()
            }
        })

        findViewByIdCached<TextView>(R.id.tvClassifyTo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chooseGoodsList.clear()
                mGoodsAdapter?.getDatas()?.forEach {
                    if (it.isSelectCollect) {
                        chooseGoodsList.add(it)
                    }
                }
                if (chooseGoodsList.size == 0) {
                    ToastUtil.show("请选择要分类的商品", this@ManagementClassifyGoodsActivity)
                } else {
                    MyClassifyActivity.start(this@ManagementClassifyGoodsActivity, storeId)
                    // Posted sticky so MyClassifyActivity still receives the list if it subscribes
                    // after this post.
                    EventBus.getDefault().postSticky(GoodsInfoListEvent(chooseGoodsList))
                }
            }
        })

        findViewByIdCached<TextView>(R.id.tvDeleteBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chooseGoodsList.clear()
                mGoodsAdapter?.getDatas()?.forEach {
                    if (it.isSelectCollect) {
                        chooseGoodsList.add(it)
                    }
                }
                if (chooseGoodsList.size == 0) {
                    ToastUtil.show("请选择删除的商品", this@ManagementClassifyGoodsActivity)
                    return
                } else {
                    // The cursor is reset before the dialog opens, so confirming starts from index
                    // 0.
                    currentPosition = 0
                    val builder = AlertDialog.Builder(this@ManagementClassifyGoodsActivity)
                    builder.setMessage("确认删除选中的商品吗？")
                    builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            showProgressDialog()
                            deleteGoods()
                        }
                    })
                    builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    builder.show()
                }
            }
        })
    }

    private class GoodsItemClickListener : ShopClassAdapter.OnItemClickListener {
        override fun onItemClick(bean: GoodsBean) {
        }
    }

    fun downShelfGoods() {
        // Re-sends the current item's stored fields along with -1.0 and false, one item per
        // request.
        mMallRepository.updateGoods(chooseGoodsList[currentPosition].id, chooseGoodsList[currentPosition].category_id, chooseGoodsList[currentPosition].shop_category_id, chooseGoodsList[currentPosition].title, chooseGoodsList[currentPosition].description, chooseGoodsList[currentPosition].summary, chooseGoodsList[currentPosition].images, chooseGoodsList[currentPosition].ship_fee, -1.0, false, object : DataCallback<GoodsBean> {
            override fun onSuccess(result: GoodsBean?) {
                // Pre-increment decides whether to continue: with 3 items, successes at index 0
                // and 1 recurse, and the success at 2 makes the cursor 3, which ends the chain.
                if (++currentPosition < chooseGoodsList.size) {
                    downShelfGoods()
                } else {
                    dismissProgressDialog()
                    this@ManagementClassifyGoodsActivity.onDownShelfSuccess()
                }
            }

            // An error ends the chain; items already sent keep their change and currentPosition
            // stays on the failed item.
            override fun onError(apiErrorBean: ApiErrorBean?) {
                dismissProgressDialog()
                ToastUtil.show(apiErrorBean?.info, this@ManagementClassifyGoodsActivity)
            }

            override fun onComplete() {
            }
        })
    }

    fun deleteGoods() {
        mMallRepository.deleteGoods(chooseGoodsList[currentPosition].id, object : DataCallback<EmptyBean> {
            override fun onSuccess(result: EmptyBean?) {
                // Same pre-increment rule as downShelfGoods: the chain ends once the cursor
                // reaches the list size.
                if (++currentPosition < chooseGoodsList.size) {
                    deleteGoods()
                } else {
                    dismissProgressDialog()
                    ToastUtil.show("删除商品成功", this@ManagementClassifyGoodsActivity)
                    chooseAll = false
                    setAllSelect(chooseAll)
                    EventBus.getDefault().post(AddGoodsSuccessEvent())
                    // Reloads from the first page so the deleted goods leave the list.
                    firstLoad()
                }
            }

            // The chain stops here without a next request; the progress dialog is closed in
            // onComplete.
            override fun onError(apiErrorBean: ApiErrorBean?) {
                ToastUtil.show(apiErrorBean?.info, this@ManagementClassifyGoodsActivity)
            }

            override fun onComplete() {
                progressDialog.dismiss()
            }
        })
    }

    private fun isAllSelect(): Boolean {
        // Returns false at the first unchecked row through a non-local return from the inline
        // forEachIndexed; an empty list yields true.
        mGoodsAdapter?.getDatas()!!.forEachIndexed { index, goodsBean ->
            if (!goodsBean.isSelectCollect) {
                return false
            }
        }
        return true
    }

    private fun setAllSelect(isAll: Boolean) {
        // Sets every bean's flag, then notifyDataSetChanged redraws all rows, because any of them
        // may have changed.
        mGoodsAdapter?.getDatas()!!.forEachIndexed { index, goodsBean ->
            goodsBean.isSelectCollect = isAll
        }
        mGoodsAdapter?.notifyDataSetChanged()
    }

    /**
     * Adds "1," for each checked row and trims the final comma: two checked rows give "1,1", and
     * none gives an empty string.
     */
    private fun returnStrCollectIds(): String {
        var buffer = StringBuffer()
        mGoodsAdapter?.getDatas()!!.forEachIndexed { i, goodsBean ->
            if (goodsBean.isSelectCollect) {
                buffer.append("1" + ",")
            }
        }
        var strCollect = ""
        if (buffer.isNotEmpty()) {
            strCollect = buffer.subSequence(0,buffer.length-1).toString()
        }
        return strCollect
    }

    /**
     * Clears the selection, posts the event, then closes the screen.
     */
    private fun onDownShelfSuccess() {
        ToastUtil.show("下架成功", this)
        chooseAll = false
        setAllSelect(chooseAll)
        // Posted before finish() so listeners of AddGoodsSuccessEvent hear of the change.
        EventBus.getDefault().post(AddGoodsSuccessEvent())
        finish()
    }

    /**
     * Runs on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeClassifySuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the repository release its own resources when the screen goes away.
        mMallRepository.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 缓存 findViewById 查找到的 View
     */
    fun <T : View> findViewByIdCached(viewId: Int): T {
        // The map is created on the first call; later calls with the same id return the stored
        // view without another lookup.
        if (viewCache == null)
            viewCache = HashMap()
        var result: Any? = viewCache!!.get(viewId)
        if (result == null) {
            val view = findViewById<View>(viewId)
            viewCache!!.put(viewId, view)
            result = view
        }
        // The cast is unchecked, so the caller's T must match the view's real type or the failure
        // appears where the result is used.
        return result as T
    }

    /**
     * After clearing, each id is looked up again on its next findViewByIdCached call.
     */
    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }
}
