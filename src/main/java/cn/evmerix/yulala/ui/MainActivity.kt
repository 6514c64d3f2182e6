package cn.evmerix.yulala.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.base.base.BaseActivity
import cn.evmerix.base.base.BaseFragment
import cn.evmerix.base.util.StatusBarUtil
import cn.evmerix.base.util.toast
import cn.evmerix.data.data.callback.DataCallback
import cn.evmerix.data.data.user.MessageRepository
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.event.LogoutEvent
import cn.evmerix.yulala.MyApplication
import cn.evmerix.yulala.R
import cn.evmerix.yulala.event.InComeMessageEvent
import cn.evmerix.yulala.event.LogOutSuccessEvent
import cn.evmerix.yulala.event.LoginSuccessEvent
import cn.evmerix.yulala.event.NewNotificationEvent
import cn.evmerix.yulala.im.ImHelper
import cn.evmerix.yulala.service.UpDateUserInfoService
import cn.evmerix.yulala.ui.buy.MainBuyFragment
import cn.evmerix.yulala.ui.mine.MainMineFragment
import cn.evmerix.yulala.ui.sell.MainSellFragment
import cn.evmerix.yulala.ui.shopping.MainShoppingFragment
import cn.evmerix.yulala.ui.user.LoginActivity
import cn.evmerix.yulala.ui.web.WebActivity
import cn.jpush.android.api.JPushInterface
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        // Must run before initListener: the initial check of the buy tab happens while no listener
        // is attached, so showBuy runs once, explicitly, instead of also through the listener.
        processSavedInstanceState(savedInstanceState)
        initListener()
        initPermissions()
        fullScreen()

        if (UserSession.isLoggedIn()) UpDateUserInfoService.start(this)
        requestMessages()

        //是否显示退出
        Handler().postDelayed({
            if (intent.hasExtra("needShowLogout") && intent.getBooleanExtra("needShowLogout", false)) {
                Handler().postDelayed({
                    // Posted sticky so a subscriber that registers later still receives the reset
                    // count.
                    EventBus.getDefault().postSticky(InComeMessageEvent(0))
                    showLogoutDialog()
                }, 1000)
            }
            if (intent.hasExtra("selectIndex")) {
                // Checking a radio button fires the group listener, which hides every tab and
                // shows the matching one. Indexes outside 0..3 change nothing, and a missing value
                // reads as 0, the buy tab.
                Handler().post {
                    val selectIndex = intent.getIntExtra("selectIndex", 0)
                    when (selectIndex) {
                        0 -> {
                            val radioButton = findViewById<RadioButton>(R.id.mainTabBuy)
                            radioButton.isChecked = true
                        }
                        1 -> {
                            val radioButton = findViewById<RadioButton>(R.id.mainTabSell)
                            radioButton.isChecked = true
                        }
                        2 -> {
                            val radioButton = findViewById<RadioButton>(R.id.mainTabShopping)
                            radioButton.isChecked = true
                        }
                        3 -> {
                            val radioButton = findViewById<RadioButton>(R.id.mainTabMine)
                            radioButton.isChecked = true
                        }
                    }
                }

            }
        }, 100)
    }

    /**
     * Only replaces the intent that later reads of intent return; no tab switch or dialog runs
     * from here.
     */
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
    }

    /**
     * Every path returns false. Only a non-empty list whose first message is a P2P session opens
     * the notice.
     */
    private fun parseIntent(): Boolean {
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            val message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as ArrayList<IMMessage>
            if (message.size > 0) {
                when (message[0].sessionType) {
                    SessionTypeEnum.P2P -> {
                        //私聊
                        ImHelper.showUpgradeNotice(this, message[0].sessionId)
                        getUnReadSystemMessage(3000)
                        return false
                    }
                }
            }

            return false
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        // The alias is removed while the user is still readable; after logout() the session has no
        // user.
        if (UserSession.isLoggedIn()) {
            val user = UserSession.getUser()
            JPushInterface.deleteAlias(this, user.id)
        }
        UserSession.logout()
        // This activity also receives this event, which clears notifications and the unread count.
        EventBus.getDefault().post(LogOutSuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogOutSuccessEvent) {
        JPushInterface.clearAllNotifications(this)
        MyApplication.unreadCount = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        if (UserSession.isLoggedIn()) {
            val user = UserSession.getUser()

            // The user id is used both as the sequence argument and as the alias string.
            JPushInterface.setAlias(this, user.id, user.id.toString())
        }

        UpDateUserInfoService.start(this)

        requestMessages()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewNotificationEvent) {
    }

    private fun registerObserver() {
        messageRepository.registerCallback(object : DataCallback<cn.evmerix.data.data.bean.message.MessageCountBean> {
        })
    }

    /**
     * On a fresh start the buy tab is checked. On restore the fragments are looked up by tag, so
     * the show methods reuse them instead of adding a second copy to the container.
     */
    private fun processSavedInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val tabLayout = findViewById<RadioGroup>(R.id.mainRadioGroup)
            tabLayout.check(R.id.mainTabBuy)
        }
        mFragmentManager = supportFragmentManager
        if (savedInstanceState != null) {
            buyFragment = mFragmentManager?.findFragmentByTag(buyTag) as MainBuyFragment?
            sellFragment = mFragmentManager?.findFragmentByTag(sellTag) as MainSellFragment?
            shoppingFragment = mFragmentManager?.findFragmentByTag(shoppingTag) as MainShoppingFragment?
            mineFragment = mFragmentManager?.findFragmentByTag(mineTag) as MainMineFragment?
        }
        showBuy()
    }

    private fun initListener() {
        val tabLayout = findViewById<RadioGroup>(R.id.mainRadioGroup)
        // hideFragments runs first and makes the status view visible. showMine then hides it, so
        // only the mine tab draws without the status spacer.
        tabLayout.setOnCheckedChangeListener { _, checkedId ->
            hideFragments()
            when (checkedId) {
                R.id.mainTabBuy -> {
                    showBuy()
                }
                R.id.mainTabSell -> {
                    showSell()
                }
                R.id.mainTabShopping -> {
                    showShopping()
                }
                R.id.mainTabMine -> {
                    showMine()
                }
            }
        }
        findViewById<TextView>(R.id.tvMainPublish).setOnClickListener {
            if (UserSession.isLoggedIn()) {
                WebActivity.start(this, "file:///android_asset/index.html#/chooseToPublish")
            } else {
                LoginActivity.start(this)
            }
        }
    }

    private fun showBuy() {
        if (buyFragment == null) {
            buyFragment = MainBuyFragment()
        }
        // The isAdded check keeps the fragment from being added twice. commitAllowingStateLoss
        // avoids an exception after state is saved, at the cost of that change possibly being
        // lost.
        if (buyFragment?.isAdded == false) {
            mFragmentManager?.beginTransaction()?.add(fragmentContainerId, buyFragment, buyTag)?.commitAllowingStateLoss()
        }
        showFragment(buyFragment)
    }

    private fun showSell() {
        if (sellFragment == null) {
            sellFragment = MainSellFragment()
        }
        if (sellFragment?.isAdded == false) {
            mFragmentManager?.beginTransaction()?.add(fragmentContainerId, sellFragment, sellTag)?.commitAllowingStateLoss()
        }
        showFragment(sellFragment)
    }

    private fun showShopping() {
        if (shoppingFragment == null) {
            shoppingFragment = MainShoppingFragment()
        }
        if (shoppingFragment?.isAdded == false) {
            mFragmentManager?.beginTransaction()?.add(fragmentContainerId, shoppingFragment, shoppingTag)?.commitAllowingStateLoss()
        }
        showFragment(shoppingFragment)
    }

    private fun showMine() {
        val statusView = findViewById<View>(R.id.statusView)
        statusView.visibility = View.GONE
        if (mineFragment == null) {
            mineFragment = MainMineFragment()
        }
        if (mineFragment?.isAdded == false) {
            mFragmentManager?.beginTransaction()?.add(fragmentContainerId, mineFragment, mineTag)?.commitAllowingStateLoss()
        }
        showFragment(mineFragment)
    }

    private var currentFragment: BaseFragment? = null

    /**
     * The previous fragment is hidden in the same transaction as the new one is shown. On the
     * first call there is nothing to hide.
     */
    private fun showFragment(fragment: BaseFragment?) {
        if (currentFragment == null) {
            mFragmentManager?.beginTransaction()?.show(fragment)?.commitAllowingStateLoss()
        } else {
            mFragmentManager?.beginTransaction()?.show(fragment)?.hide(currentFragment)?.commitAllowingStateLoss()
        }
        currentFragment = fragment
    }

    private fun hideFragments() {
        val fragmentTransaction = mFragmentManager?.beginTransaction()
        if (buyFragment != null) {
            fragmentTransaction?.hide(buyFragment)
        }
        if (sellFragment != null) {
            fragmentTransaction?.hide(sellFragment)
        }
        if (shoppingFragment != null) {
            fragmentTransaction?.hide(shoppingFragment)
        }
        if (mineFragment != null) {
            fragmentTransaction?.hide(mineFragment)
        }
        fragmentTransaction?.commitAllowingStateLoss()
        val statusView = findViewById<View>(R.id.statusView)
        statusView.visibility = View.VISIBLE
    }

    private fun fullScreen() {
        //设置透明状态栏
        val window = window
        // The layout extends under a transparent status bar with dark icons. The status view below
        // is sized to the bar height so content starts beneath it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        val statusView = findViewById<View>(R.id.statusView)
        statusView.visibility = View.VISIBLE
        // This cast only holds while the status view's parent is a RelativeLayout.
        val params = statusView.layoutParams as RelativeLayout.LayoutParams
        params.height = StatusBarUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.statusView).layoutParams = params
    }

    private var oldTimeMillis: Long = 0

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // A zero time means no earlier press. Example: a press at t followed by one at t+1500 ms
        // exits. A second press at t+2500 ms shows the toast again and restarts the window.
        if (oldTimeMillis != 0L && currentTimeMillis - oldTimeMillis <= 2000) {
            super.onBackPressed()
        } else {
            ("再按一次返回键退出" + resources.getString(R.string.app_name)).toast(this)
            oldTimeMillis = currentTimeMillis
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var listener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
        }

        override fun onPermissionDenied(deniedPermissions: ArrayList<String>?) {
        }
    }

    private fun initPermissions() {
        // When permissions are refused, a dialog offers a button to the app settings. The listener
        // ignores both outcomes.
        TedPermission.with(this)
                .setPermissionListener(listener)
                .setGotoSettingButton(true)
                .setGotoSettingButtonText("去设置")
                .setDeniedCloseButtonText("取消")
                .setDeniedMessage("使用应用需要授权以下权限")
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH)
                .check()
    }

    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
                .setMessage("您的账号在其他手机设备登录")
                .setPositiveButton("确定") { dialog, _ ->
                    dialog.dismiss()
                }
                .setNegativeButton("重新登录") { dialog, _ ->
                    dialog.dismiss()
                    LoginActivity.start(this)
                }
                .show()
    }

    private val handler: Handler = Handler()

    private fun getUnReadSystemMessage(offsetTime: Long) {
        var current = 0
        handler.postDelayed({
            current++
        }, offsetTime)
    }

    private fun requestMessages() {
        if (UserSession.isLoggedIn()) registerObserver()
    }

    companion object {

        /**
         * Exposes the private tag names read-only, for lookups by tag.
         */
        val tabBuy: String
            get() = buyTag

        val tabSell: String
            get() = sellTag

        val tabShopping: String
            get() = shoppingTag

        val tabMine: String
            get() = mineTag

        fun start(context: Context) {
            val starter = Intent(context, MainActivity::class.java)
            // Clears any activities above an existing MainActivity in the task.
            starter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(starter)
        }

        fun goBackHome(context: Context, selectIndex: Int = 0) {
            val starter = Intent(context, MainActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity. The
            // index maps 0 to buy, 1 to sell, 2 to shopping and 3 to mine.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            starter.putExtra("selectIndex", selectIndex)
            context.startActivity(starter)
        }

        private var buyTag = "tab_buy"
        private var sellTag = "tab_sell"
        private var shoppingTag = "tab_shopping"
        private var mineTag = "tab_mine"

    }

    private var mFragmentManager: FragmentManager? = null
    private var buyFragment: MainBuyFragment? = null
    private var sellFragment: MainSellFragment? = null
    private var shoppingFragment: MainShoppingFragment? = null
    private var mineFragment: MainMineFragment? = null
    private var fragmentContainerId = R.id.mainFragmentLayout
    private var messageRepository = MessageRepository()
}
