package cn.evmerix.yulala.ui.shopping.tab

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.LocationBean
import cn.evmerix.data.data.bean.mall.ShopBean
import cn.evmerix.data.data.user.MallRepository
import cn.evmerix.data.data.session.store.UserSession
import cn.evmerix.yulala.R
import cn.evmerix.yulala.adapter.TabNearbyShopAdapter
import cn.evmerix.yulala.event.LocationChangeEvent
import cn.evmerix.yulala.service.UpDateUserInfoService
import com.gun0912.tedpermission.TedPermissionBase
import kotlinx.android.synthetic.main.fragment_tab_nearby_shop.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TabNearbyShopFragment : BaseVLayoutLoadmoreFragment<ShopBean>() {

    companion object {
        val SEARCH = "search"
        val SHOP = "shop"

        fun newInstance(type: String): TabNearbyShopFragment {
            val fragment = TabNearbyShopFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle

            return fragment
        }
    }

    private var keyword = ""

    private var shopRepository: MallRepository? = null
    private var adapter: TabNearbyShopAdapter? = null
    private var type = ""

    override fun initView() {
        // A missing argument gives an empty type, which follows the search paths.
        type = arguments?.getString("type").orEmpty()
        shopRepository = MallRepository()
        adapter = activity?.let { TabNearbyShopAdapter(it, type) }
        // Unregistered in onDestroyView; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.builder()
                .setRecyclerView(recyclerView)
                .setSwipeRefreshLayout(swipeRefreshLayout)
                .setAdapter(adapter, true)
                .setLoadMoreEnable(true)
                .build()
    }

    override fun initData() {
        // The search tab stays empty until search() supplies a keyword.
        if (type == SHOP) {
            firstLoad()
        }
    }

    fun search(keyword: String) {
        this.keyword = keyword
        firstLoad()
    }

    override fun firstLoad() {
        if (type == SHOP) {
            if (checkPermission()) {
                layoutEmpty.visibility = View.GONE
                val bean = UserSession.getLocation() ?: LocationBean()
                // A zero latitude, as on a fresh LocationBean when the session holds no location,
                // starts the service, but the request below still goes out with these coordinates.
                if (bean.latitude == 0.0) UpDateUserInfoService.start(activity)
                adapter?.setLocation(bean)
                shopRepository?.getNearbyShopList(bean.longitude, bean.latitude, getPageNumber(true), getPageLength(), getFirstLoadCallback())
            } else {
                // Without permission or an enabled provider, old results are cleared so stale
                // shops are not shown under the empty view.
                adapter?.getData()?.clear()
                adapter?.notifyDataSetChanged()
                layoutEmpty.visibility = View.VISIBLE
                // No load callback runs on this path, so the refresh spinner must be stopped here.
                swipeRefreshLayout.isRefreshing = false
            }
        } else {
            shopRepository?.searchShopList(keyword, getPageNumber(true), getPageLength(), getFirstLoadCallback())
        }
    }

    override fun loadMore() {
        if (type == SHOP) {
            val bean = UserSession.getLocation() ?: LocationBean()
            adapter?.setLocation(bean)
            // Paging skips the permission check and reuses the stored location so later pages
            // follow the first page's origin.
            shopRepository?.getNearbyShopList(bean.longitude, bean.latitude, getPageNumber(false), getPageLength(), getLoadMoreCallback())
        } else {
            shopRepository?.searchShopList(keyword, getPageNumber(false), getPageLength(), getLoadMoreCallback())
        }
    }

    fun checkPermission(): Boolean {
        // location permission must be granted before checking the providers
        if (!TedPermissionBase.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false
        }
        return isOpen(activity as Activity)
    }

    private fun isOpen(activity: Activity): Boolean {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络确定的位置
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider is enough to get a location.
        return gps || network
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationChangeEvent) {
        // Only the nearby list depends on location; search results are left as they are.
        if (type == SHOP) firstLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab_nearby_shop
    }

}
