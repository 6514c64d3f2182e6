package cn.evmerix.yulala.ui.shopping.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.evmerix.libpay.PayHelper
import cn.evmerix.libpay.event.PayFailEvent
import cn.evmerix.libpay.event.PaySuccessEvent
import cn.evmerix.base.format.PriceFormatter
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.base.util.GsonUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.user.OrderRepository
import cn.evmerix.data.data.user.PayRepository
import cn.evmerix.data.data.bean.mall.OrderPreviewBean
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean
import cn.evmerix.data.data.bean.mall.OrderPreviewTotalBean
import cn.evmerix.data.data.bean.order.OrderBean
import cn.evmerix.data.data.bean.order.post.OrderShopsPostBean
import cn.evmerix.data.data.bean.order.post.OrderSkuPostBean
import cn.evmerix.data.data.bean.pay.AlipayBean
import cn.evmerix.data.data.bean.pay.WechatPayBean
import cn.evmerix.data.data.bean.user.AddressBean
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ToastUtils
import cn.evmerix.yulala.adapter.OrderSubmitAdapter
import cn.evmerix.yulala.text.SpanHelper
import cn.evmerix.yulala.ui.shopping.PayingSuccessActivity
import cn.evmerix.yulala.ui.shopping.address.AddressManagerActivity
import cn.evmerix.view.decoration.ItemDivider

import kotlinx.android.synthetic.main.activity_order_submit.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单支付相关界面
 * 下单成功,立即支付
 */
class OrderSubmitActivity : BaseHeadActivity() {
    companion object {
        fun start(context: Context, postBean: ArrayList<OrderPreviewSubmitBean>, isShopCar: Boolean) {
            val intent = Intent(context, OrderSubmitActivity::class.java)
            // The list travels as a JSON string; initData reads it back under the same "postBean"
            // key, and "isShopCar" must match too.
            intent.putExtra("postBean", GsonUtils.toJson(postBean))
            intent.putExtra("isShopCar", isShopCar)
            context.startActivity(intent)
        }
    }

