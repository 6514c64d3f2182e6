package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R

/**
 * 商品信息: the seller's view of one of the shop's goods; isShelves tells whether it is on the
 * shelf.
 */
class GoodsInfomationActivity : BaseHeadActivity() {
    var goodsId = -1
    var isShelves = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_infomation)
        goodsId = intent.getIntExtra("goodsId", -1)
        isShelves = intent.getBooleanExtra("isShelves", true)
        getHeadView().setTitle("商品信息")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
    }

    companion object {
        fun start(context: Context, goodsId: Int, isShelves: Boolean) {
            val intent = Intent(context, GoodsInfomationActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("isShelves", isShelves)
            context.startActivity(intent)
        }
    }
}
