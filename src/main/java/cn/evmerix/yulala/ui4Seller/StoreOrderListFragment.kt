/*
 * Shows one paged list of the shop's orders, filtered by a status string from the "type" argument.
 * The BaseVLayoutLoadmoreFragment base class drives the paging. firstLoad and loadMore call
 * OrderRepository.getStoreOrders with a page number and size from the base class and pass back its
 * callbacks. Each order row binds a nested list of its items with OrderDetailAdapter, and tapping
 * the row or any item opens that order's detail.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.api.yc.OrderStatus
import cn.evmerix.data.data.bean.order.ItemBean
import cn.evmerix.data.data.bean.order.OrderListBean
import cn.evmerix.data.data.user.OrderRepository
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.OrderDetailAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import kotlinx.android.synthetic.main.fragment_store_order_list.*

/**
 * The shop's orders of one status (an OrderStatus value; "" for all), paged, one tab of
 * StoreOrderActivity; a row opens StoreOrderDetailActivity.
 */
class StoreOrderListFragment : BaseVLayoutLoadmoreFragment<OrderListBean>() {
    // Status filter sent to the server; the default is all orders.
    var type: String = typeAll()
    var adapter: StoreOrderAdapter? = null
    val mOrderRepository = OrderRepository()

    override fun getLayoutResId() = R.layout.fragment_store_order_list

    override fun initView() {
        // Without a "type" argument the fragment lists all orders.
        type = arguments?.getString("type") ?: typeAll()
        // adapter must exist before vLayoutConfig adds it to the configuration.
        adapter = StoreOrderAdapter(activity as Context)
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setSwipeRefreshLayout(swipeRefreshLayout)
                .setRecyclerView(recyclerView)
                .addAdapter(adapter, true)
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        mOrderRepository.getStoreOrders(type, getPageNumber(true), getPageSize(), getFirstLoadCallback())
    }

    override fun loadMore() {
        mOrderRepository.getStoreOrders(type, getPageNumber(false), getPageSize(), getLoadMoreCallback())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The repository is released together with the view.
        mOrderRepository.onDestroy()
    }

    /** One order: its number, status, lines and total. */
    class StoreOrderAdapter(private val mContext: Context) : BaseVLayoutAdapter<OrderListBean, RecyclerView.ViewHolder>() {

        override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_order, parent, false)) {}
        }

        override fun onMyBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val bean = entities[position]
            val view = holder!!.itemView
            view.findViewById<TextView>(R.id.tvOrderNum).text = "订单号：" + bean.no
            // Maps status codes to labels: 100 unpaid, 200 awaiting shipment, 210 awaiting
            // receipt, 220, 230 and 240 all shown as finished, and 900 cancelled; any other code
            // shows 其他.
            view.findViewById<TextView>(R.id.tvOrderStatus).text = when (bean.status) {
                100 -> "待付款"
                200 -> "待发货"
                210 -> "待收货"
                220, 230, 240 -> "已完成"
                900 -> "已取消"
                else -> "其他"
            }
            // The label marks the total as including the freight, which is shown in brackets after
            // it.
            view.findViewById<TextView>(R.id.tvInfoTotal).text = "合计：￥" + bean.total_amount + "（含运费￥" + bean.ship_fee + "）"
            // One action is shared by the row and its item list, so a tap anywhere opens the same
            // order's detail.
            val open = { StoreOrderDetailActivity.start(mContext, bean.id) }
            val items = OrderDetailAdapter(mContext, bean.items)
            items.setListener(object : OrderDetailAdapter.OnClickListener {
                override fun onItemClick(item: ItemBean) = open()
            })
            // The inner list gets a new layout manager and adapter on every bind, because the row
            // view may be reused for another order.
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = items
            view.setOnClickListener { open() }
        }

        override fun onMyCreateLayoutHelper(): LayoutHelper {
            val helper = LinearLayoutHelper()
            // Sets a divider height of 8 between order rows on the vlayout helper.
            helper.setDividerHeight(8)
            return helper
        }
    }

    companion object {
        /**
         * These helpers turn tab choices into OrderStatus values, so callers need not know the
         * strings.
         */
        fun typeAll(): String = OrderStatus.ALL.value

        fun typePay(): String = OrderStatus.WAIT_PLAY.value

        fun typeDelivery(): String = OrderStatus.WAIT_DELIVERY.value

        fun typeReceive(): String = OrderStatus.WAIT_RECEIVE.value

        fun typeCancel(): String = OrderStatus.CANCEL.value

        /**
         * The status travels in the "type" argument that initView reads.
         */
        fun newInstance(type: String): StoreOrderListFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            val fragment = StoreOrderListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
