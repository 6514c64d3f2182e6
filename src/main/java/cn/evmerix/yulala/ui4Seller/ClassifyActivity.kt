package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R

/**
 * 分类管理: the shop's own goods categories.
 */
class ClassifyActivity : BaseHeadActivity() {
    var storeId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classify)
        storeId = intent.getIntExtra("storeId", -1)
        getHeadView().setTitle("分类管理")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
    }

    companion object {
        fun start(context: Context, storeId: Int) {
            val intent = Intent(context, ClassifyActivity::class.java)
            intent.putExtra("storeId", storeId)
            context.startActivity(intent)
        }
    }
}
