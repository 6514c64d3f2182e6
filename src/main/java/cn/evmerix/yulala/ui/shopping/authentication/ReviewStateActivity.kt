package cn.evmerix.yulala.ui.shopping.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R

/**
 * The review state of one verification: extra "type" ("identity", "company", "veterinary_drug")
 * and "status" (2 right after a submit).
 */
class ReviewStateActivity : BaseHeadActivity() {

    var type = ""
    var status = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_state)
        type = intent.getStringExtra("type").orEmpty()
        status = intent.getIntExtra("status", 0)
        getHeadView().setBackClickListener { finish() }
    }

    companion object {
        /**
         * The companion under the names Java callers use.
         */
        @JvmField
        val launcher = this
        @JvmField
        val companion = this

        @JvmStatic
        fun start(context: Context, type: String, status: Int) {
            val starter = Intent(context, ReviewStateActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("status", status)
            context.startActivity(starter)
        }
    }
}
