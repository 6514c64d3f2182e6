/*
 * Handles taps on the order list's buttons by showing a dialog and giving each confirmed action to
 * a listener object built from this handler and the tapped row's position. Delete, cancel,
 * contact-store and confirm-receipt use the fragment's dialog builder. Paying instead inflates a
 * bottom dialog: its radio group writes the chosen pay type into a shared IntRef, which the pay
 * confirm listener reads when tapped.
 */
package cn.evmerix.yulala.ui.shopping.order

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.base.util.StringUtils
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.MyOrderAdapter
import kotlin.jvm.internal.Ref

/**
 * 订单处理事件
 *
 * @property fragment MyOrderFragment
 */
class OrderButtonListener(val fragment: MyOrderFragment) : MyOrderAdapter.OnOrderButtonClickListener {

    /**
     * Pay-type codes that get written into the shared IntRef.
     */
    private val aliPayType = 1000
    private val wechatPayType = 1001

    override fun onDeleteClick(position: Int) {
        // Each confirm listener gets only this handler and the row position; nothing is read back
        // from the dialog.
        fragment.buildDialog("确认删除订单吗？")
                .setPositiveButton("确定", DeleteConfirmListener(this, position))
                .show()
    }

    override fun onCancelClick(position: Int) {
        fragment.buildDialog("确认取消订单吗？")
                .setPositiveButton("确定", CancelConfirmListener(this, position))
                .show()
    }

    override fun onToPayClick(position: Int) {
        // 支付方式由单选框监听修改，确认支付时读取
        val payType = Ref.IntRef()
        // Starting at aliPayType means confirming without touching the radio group pays with that
        // code.
        payType.element = aliPayType

        val activity = fragment.activity as Context
        val dialog = Dialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_pay, null)
        val tvPay = view.findViewById<TextView>(R.id.tvPay)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val rgPay = view.findViewById<RadioGroup>(R.id.radioGroup_pay)
        val wechatPay = view.findViewById<RadioButton>(R.id.wechatPay)
        val aliPay = view.findViewById<RadioButton>(R.id.aliPay)
        // The amount comes from the adapter row at position; the !! throws if the adapter, its
        // list or total_amount is null.
        tvPay.text = "支付 ￥${fragment.adapter?.dataList?.get(position)?.total_amount!!}"
        dialog.setContentView(view)
        //对话框置于底部，宽度铺满
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = layoutParams
        // With the window background removed, only the inflated layout is drawn.
        dialog.window!!.setBackgroundDrawable(null)

        rgPay.setOnCheckedChangeListener(PayTypeChangeListener(this, wechatPay, payType, aliPay))

        // The listener holds the same IntRef object, so it sees later radio changes rather than
        // the value at this moment.
        tvPay.setOnClickListener(PayConfirmListener(this, payType, position, dialog))

        tvCancel.setOnClickListener(DialogCancelListener(dialog))

        dialog.show()
    }

    override fun onContactStoreClick(position: Int) {
        // The call dialog is shown only when the order's shop has a non-empty telphone;
        // otherwise the tap does nothing.
        if (!StringUtils.isEmpty(fragment.adapter?.dataList?.get(position)?.shop?.telphone)) {
            // The number is read from the adapter again to build the message text.
            fragment.buildDialog("拨打店家电话  ${fragment.adapter?.dataList?.get(position)?.shop?.telphone}")
                    .setPositiveButton("呼叫", CallShopListener(this, position))
                    .show()
        }
    }

    override fun onCompleteClick(position: Int) {
        fragment.buildDialog("确认收货吗？")
                .setPositiveButton("确定", ReceiveConfirmListener(this, position))
                .show()
    }
}
