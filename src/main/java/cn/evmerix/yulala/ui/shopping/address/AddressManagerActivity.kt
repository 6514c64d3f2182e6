package cn.evmerix.yulala.ui.shopping.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_address_manager.*

/**
 * The user's addresses (AddressManagerAdapter): add, edit, delete, set the default; started for a
 * result, a tapped address comes back as JSON in extra "bean".
 */
class AddressManagerActivity : BaseHeadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_manager)
        getHeadView().setTitle("收货地址")
        getHeadView().setBackClickListener { finish() }
        tvAddAddress.setOnClickListener { AddAddressActivity.Companion.start(this) }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AddressManagerActivity::class.java), requestCode)
        }

        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) {
            start(activity, requestCode)
        }
    }
}
