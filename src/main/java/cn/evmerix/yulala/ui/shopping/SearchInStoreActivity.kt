/*
 * Runs an in-store goods search. onCreate reads the shop id from the "ShopId" extra, which start
 * sets, and hosts a single SearchInStoreGoodListFragment in llSearchResultLayout. The tab layout
 * and view pager in the layout are hidden. Pressing the keyboard's search action forwards the
 * typed text through searchGoods to the fragment's search, reveals the result area and hides the
 * keyboard. A watcher shows the delete icon only while there is text. The keyboard is requested on
 * create and suppressed on pause.
 */
package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.yulala.R

/**
 * 搜索页面
 */
class SearchInStoreActivity : BaseHeadActivity() {
    
    /**
     * Stays 0 when the extra is missing; it only reaches the fragment when no restored fragment is
     * found.
     */
    var shopId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Must follow setContentView because it looks up editSearchContent.
        showSoftInputFromWindow()
        shopId = intent.getIntExtra("ShopId", 0)
        // The fragment must exist before addFragment and before any search. searchGoods silently
        // does nothing while it is null. A recreated screen takes back its restored fragment.
        mSearchInStoreGoodListFragment = supportFragmentManager.findFragmentById(R.id.llSearchResultLayout) as SearchInStoreGoodListFragment?
                ?: SearchInStoreGoodListFragment.newInstance(shopId)
        addFragment()
        initListener()
    }

    private fun addFragment() {
        findViewById<TabLayout>(R.id.mTabLayout).visibility = View.GONE
        findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
        // Stops the restored fragment from being added a second time after the activity is
        // recreated.
        if (mSearchInStoreGoodListFragment?.isAdded == true) return
        var ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.llSearchResultLayout, mSearchInStoreGoodListFragment)
        ft.commit()
    }

    private fun initListener() {
        findViewById<EditText>(R.id.editSearchContent).addTextChangedListener(object : TextWatcher {
            // Reads the field's text rather than s; the icon is VISIBLE for any non-empty text and
            // GONE otherwise.
            override fun afterTextChanged(s: Editable?) {
                val editContent = findViewById<EditText>(R.id.editSearchContent).text.toString()
                if (!StringUtils.isEmpty(editContent)) {
                    findViewById<ImageView>(R.id.ivSearchDelete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivSearchDelete).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.editSearchContent).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Every editor action returns true, so actions other than search are consumed
                // without effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchContent = findViewById<EditText>(R.id.editSearchContent).text.toString()
                    // Only a zero-length string is rejected; input like "  " still goes on to
                    // searchGoods.
                    if (TextUtils.isEmpty(searchContent)) {
                        ToastUtil.show("请输入内容", this@SearchInStoreActivity)
                        return true
                    }
                    searchGoods(searchContent)
                    // The result area is revealed only after a search has been sent.
                    findViewById<LinearLayout>(R.id.llSearchResultLayout).visibility = View.VISIBLE
                    //收起键盘
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Uses the decor view's window token, so the keyboard closes whichever view
                    // holds focus.
                    imm.hideSoftInputFromWindow(this@SearchInStoreActivity.window.decorView.getWindowToken(), 0)//从控件所在的窗口中隐藏
                }
                return true
            }
        })
        findViewById<ImageView>(R.id.ivSearchDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing runs the watcher, which sets the icon GONE; the next line then leaves
                // it INVISIBLE, keeping its space.
                findViewById<EditText>(R.id.editSearchContent).text.clear()
                findViewById<ImageView>(R.id.ivSearchDelete).visibility = View.INVISIBLE
            }

        })
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ImageView>(R.id.headBackButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Assigned once in onCreate; searchGoods does nothing while it is null.
     */
    var mSearchInStoreGoodListFragment: SearchInStoreGoodListFragment? = null

    fun searchGoods(keyword: String) {
        mSearchInStoreGoodListFragment?.search(keyword)
    }

    fun showSoftInputFromWindow() {
        findViewById<EditText>(R.id.editSearchContent).isFocusable = true
        findViewById<EditText>(R.id.editSearchContent).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.editSearchContent).requestFocus()
        // Asks for the keyboard to show whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onPause() {
        super.onPause()
        // Switched to always hidden so the keyboard is not shown again when the screen regains
        // focus.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The extra key must match the "ShopId" key read in onCreate, or the screen falls back to
         * shop id 0.
         */
        fun start(context: Context, shopId: Int) {
            val starter = Intent(context, SearchInStoreActivity::class.java)
            starter.putExtra("ShopId", shopId)
            context.startActivity(starter)
        }
    }
}
