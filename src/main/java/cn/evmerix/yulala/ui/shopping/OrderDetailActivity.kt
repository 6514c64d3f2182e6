package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R

/**
 * One order of the buyer: status, address, items (OrderDetailAdapter), total. Extra "orderId".
 */
class OrderDetailActivity : BaseHeadActivity() {

    var orderId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        orderId = intent.getIntExtra("orderId", 0)
        getHeadView().setTitle("订单详情")
        getHeadView().setBackClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, orderId: Int) {
            val starter = Intent(context, OrderDetailActivity::class.java)
            starter.putExtra("orderId", orderId)
            context.startActivity(starter)
        }
    }
}
