/*
 * Drives MainActivity's shopping tab under Robolectric against the test server. setUp logs out and
 * clears the saved location, so every test starts anonymous and without a position. The
 * shoppingTab helper builds MainActivity, switches to the shopping tab, waits for the category
 * grid and keeps the controller so tearDown can destroy it. The started helper turns the next
 * started activity into one comparable string. The tests cover the category grid, banners and
 * recommended goods; login-gated entries and the unread dot; and nearby shops ordered by distance
 * from a simulated location.
 */
package cn.evmerix.yulala.ui.shopping;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.event.InComeMessageEvent;
import cn.evmerix.yulala.service.UpDateUserInfoService;
import cn.evmerix.yulala.ui.MainActivity;

import static cn.evmerix.yulala.ui.shopping.Views.rows;
import static cn.evmerix.yulala.ui.shopping.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shopping tab of MainActivity (MainShoppingFragment) with its recommended-goods and
 * nearby-shops tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Clearing the session and location keeps a previous test's login or position from
        // changing which screen an entry opens or how the nearby list sorts.
        UserSession.logout();
        UserSession.saveLocation(null);
    }

    /**
     * Assigned only in shoppingTab, so every test must call shoppingTab before tearDown runs.
     */
    private ActivityController<MainActivity> controller;

    /** Its fragments leave the event bus, so a later test's location reaches no stale list. */
    @After
    public void tearDown() {
        controller.destroy();
    }

    private MainActivity shoppingTab() {
        // setup() takes the activity through create, start and resume, so the tab button is
        // clickable at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.mainTabShopping).performClick();
        // The grid is checked for null first because its view may not exist until the shopping
        // fragment is attached.
        TestServer.waitFor(() -> main.findViewById(R.id.ry_column_tab) != null
                && ((RecyclerView) main.findViewById(R.id.ry_column_tab)).getChildCount() > 0);
        return main;
    }

    private static String started(MainActivity main, String extra) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // This yields the short class name plus one extra, e.g.
        // ".ui.shopping.CategoryGoodsActivity 兽药"; a class outside the app package keeps its full
        // name, and a null extra leaves only the class.
        return intent.getComponent().getShortClassName() + (extra == null ? "" : " " + intent.getExtras().get(extra));
    }

    @Test
    public void categoriesBannersRecommendedGoods() {
        Api.User seller = Api.seller("绿源饲料店");
        Api.goods(seller, "猪饲料A", 88, 10);
        int goodsId = Api.goods(seller, "鸡饲料B", 66, 10).get("id").getAsInt();
        MainActivity main = shoppingTab();
        RecyclerView grid = main.findViewById(R.id.ry_column_tab);
        // Eight fixed entries: the second opens category goods with its name, and the last opens
        // category selection with isReturnAddPage false.
        assertEquals(Arrays.asList("饲料", "兽药", "养殖设备", "种苗", "添加剂", "宠物用品", "农资", "更多"), rows(grid));
        tap(grid.getChildAt(1));
        assertEquals(".ui.shopping.CategoryGoodsActivity 兽药", started(main, "categoryName"));
        tap(grid.getChildAt(7));
        assertEquals(".ui.shopping.SelectCategoryActivity false", started(main, "isReturnAddPage"));

        // The ViewPager is the banner view's first child. The first page opens goods detail 1 and
        // the second opens a web page with its url. setCurrentItem(1) lays out the second page
        // before it is tapped.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerView)).getChildAt(0);
        TestServer.waitFor(() -> banner.getChildCount() > 0);
        tap(banner.getChildAt(0));
        assertEquals(".ui.shopping.GoodsDetailActivity 1", started(main, "goodsId"));
        banner.setCurrentItem(1);
        tap(banner.getChildAt(1));
        assertEquals("cn.evmerix.base.WebActivity http://www.example.com/promotion", started(main, "url"));

        ViewGroup pages = main.findViewById(R.id.viewPager);
        // The first pager page holds the recommended goods, newest first: 鸡饲料B was created after
        // 猪饲料A, so it leads the list and its tap opens its own id.
        RecyclerView recommended = pages.getChildAt(0).findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> recommended.getChildCount() >= 2);
        assertEquals(Arrays.asList("鸡饲料B", "猪饲料A"), rows(recommended).subList(0, 2));
        Screens.save(main, "home_tab");
        tap(recommended.getChildAt(0));
        assertEquals(".ui.shopping.GoodsDetailActivity " + goodsId, started(main, "goodsId"));
    }

    @Test
    public void entriesNeedLoginAndUnreadDots() {
        MainActivity main = shoppingTab();
        // without the location permission the nearby tab shows its notice
        ViewGroup pages = main.findViewById(R.id.viewPager);
        // The second pager page is the nearby list, which shows its empty layout while location
        // permission is missing.
        assertEquals(View.VISIBLE, pages.getChildAt(1).findViewById(R.id.layoutEmpty).getVisibility());
        tap(main.findViewById(R.id.tvSearchBtn));
        assertEquals(".ui.shopping.SearchActivity", started(main, null));
        tap(main.findViewById(R.id.iB_more));
        // The popup reference taken after the first menu tap is reused for the later menu taps
        // below.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.tv_shopping_car));
        // While logged out, both the cart and my-store entries go to login.
        assertEquals(".ui.user.LoginActivity", started(main, null));
        tap(main.findViewById(R.id.ivMyStore));
        assertEquals(".ui.user.LoginActivity", started(main, null));

        // Once signed in, my-store goes to authentication while the session has no shop, and to
        // MyStoresActivity after a shop with id 7 is saved.
        Api.signIn(Api.user());
        tap(main.findViewById(R.id.iB_more));
        tap(menu.getContentView().findViewById(R.id.tv_shopping_car));
        assertEquals(".ui.shopping.shoppingcar.ShoppingCarActivity", started(main, null));
        tap(main.findViewById(R.id.ivMyStore));
        assertEquals(".ui.shopping.authentication.AuthenticationActivity", started(main, null));
        UserSession.saveShop(new Gson().fromJson("{\"id\":7}", ShopBean.class));
        tap(main.findViewById(R.id.ivMyStore));
        assertEquals(".ui4Seller.MyStoresActivity", started(main, null));

        // The events are sticky, so they are kept for subscribers; a count of 3 shows the red dot
        // and a count of 0 hides it as GONE.
        EventBus.getDefault().postSticky(new InComeMessageEvent(3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_red_dot).getVisibility());
        tap(main.findViewById(R.id.iB_more));
        tap(menu.getContentView().findViewById(R.id.tv_message));
        assertEquals(".ui.mine.MessageActivity", started(main, null));
        EventBus.getDefault().postSticky(new InComeMessageEvent(0));
        assertEquals(View.GONE, main.findViewById(R.id.iv_red_dot).getVisibility());
    }

    @Test
    public void nearbyShopsByDistance() {
        // far from the other tests' shops (23.1, 113.3); from (0, 0) those come first
        String[][] shops = {{"三号店", "-34.40", "150.90"}, {"一号店", "-33.87", "151.21"}, {"二号店", "-33.80", "151.00"}};
        // Each shop belongs to a new seller and is moved to its coordinates by PATCH.
        for (String[] shop : shops) {
            Api.call("PATCH", "store/my/shop", Api.seller(shop[0]).token, "lat", shop[1], "lng", shop[2]);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The permission and the network provider are set before the tab is built, so the nearby
        // fragment can ask for location instead of showing its notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        MainActivity main = shoppingTab();
        RecyclerView nearby = ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> nearby.getChildCount() > 0);
        // The app's started service is only recorded, not run, so the recorded intent is built and
        // started by hand with flags 0 and startId 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpDateUserInfoService.class, service).create().startCommand(0, 1);
        // From (-33.86, 151.20), 一号店 at (-33.87, 151.21) is about 1.5 km away, 二号店 about 20 km and
        // 三号店 about 66 km, so the expected order is 一号店, 二号店, 三号店.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-33.86);
        here.setLongitude(151.20);
        // The fix is sent again on every poll because the location listener may not be registered
        // yet; polling stops once the session has stored a location.
        TestServer.waitFor(() -> {
            shadowOf(locations).simulateLocation(here);
            return UserSession.getLocation() != null;
        });
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The list reloads after the location arrives, so the test waits for the nearest shop to
        // lead before comparing.
        TestServer.waitFor(() -> "一号店".equals(rows(nearby).get(0)));
        assertEquals(Arrays.asList("一号店", "二号店"), rows(nearby).subList(0, 2));
        Screens.save(main, "home_nearby");
    }
}
