/*
 * Shows the shop held in UserSession at once, then refreshes it from MallRepository.getShop. The
 * fresh shop is saved back into the session and shown again. A ProductHolder event received over
 * EventBus triggers the same refresh. Each entry opens a seller page, and goods management
 * receives the session shop's id, or -1 when there is no shop.
 */
package cn.evmerix.yulala.ui4Seller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.yulala.R
import cn.evmerix.yulala.model.ProductHolder
import cn.evmerix.yulala.ui4Seller.shopslocated.ShopInformationActivity
import cn.evmerix.yulala.ui4Seller.shopslocated.ShopsInfoEditActivity
import kotlinx.android.synthetic.main.activity_my_stores.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的店铺: the seller's home, with the shop's name and logo and the ways into its goods,
 * orders, income and information.
 */
class MyStoresActivity : BaseHeadActivity(), View.OnClickListener {
    private val mallRepository = MallRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_stores)
        // Registered for ProductHolder until onDestroy.
        EventBus.getDefault().register(this)
        getHeadView().setTitle("我的店铺")
        getHeadView().setBackClickListener(View.OnClickListener { finish() })
        llGoodsManagement.setOnClickListener(this)
        llStoreOrder.setOnClickListener(this)
        llStoreIncome.setOnClickListener(this)
        llShopInformation.setOnClickListener(this)
        tvShopState.setOnClickListener(this)
        // Drawing from the session first shows the cached shop without waiting for the network;
        // loadShop then redraws it with fresh data.
        showShop()
        loadShop()
    }

    /**
     * The session's shop may predate the application or its payment: ask the server.
     */
    private fun loadShop() {
        mallRepository.getShop(object : DataCallback<ShopBean> {
            override fun onSuccess(data: ShopBean?) {
                // A null answer leaves both the session and the screen as they were.
                if (data != null) {
                    UserSession.saveShop(data)
                    showShop()
                }
            }
        })
    }

    /**
     * ShopInformationActivity posts ProductHolder once the shop is saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProductHolder) {
        loadShop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mallRepository.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun showShop() {
        // With no shop in the session, the views keep their layout defaults and the state button
        // keeps its layout visibility.
        val shop = UserSession.getShop() ?: return
        tvShopName.text = shop.name
        ImageLoader.loadImage(this, shop.logo, ivShopLogo, R.color.seller_image_placeholder)
        // An applied shop opens once its entry fee is paid, through the application form again.
        tvShopState.visibility = if (shop.id != -1 && !shop.isOn_sale) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // GoodsManagementActivity receives -1 when the session holds no shop.
            R.id.llGoodsManagement -> GoodsManagementActivity.start(this, UserSession.getShop()?.id ?: -1)
            R.id.llStoreOrder -> StoreOrderActivity.start(this)
            R.id.llStoreIncome -> StoreIncomeActivity.start(this)
            R.id.llShopInformation -> ShopInformationActivity.start(this)
            // The state button reopens the application form and closes this page.
            R.id.tvShopState -> {
                ShopsInfoEditActivity.start(this)
                finish()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyStoresActivity::class.java))
        }
    }
}
