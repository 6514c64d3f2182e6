/*
 * Runs the seller's shop registration form, either for a new application or for editing the shop
 * held in UserSession, and then takes payment for it. onCreate registers for EventBus payment
 * events and binds the upload service. In edit mode it also fills the form and image tiles from
 * the stored shop. On confirm, onClick checks the required fields, applyStore queues the logo and
 * images for upload, and onFinal passes the uploaded paths to publishStoreInfo or editStoreInfo.
 * Their success handlers refresh user info, post StoreLocateSuccessEvent and open the payment
 * dialog, and a payment event then opens MyStoresActivity and finishes.
 */
package cn.evmerix.yulala.ui4Seller.shopslocated

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.libpay.PayHelper
import cn.evmerix.libpay.event.PayFailEvent
import cn.evmerix.libpay.event.PaySuccessEvent
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtils
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.base.view.SquareImageView
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.data.data.bean.pay.AlipayBean
import cn.evmerix.data.data.bean.pay.WechatPayBean
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.data.user.PayRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.libOss.photo.MediaPickerHelper
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ToastUtils
import cn.evmerix.yulala.bean.QueryShopAddressBean
import cn.evmerix.yulala.event.StoreLocateSuccessEvent
import cn.evmerix.yulala.service.UpDateUserInfoService
import cn.evmerix.yulala.ui4Seller.MyStoresActivity
import kotlinx.android.synthetic.main.activity_shops_info_edit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps form state across picker and address results: logImg and imgList hold the chosen media,
 * mSelectQueryShopAddressBean holds the address with coordinates, and isEditMode decides which
 * request is sent.
 */
class ShopsInfoEditActivity : BaseHeadActivity(),View.OnClickListener {
    /**
     * Assigned by MyConn once the bound service connects and null before then; upLoadIcon calls it
     * through a safe call, so no upload starts while it is null.
     */
    var mOssUploadsService: OssUploadsService? = null
    /**
     * Created once in initService and needed again by unbindService in onDestroy, so it is kept as
     * a field.
     */
    private var myConn: MyConn? =null
    //选择的店铺地址
    var mSelectQueryShopAddressBean:QueryShopAddressBean?=null
    /**
     * Either a local path from the single-image picker or, in edit mode, the stored shop's logo
     * value; when set, applyStore queues it first in the upload list.
     */
    var logImg:String?=null
    /**
     * Set only by initData when UserSession holds a shop whose id is not -1; it chooses updateShop
     * over applyStore after upload.
     */
    private var isEditMode=false
    /**
     * Paths of the image tiles in display order, capped at five by the picker limit and the result
     * handler; delete buttons remove entries by value.
     */
    var imgList = mutableListOf<String>()
    /**
     * Released in onDestroy through mMallRepository.onDestroy.
     */
    val mMallRepository= MallRepository()
    //支付助手
    lateinit var helper: PayHelper
    /**
     * Creates the WeChat and Alipay orders whose parameters are handed to helper.
     */
    private val mPayRepository = PayRepository()

