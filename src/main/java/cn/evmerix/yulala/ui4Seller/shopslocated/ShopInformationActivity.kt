/*
 * Lets a seller view and edit their shop profile, then save it back through MallRepository. On
 * creation it binds OssUploadsService and loads the shop, which fills the form and then triggers a
 * request for authentication status. Results from the avatar picker (request 1), the address
 * editor (request 2) and the introduction editor (request 3) update the shared fields imgs,
 * mSelectQueryShopAddressBean and introImgs. Saving validates the form, uploads the avatar
 * followed by the intro images, and sends the upload paths to updateShop. Uploading depends on the
 * service binding from onCreate having already connected.
 */
package cn.evmerix.yulala.ui4Seller.shopslocated

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.RelativeLayout
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtils
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.data.data.bean.user.AuthenticationBean
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.data.user.UserService
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.libOss.photo.MediaPickerHelper
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ToastUtils
import cn.evmerix.yulala.bean.QueryShopAddressBean
import cn.evmerix.yulala.event.ApplyAuthenticationSuccessEvent
import cn.evmerix.yulala.model.ProductHolder
import cn.evmerix.yulala.service.UpDateUserInfoService
import cn.evmerix.yulala.ui.shopping.authentication.EnterpriseVerifiedActivity
import cn.evmerix.yulala.ui.shopping.authentication.PersonalVerifiedActivity
import cn.evmerix.yulala.ui.shopping.authentication.ReviewStateActivity
import kotlinx.android.synthetic.main.activity_shop_information.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopInformationActivity : BaseHeadActivity(), View.OnClickListener {
    val mMallRepository = MallRepository()

    val mUserRepository = UserService()

    /**
     * Null until MyConn.onServiceConnected runs, and checkUploadImages calls it through a safe
     * call.
     */
    var mOssUploadsService: OssUploadsService? = null

    /**
     * Intro image paths that are uploaded after the avatar; filled from the loaded shop and
     * replaced by the introduction editor's result.
     */
    var introImgs = arrayListOf<String>()

    private var serviceConn: MyConn? = null

    /**
     * Holds exactly one avatar path, either the server logo or the picker's selection; null blocks
     * saving.
     */
    var imgs: Array<String>? = null

    /**
     * Set by setStoreData or by the address editor result; saving requires it and sends its
     * latitude and longitude.
     */
    var mSelectQueryShopAddressBean: QueryShopAddressBean? = null

    /**
     * The layout must be set before the init calls, because they reach views through synthetic
     * properties, and the EventBus registration here is paired with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shop_information)

        EventBus.getDefault().register(this)

        initHead()

        initView()

        initData()

        initListener()

        initService()
    }

    private fun initView() {

    }

    private fun initListener() {
        ivShopAvatar.setOnClickListener(this)

        tvAddressContent.setOnClickListener(this)

        tvIntroduceContent.setOnClickListener(this)

        rlUserCertification.setOnClickListener(this)
        rlCompanyCertification.setOnClickListener(this)
        rlLicenseCertification.setOnClickListener(this)
    }

    fun initHead() {
        getHeadView().setTitle("店铺资料")
        getHeadView().setBackClickListener(View.OnClickListener {
            finish()
        })
        // Checks run in order and the first empty field shows its toast and stops, so the upload
        // starts only when all of them pass.
        getHeadView().setRightButton("保存", View.OnClickListener {
            if (imgs == null) {
                ToastUtils.show(this, "请选择店铺头像")
                return@OnClickListener
            }
            if (StringUtils.isEmpty(editName.text.toString())) {
                ToastUtils.show(this, "请填写店铺名称")
                return@OnClickListener
            }
            if (StringUtils.isEmpty(editContextUser.text.toString())) {
                ToastUtils.show(this, "请填写店铺联系人")
                return@OnClickListener
            }
            if (StringUtils.isEmpty(editPhone.text.toString())) {
                ToastUtils.show(this, "请填写店铺联系电话")
                return@OnClickListener

            }
            if (StringUtils.isEmpty(editBusiness.text.toString())) {
                ToastUtils.show(this, "请填写店铺主营业务")
                return@OnClickListener

            }
            if (mSelectQueryShopAddressBean == null) {
                ToastUtils.show(this, "请选择店铺地址")
                return@OnClickListener
            }
            if (StringUtils.isEmpty(tvIntroduceContent.text.toString())) {
                ToastUtils.show(this, "请填写店铺简介")
                return@OnClickListener
            }
            checkUploadImages()
        })
    }

    /**
     * The connection object is reused if present, and BIND_AUTO_CREATE creates the service if
     * needed; the binder arrives asynchronously in MyConn.
     */
    private fun initService() {
        if (serviceConn == null) {
            serviceConn = MyConn()
        }
        // 开启上传图片的服务
        val intent = Intent(this, OssUploadsService::class.java)
        bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)
    }

    /**
     * Runs on creation and again after each authentication event; a null shop leaves the form
     * unchanged.
     */
    private fun initData() {
        mMallRepository.getShop(object : DataCallback<ShopBean> {
            override fun onSuccess(data: ShopBean?) {
                // Posted to the UI thread because setStoreData writes to views.
                runOnUiThread(Runnable {
                    if (data != null) {
                        setStoreData(data)
                    }
                })
            }

            override fun onError(response: ApiErrorBean?) {
                ToastUtil.show(response?.info.toString(), this@ShopInformationActivity)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Caches the shop in UserSession, which the introduction click reads later. It also rebuilds
     * the address bean from the stored lat, lng and address so the form can be saved without
     * reopening the address editor.
     */
    fun setStoreData(data: ShopBean) {
        UserSession.saveShop(data)

        imgs = arrayOf(data.logo)
        ImageLoader.loadImage(this@ShopInformationActivity, data.logo, ivShopAvatar, R.drawable.default_square_image_4)
        editName.setText(data.name)
        editContextUser.setText(data.contact)
        editPhone.setText(data.telphone)
        editBusiness.setText(data.business_scope)

        tvAddressContent.text = data.address
        tvIntroduceContent.text = data.introduce
        introImgs.clear()
        introImgs.addAll(data.images)

        mSelectQueryShopAddressBean = QueryShopAddressBean()
        mSelectQueryShopAddressBean?.latitude = data.lat
        mSelectQueryShopAddressBean?.longitude = data.lng
        mSelectQueryShopAddressBean?.title = data.address

        // The authentication request is chained here, so it is only made after the shop loads
        // successfully.
        mUserRepository.getAuthentication(object : DataCallback<AuthenticationBean> {
            override fun onSuccess(data: AuthenticationBean?) {
                if (data != null) {
                    UserSession.saveAuthentication(data)
                    tvRealName.text = data.identity.status_desc
                    tvCompany.text = data.company.status_desc
                    tvLicense.text = data.veterinary_drug.status_desc

                    setStatus(rlUserCertification, "identity", data.identity.status)
                    setStatus(rlCompanyCertification, "company", data.company.status)
                    setStatus(rlLicenseCertification, "veterinary_drug", data.veterinary_drug.status)
                }
            }

            override fun onError(response: ApiErrorBean?) {
                ToastUtil.show(response?.info, this@ShopInformationActivity)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * For status 1 to 4, this replaces the row's listener with one that opens ReviewStateActivity;
     * other values keep the listener from initListener. Example: identity status 2 makes a tap
     * open ReviewStateActivity with ("identity", 2).
     */
    fun setStatus(view: RelativeLayout, type: String, stateType: Int) {
        when (stateType) {
            1, 2, 3, 4 -> view.setOnClickListener(View.OnClickListener {
                ReviewStateActivity.start(this@ShopInformationActivity, type, stateType)
            })
        }
    }

    /**
     * The picker and the address editor use request codes 1 and 2, and their results are handled
     * in onActivityResult.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivShopAvatar -> {
                MediaPickerHelper.openPicker(this, 1, 1, MediaPickerHelper.PickMode.SINGLE_IMG)
            }
            R.id.tvAddressContent -> {
                ShopAddressEditActivity.start(this, tvAddressContent.text.toString(), 2, "shopLoc")
            }
            R.id.tvIntroduceContent -> {
                // Writes the on-screen introduction and the current introImgs into the session
                // shop bean, so the editor opens with unsaved edits rather than the last loaded
                // values.
                val shopBean = UserSession.getShop()
                shopBean.introduce = tvIntroduceContent.text.toString()
                shopBean.images.clear()
                shopBean.images.addAll(introImgs)

                ShopIntroduceEditActivity.start(this, shopBean)
            }
            R.id.rlUserCertification -> {
                PersonalVerifiedActivity.start(this)
            }
            R.id.rlCompanyCertification -> {
                EnterpriseVerifiedActivity.start(this)
            }
            R.id.rlLicenseCertification -> {
                BusinessCertificateActivity.start(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled screen, or one that returns no data, leaves the form untouched.
        if (data == null || resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // Request code 1 matches the one passed to MediaPickerHelper.openPicker for the avatar.
            1 -> {//头像选择结果
                imgs = MediaPickerHelper.getSelectedPaths(this, data)
                ImageLoader.loadImage(this@ShopInformationActivity, imgs?.get(0), ivShopAvatar, R.color.common_background)
            }
            2 -> {
                // The address editor returns the selected place as JSON. The displayed address is
                // built by joining province, city and district with no separator, and updateShop
                // later sends that text as the address.
                val json = data.getStringExtra("data")
                mSelectQueryShopAddressBean = GsonUtils.fromJson(json, QueryShopAddressBean::class.java)

                tvAddressContent.text = "${mSelectQueryShopAddressBean?.provinceName}${mSelectQueryShopAddressBean?.cityName}${mSelectQueryShopAddressBean?.adName}"
            }
            3 -> {
                tvIntroduceContent.text = data.getStringExtra("shopIntroduce")
                // This replaces the list object rather than its contents, so later uploads use the
                // returned images.
                introImgs = data.getSerializableExtra("images") as ArrayList<String>
            }
        }
    }

    /**
     * Delivered on the main thread. It restarts the user info service and reloads the whole form,
     * which overwrites any unsaved edits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ApplyAuthenticationSuccessEvent) {
        UpDateUserInfoService.start(this)
        initData()
    }

    /**
     * Treats upload results as being in submission order, with index 0 as the logo and the rest as
     * intro images. Example: three results give logo = images[0] and intro images images[1] and
     * images[2].
     */
    private fun upLoadUserInfo(images: List<OssUploadBean>) {
        val stringList = arrayListOf<String>()
        val avatarImage = images.get(0).ossPath
        for (i in 1 until images.size) {
            stringList.add(images.get(i).ossPath)
        }
        mMallRepository.updateShop(editName.text.toString(),
                avatarImage, editContextUser.text.toString(),
                editPhone.text.toString(),
                editBusiness.text.toString(),
                tvIntroduceContent.text.toString(),
                stringList, -1,
                tvAddressContent.text.toString(),
                mSelectQueryShopAddressBean?.latitude ?: -1.0,
                mSelectQueryShopAddressBean?.longitude ?: -1.0,
                object : DataCallback<ShopBean> {
                    // On success the code posts ProductHolder, caches the returned shop, and
                    // closes the screen; onComplete dismisses the upload dialog whatever the
                    // outcome.
                    override fun onSuccess(data: ShopBean) {
                        ToastUtil.show("已保存", this@ShopInformationActivity)
                        EventBus.getDefault().post(ProductHolder())
                        UserSession.saveShop(data)
                        finish()
                    }

                    override fun onError(response: ApiErrorBean) {
                        ToastUtil.show(response.info, this@ShopInformationActivity)
                    }

                    override fun onComplete() {
                        dismissProgressDialog()
                    }
                }
        )
    }

    /**
     * Releases the repositories, the service binding and the EventBus registration that were set
     * up in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMallRepository?.onDestroy()
        unbindService(serviceConn)
        mUserRepository.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 检查图片上传状态
     */
    private fun checkUploadImages() {
        // Builds the upload list with the avatar first and then the intro images, which is the
        // order upLoadUserInfo relies on. The fallback string applies only when imgs is null, and
        // the save button already rejects that case.
        val urls = ArrayList<String>()
        val file = imgs?.get(0) ?: "http://aaa"
        urls.add(file)
        urls.addAll(introImgs)
        showProgressDialog("正在上传...")
        mOssUploadsService?.startUpload(urls.toTypedArray(), OssUploadType.DEFAULT, object : OssUploadsService.UploadListener {
            override fun onFinal(images: List<OssUploadBean>) {
                // onFinal is posted to the UI thread because upLoadUserInfo reads the form views.
                runOnUiThread(Runnable {
                    upLoadUserInfo(images)
                })
            }

            // A failure dismisses the dialog shown before the upload and shows the service's
            // message.
            override fun onFail(code: Int, info: String) {
                dismissProgressDialog()
                ToastUtil.show(info, this@ShopInformationActivity)
            }

            override fun onProgress(index: Int, progress: Float) {
            }

            override fun onSuccess(index: Int, imageBean: OssUploadBean) {

            }
        })
    }

    /**
     * Casts the binder to OssUploadServiceBind to obtain the service. The disconnect and
     * binding-died callbacks leave the stored reference as it is.
     */
    private inner class MyConn : ServiceConnection {
        override fun onBindingDied(name: ComponentName) {
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            this@ShopInformationActivity.mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind).getService()
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    companion object {
        /**
         * Opens the screen without extras, so all data comes from initData.
         */
        fun start(context: Context) {
            val intent = Intent(context, ShopInformationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
