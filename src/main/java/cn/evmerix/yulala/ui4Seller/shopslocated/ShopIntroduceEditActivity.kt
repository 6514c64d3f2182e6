package cn.evmerix.yulala.ui4Seller.shopslocated

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_shop_introduce_edit.*

/**
 * 店铺简介: the shop's introduction and its pictures. Returns "shopIntroduce" (text) and
 * "images" (ArrayList of paths).
 */
class ShopIntroduceEditActivity : BaseHeadActivity() {
    var images = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_introduce_edit)
        getHeadView().setTitle("店铺简介")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        editIntroduce.setText(intent.getStringExtra("shopIntroduce"))
        images = intent.getStringArrayListExtra("images") ?: arrayListOf()
        tvConfirmBtn.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("shopIntroduce", editIntroduce.text.toString()).putExtra("images", images))
            finish()
        }
    }

    companion object {
        /**
         * Opens the editor on the shop's introduction and pictures; the result comes back under
         * request code 3.
         */
        fun start(activity: Activity, shop: ShopBean) {
            val intent = Intent(activity, ShopIntroduceEditActivity::class.java)
            intent.putExtra("shopIntroduce", shop.introduce)
            intent.putStringArrayListExtra("images", ArrayList(shop.images ?: listOf()))
            activity.startActivityForResult(intent, 3)
        }
    }
}
