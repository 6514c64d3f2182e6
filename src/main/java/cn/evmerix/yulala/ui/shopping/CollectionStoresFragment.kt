package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.support.cache.BaseCacheVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.mall.CollectionBean
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ToastUtils
import cn.evmerix.yulala.adapter.CollectStoreListAdapter
import cn.evmerix.yulala.bean.TestBean
import kotlinx.android.synthetic.main.fragment_collection_goods.*

/**
 * 收藏商店
 */
class CollectionStoresFragment : BaseCacheVLayoutLoadmoreFragment<TestBean>() {
    val mMallRepository = MallRepository()
    var mStoresAdapter: CollectStoreListAdapter? = null
    val listener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> setAllSelect(isChecked) }
    var chooseNum = 0

    override fun getLayoutResId() = R.layout.fragment_collection_goods

    override fun initView() {
        mStoresAdapter = CollectStoreListAdapter(activity as Context)
        initListener()
    }

    override fun initData() {
        firstLoad()
    }


    override fun firstLoad() {
        val user = UserSession.getUser()
        mMallRepository.collections(user.id, true, getPageNumber(true), getPageLength(), getFirstLoadCallback() as DataListCallBack<CollectionBean>)
    }

    override fun loadMore() {
        val user = UserSession.getUser()
        mMallRepository.collections(user.id, true, getPageNumber(false), getPageLength(), getLoadMoreCallback() as DataListCallBack<CollectionBean>)
    }

    private fun initListener() {
        checkSelect.setOnCheckedChangeListener(listener)
        tvCancel.setOnClickListener {
            val list = returnStrCollectIds()
            if (list.isEmpty()) {
                ToastUtil.show("请选择取消收藏的店铺", activity)
            } else {
                cancelCollect(list)
            }

        }
        mStoresAdapter?.setOnItemClickListener(object : CollectStoreListAdapter.OnItemClickListener {
            override fun onItemClick(shopBean: ShopBean) {
                if (shopBean.isOn_sale)
                    StoreDetailActivity.launch(activity as Context, shopBean.id)
                else ToastUtil.show("店铺已下架", activity as Context)
            }

        })
        mStoresAdapter?.setCollectCheckBoxListener(object : CollectStoreListAdapter.CheckBoxListener {
            override fun isSelect(position: Int, isChecked: Boolean) {
                mStoresAdapter?.getItems()?.get(position)?.selectCollect = isChecked
                mStoresAdapter?.notifyItemChanged(position)
                // Detach the listener while syncing the select-all box, or setAllSelect would run
                // and overwrite every item's selection with the box's new state.
                checkSelect.setOnCheckedChangeListener(null)
                checkSelect.isChecked = isAllSelect()
                checkSelect.setOnCheckedChangeListener(listener)
                // The count moves by one per toggle event, so it stays right only while each event
                // reports a real change of that item.
                chooseNum = if (isChecked) chooseNum + 1 else chooseNum - 1
                tvChooseNum.text = "共$chooseNum" + "个店铺"
            }
        })
    }

    /**
     * 判断是否是全选
     *
     * @return true 全选
     */
    private fun isAllSelect(): Boolean {
        // An empty list counts as all selected. Throws if the adapter has not been created by
        // initView yet.
        mStoresAdapter?.getItems()!!.withIndex().forEach { (_, value) ->
            if (!value.selectCollect) return false
        }
        return true
    }

    /**
     * 全选或者取消全选
     */
    private fun setAllSelect(select: Boolean) {
        mStoresAdapter?.getItems()!!.withIndex().forEach { (_, value) ->
            value.selectCollect = select
        }
        mStoresAdapter?.notifyDataSetChanged()
        // Select-all marks every item, so the count is the adapter's item count, or 0 when there
        // is no adapter.
        chooseNum = if (select) mStoresAdapter?.itemCount ?: 0 else 0
        tvChooseNum.text = "共$chooseNum" + "个店铺"
    }

    /**
     * 获取选中的收藏ID
     */
    private fun returnStrCollectIds(): List<Int> {
        val list = ArrayList<Int>()
        // Collects target_id of each selected item; an empty result makes the cancel button show a
        // toast instead of sending a request.
        mStoresAdapter?.getItems()!!.withIndex().forEach { (_, value) ->
            if (value.selectCollect) list.add(value.target_id)
        }
        return list
    }


    /**
     * 取消收藏
     */
    private fun cancelCollect(collectIds: List<Int>) {
        mMallRepository.deleteCollections(collectIds, object : DataCallback<EmptyBean> {
            override fun onSuccess(bean: EmptyBean?) {
                // Unticking the header box fires the listener only when it was ticked, so the items
                // and the count are cleared explicitly as well before the first page reloads.
                checkSelect.isChecked = false
                setAllSelect(false)
                //刷新数据
                firstLoad()
            }

            override fun onError(errorBean: ApiErrorBean?) {
                ToastUtils.show(this@CollectionStoresFragment, errorBean?.info)
            }

            override fun onComplete() {

            }
        })
    }


    fun setEditStatus(isEdit: Boolean) {
        if (isEdit) {
            layoutBottom.visibility = View.VISIBLE
            mStoresAdapter?.setEdit(true)
            mStoresAdapter?.notifyDataSetChanged()
        } else {
            layoutBottom.visibility = View.GONE
            mStoresAdapter?.setEdit(false)
            mStoresAdapter?.notifyDataSetChanged()
            // Only fires the listener when the box was checked, so setAllSelect is also called
            // directly to always reset the items and the count.
            checkSelect.isChecked = false
            setAllSelect(false)
        }
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.newBuilder()
                .setSwipeRefreshLayout(swipeRefreshLayout)
                .setRecyclerView(recyclerView)
                .setAdapter(mStoresAdapter, true)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release the repository together with the fragment.
        mMallRepository.onDestroy()
    }
}
