/*
 * Shows a list of shop orders, one row per order, each row holding a nested vertical list of that
 * order's items, a total line and up to three action buttons. The vlayout base adapter asks this
 * class for its layout helper, view holders and bindings, and each bind fills a recycled
 * ViewHolder from the order at that position. Which buttons show, their labels and their click
 * targets all depend on the order's status code. Button taps go to the host through
 * OnOrderButtonClickListener, except the review button, which starts PublishEvaluationActivity
 * directly with REQUEST_COMMENT.
 */
package cn.evmerix.yulala.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.order.ItemBean
import cn.evmerix.data.data.bean.order.OrderListBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ui.shopping.OrderDetailActivity
import cn.evmerix.yulala.ui.shopping.PublishEvaluationActivity
import cn.evmerix.yulala.ui.shopping.StoreDetailActivity
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.netease.nim.uikit.common.ToastHelper
import java.util.ArrayList

/**
 * viewPool is handed to every row's nested RecyclerView, so item views of OrderDetailAdapter can
 * be reused across different order rows.
 */
class MyOrderAdapter(private val mContext: Context, val viewPool: RecyclerView.RecycledViewPool) : BaseVLayoutAdapter<OrderListBean, MyOrderAdapter.ViewHolder>() {
    /**
     * Request code passed to PublishEvaluationActivity.startForResult.
     */
    val REQUEST_COMMENT = 100
    /**
     * Stays null until the host sets it; every call through it uses ?., so button taps do nothing
     * while it is unset.
     */
    var listener: OnOrderButtonClickListener? = null

