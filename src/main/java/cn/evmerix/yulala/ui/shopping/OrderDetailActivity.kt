/*
 * Shows one order by id and rebuilds the whole page in showOrder from each getOrderDetail result.
 * showOrder fills in the address, shop, items and amounts. It then hides both action buttons and
 * shows again only those the order status allows, each with a fresh listener. Actions that change
 * the order go through ChangeCallback: cancelling reloads the order, while confirming receipt or
 * deleting leaves the page. Tapping an item opens its goods.
 */
package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.format.PriceFormatter
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.order.ItemBean
import cn.evmerix.data.data.bean.order.OrderListBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.OrderRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.OrderDetailAdapter
import cn.evmerix.yulala.ui.shopping.order.ChangeCallback
import cn.evmerix.yulala.ui.shopping.order.MyOrderActivity
import kotlinx.android.synthetic.main.activity_order_detail.*

/**
 * One order of the buyer: status, address, items (OrderDetailAdapter), amounts, and the actions
 * its status allows, as the order list's rows offer them. Extra "orderId".
 */
class OrderDetailActivity : BaseHeadActivity() {

    var orderId = 0
    val orderRepository = OrderRepository()
    // lazy builds the adapter on first use, which is in onCreate, with an empty list that
    // updateItems fills later.
    val adapter by lazy { OrderDetailAdapter(this, ArrayList<ItemBean>()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        orderId = intent.getIntExtra("orderId", 0)
        getHeadView().setTitle("订单详情")
        getHeadView().setBackClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setListener(OrderDetailAdapter.OnClickListener { GoodsDetailActivity.start(it.product.id, this) })
    }

    /**
     * Loads the order on every return, so a change made elsewhere (an evaluation) shows.
     */
    override fun onResume() {
        super.onResume()
        loadOrder()
    }

    private fun loadOrder() {
        orderRepository.getOrderDetail(orderId, object : DataCallback<OrderListBean> {
            override fun onSuccess(data: OrderListBean?) {
                // A null result is ignored, so the page keeps whatever it showed before.
                if (data != null) showOrder(data)
            }

            // Any failed load, including a reload on resume, shows the error and closes the page.
            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@OrderDetailActivity)
                finish()
            }
        })
    }

    private fun showOrder(order: OrderListBean) {
        val address = order.address
        tvOrderAddress.text = "${address.contact_name}  ${address.contact_phone}\n" +
                "${address.province}${address.city}${address.district}${address.address}"
        tvOrderShop.text = order.shop?.name
        adapter.updateItems(order.items)
        // A missing ship_fee counts as 0.0, and the goods amount is derived rather than read: a
        // total_amount of 58.0 with a ship_fee of 8 gives a goods amount of 50.0 before
        // PriceFormatter formats it.
        val shipFee = order.ship_fee?.toDouble() ?: 0.0
        tvOrderTotal.text = "商品金额：￥${PriceFormatter.format(order.total_amount - shipFee)}\n" +
                "运费：￥${PriceFormatter.format(shipFee)}\n实付款：￥${PriceFormatter.format(order.total_amount)}\n" +
                "订单号：${order.no}\n下单时间：${order.created_at}"
        // Both buttons start hidden because showOrder runs again on every reload, and a changed
        // status may need fewer buttons than before.
        tvLeftButton.visibility = View.GONE
        tvRightButton.visibility = View.GONE
        // changed(toast) builds a ChangeCallback with loadOrder as its action, so a cancel
        // refreshes this page in place.
        val changed = { toast: String -> ChangeCallback(this, toast) { loadOrder() } }
        // when maps the status to a label and its buttons; any status not listed gets a generic
        // label and no buttons.
        when (order.status) {
            100 -> {
                tvOrderStatus.text = "待付款"
                button(tvLeftButton, "取消订单") { confirm("确认取消订单吗？") { orderRepository.cancelOrder(order.id, changed("取消成功")) } }
                // pays in the to-pay list, where the pay dialog is
                button(tvRightButton, "去支付") { MyOrderActivity.start(this, 1) }
            }
            200 -> {
                tvOrderStatus.text = "待发货"
                button(tvRightButton, "联系店家") { callShop(order) }
            }
            210 -> {
                tvOrderStatus.text = "待收货"
                button(tvLeftButton, "联系店家") { callShop(order) }
                button(tvRightButton, "确认收货") {
                    confirm("确认收货吗？") {
                        // Confirmed receipt does not reload; it opens PayingSuccessActivity for
                        // this order and closes this page.
                        orderRepository.confirmReceipt(order.id, ChangeCallback(this, "确认收货成功") {
                            PayingSuccessActivity.start(this, PayingSuccessActivity.getTradingSuccessType(), order.id)
                            finish()
                        })
                    }
                }
            }
            230 -> {
                tvOrderStatus.text = "待评价"
                button(tvRightButton, "去评价") { PublishEvaluationActivity.start(this, order.id) }
            }
            240, 900 -> {
                // 240 and 900 share the delete button, and only the label differs between them.
                tvOrderStatus.text = if (order.status == 240) "已完成" else "已取消"
                button(tvRightButton, "删除订单") {
                    // After a delete, the page closes rather than reloading.
                    confirm("确认删除订单吗？") { orderRepository.deleteOrder(order.id, ChangeCallback(this, "删除成功") { finish() }) }
                }
            }
            else -> tvOrderStatus.text = "其他"
        }
    }

    // Setting a new click listener replaces the one from an earlier showOrder, so a reload never
    // stacks actions on a button.
    private fun button(view: TextView, text: String, action: () -> Unit) {
        view.visibility = View.VISIBLE
        view.text = text
        view.setOnClickListener { action() }
    }

    // The negative button has no listener and only dismisses the dialog; action runs on the
    // positive button alone.
    private fun confirm(message: String, action: () -> Unit) {
        AlertDialog.Builder(this).setMessage(message).setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> action() }.show()
    }

    private fun callShop(order: OrderListBean) {
        val phone = order.shop?.telphone
        // If StringUtils.isEmpty says there is no phone number, the tap does nothing.
        if (!StringUtils.isEmpty(phone)) {
            AlertDialog.Builder(this).setMessage("拨打店家电话  $phone").setNegativeButton("取消", null)
                    .setPositiveButton("呼叫") { _, _ -> DensityUtil.callPhone(this, phone) }.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        orderRepository.onDestroy()
    }

    companion object {
        /**
         * Takes the context first and the order id second, the reverse of
         * GoodsDetailActivity.start.
         */
        @JvmStatic
        fun start(context: Context, orderId: Int) {
            val starter = Intent(context, OrderDetailActivity::class.java)
            starter.putExtra("orderId", orderId)
            context.startActivity(starter)
        }
    }
}
