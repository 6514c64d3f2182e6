package cn.evmerix.yulala.ui.shopping.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R

/**
 * The buyer's orders in tabs (MyOrderFragment each): 0 all, 1 to pay, 2 to ship, 3 to receive,
 * 4 to evaluate, 5 cancelled. Extra "tabIndex" picks the tab.
 */
class MyOrderActivity : BaseHeadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        getHeadView().setTitle("我的订单")
        getHeadView().setBackClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, tabIndex: Int) {
            val starter = Intent(context, MyOrderActivity::class.java)
            starter.putExtra("tabIndex", tabIndex)
            context.startActivity(starter)
        }
    }
}
