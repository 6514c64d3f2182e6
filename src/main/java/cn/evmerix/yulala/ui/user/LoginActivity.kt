package cn.evmerix.yulala.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_login.*

/**
 * Log in with phone and password; links to RegisterActivity.
 */
class LoginActivity : BaseHeadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        getHeadView().setTitle("登录")
        getHeadView().setBackClickListener { finish() }
        tvToRegister.setOnClickListener { RegisterActivity.start(this) }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
