package cn.evmerix.yulala.ui4Seller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.evmerix.base.base.BaseFragment
import cn.evmerix.data.data.api.yc.OrderStatus
import cn.evmerix.yulala.R

/**
 * The shop's orders of one status (an OrderStatus value; "" for all), one tab of
 * StoreOrderActivity.
 */
class StoreOrderListFragment : BaseFragment() {
    var type: String = typeAll()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        type = arguments?.getString("type") ?: typeAll()
        return inflater.inflate(R.layout.fragment_store_order_list, container, false)
    }

    companion object {
        fun typeAll(): String = OrderStatus.ALL.value

        fun typePlay(): String = OrderStatus.WAIT_PLAY.value

        fun typeDelivery(): String = OrderStatus.WAIT_DELIVERY.value

        fun typeGoods(): String = OrderStatus.WAIT_RECEIVE.value

        fun typeCancel(): String = OrderStatus.CANCEL.value

        fun newInstance(type: String): StoreOrderListFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            val fragment = StoreOrderListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
