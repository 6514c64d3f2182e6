package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R

/**
 * One goods: images, price, title, specs (SpecificationsAndModelsDialogFragment), its shop, its
 * comments; collect, cart, add to cart, buy now. Extra "goodsId".
 */
class GoodsDetailActivity : BaseHeadActivity() {

    var goodsId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        goodsId = intent.getIntExtra("goodsId", 0)
        getHeadView().setTitle("商品详情")
        getHeadView().setBackClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(goodsId: Int, context: Context) {
            val starter = Intent(context, GoodsDetailActivity::class.java)
            starter.putExtra("goodsId", goodsId)
            context.startActivity(starter)
        }
    }
}
