package cn.evmerix.yulala.ui4Seller.shopslocated

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtils
import cn.evmerix.yulala.R
import cn.evmerix.yulala.bean.QueryShopAddressBean
import kotlinx.android.synthetic.main.activity_shop_address_edit.*

/**
 * 店铺地址: the shop's place. Returns it as JSON of QueryShopAddressBean in extra "data".
 */
class ShopAddressEditActivity : BaseHeadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_address_edit)
        getHeadView().setTitle("店铺地址")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        editAddress.setText(intent.getStringExtra("address"))
        tvConfirmBtn.setOnClickListener {
            val bean = QueryShopAddressBean()
            bean.title = editAddress.text.toString()
            setResult(Activity.RESULT_OK, Intent().putExtra("data", GsonUtils.toJson(bean)))
            finish()
        }
    }

    companion object {
        /**
         * type tells the caller's use of the place ("loc", "shopLoc"); the result comes back under
         * requestCode.
         */
        fun start(context: Context, address: String, requestCode: Int, type: String) {
            val intent = Intent(context, ShopAddressEditActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
