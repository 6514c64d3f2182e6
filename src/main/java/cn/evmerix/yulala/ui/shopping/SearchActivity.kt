/*
 * A search screen with a text field above a two-page pager: one page lists goods and the other
 * lists nearby shops. onCreate focuses the field and forces the soft keyboard open, wires the
 * listeners, and then builds the pager, whose adapter hands out the two fragment fields. When the
 * keyboard's search action fires with non-empty text, the same keyword goes to both fragments
 * through searchGoods and searchShop. The result area is then shown and the keyboard hidden. The
 * pager's instantiateItem rewrites both fields with the fragments it really uses, so later
 * searches reach the attached pages.
 */
package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastUtil
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ui.shopping.tab.TabNearbyShopFragment
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseHeadActivity() {
    // Created eagerly so a search always has a target, but the pager may replace it with a
    // restored instance.
    var mSearchGoodListFragment: SearchGoodListFragment = SearchGoodListFragment()
    var mTabNearbyShopFragment = TabNearbyShopFragment.newInstance(TabNearbyShopFragment.SEARCH)

    // Filled in initViewPager with two entries, matching getCount, so getPageTitle resolves for
    // positions 0 and 1.
    var titles: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // These helpers use the synthetic view references, so they must run after setContentView.
        showSoftInputFromWindow()
        initListener()
        initViewPager()
    }

    private fun initViewPager() {
        titles.add("商品")
        titles.add("店铺")
        viewPager.adapter = MainViewPager(supportFragmentManager)
        mTabLayout.setupWithViewPager(viewPager)
        // The cast assumes the TabLayout's first child is the LinearLayout that holds the tab
        // views; dividers set on it are drawn between the two tabs.
        val mLinearLayout: LinearLayout = mTabLayout.getChildAt(0) as LinearLayout
        mLinearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        mLinearLayout.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.tablayout_line)
        mLinearLayout.dividerPadding = 33
    }

    private inner class MainViewPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // Fixed at two, matching the titles list and the branches in getItem.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            // With a count of two, only positions 0 and 1 are requested; any other position falls
            // back to the goods fragment.
            return when (position) {
                0 -> mSearchGoodListFragment
                1 -> mTabNearbyShopFragment
                else -> mSearchGoodListFragment
            }
        }

        // A recreated screen's pager shows the restored fragments, so the fields follow them.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            // Each cast depends on getItem's position mapping; a different fragment type at either
            // position would throw here.
            if (position == 0) mSearchGoodListFragment = fragment as SearchGoodListFragment
            if (position == 1) mTabNearbyShopFragment = fragment as TabNearbyShopFragment
            return fragment
        }

    }

    private fun initListener() {
        editSearchContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the field rather than s. Any non-empty text shows the clear button, and
                // empty text removes it from the layout.
                if (!StringUtils.isEmpty(editSearchContent.text.toString())) {
                    ivSearchDelete.visibility = View.VISIBLE
                } else {
                    ivSearchDelete.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        editSearchContent.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Other editor actions skip the search, but they are still consumed by the return
                // true below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    val searchContent: String = editSearchContent.text.toString()
                    // Blank input only shows a toast; nothing is searched and the keyboard stays
                    // open.
                    if (TextUtils.isEmpty(searchContent)) {
                        ToastUtil.show("请输入内容", this@SearchActivity)
                        return true
                    }

                    // Both pages get the keyword regardless of which tab is showing, so switching
                    // tabs needs no new search.
                    searchGoods(searchContent)
                    searchShop(searchContent)

                    llSearchResultLayout.visibility = View.VISIBLE
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                    }

                }

                return true
            }
        })

        ivSearchDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clearing the text triggers the text watcher above before the visibility is set
                // on the next line.
                editSearchContent.text.clear()
                ivSearchDelete.visibility = View.INVISIBLE
            }
        })

        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SearchActivity.finish()
            }

        })

        headBackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SearchActivity.finish()
            }
        })
    }

    fun searchGoods(keyword: String) {
        mSearchGoodListFragment.search(keyword)
    }

    fun searchShop(keyword: String) {
        mTabNearbyShopFragment.search(keyword)
    }

    fun showSoftInputFromWindow() {
        editSearchContent.setFocusable(true)
        editSearchContent.setFocusableInTouchMode(true)
        editSearchContent.requestFocus()

        // Asks the window to show the keyboard whenever it gains focus, so typing can start right
        // away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

    }

    override fun onPause() {
        super.onPause()
        // Replaces the always-visible mode set at creation, so the keyboard is no longer forced
        // open after the screen pauses.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            // No extras are passed; the screen always opens empty, with no preset keyword.
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}
