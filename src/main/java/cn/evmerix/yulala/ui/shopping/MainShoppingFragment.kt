/*
 * Builds the mall home screen: a category grid, an image banner, a two-page tab pager and a
 * drop-down "more" menu, each wired up from onViewCreated. Categories and banners load
 * asynchronously from MallRepository and fill their views inside the callbacks. The menu entries,
 * the store icon and the messages entry check UserSession and send logged-out users to login
 * first. Unread-message dots in the menu and in the layout follow sticky InComeMessageEvent posts
 * while the view exists. onDestroyView unregisters from EventBus and calls onDestroy on the
 * repository.
 */
package cn.evmerix.yulala.ui.shopping

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.evmerix.base.WebActivity
import cn.evmerix.base.base.BaseFragment
import cn.evmerix.data.data.callback.DataListCallBack
import cn.evmerix.data.data.bean.mall.BannerBean
import cn.evmerix.data.data.bean.mall.CategoryBean
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.MetaBean
import cn.evmerix.view.banner.BannerView
import cn.evmerix.yulala.R
import cn.evmerix.yulala.ToastUtils
import cn.evmerix.yulala.adapter.ColumnTabAdapter
import cn.evmerix.yulala.auth.LoginChecker
import cn.evmerix.yulala.event.InComeMessageEvent
import cn.evmerix.yulala.event.LogOutSuccessEvent
import cn.evmerix.yulala.event.LoginSuccessEvent
import cn.evmerix.yulala.ui.mine.MessageActivity
import cn.evmerix.yulala.ui.shopping.authentication.AuthenticationActivity
import cn.evmerix.yulala.ui.shopping.shoppingcar.ShoppingCarActivity
import cn.evmerix.yulala.ui.shopping.tab.TabNearbyShopFragment
import cn.evmerix.yulala.ui.shopping.tab.TabRecommendGoodsFragment
import cn.evmerix.yulala.ui.user.LoginActivity
import cn.evmerix.yulala.ui4Seller.MyStoresActivity
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import java.lang.reflect.Field
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainShoppingFragment : BaseFragment(), View.OnClickListener {
    private var mTvMessage: TextView? = null
    /**
     * Built once per view in initPopWindow. The iB_more button shows or hides it as a drop-down.
     */
    private var mMoreMenu: PopupWindow? = null
    private var mTvShoppingCar: TextView? = null
    private var mTvUserCenter: TextView? = null
    /**
     * The dot inside the popup menu. It is separate from iv_red_dot in the fragment layout, but
     * setUnReadViewStatus always sets both together.
     */
    private var mIvUnreadDot: ImageView? = null
    /**
     * Supplies the category and banner callbacks. onDestroyView calls onDestroy on it.
     */
    private var mMallRepository: MallRepository? = MallRepository()
    /**
     * Both pages are created with this fragment, and MainViewPager returns these same instances
     * for their positions.
     */
    val mTabRecommendGoodsFragment: TabRecommendGoodsFragment = TabRecommendGoodsFragment()
    val mTabNearbyShopFragment: TabNearbyShopFragment = TabNearbyShopFragment.newInstance(TabNearbyShopFragment.SHOP)
    /**
     * getPageTitle reads this by position, so it must hold both titles before setupWithViewPager
     * asks the adapter for them.
     */
    var titles: ArrayList<String> = arrayListOf()
    /**
     * Filled in the same order as the banner image URLs, so the position passed to the banner
     * click listener indexes straight into it.
     */
    private val bannerDatas: ArrayList<BannerBean> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_main_shopping, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPopWindow()
        // Registration comes after initPopWindow because InComeMessageEvent is sticky: the last
        // posted count is delivered right away and needs mIvUnreadDot to exist. It is undone in
        // onDestroyView.
        EventBus.getDefault().register(this)
        initColumnTab()
        initTabLayout()
        initListener()
        initBanner()
    }

    /**
     * The menu layout is inflated with no parent, so the popup sizes itself to the content
     * (WRAP_CONTENT). Every entry dismisses the menu after starting its screen.
     */
    private fun initPopWindow() {
        val inflater = LayoutInflater.from(activity)
        val layoutIndexMenu = inflater.inflate(R.layout.layout_index_menu, null, false)
        mTvMessage = layoutIndexMenu.findViewById(R.id.tv_message)
        mTvShoppingCar = layoutIndexMenu.findViewById(R.id.tv_shopping_car)
        mTvUserCenter = layoutIndexMenu.findViewById(R.id.tv_user_center)
        mIvUnreadDot = layoutIndexMenu.findViewById(R.id.pop_iv_red_dot)
        mMoreMenu = PopupWindow(layoutIndexMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        // When the fragment is not attached to an activity, the popup gets no background.
        mMoreMenu?.setBackgroundDrawable(if (activity != null) ContextCompat.getDrawable(activity!!, R.drawable.ic_popup_white) else null)
        // Together with isFocusable, this lets a tap outside the popup close it.
        mMoreMenu?.isOutsideTouchable = true
        mMoreMenu?.isFocusable = true
        //设置消息
        mTvMessage?.setOnClickListener {
            val activity = activity
            if (activity != null) {
                if (UserSession.isLoggedIn()) {
                    // The stored unread count is dropped before the message list opens, so a later
                    // view of this screen does not show the old dot again.
                    resetMessage()
                    MessageActivity.start(activity)
                } else {
                    LoginActivity.start(activity)
                }
                mMoreMenu?.dismiss()
            }
        }


        //购物车
        mTvShoppingCar?.setOnClickListener {

            val activity = activity
            if (activity != null) {
                if (UserSession.isLoggedIn()) {
                    ShoppingCarActivity.start(activity)
                } else {
                    LoginActivity.start(activity)
                }
                mMoreMenu?.dismiss()
            }
        }
        //用户中心
        mTvUserCenter?.setOnClickListener {

            val activity = activity
            if (activity != null) {
                if (UserSession.isLoggedIn()) {
                    PersonalCenterActivity.start(activity)
                } else {
                    LoginActivity.start(activity)
                }
            }
            // Unlike the two entries above, this dismiss runs even when there is no activity.
            mMoreMenu?.dismiss()
        }

    }

    /**
     * Loads the categories into a four-column grid. The adapter is attached even when the result
     * is null; in that case it is just given no data. A failed load only shows a toast with the
     * error info.
     */
    private fun initColumnTab() {
        mMallRepository?.getCategories(
                object : DataListCallBack<CategoryBean> {
                    override fun onSuccess(result: List<CategoryBean>?, meta: MetaBean?) {
                        val gridLayoutManager = GridLayoutManager(activity, 4)
                        requireView().findViewById<RecyclerView>(R.id.ry_column_tab).layoutManager = gridLayoutManager
                        var adapter: ColumnTabAdapter? = null
                        if (activity != null) {
                            adapter = ColumnTabAdapter(activity!!)
                        }
                        requireView().findViewById<RecyclerView>(R.id.ry_column_tab).adapter = adapter
                        if (result != null) {
                            val categories = arrayListOf<CategoryBean>()
                            // The grid is capped at 7 categories plus one extra cell. For example,
                            // 10 categories give the first 7 plus "更多" (8 cells, two rows of 4),
                            // and 3 categories give 4 cells.
                            if (result.size > 7) {
                                categories.addAll(result.subList(0, 7))
                            } else {
                                categories.addAll(result)
                            }
                            // The "更多" entry has only a name set. It is always appended last, so
                            // an empty result still yields one cell.
                            val more = CategoryBean()
                            more.setName("更多")
                            categories.add(more)
                            adapter?.setData(categories)
                        }
                    }

                    override fun onError(error: ApiErrorBean?) {
                        ToastUtils.show(this@MainShoppingFragment, error?.info)
                    }

                    override fun onComplete() {
                    }

                }
        )

    }


    private fun initTabLayout() {
        // This posts the indicator change, so it runs after the tab layout has laid out its tabs.
        upDateTabLayoutLine()
        titles.add("推荐商品")
        titles.add("附近店铺")

        val mainPagerAdapter: MainViewPager = MainViewPager(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mainPagerAdapter
        // The pager has only two pages, so a limit of 2 keeps both page fragments alive while
        // swiping.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        requireView().findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tvSearchBtn).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.iB_more).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivMyStore).setOnClickListener(this)
    }

    private fun initBanner() {

        // Sets up the placeholder image, the indicator drawables and the item view factory. The
        // images arrive later from getBanners through setImages.
        requireView().findViewById<BannerView>(R.id.bannerView).setUp(R.drawable.default_square_image_1
                , R.drawable.ic_indicator_normal, R.drawable.ic_indeicator_selected, 5000, BannerItemViewFactory())
        // The outline clipping runs only on API levels strictly above LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<BannerView>(R.id.bannerView).outlineProvider = BannerOutlineProvider()
            requireView().findViewById<BannerView>(R.id.bannerView).clipToOutline = true
        }

        requireView().findViewById<BannerView>(R.id.bannerView).setBannerClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The position indexes bannerDatas, which matches the image order given to
                // setImages.
                val bannerBean = bannerDatas[position]
                val url: String = bannerBean.url
                if (url.startsWith("yulala://")) {
                    if (url.contains("store")) {
                        val urls = url.split("/")
                        val id = urls.last().toInt()
                        GoodsDetailActivity.start(id, activity as Context)
                    }

                } else
                    WebActivity.open(activity, bannerBean.url)
            }

        })
        // A failed banner load is silent, so the banner keeps its placeholder.
        mMallRepository?.getBanners(object : DataListCallBack<BannerBean> {

            override fun onSuccess(result: List<BannerBean>?, meta: MetaBean?) {
                if (result != null) {
                    bannerDatas.addAll(result)
                    val urls = arrayListOf<String>()
                    for (banner in result) {
                        // The covers keep the result order, which keeps a clicked position in line
                        // with bannerDatas.
                        urls.add(banner.cover)
                    }
                    requireView().findViewById<BannerView>(R.id.bannerView).setImages(true, urls)
                }
            }

            override fun onError(error: ApiErrorBean?) {
            }

            override fun onComplete() {
            }

        })

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvSearchBtn -> {
                //搜索
                SearchActivity.start(activity as Context)
            }
            R.id.iB_more -> {
                // The same button toggles the menu: one press shows it below iB_more, the next
                // press closes it.
                if (mMoreMenu?.isShowing == true) {
                    mMoreMenu?.dismiss()
                } else {
                    mMoreMenu?.showAsDropDown(requireView().findViewById(R.id.iB_more))
                }
            }
            R.id.ivMyStore -> {
                // Nothing happens unless LoginChecker.requireLogin returns true. After that, a
                // null shop or a shop id of -1 goes to AuthenticationActivity, and any other shop
                // goes to MyStoresActivity.
                if (LoginChecker.requireLogin(activity as Context)) {
                    val shop = UserSession.getShop()
                    if (shop != null && shop.id != -1) {
                        MyStoresActivity.start(activity as Context)
                    } else {
                        AuthenticationActivity.start(activity as Context)
                    }
                }
            }
        }
    }

    private fun upDateTabLayoutLine() {
        // This runs only up to O_MR1 (API 27). Posting delays the reflection until the TabLayout
        // has built its tabs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            requireView().findViewById<TabLayout>(R.id.mTabLayout).post {
                setIndicator(requireView().findViewById(R.id.mTabLayout), 48, 48)
            }
        }
    }

    /**
     * TabLayout样式
     */
    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        // Uses reflection to reach the TabLayout's private mTabStrip container and restyle each
        // tab view inside it.
        val c = tabs.javaClass
        var tabStrip: Field? = null
        try {
            tabStrip = c.getDeclaredField("mTabStrip")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        if (tabStrip != null) {
            tabStrip.setAccessible(true)
        }
        var llTab: LinearLayout? = null
        try {
            if (tabStrip != null) {
                // If the field is missing or cannot be read, llTab stays null, count becomes 0 and
                // the loop does nothing.
                llTab = tabStrip.get(tabs) as LinearLayout?
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // The dip values are converted with the system display metrics. For example, 48 dip at a
        // density of 2.0 gives 96 px on each side.
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip.toFloat(), Resources.getSystem().displayMetrics).toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip.toFloat(), Resources.getSystem().displayMetrics).toInt()

        val count = llTab?.childCount ?: 0
        for (i in 0 until count) {
            val child = llTab?.getChildAt(i)
            child?.setPadding(0, 0, 0, 0)
            // Each tab gets zero width and weight 1, so all tabs share the strip width equally.
            // The side margins are taken from that share.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            params.leftMargin = left
            params.rightMargin = right
            child?.layoutParams = params
            child?.invalidate()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogOutSuccessEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
    }

    /**
     * Backed by the child fragment manager, so the two page fragments are nested under this
     * fragment.
     */
    private inner class MainViewPager internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return mTabRecommendGoodsFragment
                }
                1 -> {
                    return mTabNearbyShopFragment

                }
                else -> return mTabRecommendGoodsFragment
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // This throws if titles has fewer entries than the position asked for.
            return titles[position]
        }

        override fun getCount(): Int {
            return 2
        }
    }



    /**
     * Because the event is sticky, the last posted count is delivered again each time this
     * fragment registers. This keeps going until resetMessage removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: InComeMessageEvent) {
        // Only an exact count of 0 hides the dots. Any other value, including a negative one,
        // shows them.
        if (0 == event.count) {
            setUnReadViewStatus(false)
        } else {
            setUnReadViewStatus(true)
        }
    }

    //重置消息个数
    private fun resetMessage() {
        // The dots already shown are not hidden here; they change only when another
        // InComeMessageEvent arrives.
        EventBus.getDefault().removeStickyEvent(InComeMessageEvent::class.java)
    }

    /**
     * 设置未读信息状态
     */
    private fun setUnReadViewStatus(isShow: Boolean) {
        mIvUnreadDot?.visibility = if (isShow) View.VISIBLE else View.GONE
        // The call is null-safe, so an event that arrives when the fragment has no view updates
        // only the popup dot.
        view?.findViewById<ImageView>(R.id.iv_red_dot)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This undoes the registration made in onViewCreated, so events stop reaching a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this)
        mMallRepository?.onDestroy()
    }
}