    /**
     * setContentView must run before initListener and initData, which reach views through the
     * synthetic properties; the EventBus registration here is paired with unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shops_info_edit)
        //注册事件
        EventBus.getDefault().register(this)
        //注册微信支付
        helper = PayHelper(this,this, "YOUR_WECHAT_APP_ID")
        initHead()
        initView()
        initListener()
        // Binding is asynchronous: mOssUploadsService stays null until MyConn.onServiceConnected
        // runs.
        initService()
        initData()
    }

    private fun initView() {
    }

    fun initHead() {
        getHeadView().setTitle("入驻信息填写")
        // The back button only finishes; nothing typed is kept.
        getHeadView().setBackClickListener(View.OnClickListener {
            finish()
        })
    }
    private fun initListener() {
        // All four views route to onClick, which branches on the view id.
        ivShopAvatar.setOnClickListener(this)
        rlAddressLayout.setOnClickListener(this)
        ivAddImg.setOnClickListener(this)
        tvConfirmBtn.setOnClickListener(this)
    }
    private fun initService() {
        if (myConn==null){
            myConn= MyConn()
        }
        // BIND_AUTO_CREATE creates the service if needed; the same myConn is passed to
        // unbindService in onDestroy.
        bindService(Intent(this,OssUploadsService::class.java),myConn!!,Context.BIND_AUTO_CREATE)
    }

    /**
     * 如果是已入驻，进行编辑模式的数据填充
     */
    private fun initData() {
        // In edit mode every field is filled from the session shop, so the checks in onClick pass
        // without entering the data again.
        val shop= UserSession.getShop()
        if (shop!=null&& shop.id != -1){
            isEditMode=true
            logImg=shop.logo
            ImageLoader.loadImage(this,shop.logo,ivShopAvatar,R.drawable.ic_upload_shop_heads)
            this.editName.setText(shop.name)
            editContactName.setText(shop.contact)
            editPhone.setText(shop.telphone)
            editBusiness.setText(shop.business_scope)
            tvAddressContent.setText(shop.address)
            editIntroduce.setText(shop.introduce)
            // Rebuilt from the shop's address and coordinates, so the address check in onClick
            // passes and editStoreInfo sends the stored latitude and longitude unless a new
            // address is picked.
            mSelectQueryShopAddressBean= QueryShopAddressBean()
            mSelectQueryShopAddressBean?.title=shop.address
            mSelectQueryShopAddressBean?.longitude=shop.lng
            mSelectQueryShopAddressBean?.latitude=shop.lat
            // Each stored image gets a tile and an imgList entry; for example, three stored images
            // leave imgList at size 3, and the picker then allows two more.
            shop.images.forEachIndexed { index, _ ->
                imgList.add(shop.images[index])
                val itemView = View.inflate(this, R.layout.view_publish_score_img, null)
                // Inserting at childCount - 1 puts each tile before the layout's last child, so
                // that child stays at the end.
                selectorImgLayout.addView(itemView, selectorImgLayout.childCount - 1)
                val mImgView=itemView.findViewById<SquareImageView>(R.id.ivImg)
                val mDeleteView=itemView.findViewById<ImageView>(R.id.ivDeleteImg)
                val rl=mImgView.layoutParams as RelativeLayout.LayoutParams
                // 78 dp converted to pixels for this screen; at a density of 2.0 that is 156 px
                // for both height and width.
                rl.height=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,78.0f,resources.displayMetrics).toInt()
                rl.width=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,78.0f,resources.displayMetrics).toInt()
                mImgView.layoutParams = rl
                mDeleteView.setOnClickListener {
                    selectorImgLayout.removeView(itemView)
                    // remove deletes the first entry equal to this path, and the add button is
                    // shown again because the count is now below five.
                    imgList.remove(shop.images[index])
                    if (imgList.size < 5) {
                        ivAddImg.visibility = View.VISIBLE
                    }
                }
                // The path just added is the last entry of imgList, so this loads the image for
                // the tile just built.
                ImageLoader.loadImage(this, imgList[imgList.size - 1], mImgView, R.color.common_background)
            }
        }
    }

    /**
     * 没有头像和图片时直接提交，否则先上传店铺头像和图片
     */
    fun applyStore(){
        // The logo goes first and the images follow in imgList order, and onFinal relies on that
        // order to split the results.
        val uploadPaths= mutableListOf<String>()
        // With nothing to upload, the request goes out directly with an empty logo and image list,
        // and no progress dialog is shown.
        if (imgList.size==0&&StringUtils.isEmpty(logImg)){
            if (isEditMode){
                editStoreInfo("", mutableListOf<String>())
            }else{
                publishStoreInfo("", mutableListOf<String>())
            }
            return
        }
        // The logo is added only when it is non-empty, so uploadPaths holds imgList.size entries
        // or one more; a logo and two images give three paths.
        if (!StringUtils.isEmpty(logImg)){
            uploadPaths.add(logImg?:"")
        }
        imgList.indices.forEach { uploadPaths.add(imgList[it]) }
        if (uploadPaths.isNotEmpty()){
            upLoadIcon(uploadPaths.toTypedArray())
        }
    }

    /**
     * Shows the progress dialog and hands all paths to the upload service in one batch; only
     * onFinal and onFail act, and the per-item callbacks are ignored.
     */
    private fun upLoadIcon(url: Array<String>) {
        showProgressDialog("正在上传...")
        mOssUploadsService?.startUpload(url,OssUploadType.DEFAULT,object : OssUploadsService.UploadListener{
            override fun onProgress(onIndex: Int, uploadProgress: Float) {}
            override fun onSuccess(onIndex: Int, imageBean: OssUploadBean) {}
            // Results are split by position. When a logo is set, applyStore queued it first, so
            // beans[0] is the logo path and beans[1..] are the shop images. For example, a logo plus 3
            // images gives 4 results: beans[0] is the logo and beans[1] to beans[3] are the images. Without
            // a logo, every result is an image.
            override fun onFinal(beans: List<OssUploadBean>) {
                // Switches to the UI thread because the request methods read the EditText fields
                // and the result handlers show toasts.
                this@ShopsInfoEditActivity.runOnUiThread {
                    val list= mutableListOf<String>()
                    // logImg is checked again here instead of counting beans, so it must keep the
                    // same emptiness between applyStore and this callback.
                    if (!StringUtils.isEmpty(logImg)){
                        for (i in 1 until beans.size){
                            list.add(beans[i].ossPath)
                        }
                        if (isEditMode){
                            this@ShopsInfoEditActivity.editStoreInfo(beans[0].ossPath, list)
                        }else{
                            this@ShopsInfoEditActivity.publishStoreInfo(beans[0].ossPath, list)
                        }
                    }else{
                        for (bean in beans){
                            list.add(bean.ossPath)
                        }
                        if (isEditMode){
                            this@ShopsInfoEditActivity.editStoreInfo("", list)
                        }else{
                            this@ShopsInfoEditActivity.publishStoreInfo("", list)
                        }
                    }
                }
            }

            // On failure the progress dialog is dismissed here; on success it is dismissed later
            // by the request callback's onComplete.
            override fun onFail(total: Int, failMessage: String) {
                this@ShopsInfoEditActivity.runOnUiThread {
                    ToastUtil.show(failMessage,this@ShopsInfoEditActivity)
                    this@ShopsInfoEditActivity.dismissProgressDialog()
                }
            }
        })
    }

    /**
     * 编辑店铺信息
     */
    fun editStoreInfo(logImg:String,images:List<String>){
        // Sends the form text together with the uploaded logo and image paths; if no address bean
        // exists, both coordinates fall back to -1.0.
        mMallRepository.updateShop(
            editName.text.toString(),
            logImg,
            editContactName.text.toString(),
            editPhone.text.toString(),
            editBusiness.text.toString(),
            editIntroduce.text.toString(),
            images,
            -1,
            tvAddressContent.text.toString(),
            mSelectQueryShopAddressBean?.latitude?:-1.0,
            mSelectQueryShopAddressBean?.longitude?:-1.0,
            object :DataCallback<ShopBean>{
                // A successful edit returns a ShopBean, while applyStore returns an EmptyBean.
                // Both paths refresh user info, post StoreLocateSuccessEvent and then open the payment
                // dialog.
                override fun onSuccess(o: ShopBean?) {
                    // handleShop receives the returned ShopBean but does not read it.
                    handleShop(o)
                }
                override fun onError(t: ApiErrorBean?) {
                    ToastUtil.show(t?.info,this@ShopsInfoEditActivity)
                }

                override fun onComplete() {
                    // The progress dialog opened by upLoadIcon closes here once the request ends,
                    // whether it succeeded or failed.
                    dismissProgressDialog()
                }
                fun handleShop(t: ShopBean?) {
                    // Posted to the UI thread because it shows a toast and builds the payment
                    // dialog.
                    runOnUiThread {
                        UpDateUserInfoService.start(this@ShopsInfoEditActivity)
                        ToastUtil.show("店铺入驻中...",this@ShopsInfoEditActivity)
                        EventBus.getDefault().post(StoreLocateSuccessEvent())
                        this@ShopsInfoEditActivity.pay()
                    }
                }
            }
        )
    }

    /**
     * 申请店铺
     */
    fun publishStoreInfo(logImg:String,images:List<String>){
        // Takes the same fields and fallbacks as editStoreInfo but calls applyStore, whose
        // callback carries an EmptyBean.
        mMallRepository.applyStore(
            editName.text.toString(),
            logImg,
            editContactName.text.toString(),
            editPhone.text.toString(),
            editBusiness.text.toString(),
            editIntroduce.text.toString(),
            images,
            -1,
            tvAddressContent.text.toString(),
            mSelectQueryShopAddressBean?.latitude?:-1.0,
            mSelectQueryShopAddressBean?.longitude?:-1.0,
            object : DataCallback<EmptyBean>{
                override fun onSuccess(o: EmptyBean?) {
                    handleApplied(o)
                }
                override fun onError(t: ApiErrorBean?) {
                    ToastUtil.show(t?.info,this@ShopsInfoEditActivity)
                }

                override fun onComplete() {
                    dismissProgressDialog()
                }
                fun handleApplied(t: EmptyBean?) {
                    runOnUiThread {
                        UpDateUserInfoService.start(this@ShopsInfoEditActivity)
                        ToastUtil.show("申请店铺入驻中...",this@ShopsInfoEditActivity)
                        EventBus.getDefault().post(StoreLocateSuccessEvent())
                        // The activity stays open after this step; it finishes only when a payment
                        // event arrives or the user leaves.
                        this@ShopsInfoEditActivity.pay()
                    }
                }
            }
        )
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvConfirmBtn->{
                // The checks run in form order and stop at the first missing item, so each tap
                // shows at most one toast; the logo is checked first.
                if (StringUtils.isEmpty(logImg)){
                    ToastUtils.show(this,"请选择店铺头像")
                    return
                }
                if (StringUtils.isEmpty(editName.text.toString())){
                    ToastUtils.show(this,"请填写店铺名称")
                    return
                }
                if (StringUtils.isEmpty(editContactName.text.toString())){
                    ToastUtils.show(this,"请填写店铺联系人")
                    return
                }
                if (StringUtils.isEmpty(editPhone.text.toString())){
                    ToastUtils.show(this,"请填写店铺联系电话")
                    return
                }
                if (StringUtils.isEmpty(editBusiness.text.toString())){
                    ToastUtils.show(this,"请填写店铺主营业务")
                    return
                }
                // The address counts as chosen only through mSelectQueryShopAddressBean, which is
                // set by result 4 or by initData, and not by the text in tvAddressContent.
                if (mSelectQueryShopAddressBean==null){
                    ToastUtils.show(this,"请选择店铺地址")
                    return
                }
                if (StringUtils.isEmpty(editIntroduce.text.toString())){
                    ToastUtils.show(this,"请填写店铺简介")
                    return
                }
                //店铺信息填充完毕，将参数传入接口申请
                applyStore()
            }
            R.id.ivAddImg->{
                // Uses request code 3 with a limit of five minus the current count; with two
                // images already shown, at most three more can be picked.
                if (imgList.size<5){
                    MediaPickerHelper.openPicker(this,3,5-imgList.size,MediaPickerHelper.PickMode.MULTI_IMG)
                }else{
                    ToastUtil.show("最多上传五张图片",this)
                }
            }
            R.id.ivShopAvatar->{
                // Uses request code 1 for a single image, which onActivityResult stores as the
                // logo.
                MediaPickerHelper.openPicker(this,1,1,MediaPickerHelper.PickMode.SINGLE_IMG)
            }
            R.id.rlAddressLayout->{
                // Opens the address picker with request code 4 and the current address text;
                // onActivityResult parses its result from the "data" extra with Gson.
                ShopAddressEditActivity.start(this,tvAddressContent.text.toString() ,4,"loc")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without an Intent is ignored for every request code.
        if (data == null) return
        when (requestCode) {
            1->{
                logImg.let {
                    // Only the first picked image is used as the logo.
                    logImg = MediaPickerHelper.getSelectedPaths(this, data)[0]
                    ImageLoader.loadImage(this, logImg, ivShopAvatar, R.color.common_background)
                }

            }
            3 -> {
                // Each selected path is added while the count is below five, and the rest are
                // dropped with one toast; with four shown and two returned, one is added and then
                // the toast shows and the loop breaks.
                for (i in 0 until  MediaPickerHelper.getSelectedPaths(this,data).size) {
                    if (imgList.size < 5) {
                        imgList.add(MediaPickerHelper.getSelectedPaths(this, data)[i])
                        val itemView = View.inflate(this, R.layout.view_publish_score_img, null)
                        selectorImgLayout.addView(itemView, selectorImgLayout.childCount - 1)
                        itemView.let {
                            val mImgView: SquareImageView? = it.findViewById(R.id.ivImg)
                            val mDeleteView: ImageView? = it.findViewById(R.id.ivDeleteImg)
                            val rl=mImgView?.layoutParams as RelativeLayout.LayoutParams
                            rl.height=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,78.0f,resources.displayMetrics).toInt()
                            rl.width=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,78.0f,resources.displayMetrics).toInt()
                            mImgView?.layoutParams = rl
                            mDeleteView!!.setOnClickListener {
                                selectorImgLayout.removeView(itemView)
                                // The delete listener looks up the path again by i and removes
                                // that value from imgList.
                                imgList.remove(MediaPickerHelper.getSelectedPaths(this, data)[i])
                                if (imgList.size < 5) {
                                    ivAddImg.visibility = View.VISIBLE
                                }
                            }
                            ImageLoader.loadImage(this, imgList[imgList.size - 1], mImgView, R.color.common_background)
                        }
                    } else {
                        ToastUtil.show("选择的图片已大于5张,只选取前5张", this)
                        break
                    }
                }
                // Add-button visibility follows the final count: hidden at five, shown below five.
                if (imgList.size < 5) {
                    ivAddImg.visibility = View.VISIBLE
                } else {
                    ivAddImg.visibility = View.GONE
                }
                return
            }
            4->{
                // The picked address replaces the bean, and the label joins provinceName, cityName
                // and adName without separators.
                mSelectQueryShopAddressBean = GsonUtils.fromJson(data.getStringExtra("data"), QueryShopAddressBean::class.java)
                tvAddressContent.setText(mSelectQueryShopAddressBean?.provinceName.toString() + mSelectQueryShopAddressBean?.cityName.toString() + mSelectQueryShopAddressBean?.adName)
            }
            2 -> {
                // Code 2 only replaces the label text and leaves mSelectQueryShopAddressBean
                // unchanged.
                val addressInfo = data.getStringExtra("shopAddress")
                tvAddressContent.text = addressInfo
            }
        }
    }
    /**
     * Builds a new bottom-anchored, full-width dialog on each call. payType starts at 1000 to
     * match the WeChat button checked below, because isChecked is set before the listener is
     * attached and so does not fire it.
     */
    private fun pay() {
        var payType=1000
        val mDialog = Dialog(this)
        val dialogBottomPayBinding = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_pay,null)
        val mWXPayBtn = dialogBottomPayBinding.findViewById<TextView>(R.id.tvPay)
        val mCancel = dialogBottomPayBinding.findViewById<TextView>(R.id.tvCancel)
        val mPayGroup = dialogBottomPayBinding.findViewById<RadioGroup>(R.id.radioGroup_pay)
        val mWXBtn = dialogBottomPayBinding.findViewById<RadioButton>(R.id.wechatPay)
        val mALIBtn = dialogBottomPayBinding.findViewById<RadioButton>(R.id.aliPay)
        // The shared layout checks no button (the order list picks Alipay in code): show the default here.
        mWXBtn.isChecked = true
        // The amount label is fixed text; the order calls below send no amount from here.
        mWXPayBtn.text = "支付 ￥800.00"

        mDialog.setContentView(dialogBottomPayBinding)
        val dialogWindow = mDialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
        // Clearing the window background leaves only the inflated layout visible.
        mDialog.window.setBackgroundDrawable(null)
        //切换支付方式：1000 微信，1001 支付宝
        mPayGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                mWXBtn.id -> payType = 1000
                mALIBtn.id -> payType = 1001
                else -> payType = -1
            }
        }
        mWXPayBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // payType is -1 only when the group reports an id other than the two buttons.
                if (payType==-1){
                    ToastUtil.show("请选择支付方式",this@ShopsInfoEditActivity)
                    return
                }
                if (payType==1000){
                    // When WeChat is not installed the click returns without dismissing the
                    // dialog, so another method can be picked.
                    if (!helper.isWechatInstalled()){
                        return
                    }
                    createWechatPay()
                }else{
                    createAliPay()
                }
                // The dialog closes as soon as order creation starts; the outcome is handled by
                // the onEvent subscribers below.
                mDialog.dismiss()
            }
        })
        mCancel.setOnClickListener { mDialog.dismiss() }
        mDialog.show()
    }

    /**
     * 微信支付
     */
    private fun createWechatPay(){
        // The callback only forwards pay_params to helper; errors show the server message, and
        // onComplete does nothing.
        mPayRepository.createWechatPayOrder(object :DataCallback<WechatPayBean>{
            override fun onSuccess(o: WechatPayBean?) {
                handleWechatPay(o as WechatPayBean?)
            }
            override fun onError(t: ApiErrorBean?) {
                ToastUtil.show(t?.info, this@ShopsInfoEditActivity)
            }

            override fun onComplete() {
            }
            fun handleWechatPay(t: WechatPayBean?){
                // pay_params is passed through safe calls, so a null response or null data hands
                // null to helper.wechatPay.
                helper.wechatPay(t?.data?.pay_params)
            }
        })
    }
    /**
     * 阿里支付
     */
    private fun createAliPay(){
        mPayRepository.createAlipayOrder(object :DataCallback<AlipayBean>{
            override fun onSuccess(o: AlipayBean?) {
                handleAlipay(o as AlipayBean?)
            }
            override fun onError(t: ApiErrorBean?) {
                ToastUtil.show(t?.info, this@ShopsInfoEditActivity)
            }
            override fun onComplete() {
            }
            fun handleAlipay(t: AlipayBean?) {
                // Only a non-null response is forwarded to helper.aliPay.
                if (t!=null){
                    helper.aliPay(t.data.pay_params)
                }
            }
        })
    }
    /**
     * 支付成功、失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
        // Delivered on the main thread through the registration in onCreate; user info is
        // refreshed again, MyStoresActivity opens and this form closes.
        ToastUtil.show("申请店铺入驻成功",this)
        UpDateUserInfoService.start(this)
        MyStoresActivity.start(this)
        this.finish()
        return
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFailEvent) {
        // A failed payment also goes to MyStoresActivity, without a toast; the submitted shop data
        // is left as it is.
        MyStoresActivity.start(this)
        this.finish()
        return
    }
    /**
     * Unregisters events, releases the mall repository and unbinds the upload service; myConn is
     * non-null because initService always sets it in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mMallRepository.onDestroy()
        unbindService(myConn!!)
    }
    private inner class MyConn():ServiceConnection{
        override fun onServiceDisconnected(name: ComponentName) {}
        override fun onBindingDied(name: ComponentName) {}
        /**
         * Unwraps the service's binder to reach the OssUploadsService instance used by upLoadIcon;
         * a disconnect or dead binding leaves the old reference in place.
         */
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mOssUploadsService=(service as OssUploadsService.OssUploadServiceBind).getService()
        }

    }
    companion object {
        /**
         * Launches with no extras; initData decides edit mode from UserSession.
         */
        fun start(context: Context) {
            val mIntent=Intent(context, ShopsInfoEditActivity::class.java)
            context.startActivity(mIntent)
        }
    }
}
