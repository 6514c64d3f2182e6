/*
 * Loads one goods by id through getGoodsDetail into goods and fills the editable fields from it;
 * nothing can be saved until that load succeeds. The head's 保存 button and the shelf button both go
 * through save. save resends the goods through updateGoods with the edited text, the unchanged
 * category, summary and images, and a shelf state. The head's button keeps the current shelf state
 * and the shelf button flips it. Save and delete both end in onChanged, which posts
 * AddGoodsSuccessEvent and closes the page.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.AddGoodsSuccessEvent
import kotlinx.android.synthetic.main.activity_goods_infomation.*
import org.greenrobot.eventbus.EventBus

/**
 * 商品信息: the seller's view of one of the shop's goods; isShelves tells whether it is on the
 * shelf. Its title, description, freight and price can be edited and saved; it can be put on or
 * taken off the shelf, or deleted. Each change posts AddGoodsSuccessEvent for the goods lists.
 */
class GoodsInfomationActivity : BaseHeadActivity(), View.OnClickListener {
    /**
     * Id from the "goodsId" extra, used both for loading the detail and for delete.
     */
    var goodsId = -1
    /**
     * Shelf state as passed by the opener, on the shelf by default; it sets the button label and
     * decides what the shelf button sends.
     */
    var isShelves = true
    /**
     * Set only by a successful detail load; save does nothing while it is null.
     */
    var goods: GoodsBean? = null
    val mMallRepository = MallRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_infomation)
        goodsId = intent.getIntExtra("goodsId", -1)
        isShelves = intent.getBooleanExtra("isShelves", true)
        getHeadView().setTitle("商品信息")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        getHeadView().setRightButton("保存", View.OnClickListener { save(isShelves, "保存成功") })
        // A goods on the shelf offers 下架 (take off), one off the shelf offers 上架 (put on).
        tvShelfBtn.text = if (isShelves) "下架" else "上架"
        tvShelfBtn.setOnClickListener(this)
        tvDeleteBtn.setOnClickListener(this)
        mMallRepository.getGoodsDetail(goodsId, object : DataCallback<GoodsBean> {
            override fun onSuccess(data: GoodsBean?) {
                // A null detail leaves goods null and the fields empty.
                goods = data ?: return
                ImageLoader.loadImage(this@GoodsInfomationActivity, data.image, ivGoodsImg, R.color.seller_image_placeholder)
                editTitle.setText(data.title)
                editDescription.setText(data.description)
                // The price field holds price.toString(); save compares against this text to tell
                // whether the seller changed it.
                editShipFee.setText(data.ship_fee.toString())
                editPrice.setText(data.price.toString())
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@GoodsInfomationActivity)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Sends the opposite shelf state, and the toast names the action just taken.
            R.id.tvShelfBtn -> save(!isShelves, if (isShelves) "下架成功" else "上架成功")
            R.id.tvDeleteBtn -> AlertDialog.Builder(this)
                    .setMessage("确认删除该商品吗？")
                    .setPositiveButton("确定") { _, _ -> delete() }
                    .setNegativeButton("取消", null)
                    .show()
        }
    }

    /**
     * Sends the form with that shelf state; the price only when it was changed (-1 keeps each
     * spec's own price).
     */
    private fun save(onSale: Boolean, message: String) {
        val bean = goods ?: return
        val priceText = editPrice.text.toString()
        // Unchanged text sends -1.0, and changed text that is not a number sends 0.0. For example,
        // a price of 12.5 left as "12.5" sends -1.0, while typing "15" sends 15.0.
        val price = if (priceText == bean.price.toString()) -1.0 else priceText.toDoubleOrNull() ?: 0.0
        // Category, shop category, summary and images come from the loaded goods unchanged; an
        // empty or non-numeric freight is sent as -1.0.
        mMallRepository.updateGoods(bean.id, bean.category_id, bean.shop_category_id, editTitle.text.toString(),
                editDescription.text.toString(), bean.summary, bean.images, editShipFee.text.toString().toDoubleOrNull() ?: -1.0,
                price, onSale, object : DataCallback<GoodsBean> {
            override fun onSuccess(data: GoodsBean?) {
                onChanged(message)
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@GoodsInfomationActivity)
            }
        })
    }

    private fun delete() {
        mMallRepository.deleteGoods(goodsId, object : DataCallback<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                onChanged("删除商品成功")
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@GoodsInfomationActivity)
            }
        })
    }

    /**
     * Shared end of save and delete: the event lets goods lists refresh before this page closes.
     */
    private fun onChanged(message: String) {
        ToastUtil.show(message, this)
        EventBus.getDefault().post(AddGoodsSuccessEvent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMallRepository.onDestroy()
    }

    companion object {
        /**
         * isShelves should match the goods' real state, because the page takes it from here and
         * not from the loaded detail.
         */
        fun start(context: Context, goodsId: Int, isShelves: Boolean) {
            val intent = Intent(context, GoodsInfomationActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("isShelves", isShelves)
            context.startActivity(intent)
        }
    }
}
