package cn.evmerix.yulala.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.base.util.RegexUtils
import cn.evmerix.data.data.user.UserService
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.bean.user.CodeBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.LoginSuccessEvent
import cn.evmerix.yulala.ui.web.WebActivity
import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 注册
 *
 */
class RegisterActivity : BaseHeadActivity(), View.OnClickListener {
    var mUserRepository = UserService()
    var mCodeBean: CodeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_register)
        initHead()
        initView()
        initListener()
        // Paired with unregister in onDestroy so the bus drops this activity.
        EventBus.getDefault().register(this)
    }

    fun initHead() {
        getHeadView().setTitle("")
        getHeadView().background(R.color.white)
        getHeadView().setLeftClickListener(View.OnClickListener {
            finish()
        })
    }

    val mZoneDescription = "+86"//国家代码


    private fun initView() {
        val spannableString = SpannableString(tvAgreement.text.toString())
        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View?) {
                WebActivity.start(this@RegisterActivity, "file:///android_asset/index.html#/registerRule")
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = Color.parseColor("#419AFF")
                ds?.isUnderlineText = false
            }
        }

        // Only the text from index 8 to the end is clickable and colored. The agreement text must
        // be at least 8 characters long, or setSpan throws.
        spannableString.setSpan(agreementSpan, 8, tvAgreement.text.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置高光颜色
        tvAgreement.highlightColor = Color.TRANSPARENT
        //填充文字
        tvAgreement.text = spannableString
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initListener() {

        editPhone.addTextChangedListener(edTextWatcher)
        editCode.addTextChangedListener(edTextWatcher)
        editPass.addTextChangedListener(edTextWatcher)
        btnRegister.setOnClickListener(this)
        getCodeBtn.setOnClickListener(this)
        tvToLogin.setOnClickListener(this)


    }

    /**
     * 获取验证码
     */
    private fun toSendCode() {
        val phone = editPhone.text.toString().trim()
        // The trimmed number is validated by RegexUtils here, separately from the length and
        // leading-1 rules in checkPhoneNum.
        if (!RegexUtils.isMobileNumber(phone)) {
            ToastUtil.show("手机号格式不对", this)
            return
        }
        tvErrorTip.visibility = View.GONE
        showProgressDialog("发送中...")
        mUserRepository.sendRegisterCode(phone, object : DataCallback<CodeBean?> {
            override fun onSuccess(response: CodeBean?) {
                // A null response leaves the countdown idle and keeps any earlier mCodeBean.
                if (response != null) {
                    getCodeBtn.startCountDown()//开始倒计时
                    ToastUtil.show("验证码已经成功发送，请查收", this@RegisterActivity)
                    //获取验证码后设置成不可重发状态
                    getCodeBtn.setBackgroundResource(R.drawable.bg_send_code_false)
                    mCodeBean = response
                }
            }

            override fun onError(response: ApiErrorBean) {
                ToastUtil.show(response.info, this@RegisterActivity)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }


        })
    }


    private val edTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


        }

        override fun afterTextChanged(s: Editable): Unit {
            val phone = editPhone.text.toString()
            val code = editCode.text.toString()
            val pass = editPass.text.toString()
            // If the phone is not 11 characters, reset the code button and return before updating
            // the register button, so that button keeps its previous look.
            if (StringUtils.isEmpty(phone) || phone.length != 11) {
                getCodeBtn.stopCountDown()//停止倒计时
                getCodeBtn.setBackgroundResource(R.drawable.bg_send_code_true)
                return

            }
            if (StringUtils.isEmpty(code) || StringUtils.isEmpty(pass)) {
                btnRegister.setTextColor(Color.parseColor("#4d010101"))
                btnRegister.setBackgroundResource(R.drawable.bg_login_btn_false)
                return
            }
            btnRegister.setTextColor(Color.parseColor("#010101"))
            btnRegister.setBackgroundResource(R.drawable.bg_login_btn_true)
        }

    }

    fun checkPhoneNum(): Boolean {
        val phone = editPhone.text.toString()

        if (StringUtils.isEmpty(phone)) {
            showErrorTip(editPhone, "请输入11位手机号码")
            return false
        }
        if (phone.length != 11) {
            showErrorTip(editPhone, "您输入的号码格式有误")
            return false
        }
        // The first digit must be 1, so "13800000000" passes and "23800000000" is rejected.
        if (phone[0].toString() != "1") {
            showErrorTip(editPhone, "您输入的号码格式有误")
            return false
        }


        return true

    }

    fun checkVerificationCode(): Boolean {
        val verify_code = editCode.text.toString()
        // mCodeBean is set only by a successful send, and its key goes with the register request.
        if (mCodeBean == null) {
            showErrorTip(editCode, "请先获取验证码")
            return false
        }
        if (StringUtils.isEmpty(verify_code)) {
            showErrorTip(editCode, "请输入验证码")
            return false
        }

        return true

    }

    fun checkPassword(): Boolean {
        val pass = editPass.text.toString()
        if (StringUtils.isEmpty(pass)) {
            showErrorTip(editPass, "请输入密码")
            return false
        }
        // Fewer than 6 characters is rejected, so "12345" fails and "123456" passes.
        if (pass.length < 6) {
            showErrorTip(editPass, "请输入长度至少为六位以上的密码")
            return false
        }

        return true
    }

    fun showErrorTip(view: EditText, message: String) {
        tvErrorTip.visibility = View.VISIBLE
        tvErrorTip.text = message
        view.requestFocus()
    }

    private fun check(): Boolean {
        // Checks short-circuit in order: phone, code, password. Only the first failure shows a tip
        // and takes focus.
        if (!checkPhoneNum() || !checkVerificationCode() || !checkPassword()) {
            return false
        }

        // Hide any earlier tip once every field passes.
        tvErrorTip.visibility = View.GONE
        return true
    }

    fun preReg(phone: String, password: String, code: String) {
        if (!check()) {
            return
        }
        showProgressDialog("注册中...")
        // check() has already ensured mCodeBean is non-null, so key is read from the last sent
        // code.
        mUserRepository.register(phone, password, mCodeBean?.key, code, object : DataCallback<UserBean> {
            override fun onSuccess(response: UserBean) {
                // On success this activity finishes through its own LoginSuccessEvent subscriber.
                // onComplete closes the progress dialog.
                ToastUtil.show("注册成功", this@RegisterActivity)
                EventBus.getDefault().post(LoginSuccessEvent())


            }

            override fun onError(response: ApiErrorBean) {
                ToastUtil.show(response.info, this@RegisterActivity)
                dismissProgressDialog()
            }

            override fun onComplete() {
                dismissProgressDialog()
            }


        })
    }

    /**
     * Any LoginSuccessEvent, from here or elsewhere, finishes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Field values are passed untrimmed.
            R.id.btnRegister -> preReg(editPhone.text.toString(), editPass.text.toString(), editCode.text.toString())//注册
        //获取验证码
            R.id.getCodeBtn -> toSendCode()
            R.id.tvAgreement -> {
            }
            R.id.tvToLogin -> {
                LoginActivity.start(this)
                // Finish so that Back from login does not return to this screen.
                finish()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Release the repository along with the activity.
        mUserRepository.onDestroy()


    }
}
