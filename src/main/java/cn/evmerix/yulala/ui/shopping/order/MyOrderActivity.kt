/*
 * Hosts one MyOrderFragment per OrderStatus value in a ViewPager tied to a TabLayout, and passes
 * order changes on to them. The fragments are built once per activity and kept in fragments, which
 * both the pager adapter and reload read. titles must have the same count and order as
 * OrderStatus.values(). The activity is registered with EventBus from onCreate to onDestroy, so it
 * hears pay outcomes from the rows' pay dialogs.
 */
package cn.evmerix.yulala.ui.shopping.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.api.yc.OrderStatus
import cn.evmerix.libpay.event.PayFailEvent
import cn.evmerix.libpay.event.PaySuccessEvent
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ui.shopping.PayingSuccessActivity
import kotlinx.android.synthetic.main.activity_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The buyer's orders in tabs (MyOrderFragment each): 0 all, 1 to pay, 2 to ship, 3 to receive,
 * 4 to evaluate, 5 cancelled, as OrderStatus lists them. Extra "tabIndex" picks the tab.
 */
class MyOrderActivity : BaseHeadActivity() {

    val titles = arrayListOf("全部", "待付款", "待发货", "待收货", "待评价", "已取消")
    /**
     * Built when the activity is constructed, in enum order, so index i is tab i and titles[i].
     * getCount reads the size of this list.
     */
    val fragments = OrderStatus.values().map { MyOrderFragment.newInstance(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        getHeadView().setTitle("我的订单")
        getHeadView().setBackClickListener { finish() }
        viewPager.adapter = MainViewPager(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        // Set after the adapter and tabs are attached, so the tab strip follows the chosen page.
        viewPager.currentItem = intent.getIntExtra("tabIndex", 0)
        EventBus.getDefault().register(this)
    }

    /**
     * Every tab whose list is shown loads it again (after an order changed).
     */
    fun reload() {
        // A fragment without a view is skipped, since loading it would write to views it does not
        // have.
        fragments.forEach { if (it.view != null) it.firstLoad() }
    }

    /**
     * Back from a screen that may have changed an order (its detail, the evaluation, the pay
     * result).
     */
    override fun onRestart() {
        super.onRestart()
        reload()
    }

    /**
     * 支付成功 (the pay dialog of a row)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
        // event.id goes to the pay-success screen as the order id, and onRestart reloads the lists
        // on return.
        PayingSuccessActivity.start(this, PayingSuccessActivity.getPaySuccessType(), event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFailEvent) {
        ToastUtil.show("支付失败", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so events stop once the screen is gone.
        EventBus.getDefault().unregister(this)
    }

    private inner class MainViewPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Returns items from the prebuilt list, so each position lines up with titles.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? = titles[position]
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
