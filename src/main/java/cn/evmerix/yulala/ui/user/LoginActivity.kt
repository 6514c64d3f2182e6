/*
 * Logs a user in with phone and password through UserService, and closes the screen through
 * EventBus rather than directly. A successful login posts LoginSuccessEvent, and this activity's
 * subscriber finishes it. The same happens for an event posted by any other screen while this one
 * is registered, from onCreate to onDestroy. A progress dialog covers the request and is dismissed
 * in onComplete.
 */
package cn.evmerix.yulala.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.UserService
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.LoginSuccessEvent
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Log in with phone and password; links to RegisterActivity. Closes on any LoginSuccessEvent, so a
 * registration started from here closes it too.
 */
class LoginActivity : BaseHeadActivity() {
    var mUserRepository = UserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        getHeadView().setTitle("登录")
        getHeadView().setBackClickListener { finish() }
        // The phone is trimmed but the password is taken as typed, so spaces in it count.
        btnLogin.setOnClickListener { login(editPhone.text.toString().trim(), editPass.text.toString()) }
        tvToRegister.setOnClickListener { RegisterActivity.start(this) }
        EventBus.getDefault().register(this)
    }

    private fun login(phone: String, password: String) {
        // Only the password is checked here. An empty phone still goes to the server, and its
        // error is toasted.
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码", this)
            return
        }
        showProgressDialog("登录中...")
        mUserRepository.login(phone, password, object : DataCallback<UserBean> {
            override fun onSuccess(response: UserBean) {
                // No finish() here; the subscriber below closes the screen on the main thread.
                EventBus.getDefault().post(LoginSuccessEvent())
            }

            override fun onError(response: ApiErrorBean) {
                ToastUtil.show(response.info, this@LoginActivity)
            }

            override fun onComplete() {
                // Runs after either outcome, so the dialog is dismissed after success and after
                // error.
                dismissProgressDialog()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // Fires for events posted from this screen or from another one, such as a registration
        // started from here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mUserRepository.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
