/*
 * Runs a two-tab pager of collected goods and collected stores under a shared header. Each tab
 * keeps its own edit flag. The header's right button toggles the flag of the tab in
 * mCurrentPosition, and changeEditText then relabels the button and passes that flag to the tab's
 * fragment through setEditStatus. Switching pages updates mCurrentPosition and reruns
 * changeEditText, so the label follows the visible tab's own flag. The adapter maps positions 0
 * and 1 to the two fragment fields and points those fields at whichever fragments the pager
 * instantiates.
 */
package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_my_collection.*

/**
 * 我的收藏
 */
class MyCollectionActivity : BaseHeadActivity(), View.OnClickListener {

    // Both flags start false, which matches the edit label set in initHead.
    private var isGoodsEdit = false
    private var isStoresEdit = false

    // instantiateItem may replace these instances, so other code should read the fields rather
    // than keep its own references.
    var mCollectionGoodsFragment = CollectionGoodsFragment()
    var mCollectionStoresFragment = CollectionStoresFragment()
    var titles = arrayListOf<String>()
    // Starts at 0 because the pager opens on its first page, and only onPageSelected changes it.
    var mCurrentPosition = 0


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyCollectionActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        initHead()
        initView()
        initListener()
    }

    fun initHead() {
        headView.setBackClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        })
        headView.setTitle("我的收藏")
        headView.setRightButton("编辑",object :View.OnClickListener{
            override fun onClick(p0: View?) {
               // The button does nothing for positions other than 0 and 1.
               when(mCurrentPosition){
                   0->{isGoodsEdit = !isGoodsEdit
                       changeEditText(mCurrentPosition)
                   }
                   1->{isStoresEdit = !isStoresEdit
                       changeEditText(mCurrentPosition)
                   }
               }
            }

        })
    }

    private fun initView() {
        initViewPager()
    }

    private fun initViewPager() {
        // Titles must be added before the adapter is attached, because setupWithViewPager reads
        // getPageTitle, which indexes this list by position.
        titles.add("商品")
        titles.add("店铺")
        viewPager.adapter = MainViewPager(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        // The TabLayout's first child is taken as the strip that holds the tab views, and the cast
        // throws if it is not a LinearLayout.
        val mLinearLayout = tabLayout.getChildAt(0) as LinearLayout
        mLinearLayout.showDividers= LinearLayout.SHOW_DIVIDER_MIDDLE//设置分割线的属性（m=middle，中间有，此处是设置分割线的样式在tab中间）
        mLinearLayout.dividerDrawable=ContextCompat.getDrawable(this,R.drawable.tablayout_line)//给线条赋值
        // LinearLayout reads this padding in pixels, so the gap does not scale with screen
        // density.
        mLinearLayout.dividerPadding=33//设置线条和控件上，下之间的间隔值了

        viewPager.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                // For example, suppose goods is in edit mode and stores is not. Moving to page 1
                // shows the edit label again and sends false to the stores fragment, and moving
                // back to page 0 shows done again.
                changeEditText(position)

            }

        })
    }

    // Runs on both button clicks and page changes. It only reads the flags and never toggles them.
    fun changeEditText(position: Int){
        when(position){
            0->{
                if (isGoodsEdit){
                    headView.headRightButton.text="完成"
                }else{
                    headView.headRightButton.text="编辑"
                }
                mCollectionGoodsFragment.setEditStatus(isGoodsEdit)
            }
            1->{
                if (isStoresEdit){
                    headView.headRightButton.text="完成"
                }else{
                    headView.headRightButton.text="编辑"
                }
                mCollectionStoresFragment.setEditStatus(isStoresEdit)
            }
            else->{

            }
        }
    }

    private fun initListener() {

    }

    override fun onClick(v: View?) {
    }

    private inner class MainViewPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return mCollectionGoodsFragment
                1->return mCollectionStoresFragment
                else -> return mCollectionGoodsFragment

            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            // The count is fixed at two, which must match the titles list and the cases in
            // getItem.
            return 2
        }

        // A recreated screen's pager shows the restored fragments, so the fields follow them.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass reuses the fragment already in the FragmentManager for this position,
            // and calls getItem only when there is none.
            val fragment = super.instantiateItem(container, position)
            if (position == 0) mCollectionGoodsFragment = fragment as CollectionGoodsFragment
            if (position == 1) mCollectionStoresFragment = fragment as CollectionStoresFragment
            return fragment
        }
    }
}
