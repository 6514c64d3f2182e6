package cn.evmerix.yulala.ui4Seller.shopslocated

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.evmerix.base.base.BaseHeadActivity

/**
 * Placeholder of helper C1 with the members the buyer side calls; C2's class replaces it.
 */
class ShopAddressEditActivity : BaseHeadActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, address: String, requestCode: Int, type: String) {
            (context as Activity).startActivityForResult(Intent(context, ShopAddressEditActivity::class.java), requestCode)
        }
    }
}
