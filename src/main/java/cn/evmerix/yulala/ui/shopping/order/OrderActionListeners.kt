/*
 * Holds the listeners behind an order row's dialogs and buttons, each built with the
 * OrderButtonListener and the row's position. On every click, a listener looks its order up
 * through order(), which reads the fragment adapter's list at that moment. Order changes go
 * through the fragment's OrderRepository with a ChangeCallback that toasts and reloads every tab.
 * Payment is split in two: PayTypeChangeListener writes the chosen type into a shared Ref.IntRef,
 * and PayConfirmListener reads it to fetch pay parameters for PayHelper.
 */
package cn.evmerix.yulala.ui.shopping.order

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.order.OrderListBean
import cn.evmerix.data.data.bean.pay.AlipayBean
import cn.evmerix.data.data.bean.pay.WechatPayBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.PayRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libpay.PayHelper
import cn.evmerix.yulala.ui.shopping.PayingSuccessActivity
import kotlin.jvm.internal.Ref

/*
 * The actions of an order row's dialogs, built by OrderButtonListener for the row at position.
 */

private fun OrderButtonListener.order(position: Int): OrderListBean = fragment.adapter!!.dataList[position]

/**
 * After a change of an order: the toast, then what follows (the lists again); an error's message.
 */
class ChangeCallback(private val context: Context, private val toast: String, private val then: () -> Unit) : DataCallback<EmptyBean> {
    override fun onSuccess(data: EmptyBean?) {
        ToastUtil.show(toast, context)
        // then runs only on success; an error just toasts the server's message.
        then()
    }

    override fun onError(error: ApiErrorBean?) {
        ToastUtil.show(error?.info, context)
    }
}

/**
 * The reload runs before then, so a receipt confirmation refreshes the lists first and opens the
 * trade-success screen afterwards. fragment.activity!! is read when the callback is built, at
 * click time.
 */
private fun OrderButtonListener.changed(toast: String, then: () -> Unit = {}) =
        ChangeCallback(fragment.activity!!, toast) { fragment.reload(); then() }

/** Deletes the order. */
class DeleteConfirmListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The id is read at click time, so position must still point at the same row as when the
        // dialog opened.
        listener.fragment.orderRepository.deleteOrder(listener.order(position).id, listener.changed("删除成功"))
    }
}

/** Cancels the order. */
class CancelConfirmListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        listener.fragment.orderRepository.cancelOrder(listener.order(position).id, listener.changed("取消成功"))
    }
}

/** Confirms the order's receipt; the trade-success screen then offers the evaluation. */
class ReceiveConfirmListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Captured once so the success screen opens for this order even after the reload has
        // replaced the list.
        val id = listener.order(position).id
        listener.fragment.orderRepository.confirmReceipt(id, listener.changed("确认收货成功") {
            PayingSuccessActivity.start(listener.fragment.activity!!, PayingSuccessActivity.getTradingSuccessType(), id)
        })
    }
}

/** Calls the order's shop. */
class CallShopListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Passes the shop's telphone field to DensityUtil.callPhone.
        DensityUtil.callPhone(listener.fragment.activity, listener.order(position).shop.telphone)
    }
}

/** Keeps the chosen pay type: 1001 WeChat, 1000 Alipay. */
class PayTypeChangeListener(private val listener: OrderButtonListener, private val wechatPay: RadioButton,
                            private val payType: Ref.IntRef, private val aliPay: RadioButton) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // These are two separate checks, so an id that matches neither button keeps the previous
        // type. For example, clearing the check leaves 1001 or 1000 in place.
        if (checkedId == wechatPay.id) payType.element = 1001
        if (checkedId == aliPay.id) payType.element = 1000
    }
}

/**
 * Pays the order with the chosen type through PayHelper and closes the pay dialog; the outcome
 * comes to MyOrderActivity as PaySuccessEvent or PayFailEvent.
 */
class PayConfirmListener(private val listener: OrderButtonListener, private val payType: Ref.IntRef,
                         private val position: Int, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = listener.fragment.activity as Activity
        val helper = PayHelper(activity, activity, "WECHAT_APP_ID")
        // The pay-info calls take a list of ids, and here it holds just this one order.
        val ids = arrayListOf(listener.order(position).id)
        val onError = { error: ApiErrorBean? -> ToastUtil.show(error?.info, activity) }
        // Any value other than 1001 takes the Alipay path.
        if (payType.element == 1001) {
            PayRepository().getWechatPayInfo(ids, object : DataCallback<WechatPayBean> {
                override fun onSuccess(data: WechatPayBean?) = helper.wechatPay(data?.data?.pay_params)
                override fun onError(error: ApiErrorBean?) = onError(error)
            })
        } else {
            PayRepository().getAlipayInfo(ids, object : DataCallback<AlipayBean> {
                override fun onSuccess(data: AlipayBean?) = helper.aliPay(data!!.data.pay_params)
                override fun onError(error: ApiErrorBean?) = onError(error)
            })
        }
        // Dismissed at once, before either request answers, so a failure shows only as a toast
        // with the dialog already gone.
        dialog.dismiss()
    }
}

/** Closes the pay dialog. */
class DialogCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only closes the dialog; the order and the chosen type stay as they were.
        dialog.dismiss()
    }
}
