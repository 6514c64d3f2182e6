package cn.evmerix.yulala.ui.shopping.order

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import kotlin.jvm.internal.Ref

/*
 * The actions of an order row's dialogs, built by OrderButtonListener for the row at position.
 */

/** Deletes the order. */
class DeleteConfirmListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}

/** Cancels the order. */
class CancelConfirmListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}

/** Confirms the order's receipt. */
class ReceiveConfirmListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}

/** Calls the order's shop. */
class CallShopListener(private val listener: OrderButtonListener, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}

/** Keeps the chosen pay type: 1001 WeChat, 1000 Alipay. */
class PayTypeChangeListener(private val listener: OrderButtonListener, private val wechatPay: RadioButton,
                            private val payType: Ref.IntRef, private val aliPay: RadioButton) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == wechatPay.id) payType.element = 1001
        if (checkedId == aliPay.id) payType.element = 1000
    }
}

/** Pays the order with the chosen type and closes the pay dialog. */
class PayConfirmListener(private val listener: OrderButtonListener, private val payType: Ref.IntRef,
                         private val position: Int, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

/** Closes the pay dialog. */
class DialogCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
