/*
 * Pages through the buyer's orders of one OrderStatus, with the base fragment driving refresh,
 * load-more and the empty view. initView creates the adapter before vLayoutConfig hands it to the
 * builder. firstLoad and loadMore then fetch pages using the base class's page numbers and
 * callbacks. Row buttons go to OrderButtonListener, which uses reload, buildDialog, adapter and
 * orderRepository from this fragment.
 */
package cn.evmerix.yulala.ui.shopping.order

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.api.yc.OrderStatus
import cn.evmerix.data.data.bean.order.OrderListBean
import cn.evmerix.data.data.user.OrderRepository
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.fragment_my_order.*

/**
 * The buyer's orders of one status (argument "status", an OrderStatus name), paged, in
 * MyOrderAdapter rows whose buttons go to OrderButtonListener.
 */
class MyOrderFragment : BaseVLayoutLoadmoreFragment<OrderListBean>() {

    var adapter: MyOrderAdapter? = null
    val orderRepository = OrderRepository()

    // Read from arguments on every access. Missing arguments throw at !!, and a name that is not
    // an OrderStatus makes valueOf throw.
    private val status get() = OrderStatus.valueOf(arguments!!.getString("status"))

    override fun getLayoutResId() = R.layout.fragment_my_order

    override fun initView() {
        // Needs recyclerView, so it must run after the view exists and before vLayoutConfig reads
        // adapter.
        adapter = MyOrderAdapter(activity as Context, recyclerView.recycledViewPool)
        adapter?.setOnOrderButtonClickListener(OrderButtonListener(this))
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setRecyclerView(recyclerView)
                .setSwipeRefreshLayout(swipeRefreshLayout)
                .addAdapter(adapter, true)
                .setEmptyViewEnabled(true)
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // true asks the base class for the first page, and loadMore passes false for the next one.
        orderRepository.getOrderList(status, getPageNumber(true), getPageSize(), getFirstLoadCallback())
    }

    override fun loadMore() {
        orderRepository.getOrderList(status, getPageNumber(false), getPageSize(), getLoadMoreCallback())
    }

    /**
     * After an order changed: every tab of MyOrderActivity loads its list again.
     */
    fun reload() {
        (activity as MyOrderActivity).reload()
    }

    /**
     * A confirm dialog with the message and a cancel button; the caller adds the positive one.
     */
    fun buildDialog(message: String): AlertDialog.Builder {
        // The cast to Context throws once the fragment is detached, so build dialogs only while it
        // is attached.
        return AlertDialog.Builder(activity as Context)
                .setMessage(message)
                .setNegativeButton("取消", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        orderRepository.onDestroy()
    }

    companion object {
        fun newInstance(status: OrderStatus): MyOrderFragment {
            val fragment = MyOrderFragment()
            val args = Bundle()
            // Stored by name so that status can rebuild the enum with valueOf.
            args.putString("status", status.name)
            fragment.arguments = args
            return fragment
        }
    }
}
