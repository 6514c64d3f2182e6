/*
 * Seller's store-order screen with five tabs (all, awaiting payment, awaiting shipment, awaiting
 * receipt, cancelled), each a StoreOrderListFragment for one order type, shown in a ViewPager
 * linked to a TabLayout. The titles list sets the page count and the tab labels. getItem maps each
 * position to a fragment, so the order of titles and the order of cases there must match. When a
 * started activity returns RESULT_OK, the order lists reload from their first page.
 */
package cn.evmerix.yulala.ui4Seller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_store_order.*

class StoreOrderActivity : BaseHeadActivity() {
    // Fragments are built once as fields, and getItem returns these same instances each time the
    // adapter asks.
    val mAllOrderListFragment = StoreOrderListFragment.newInstance(StoreOrderListFragment.typeAll())
    val mCancelOrderListFragment = StoreOrderListFragment.newInstance(StoreOrderListFragment.typeCancel())
    val mDeliveryOrderListFragment = StoreOrderListFragment.newInstance(StoreOrderListFragment.typeDelivery())
    val mReceiveOrderListFragment = StoreOrderListFragment.newInstance(StoreOrderListFragment.typeReceive())
    val mPayOrderListFragment = StoreOrderListFragment.newInstance(StoreOrderListFragment.typePay())


    // Filled in initViewPager; its size is the adapter's page count.
    var titles = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order)

        initHead()
        initView()
    }

    companion object {

        fun start(context: Context) {
            val starter = Intent(context, StoreOrderActivity::class.java)
            context.startActivity(starter)
        }
    }

    // StoreOrderDetailActivity is started for a result from this activity; a change reloads the lists.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The as? cast skips fragments of other types. Only fragments still held by the manager
        // are reloaded, since the state adapter may have removed pages far off screen.
        if (resultCode == Activity.RESULT_OK) supportFragmentManager.fragments.forEach { (it as? StoreOrderListFragment)?.firstLoad() }
    }

    fun initHead() {
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        getHeadView().setTitle("店铺订单")
    }

    private fun initView() {
        initViewPager()
    }


    private fun initViewPager() {
        // Index order here pairs with getItem: 1 awaiting payment maps to mPayOrderListFragment,
        // and 4 cancelled maps to mCancelOrderListFragment.
        titles.add("全部")
        titles.add("待付款")
        titles.add("待发货")
        titles.add("待收货")
        titles.add("已取消")
        // Titles are added first, so getCount already returns 5 when the adapter is attached.
        viewPager.adapter = MainViewPager(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)

    }

    private inner class MainViewPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return mAllOrderListFragment
                1 -> return mPayOrderListFragment
                2 -> return mDeliveryOrderListFragment
                3 -> return mReceiveOrderListFragment
                4 -> return mCancelOrderListFragment
            }
            // Any position outside 0 to 4 falls back to the all-orders fragment; with a count of 5
            // this is not normally reached.
            return mAllOrderListFragment
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }
}
