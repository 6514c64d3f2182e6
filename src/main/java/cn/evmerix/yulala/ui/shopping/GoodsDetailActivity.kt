/*
 * Loads one GoodsBean by id in onCreate and shows it; until it arrives, goods stays null and
 * onClick ignores every tap. All seven action views share onClick, which routes by view id. The
 * spec, add-to-cart and buy-now views open the same spec dialog in different modes, and the dialog
 * answers through onSpecChanged, addToCart and buyNow. Collecting toggles favored against the
 * server, and the label changes only on success. Both repositories are released in onDestroy.
 */
package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.format.PriceFormatter
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.mall.GoodsBean
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.data.user.ShoppingCarRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.auth.LoginChecker
import cn.evmerix.yulala.ui.shopping.order.OrderSubmitActivity
import cn.evmerix.yulala.ui.shopping.shoppingcar.ShoppingCarActivity
import kotlinx.android.synthetic.main.activity_goods_detail.*

/**
 * One goods: images, price, title, specs (SpecificationsAndModelsDialogFragment), its shop, its
 * comments; collect, cart, add to cart, buy now. Extra "goodsId".
 */
class GoodsDetailActivity : BaseHeadActivity(), View.OnClickListener, SpecificationsAndModelsDialogFragment.SpecCallback {

    // Read once from the extra goodsId and 0 if it is absent; collect and the comment page use
    // this value, not goods.id.
    var goodsId = 0
    private var goods: GoodsBean? = null
    private var favored = false
    private val mallRepository = MallRepository()
    private val shoppingCarRepository = ShoppingCarRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        goodsId = intent.getIntExtra("goodsId", 0)
        getHeadView().setTitle("商品详情")
        getHeadView().setBackClickListener { finish() }
        bannerView.setUp(R.drawable.default_square_image_1, R.drawable.ic_indicator_normal, R.drawable.ic_indeicator_selected, 5000, BannerItemViewFactory())
        for (view in arrayOf(tvGoodsSpec, tvGoodsShop, tvAllComment, tvGoodsCollect, tvGoodsCart, tvAddCart, tvBuyNow)) {
            view.setOnClickListener(this)
        }
        // A failed load shows the error and closes the page, since no action here can work without
        // goods.
        mallRepository.getGoodsDetail(goodsId, object : DataCallback<GoodsBean> {
            override fun onSuccess(bean: GoodsBean) {
                showGoods(bean)
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@GoodsDetailActivity)
                finish()
            }
        })
    }

    private fun showGoods(bean: GoodsBean) {
        goods = bean
        // Without images, the banner gets a one-item list of the main image, so images that are
        // null or empty still give a single page.
        bannerView.setImages(false, if (bean.images.isNullOrEmpty()) listOf(bean.image.orEmpty()) else bean.images)
        tvGoodsPrice.text = PriceFormatter.format(bean.price)
        tvGoodsTitle.text = bean.title
        tvGoodsShop.text = bean.shop?.name
        // showFavored both stores the flag and sets the label, so favored and the label text stay
        // in step.
        showFavored(bean.isFavored)
    }

    private fun showFavored(favored: Boolean) {
        this.favored = favored
        tvGoodsCollect.text = if (favored) "已收藏" else "收藏"
    }

    override fun onClick(v: View) {
        // Taps made before the detail loads return here, so every branch below can rely on bean.
        val bean = goods ?: return
        when (v.id) {
            R.id.tvGoodsSpec -> showSpec(bean, SpecificationsAndModelsDialogFragment.MODE_DEFAULT)
            R.id.tvAddCart -> showSpec(bean, SpecificationsAndModelsDialogFragment.MODE_ADD_CART)
            R.id.tvBuyNow -> showSpec(bean, SpecificationsAndModelsDialogFragment.MODE_BUY)
            R.id.tvGoodsShop -> StoreDetailActivity.launch(this, bean.shop.id)
            R.id.tvAllComment -> AllCommentActivity.Companion.start(goodsId, this)
            R.id.tvGoodsCart -> if (LoginChecker.requireLogin(this)) ShoppingCarActivity.start(this)
            // Login is checked first; the request then asks for the opposite of the current
            // favored state.
            R.id.tvGoodsCollect -> if (LoginChecker.requireLogin(this)) collect(!favored)
        }
    }

    // A new dialog is built on each tap from the loaded bean, and setting this activity as its
    // callback routes the dialog's results to the overrides below.
    private fun showSpec(bean: GoodsBean, mode: Int) {
        val dialog = SpecificationsAndModelsDialogFragment.newInstance(bean)
        dialog.setCallback(this)
        dialog.showWithMode(mode, supportFragmentManager, "spec")
    }

    private fun collect(collect: Boolean) {
        // One callback serves both requests; on failure, favored and the label stay unchanged.
        val callback = object : DataCallback<EmptyBean> {
            override fun onSuccess(bean: EmptyBean?) {
                showFavored(collect)
                ToastUtil.show(if (collect) "收藏成功" else "取消收藏成功", this@GoodsDetailActivity)
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@GoodsDetailActivity)
            }
        }
        // Collecting takes a single id and cancelling takes a list, which here holds only goodsId.
        if (collect) mallRepository.collectGoods(goodsId, callback) else mallRepository.cancelCollects(listOf(goodsId), callback)
    }

    override fun onSpecChanged(values: String, goods: GoodsBean) {
        // Drops the first and last characters: values [S, L] gives S, L, and [] gives an empty
        // string, which shows the prompt text instead.
        val chosen = values.substring(1, values.length - 1)
        tvGoodsSpec.text = if (chosen.isEmpty()) "请选择规格" else "已选: $chosen"
    }

    override fun addToCart(sku_id: Int, quantity: Int) {
        if (!LoginChecker.requireLogin(this)) return
        shoppingCarRepository.addToCart(sku_id, quantity, object : DataCallback<EmptyBean> {
            override fun onSuccess(bean: EmptyBean?) {
                ToastUtil.show("加入购物车成功", this@GoodsDetailActivity)
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@GoodsDetailActivity)
            }
        })
    }

    override fun buyNow(sku_id: Int, quantity: Int) {
        if (!LoginChecker.requireLogin(this)) return
        // Buying now skips the cart: the chosen sku and quantity become a one-item order preview
        // list handed to OrderSubmitActivity.
        val item = OrderPreviewSubmitBean()
        item.sku_id = sku_id
        item.amount = quantity
        OrderSubmitActivity.start(this, arrayListOf(item), false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mallRepository.onDestroy()
        shoppingCarRepository.onDestroy()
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
