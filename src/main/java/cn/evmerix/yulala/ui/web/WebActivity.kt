package cn.evmerix.yulala.ui.web

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface

import cn.evmerix.base.base.BaseActivity
import cn.evmerix.base.util.DensityUtil
import cn.evmerix.base.util.JsonUtil
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.libOss.photo.MediaPickerHelper
import cn.evmerix.libUmeng.share.ShareHelper
import cn.evmerix.libpay.PayHelper
import cn.evmerix.libpay.event.PaySuccessEvent
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.NetworkChangeEvent
import cn.evmerix.yulala.im.ImHelper
import cn.evmerix.yulala.showToast
import cn.evmerix.yulala.ui.mine.MessageActivity
import cn.evmerix.yulala.ui.shopping.address.AddressManagerActivity
import cn.evmerix.yulala.ui.shopping.authentication.EnterpriseVerifiedActivity
import cn.evmerix.yulala.ui.shopping.authentication.PersonalVerifiedActivity
import cn.evmerix.yulala.ui.user.LoginActivity
import cn.evmerix.yulala.ui4Seller.shopslocated.ShopAddressEditActivity

import com.netease.nim.uikit.common.media.picker.PickImageHelper
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_app_web.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class WebActivity : BaseActivity() {
    // This screen's page's request code, written on the bridge's thread.
    @Volatile
    var webRequestCode: Int = -1
    private var myConn: MyConn? = null
    var mOssUploadsService: OssUploadsService? = null
    lateinit var payHelper: PayHelper

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(paySuccessEvent: PaySuccessEvent) {
        webView?.let { sendResult(JSONObject()) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NetworkChangeEvent) {
        //刷新
        webView?.run {
            if (event.isConnected()) {
                reload()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            callJsMethod(webView, "onResume", JSONObject())
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_web)

        commonInitWebView(this, webView)

        val url = intent.getStringExtra("url")
        // Only the app's own pages get the native bridge; a remote page opened through openWeb does not.
        if (!url.startsWith("file:///android_asset/")) webView.removeJavascriptInterface("app")
        webView.loadUrl(url)
        bindUploadService()
        payHelper = PayHelper(this, this, "YOUR_WECHAT_APP_ID")
        EventBus.getDefault().register(this)

        //插入原生的顶部导航栏
        if (url.contains("file:///android_asset/index.html#/supplyDetail")) {
            setupNativeHeadBar()
        }
    }

    private fun setupNativeHeadBar() {

        layoutNativeHeadBar.visibility = View.VISIBLE

        ivNativeBack.setOnClickListener {
            finish()
        }
        ivNativeShare.setOnClickListener {
            callJsMethod(webView, "openShareForAndroid", JSONObject())
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == request_code_photo && resultCode == Activity.RESULT_OK && data != null) {
            val paths: Array<String> = MediaPickerHelper.getCompressImg(this, data)

            uploadMedia(paths, OssUploadType.DEFAULT, object : OssUploadsService.UploadListener {
                override fun onSuccess(index: Int, bean: OssUploadBean?) {}

                override fun onProgress(index: Int, progress: Float) {}

                override fun onFail(index: Int, msg: String?) {
                    dismissProgressDialog()
                    this@WebActivity.showToast(msg)
                }

                override fun onFinal(images: List<OssUploadBean>) {
                    this@WebActivity.runOnUiThread {
                        dismissProgressDialog()
                        if (!images.isEmpty()) {
                            val result = JSONObject(JsonUtil.toJson(images[0]))
                            result.put("url", result.getString("ossPath"))
                            sendResult(result)
                        }
                    }
                }
            })
        }

        if (requestCode == request_code_video && resultCode == Activity.RESULT_OK && data != null) {
            val media = MediaPickerHelper.getFirstVideoBean(data)

            if (media.size > 200 * 1024 * 1000) {
                ToastUtil.show("视频大小超过200MB,请重新选择", this)
                return
            }

            // 获取第一个视频的路径
            val paths: Array<String> = Array(1) { MediaPickerHelper.getFirstVideoBean(data).path }
            uploadMedia(paths, OssUploadType.VIDEO, object : OssUploadsService.UploadListener {
                override fun onSuccess(index: Int, bean: OssUploadBean?) {}

                override fun onProgress(index: Int, progress: Float) {}

                override fun onFail(index: Int, msg: String?) {
                    dismissProgressDialog()
                    this@WebActivity.showToast(msg)

                }

                override fun onFinal(images: List<OssUploadBean>) {
                    this@WebActivity.runOnUiThread {
                        dismissProgressDialog()
                        if (!images.isEmpty()) {
                            val result = JSONObject(JsonUtil.toJson(images[0]))
                            result.put("url", result.getString("ossPath"))
                            sendResult(result)
                        }
                    }
                }
            })
        }

        if (requestCode == request_code_searchAddress && resultCode == Activity.RESULT_OK && data != null) {
            sendResult(JSONObject(data.getStringExtra("data")))
        }

        if (requestCode == request_code_address && resultCode == Activity.RESULT_OK && data != null) {
            sendResult(JSONObject(data.getStringExtra("bean")))
        }
    }

    private fun sendResult(dataJSONObject: JSONObject) {
        val json = JSONObject()
        json.put("method", "onResult")
        if (webRequestCode > 0) {
            json.put("requestCode", webRequestCode)
        }
        json.put("data", dataJSONObject)
        // 转义后作为 JS 单引号字符串传入
        val escaped = json.toString().replace("\\", "\\\\").replace("'", "\\'")
        val script = String.format("javascript:postWebMessage('%s')", escaped)
        webView.evaluateJavascript(script, ValueCallback<String> { Log.d("sendResult", it) })
    }


    override fun onDestroy() {
        super.onDestroy()
        myConn?.let { unbindService(it) }
        EventBus.getDefault().unregister(this)
    }

    private fun bindUploadService() {
        if (myConn == null) {
            myConn = MyConn()
        }
        val service = Intent(this, OssUploadsService::class.java)
        bindService(service, myConn, Context.BIND_AUTO_CREATE)
    }

    private fun uploadMedia(urlArr: Array<String>, type: OssUploadType, listener: OssUploadsService.UploadListener) {
        // Before the upload service is bound nothing could close the dialog.
        if (mOssUploadsService == null) return
        showProgressDialog("正在上传")
        mOssUploadsService?.startUpload(urlArr, type, listener)
    }

    private inner class MyConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mOssUploadsService = (service as OssUploadsService.OssUploadServiceBind).service
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onBindingDied(name: ComponentName) {
        }
    }

    interface PageListener {
        fun onPageFinish()
    }

    companion object {
        var mPageListener: PageListener? = null

        fun setPageListener(listener: PageListener) {
            mPageListener = listener
        }

        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("url", url)
            })
        }

        fun start(context: Context, url: String, json: String) {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("url", url)
                putExtra("json", json)
            })
        }

        val request_code_photo = 111
        val request_code_video = 115
        //拖取地址
        val request_code_searchAddress = 114
        //收货地址
        val request_code_address = 117

        fun commonInitWebView(context: Context, webView: WebView) {
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.webViewClient = object : WebViewClient() {

                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    var htmlData = "<html><body><div style=\"position: absolute;left: 50%;top: 50%;transform: translate(-50%,-50%); text-align: center;font-size: 32px\">加载失败</div></body></html>"
                    view.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (mPageListener != null) {
                        mPageListener!!.onPageFinish()
                    }

                    callJsMethod(webView, "updatePage", JSONObject())
                }
            }
            webView.addJavascriptInterface(JavaInterface(context), "app")
        }

        fun callJsMethod(webView: WebView, methodName: String, dataJSONObject: JSONObject) {
            val json = JSONObject()
            json.put("method", methodName)
            json.put("data", dataJSONObject)
            // 转义后作为 JS 单引号字符串传入
            val escaped = json.toString().replace("\\", "\\\\").replace("'", "\\'")
            val script = String.format("javascript:postWebMessage('%s')", escaped)
            webView.evaluateJavascript(script, ValueCallback<String> { Log.d("callJsMethod", it) })
        }
    }

    class JavaInterface(val context: Context) {

        @JavascriptInterface
        fun postMessage(json: String) {
            Log.d("postMessage", json)
            var j = JSONObject(json)
            (context as WebActivity).webRequestCode = if (j.has("requestCode")) j.getInt("requestCode") else -1

            when (j.getString("method")) {
                "pickPhoto" -> {
                    PickImageHelper.PickImageOption().crop = false//true是加工照片
                    MediaPickerHelper.pickMedia(context as Activity, request_code_photo, 1, MediaPickerHelper.PickMode.SINGLE_IMG)
                }
                "pickVideo" -> {
                    MediaPickerHelper.pickMedia(context as Activity, request_code_video, 1, MediaPickerHelper.PickMode.VIDEO)
                }
                "addressList" -> {
                    AddressManagerActivity.start(context as Activity, request_code_address)
                }
                "message" -> {
                    if (UserSession.isLoggedIn()) {
                        MessageActivity.start(context)
                    } else {
                        LoginActivity.start(context)
                    }
                }
                "searchAddress" -> {
                    ShopAddressEditActivity.start(context, "", request_code_searchAddress, "loc")
                }
                "openWeb" -> {
                    val url = j.getJSONObject("data").getString("url")
                    if (url.startsWith("http")) {
                        start(context, url, json)
                    } else {
                        start(context, "file:///android_asset/index.html#/${url}", json)
                    }
                }
                "callPhone" -> {
                    val callPhone = j.getJSONObject("data").getString("phone")
                    DensityUtil.callPhone(context, callPhone)
                }
                "businessCertificate" -> {
                    context.startActivity(Intent(context, EnterpriseVerifiedActivity::class.java))
                }
                "personalVerified" -> {
                    context.startActivity(Intent(context, PersonalVerifiedActivity::class.java))
                }
                "login" -> {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
                "openChat" -> {
                    if (UserSession.isLoggedIn()) {
                        //开始聊天
                        val accid = j.getJSONObject("data").get("userId").toString()
                        val nickName = j.getJSONObject("data").getString("nickName")
                        ImHelper.showUpgradeNoticeWithTitle(context, nickName, accid)
                    } else {
                        LoginActivity.start(context)
                    }
                }
                "openVideo" -> {
                    val url = j.getJSONObject("data").getString("url")
                    VideoPlayActivity.start(context, url)
                }
                "openShare" -> {
                    val title = j.getJSONObject("data").getString("title")
                    val summary = j.getJSONObject("data").getString("summary")
                    val image = j.getJSONObject("data").getString("image")
                    val url = j.getJSONObject("data").getString("url")
                    ShareHelper.showSharePanel(context as AppCompatActivity, title, summary, image, "http://share.example/#/${url}", null)
                }
                "pay" -> {
                    val payType = j.getJSONObject("data").get("payType")
                    val payData = j.getJSONObject("data").getJSONObject("payData")
                    when (payType) {
                        "alipay" -> {//支付宝支付
                            (context as WebActivity).payHelper.payAlipay(payData.getString("pay_params"))
                        }
                        "wechat" -> {//微信
                            if (!(context as WebActivity).payHelper.isWxAppInstalled()) {
                                return
                            }
                            (context as WebActivity).payHelper.payWechat(payData.getJSONObject("pay_params"))
                        }
                    }
                }
                "goBack" -> {//返回
                    context.webView.post {
                        if (!context.webView.canGoBack()) context.finish()
                    }
                }
                "finish" -> {//返回
                    context.finish()
                }
                "previewPhoto" -> {
                    val dataArr = j.getJSONObject("data").getJSONArray("urls")
                    val urls = ArrayList<String>()
                    for (i in 0..dataArr.length() - 1) {
                        urls.add(dataArr.get(i).toString())
                    }
                    var index = j.getJSONObject("data").getInt("index")
                    if (index >= urls.size) {
                        index = urls.size - 1
                    }
                    MediaPickerHelper.previewImages(context as Activity, urls, index)
                }
            }
        }
    }


}
