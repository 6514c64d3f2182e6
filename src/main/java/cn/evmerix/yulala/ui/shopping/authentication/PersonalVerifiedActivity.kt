package cn.evmerix.yulala.ui.shopping.authentication

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.UserService
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.glide.ImageLoader
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.libOss.photo.MediaPickerHelper
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.ApplyAuthenticationSuccessEvent
import cn.evmerix.yulala.service.UpDateUserInfoService
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_personal_verified.*
import org.greenrobot.eventbus.EventBus

/**
 * 个人认证: real name, ID number and the front and back photos of the ID card. Submitting uploads
 * the two photos, then sends them with the name and number.
 */
class PersonalVerifiedActivity : BaseHeadActivity(), View.OnClickListener {
    private val mUserRepository = UserService()
    private var mOssUploadsService: OssUploadsService? = null
    private var myConn: MyConn? = null
    private var frontImg: String? = null
    private var backImg: String? = null
    private var isUpLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_verified)
        getHeadView().setTitle("个人认证")
        getHeadView().setBackClickListener { finish() }
        ivIdFront.setOnClickListener(this)
        ivIdBack.setOnClickListener(this)
        tvPostBtn.setOnClickListener(this)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = changeButtonStatus()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        editName.addTextChangedListener(watcher)
        editIdNumber.addTextChangedListener(watcher)
        myConn = MyConn()
        bindService(Intent(this, OssUploadsService::class.java), myConn!!, Context.BIND_AUTO_CREATE)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivIdFront -> MediaPickerHelper.startPicker(this, 1, 1, MediaPickerHelper.PickMode.SINGLE_IMG)
            R.id.ivIdBack -> MediaPickerHelper.startPicker(this, 2, 1, MediaPickerHelper.PickMode.SINGLE_IMG)
            R.id.tvPostBtn -> if (check() && !isUpLoading) {
                isUpLoading = true
                upLoadImages()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return
        val path = MediaPickerHelper.getSelectedPaths(this, data).firstOrNull() ?: return
        when (requestCode) {
            1 -> {
                frontImg = path
                ImageLoader.loadImage(this, path, ivIdFront, R.drawable.ic_upload_id)
            }
            2 -> {
                backImg = path
                ImageLoader.loadImage(this, path, ivIdBack, R.drawable.ic_upload_id)
            }
        }
        changeButtonStatus()
    }

    /**
     * Checks in the order the form shows, one toast at a time.
     */
    private fun check(): Boolean {
        val message = when {
            StringUtils.isEmpty(editName.text.toString()) -> "请填写真实姓名"
            StringUtils.isEmpty(editIdNumber.text.toString()) -> "请填写身份证号码"
            StringUtils.isEmpty(frontImg) -> "请上传身份证正面照片"
            StringUtils.isEmpty(backImg) -> "请上传身份证反面照片"
            else -> return true
        }
        ToastUtil.show(message, this)
        return false
    }

    /**
     * Only the look of the submit button; check() still runs on tap.
     */
    private fun changeButtonStatus() {
        val ready = !StringUtils.isEmpty(editName.text.toString()) && !StringUtils.isEmpty(editIdNumber.text.toString())
                && !StringUtils.isEmpty(frontImg) && !StringUtils.isEmpty(backImg)
        tvPostBtn.setBackgroundResource(if (ready) R.drawable.bg_verified_btn_true else R.drawable.bg_verified_btn_false)
        tvPostBtn.setTextColor(resources.getColor(if (ready) R.color.black0 else R.color.black2))
    }

    private fun upLoadImages() {
        showProgressDialog()
        getHeadView().getHeadBackButton().isClickable = false
        mOssUploadsService?.startUpload(arrayOf(frontImg!!, backImg!!), OssUploadType.DEFAULT, object : OssUploadsService.UploadListener {
            override fun onProgress(index: Int, progress: Float) {}
            override fun onSuccess(index: Int, bean: OssUploadBean) {}
            override fun onFinal(beans: List<OssUploadBean>) {
                submit(beans[0].ossPath, beans[1].ossPath)
            }

            override fun onFail(index: Int, message: String) {
                finishUpload()
                ToastUtil.show(message, this@PersonalVerifiedActivity)
            }
        })
    }

    private fun submit(front: String, back: String) {
        mUserRepository.submitIdentityAuthentication(editName.text.toString(), editIdNumber.text.toString(), front, back, null,
                object : DataCallback<EmptyBean> {
                    override fun onSuccess(data: EmptyBean?) {
                        UpDateUserInfoService.start(this@PersonalVerifiedActivity)
                        EventBus.getDefault().post(ApplyAuthenticationSuccessEvent())
                        MaterialDialog.Builder(this@PersonalVerifiedActivity)
                                .title("您已成功提交")
                                .titleColor(resources.getColor(R.color.black1))
                                .content("实名认证需 2-3个工作日进行审核请耐心等待")
                                .contentColor(resources.getColor(R.color.black2))
                                .positiveText("确定")
                                .onAny { _, which ->
                                    if (which == DialogAction.POSITIVE) {
                                        ReviewStateActivity.start(this@PersonalVerifiedActivity, "identity", 2)
                                        finish()
                                    }
                                }
                                .autoDismiss(false)
                                .show()
                    }

                    override fun onError(error: ApiErrorBean?) {
                        ToastUtil.show(error?.info, this@PersonalVerifiedActivity)
                    }

                    override fun onComplete() {
                        finishUpload()
                    }
                })
    }

    private fun finishUpload() {
        dismissProgressDialog()
        isUpLoading = false
        getHeadView().getHeadBackButton().isClickable = true
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(myConn!!)
        mUserRepository.onDestroy()
    }

    private inner class MyConn : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {}
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind).getService()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalVerifiedActivity::class.java))
        }
    }
}
