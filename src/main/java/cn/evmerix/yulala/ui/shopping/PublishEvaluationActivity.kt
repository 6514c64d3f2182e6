/*
 * Shows a text box for the evaluation of one order and posts its trimmed text through
 * OrderRepository.commentOrder when the submit label is tapped. The order id comes from the extra
 * that the companion's intent() puts in, which both starters share. On success the screen toasts,
 * sets RESULT_OK and closes. On error it toasts the server's message and stays open, so the user
 * can tap again.
 */
package cn.evmerix.yulala.ui.shopping

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.OrderRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_publish_evaluation.*

/**
 * Write the comment on an order's goods. Extra "orderId"; started for a result it answers
 * RESULT_OK once published.
 */
class PublishEvaluationActivity : BaseHeadActivity() {

    var orderId = 0
    val orderRepository = OrderRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_evaluation)
        // Falls back to 0 when the extra is missing, and that 0 is what commentOrder then
        // receives.
        orderId = intent.getIntExtra("orderId", 0)
        getHeadView().setTitle("发表评价")
        getHeadView().setBackClickListener { finish() }
        tvSubmit.setOnClickListener {
            // The text is trimmed first, so an entry of only spaces is sent as an empty string. No
            // length check happens before the request.
            orderRepository.commentOrder(orderId, editEvaluation.text.toString().trim(), object : DataCallback<EmptyBean> {
                override fun onSuccess(data: EmptyBean?) {
                    ToastUtil.show("评价成功", this@PublishEvaluationActivity)
                    // Set before finish() so that a caller using startForResult gets RESULT_OK. A
                    // caller using start() receives no result.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(error: ApiErrorBean?) {
                    ToastUtil.show(error?.info, this@PublishEvaluationActivity)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the end of the screen's life on to the repository that made the request.
        orderRepository.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, orderId: Int) {
            context.startActivity(intent(context, orderId))
        }

        @JvmStatic
        fun startForResult(context: Context, orderId: Int, requestCode: Int) {
            (context as Activity).startActivityForResult(intent(context, orderId), requestCode)
        }

        /**
         * Both start methods use this, so the "orderId" key always matches the one onCreate reads.
         */
        private fun intent(context: Context, orderId: Int): Intent {
            val starter = Intent(context, PublishEvaluationActivity::class.java)
            starter.putExtra("orderId", orderId)
            return starter
        }
    }
}