    lateinit var helper: PayHelper // 支付帮助类
    private var adapter: OrderSubmitAdapter? = null // 列表适配
    private var postBean: ArrayList<OrderPreviewSubmitBean>? = null
    private var submitting = false
    private val orderRepository = OrderRepository()
    private val payRepository = PayRepository()
    private val addressRequestCode = 0x01
    /**
     * Only compared with each other inside this class; any two distinct values work.
     */
    private val wechatPayMode = 1000
    private val aliPayMode = 1001
    private var payMode = wechatPayMode
    private var addressId = -1
    private var couponId = -1
    private var isShoppingCart = true
    var list = arrayListOf<OrderPreviewBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_submit)
        // Payment results come back as PaySuccessEvent and PayFailEvent; this registration is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        // 设置友盟的 Context
        com.umeng.commonsdk.stateless.UMSLEnvelopeBuild.mContext = applicationContext
        helper = PayHelper(this, this, "WECHAT_APP_ID")
        initHead()
        initView()
        initData()
        initRecyclerView()
        // Must run last: it needs postBean from initData and the adapter from initRecyclerView,
        // otherwise adapter?.setData does nothing.
        loadPreview()
    }

    private fun initData() {
        // If the extra is missing or parses to null, postBean stays null and loadPreview requests
        // nothing.
        postBean = GsonUtils.jsonToList(intent.getStringExtra("postBean"), OrderPreviewSubmitBean::class.java) as ArrayList<OrderPreviewSubmitBean>?
        isShoppingCart = intent.getBooleanExtra("isShopCar", true)
    }

    /**
     * 获取预览界面
     */
    private fun loadPreview() {
        postBean?.let {
            orderRepository.getOrderPreview(it, object : DataCallback<OrderPreviewTotalBean> {
                override fun onFinish() {
                }

                override fun onSuccess(t: OrderPreviewTotalBean?) {
                    showTotal(t)
                }

                override fun onError(error: ApiErrorBean?) {
                    ToastUtils.show(this@OrderSubmitActivity, error?.info)
                }
            })
        }
    }

    private fun showTotal(bean: OrderPreviewTotalBean?) {
        bean?.let {
            // The list is cleared before refilling because the remark listener indexes it by
            // adapter position, so it must hold the same shops in the same order as the adapter.
            list.clear();
            list.addAll(it.shops)
            updateTotalPrice(bean.shops);
            adapter?.setData(it.shops as ArrayList<OrderPreviewBean>)
            // A preview without an address keeps the add-address prompt and leaves addressId at
            // -1.
            if (it.address != null)
                displayAddress(it.address!!)
        }
    }

    fun updateTotalPrice(list: List<OrderPreviewBean>?) {
        // 计算总金额
        var totalPrice = 0.0
        if (list != null) {
            for (orderPreviewBean in list) {
                // Each shop adds its goods total plus its own shipping fee; shops of 30.0 + 5.0
                // and 20.0 + 0.0 give 55.0. A null or empty list shows 0.0.
                totalPrice += orderPreviewBean.total_amount + orderPreviewBean.ship_fee
            }
        }

        // 设置总金额
        val price = PriceFormatter.format(totalPrice)
        // 在价格前面加上"合计"两个字
        val totalPriceStr = "合计" + price
        val tvTotalPrice = findViewById(R.id.tv_total_price) as TextView
        // Start index 2 skips the two characters of "合计", so only the price is colored; for "合计" +
        // "12.50" the range covers indices 2 to 7.
        tvTotalPrice.setText(SpanHelper.colorizeRange(totalPriceStr, ContextCompat.getColor(this, R.color.yellow3), 2, totalPriceStr.length))
    }

    /**
     * 初始化head的一些属性
     */
    fun initHead() {
        getHeadView().setTitle("订单支付")
        getHeadView().setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 初始化一些组件的UI
     */
    private fun initView() {
        // 进入选择地址界面
        val linearLayout = findViewById(R.id.ll_top_layout) as LinearLayout
        linearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AddressManagerActivity.start(this@OrderSubmitActivity, addressRequestCode)
            }
        })

        val addAddressView = findViewById(R.id.addAddressView) as TextView
        addAddressView.visibility = View.VISIBLE

        val cl_top_layout = findViewById(R.id.cl_top_layout) as ConstraintLayout
        cl_top_layout.visibility = View.GONE
        // 默认微信支付
        val radioGroup = findViewById(R.id.radioGroup_pay) as RadioGroup
        radioGroup.check((findViewById(R.id.wechatPay) as RadioButton).id)
        (findViewById(R.id.radioGroup_pay) as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == (findViewById(R.id.wechatPay) as RadioButton).id) {
                payMode = wechatPayMode
            } else if (checkedId == (findViewById(R.id.aliPay) as RadioButton).id) {
                payMode = aliPayMode
            }
        }
        // 去支付
        val tvPay = findViewById(R.id.tv_pay) as TextView
        tvPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With WeChat selected but not installed, no order is created and the submitting
                // flag is left untouched.
                if (payMode == wechatPayMode && !helper.isWechatInstalled()) {
                    return
                }
                createOrder()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the shown address and addressId unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == addressRequestCode) {
            displayAddress(GsonUtils.jsonToBean(data?.getStringExtra("bean"), AddressBean::class.java) as AddressBean)
        }
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator() // item动画
        adapter = OrderSubmitAdapter(this)
        adapter!!.setOnRemarkChangeListener(object : OrderSubmitAdapter.OnRemarkChangeListener {
            override fun onRemarkChange(position: Int, remark: String) {
                // The position refers to the adapter's rows, which match this list only while both
                // were filled from the same preview response.
                list[position].remark = remark
            }
        })
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ItemDivider.GridDividerBuilder(this)
                .setDividerSize(DensityUtil.dpToPx(12f, this).toInt())
                .setDividerColor(ContextCompat.getColor(this, R.color.common_background))
                .build())
    }

    /**
     * 注销
     */
    override fun onDestroy() {
        super.onDestroy()
        // Without unregistering, EventBus would keep delivering events to this finished activity
        // and keep it reachable.
        EventBus.getDefault().unregister(this)
        orderRepository.onDestroy()
    }

    /**
     * 创建订单
     */
    private fun createOrder() {
        // -1 means no address yet; only displayAddress sets a real id, either from the preview
        // response or from the address picker.
        if (addressId == -1) {
            ToastUtil.show("请设置收货地址", this)
            return
        }

        // Guards against repeated taps creating duplicate orders; the create and pay error
        // callbacks clear it so a failed attempt can be retried.
        if (submitting) return
        submitting = true
        // 构造参数
        val skuList = arrayListOf<OrderSkuPostBean>()
        val shopList = arrayListOf<OrderShopsPostBean>()
        // SKUs from every shop go into one flat list, while each shop contributes its id and
        // remark separately.
        for (bean in list) {
            for (item in bean.items) {
                val skuPostBean = OrderSkuPostBean()
                skuPostBean.skuId = item.product_sku_id
                skuPostBean.amount = item.amount
                skuList.add(skuPostBean)
            }
            val postBean = OrderShopsPostBean()
            postBean.remark = bean.remark
            postBean.shopId = bean.id
            shopList.add(postBean)
        }

        // 开始创建订单
        orderRepository.createOrder(addressId,
                skuList,
                shopList,
                couponId,
                isShoppingCart, object : DataListCallBack<OrderBean> {
            override fun onFinish() {

            }

            override fun onSuccess(data: MutableList<OrderBean>?, meta: MetaBean?) {
                if (data != null) {
                    // All orders returned by one submission are paid with a single payment
                    // request.
                    val orderIds = arrayListOf<Int>()
                    for (orderBean in data) {
                        orderIds.add(orderBean.id)
                    }
                    // The pay mode is read when the order response arrives, not when the pay
                    // button was tapped.
                    if (payMode == aliPayMode) { // 支付宝支付
                        createAliPay(orderIds)
                    } else if (payMode == wechatPayMode) { // 微信支付
                        createWechatPay(orderIds)
                    }
                }
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show("订单创建失败", com.umeng.commonsdk.stateless.UMSLEnvelopeBuild.mContext)
                submitting = false
            }
        })
    }

    /**
     * 显示地址
     */
    private fun displayAddress(bean: AddressBean) {
        (findViewById(R.id.addAddressView) as TextView).visibility = View.GONE
        (findViewById(R.id.cl_top_layout) as ConstraintLayout).visibility = View.VISIBLE
        addressId = bean.id
        (findViewById(R.id.nameView) as TextView).setText(bean.contact_name)
        (findViewById(R.id.addressView) as TextView).setText(
                StringBuffer().append(bean.province).append(bean.city)
                        .append(bean.district).append(bean.address).toString() // 拼接收货地址
        )
        (findViewById(R.id.phoneView) as TextView).setText(bean.contact_phone)
    }

    /**
     * 创建微信支付
     */
    private fun createWechatPay(list: ArrayList<Int>) {
        payRepository.getWechatPayInfo(list, object : DataCallback<WechatPayBean> {
            override fun onFinish() {
            }

            override fun onSuccess(data: WechatPayBean?) {
                onPayLoaded(data)
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@OrderSubmitActivity)
                submitting = false
            }
        })
    }

    /**
     * 一旦支付信息请求回来后
     */
    private fun onPayLoaded(wechatPayBean: WechatPayBean?) {
        helper.wechatPay(wechatPayBean?.data?.pay_params)
    }

    /**
     * 创建阿里支付
     */
    private fun createAliPay(list: ArrayList<Int>) {
        payRepository.getAlipayInfo(list, object : DataCallback<AlipayBean> {
            override fun onFinish() {
            }

            override fun onSuccess(data: AlipayBean?) {
                onPayLoaded(data)
            }

            override fun onError(error: ApiErrorBean?) {
                ToastUtil.show(error?.info, this@OrderSubmitActivity)
                submitting = false
            }

        })
    }

    /**
     * 一旦支付信息请求回来后
     */
    private fun onPayLoaded(aliPayBean: AlipayBean?) {
        if (aliPayBean != null) {
            helper.aliPay(aliPayBean.data.pay_params)
        }
    }

    /**
     * 支付成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
        Log.e("pay", "支付成功")
        // The event's id is handed on to the success screen.
        PayingSuccessActivity.start(this, PayingSuccessActivity.getPaySuccessType(), event.id)
        finish()
    }

    /**
     * 支付失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFailEvent) {
        ToastUtil.show("支付失败", this@OrderSubmitActivity)
        // The orders were already created before payment, so a failure leaves this screen for
        // MyOrderActivity instead of allowing another submit here.
        MyOrderActivity.start(this@OrderSubmitActivity, 1)
        finish()
    }
}
