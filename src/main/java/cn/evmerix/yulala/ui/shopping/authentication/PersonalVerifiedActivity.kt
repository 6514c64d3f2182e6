package cn.evmerix.yulala.ui.shopping.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R

/**
 * Personal verification: real name, ID number and the ID photos (front, back, in hand).
 */
class PersonalVerifiedActivity : BaseHeadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_verified)
        getHeadView().setTitle("个人认证")
        getHeadView().setBackClickListener { finish() }
    }

    companion object {
        /**
         * The companion under the name Java callers use.
         */
        @JvmField
        val companion = this

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalVerifiedActivity::class.java))
        }
    }
}