    /**
     * Stacks rows vertically with an 11dp gap, converted to pixels for the current screen density,
     * drawn in the common background colour.
     */
    override fun onMyCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = LinearLayoutHelper()
        layoutHelper.setDividerHeight(DensityUtil.dp2px(11f, mContext).toInt())
        layoutHelper.setBgColor(ContextCompat.getColor(mContext, R.color.common_background))
        return layoutHelper
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_order, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every row uses the same layout, so a single view type of 0 is enough.
     */
    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    /**
     * The row is bound from the base class's entities list, and its index is passed along so
     * button callbacks can report it.
     */
    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        (holder as ViewHolder).setData(entities[position], position)
    }

    /**
     * Switches between two button layouts: with isShow true only button3 is visible, otherwise
     * button1 and button2 are visible and button3 is gone.
     */
    fun showSingleButton(isShow: Boolean, button1: TextView, button2: TextView, button3: TextView) {
        if (isShow) {
            button1.visibility = View.GONE
            button2.visibility = View.GONE
            button3.visibility = View.VISIBLE
        } else {
            button1.visibility = View.VISIBLE
            button2.visibility = View.VISIBLE
            button3.visibility = View.GONE
        }
    }

    /**
     * Reads the base class's entities list on each access, so callers see the adapter's current
     * rows.
     */
    val dataList: MutableList<OrderListBean> get() = entities

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvShopName = itemView.findViewById<TextView>(R.id.tv_shop_name)
        val tvOrderStatus = itemView.findViewById<TextView>(R.id.tv_order_status)
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        val tvInfoTotal = itemView.findViewById<TextView>(R.id.tvInfoTotal)
        val tvCancelOrder = itemView.findViewById<TextView>(R.id.tv_cancel_order)
        val tvPay = itemView.findViewById<TextView>(R.id.tv_pay)
        val tvDeleteOrder = itemView.findViewById<TextView>(R.id.tv_delete_order)
        /**
         * Created once per holder in init and reused for each order this holder is bound to.
         */
        var mOrderDetailAdapter: OrderDetailAdapter? = null

        /**
         * Runs once per holder, so the nested list's layout manager, adapter, item click handler
         * and divider are set up once and not repeated on each bind.
         */
        init {

            recyclerView.setRecycledViewPool(viewPool)
            recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            recyclerView.itemAnimator = DefaultItemAnimator()
            // Nested scrolling is turned off so the outer list does the scrolling.
            recyclerView.isNestedScrollingEnabled = false
            mOrderDetailAdapter = OrderDetailAdapter(mContext, ArrayList<ItemBean>())
            recyclerView.adapter = mOrderDetailAdapter;
            mOrderDetailAdapter?.setListener(object : OrderDetailAdapter.OnClickListener {
                override fun onItemClick(bean: ItemBean) {
                    // Tapping a single item opens the order detail using that item's order_id,
                    // while tapping the whole row uses the order's own id.
                    OrderDetailActivity.start(mContext, bean.order_id)
                }
            })
            val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
            divider.setDrawable(mContext.resources.getDrawable(R.drawable.divide_line))
            recyclerView.addItemDecoration(divider)
        }

        /**
         * Holders are recycled, so all three buttons are first set back to visible; each status
         * branch below then hides the ones it does not use.
         */
        fun setData(bean: OrderListBean, position: Int) {
            tvCancelOrder.visibility = View.VISIBLE
            tvPay.visibility = View.VISIBLE
            tvDeleteOrder.visibility = View.VISIBLE
            tvCancelOrder.visibility = View.VISIBLE

            tvShopName.text = bean.shop?.name
            tvShopName.setOnClickListener {
                if (bean.shop.isOn_sale)
                    StoreDetailActivity.launch(mContext, bean.shop.id)
                else ToastHelper.showToast(mContext, "店铺已下架")
            }

            // Swaps the nested list's items for this order's items.
            mOrderDetailAdapter?.updateItems(bean.items)
            val size = bean.items.size
            var count = 0
            // Adds up item quantities, not item lines: amounts 2 and 3 give a count of 5, and an
            // empty item list gives the empty range 0..-1 and a count of 0.
            for (i in 0..size - 1) {
                count += bean.items[i].amount
            }
            // Combines the item count with total_amount and ship_fee exactly as the bean holds
            // them; nothing is formatted or rounded here.
            tvInfoTotal.text = "共" + count + "件商品 总计：￥" + bean.total_amount + "（含运费￥" + bean.ship_fee + "）"

            itemView.setOnClickListener({
                OrderDetailActivity.start(mContext, bean.id)
            })


            // Each status chooses a button layout; any code not listed falls to else, which hides
            // all three buttons.
            when (bean.status) {
                100 -> {
                    tvOrderStatus.text = "待付款"
                    tvCancelOrder.text = "取消订单"
                    tvPay.text = "去支付"
                    showSingleButton(false, tvCancelOrder, tvPay, tvDeleteOrder)
                    // The callbacks receive the position captured when this row was bound.
                    tvCancelOrder.setOnClickListener({ listener?.onCancelClick(position) })
                    tvPay.setOnClickListener({ listener?.onToPayClick(position) })
                }
                200 -> {
                    tvOrderStatus.text = "待发货"
                    // Only the third button is shown here, relabelled and wired to the
                    // contact-store callback.
                    showSingleButton(true, tvCancelOrder, tvPay, tvDeleteOrder)
                    tvDeleteOrder.text = "联系店家"
                    tvDeleteOrder.setOnClickListener({ listener?.onContactStoreClick(position) })
                }
                210 -> {
                    tvOrderStatus.text = "待收货"
                    tvCancelOrder.text = "联系店家"
                    tvPay.text = "确认收货"
                    showSingleButton(false, tvCancelOrder, tvPay, tvDeleteOrder)
                    tvCancelOrder.setOnClickListener({ listener?.onContactStoreClick(position) })
                    tvPay.setOnClickListener({ listener?.onCompleteClick(position) })
                }
                230 -> {
                    tvOrderStatus.text = "待评价"
                    // showSingleButton is not called here: tvPay stays visible from the reset at
                    // the top of setData and is the only button left.
                    tvCancelOrder.visibility = View.GONE
                    tvPay.text = "去评价"
                    tvDeleteOrder.visibility = View.GONE
                    // Opens the review screen directly with the order id instead of going through
                    // the listener.
                    tvPay.setOnClickListener({ PublishEvaluationActivity.startForResult(mContext, bean.id, REQUEST_COMMENT) })
                }
                240 -> {
                    tvOrderStatus.text = "已完成"
                    tvCancelOrder.visibility = View.GONE
                    tvPay.visibility = View.GONE
                    tvDeleteOrder.visibility = View.VISIBLE
                    tvDeleteOrder.text = "删除订单"
                    tvDeleteOrder.setOnClickListener({ listener?.onDeleteClick(position) })
                }
                // The status codes 300, 310, 320 and 800 only set the status text and hide all
                // buttons.
                300 -> {
                    tvOrderStatus.text = "申请退款"
                    tvCancelOrder.visibility = View.GONE
                    tvPay.visibility = View.GONE
                    tvDeleteOrder.visibility = View.GONE
                }
                310 -> {
                    tvOrderStatus.text = "退款中"
                    tvCancelOrder.visibility = View.GONE
                    tvPay.visibility = View.GONE
                    tvDeleteOrder.visibility = View.GONE
                }
                320 -> {
                    tvOrderStatus.text = "退款完成"
                    tvCancelOrder.visibility = View.GONE
                    tvPay.visibility = View.GONE
                    tvDeleteOrder.visibility = View.GONE
                }
                800 -> {
                    tvOrderStatus.text = "订单完成"
                    tvCancelOrder.visibility = View.GONE
                    tvPay.visibility = View.GONE
                    tvDeleteOrder.visibility = View.GONE
                }
                900 -> {
                    tvOrderStatus.text = "已取消"
                    // The third button is the only one shown and, as with status 240, it calls
                    // onDeleteClick.
                    showSingleButton(true, tvCancelOrder, tvPay, tvDeleteOrder)
                    tvDeleteOrder.text = "删除订单"
                    tvDeleteOrder.setOnClickListener({ listener?.onDeleteClick(position) })
                }
                else -> {
                    tvOrderStatus.text = "其他"
                    tvCancelOrder.visibility = View.GONE
                    tvPay.visibility = View.GONE
                    tvDeleteOrder.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Replaces any listener set before; it can also be set through the public listener property.
     */
    fun setOnOrderButtonClickListener(listener: OnOrderButtonClickListener) {
        this.listener = listener
    }

    /**
     * Implemented by the host screen; each method receives the row position of the tapped order,
     * and which method a button calls depends on the order's status in setData.
     */
    interface OnOrderButtonClickListener {
        fun onDeleteClick(position: Int)

        fun onCancelClick(position: Int)

        fun onToPayClick(position: Int)

        fun onContactStoreClick(position: Int)

        fun onCompleteClick(position: Int)
    }

}
