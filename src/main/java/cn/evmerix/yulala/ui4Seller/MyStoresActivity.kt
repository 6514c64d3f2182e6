package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import cn.evmerix.base.base.BaseHeadActivity

/**
 * Placeholder of helper C1 with the members the buyer side calls; C2's class replaces it.
 */
class MyStoresActivity : BaseHeadActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyStoresActivity::class.java))
        }
    }
}
