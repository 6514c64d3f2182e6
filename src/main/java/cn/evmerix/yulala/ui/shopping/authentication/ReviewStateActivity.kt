/*
 * Shows where one verification stands, from the type and status extras that start puts in, with at
 * most one follow-on button. onCreate picks the title from type, then showState sets the texts.
 * For passed or refused states it hands showButton the action to run. The button runs that action
 * and then closes this screen, so the screen is not left underneath the next one.
 */
package cn.evmerix.yulala.ui.shopping.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ui4Seller.shopslocated.BusinessCertificateActivity
import cn.evmerix.yulala.ui4Seller.shopslocated.ShopsLocatedActivity
import kotlinx.android.synthetic.main.activity_review_state.*

/**
 * The review state of one verification: extra "type" ("identity", "company", "veterinary_drug")
 * and "status" as the server gives it: 1 passed, 3 refused, otherwise under review (2 right after
 * a submit). Passed leads a user without a shop on to the shop entry; refused back to the form.
 */
class ReviewStateActivity : BaseHeadActivity() {

    var type = ""
    var status = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_state)
        // orEmpty turns a missing extra into "", which falls to the else branches: the licence
        // title and BusinessCertificateActivity.
        type = intent.getStringExtra("type").orEmpty()
        // A missing status gives 0, which is shown as under review.
        status = intent.getIntExtra("status", 0)
        getHeadView().setTitle(when (type) {
            "identity" -> "个人认证"
            "company" -> "企业认证"
            else -> "兽药生产/经营许可认证"
        })
        getHeadView().setBackClickListener { finish() }
        showState()
    }

    private fun showState() {
        when (status) {
            1 -> {
                tvReviewState.text = "认证已通过"
                // A user with a shop has entered already (id -1 is no shop).
                if ((UserSession.getShop()?.id ?: -1) == -1) {
                    tvReviewTip.text = "您现在可以申请店铺入驻"
                    showButton("申请店铺入驻") { ShopsLocatedActivity.start(this) }
                }
            }
            3 -> {
                tvReviewState.text = "认证未通过"
                tvReviewTip.text = "请核对资料后重新提交"
                showButton("重新认证") {
                    when (type) {
                        "identity" -> PersonalVerifiedActivity.start(this)
                        "company" -> EnterpriseVerifiedActivity.start(this)
                        else -> BusinessCertificateActivity.start(this)
                    }
                }
            }
            else -> {
                tvReviewState.text = "审核中"
                tvReviewTip.text = "认证需 2-3个工作日进行审核请耐心等待"
            }
        }
    }

    private fun showButton(text: String, action: () -> Unit) {
        // The button becomes visible only here, so any status other than 1 or 3 leaves it as the
        // layout has it.
        tvReviewBtn.text = text
        tvReviewBtn.visibility = View.VISIBLE
        // finish() runs after the action so that Back from the next screen skips this one.
        tvReviewBtn.setOnClickListener {
            action()
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: String, status: Int) {
            val starter = Intent(context, ReviewStateActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("status", status)
            context.startActivity(starter)
        }
    }
}
