package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.support.cache.BaseCacheVLayoutLoadmoreFragment
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.mall.CollectionBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.CollectGoodsListAdapter
import cn.evmerix.yulala.bean.TestBean
import kotlinx.android.synthetic.main.fragment_collection_goods.*

class CollectionGoodsFragment:BaseCacheVLayoutLoadmoreFragment<TestBean>(){

    var mGoodsAdapter: CollectGoodsListAdapter? = null

    var chooseNum = 0

    val mMallRepository = MallRepository()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_collection_goods
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        // This reads mGoodsAdapter, which initView assigns, so the adapter passed here is null
        // before initView has run.
        return BaseVLayoutConfigBuilder.builder()
                .swipeRefreshLayout(swipeRefreshLayout)
                .recyclerView(recyclerView)
                .adapter(mGoodsAdapter, true).build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun initView() {
        mGoodsAdapter = CollectGoodsListAdapter(activity as Context)
        initListener()
    }

    val listener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            setAllSelect(isChecked)
        }

    }

    override fun firstLoad() {
        mMallRepository.fetchCollectList(UserSession.getUser().id, false, getPage(true), getPageSize(),
                firstLoadCallback() as DataListCallBack<CollectionBean>)
    }

    override fun loadMore() {
        mMallRepository.fetchCollectList(UserSession.getUser().id, false, getPage(false), getPageSize(),
                loadMoreCallback() as DataListCallBack<CollectionBean>)
    }

    private fun initListener() {
        checkSelect.setOnCheckedChangeListener(listener)
        //取消收藏
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                returnStrCollectIds()?.let {
                    cancelCollect(it)
                }?:ToastUtil.show("请选择取消收藏的课程",activity)
            }
        })

        mGoodsAdapter?.setOnItemClickListener(object : CollectGoodsListAdapter.OnItemClickListener {
            override fun onItemClick(bean: CollectionBean) {
                //跳转商品详情
                val productId = bean.product.id
                GoodsDetailActivity.start(productId, activity as Context)
            }
        })
        mGoodsAdapter?.setOnCheckedListener(object : CollectGoodsListAdapter.OnCheckedListener {
            override fun onCheckChanged(position: Int, isChecked: Boolean) {
                mGoodsAdapter?.dataList?.get(position)?.selectCollect = isChecked
                mGoodsAdapter?.notifyItemChanged(position)
                // 这里重点 selectAll 方法会触发OnCheckChangeListener
                checkSelect.setOnCheckedChangeListener(null)
                checkSelect.isChecked = isAllSelect()
                checkSelect.setOnCheckedChangeListener(listener)

                // The count is kept incrementally, so it stays right only if each callback reports
                // a real toggle of one item.
                chooseNum = if (isChecked) chooseNum + 1 else chooseNum - 1
                tvChooseNum.text = "共${chooseNum}件商品"
            }

        })
    }

    // An empty list counts as all selected.
    private fun isAllSelect(): Boolean {
        mGoodsAdapter?.dataList?.withIndex()!!.forEach { (_, bean) ->
            if (!bean.selectCollect) {
                return false
            }
        }
        return true
    }

    /**
     * 全选
     */
    private fun setAllSelect(isSelect: Boolean) {

        mGoodsAdapter?.dataList?.withIndex()!!.forEach { (_, bean) ->
            bean.selectCollect = isSelect
        }
        mGoodsAdapter?.notifyDataSetChanged()
        // When all are selected, the count is the adapter's itemCount, which becomes 0 if there is
        // no adapter.
        chooseNum = if (isSelect) mGoodsAdapter?.itemCount?:0 else 0
        tvChooseNum.text = "共${chooseNum}件商品"
    }

    private fun returnStrCollectIds(): MutableList<Int>? {
        val list = ArrayList<Int>()
        mGoodsAdapter?.dataList?.withIndex()!!.forEach { (_, bean) ->
            if (bean.selectCollect) {
                list.add(bean.target_id)
            }
        }
        // Null, not an empty list, signals no selection, so the click handler's elvis branch shows
        // the prompt. The let branch returns Unit, which is never null.
        if (list.size == 0) return null
        return list
    }



    private fun cancelCollect(strProductIds: MutableList<Int>) {
        mMallRepository?.cancelCollects(strProductIds, object : DataCallback<EmptyBean> {

            override fun onSuccess(result: EmptyBean?) {
                ToastUtil.show("取消成功",activity)
                // Unticking the header box fires the listener only when it was ticked, so the items
                // and the count are cleared explicitly as well before the first page reloads.
                checkSelect.isChecked = false
                setAllSelect(false)
                firstLoad()
            }

            override fun onError(bean: ApiErrorBean?) {
                ToastUtil.show(bean?.info, activity)
            }

            override fun onFinish() {
            }
        })
    }


    fun setEditStatus(isEdit: Boolean) {
        if (isEdit) {
            layoutBottom.visibility = View.VISIBLE
            mGoodsAdapter?.setEditMode(true)
            mGoodsAdapter?.notifyDataSetChanged()
        } else {
            layoutBottom.visibility = View.GONE
            mGoodsAdapter?.setEditMode(false)
            mGoodsAdapter?.notifyDataSetChanged()
            checkSelect.isChecked = false
            // Setting isChecked to false only fires the listener when the box was ticked, so items
            // are cleared explicitly as well.
            setAllSelect(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMallRepository.onDestroy()
    }
}
