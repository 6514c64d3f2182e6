/*
 * Drives MainActivity: switching tabs, the selectIndex and needShowLogout extras, the two-press
 * back exit, the UpDateUserInfoService refresh that LoginSuccessEvent starts, and the sign-out a
 * revoked token causes. setUp starts TestServer, signs out and grants the four permissions. Only
 * the test that denies them sees a permission request. start keeps the ActivityController in a
 * field so tearDown can destroy the activity. assertShown checks the four tab fragments by tag, in
 * the same order as TABS.
 */
package cn.evmerix.yulala.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gun0912.tedpermission.TedPermissionActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.yulala.MyApplication;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.event.LoginSuccessEvent;
import cn.evmerix.yulala.service.UpDateUserInfoService;
import cn.evmerix.yulala.ui.user.LoginActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity (J1-J8): its tabs, the extras it reads, the back rule and the session events.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * Granted in setUp; opensOnBuyAsksPermissionsAndEachTabShows denies them and expects exactly
     * this list, in this order, to be requested.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH};
    /**
     * Tags and tab button ids share an index: 0 buy, 1 sell, 2 shopping, 3 mine.
     */
    private static final String[] TAGS = {"tab_buy", "tab_sell", "tab_shopping", "tab_mine"};
    private static final int[] TABS = {R.id.mainTabBuy, R.id.mainTabSell, R.id.mainTabShopping, R.id.mainTabMine};
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestServer.start();
        UserSession.logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Null when a test has destroyed the activity itself and cleared the field.
        if (controller != null) controller.destroy();
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Only the tab of that index is visible; the status spacer shows on all but the mine tab. */
    private static void assertShown(MainActivity activity, int index) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // The tag is the assertion message, so a failure names the tab; a tab never added
            // counts as not visible.
            assertEquals(TAGS[i], i == index, tab != null && tab.isVisible());
        }
        assertEquals(index == 3 ? View.GONE : View.VISIBLE, activity.findViewById(R.id.statusView).getVisibility());
    }

    @Test
    public void opensOnBuyAsksPermissionsAndEachTabShows() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        MainActivity activity = start(intent());
        // The permission request starts TedPermissionActivity; building it from the started intent
        // shows which permissions were asked for.
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        assertShown(activity, 0);
        Screens.save(activity, "main_buy");
        // Visits every other tab and ends back on buy, idling the main looper after each click so
        // work posted by the click has run before the check.
        for (int i : new int[]{1, 2, 3, 0}) {
            activity.findViewById(TABS[i]).performClick();
            shadowOf(getMainLooper()).idle();
            assertShown(activity, i);
            Screens.save(activity, TAGS[i].replace("tab_", "main_"));
        }
    }

    @Test
    public void selectIndexExtraOpensThatTab() {
        MainActivity activity = start(intent().putExtra("selectIndex", 2));
        // The extra does not switch at once: the buy tab shows first and the chosen tab appears
        // only after 200 ms of looper time.
        assertShown(activity, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertShown(activity, 2);
    }

    @Test
    public void kickedOutNoticeOffersLoginAgain() {
        MainActivity activity = start(intent().putExtra("needShowLogout", true));
        // The notice is shown after a delay, so 1200 ms of looper time pass before the latest
        // dialog is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号在其他手机设备登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one expected to start LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity activity = start(intent());
        activity.onBackPressed();
        assertEquals("再按一次返回键退出" + activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        // Real time rather than looper time: after 2100 ms the next press falls outside the
        // two-second window and counts as a first press again.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press is within two seconds of the previous one, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginStartsTheRefreshOfUserAuthenticationShopAndLocation() {
        // started signed out, so only the login starts the refresh
        MainActivity activity = start(intent());
        Api.User seller = Api.seller("刷新小店");
        Api.signIn(seller);
        // Only the id is saved locally, so the phone checked at the end can only have come from
        // the refresh.
        UserSession.saveUser(new Gson().fromJson("{\"id\":" + seller.id() + "}", UserBean.class));
        EventBus.getDefault().post(new LoginSuccessEvent());
        // The login event must have started exactly this service; its intent is reused below to
        // run the service by hand.
        Intent refresh = shadowOf(activity).getNextStartedService();
        assertEquals(UpDateUserInfoService.class.getName(), refresh.getComponent().getClassName());

        // without the location permission locating fails, and no location is kept
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // handleIntent runs the service's work on the test thread; idling the main looper then
        // lets any callbacks it posted finish.
        Robolectric.buildIntentService(UpDateUserInfoService.class, refresh).create().handleIntent();
        shadowOf(getMainLooper()).idle();
        assertNull(UserSession.getLocation());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Run again with the permission granted; the location only arrives once simulateLocation
        // feeds the LocationManager.
        Robolectric.buildIntentService(UpDateUserInfoService.class, refresh).create().handleIntent();
        shadowOf(getMainLooper()).idle();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.125);
        here.setLongitude(113.25);
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        // Shop, authentication and the user's phone come back from the server, so the test waits
        // until all three are in UserSession.
        TestServer.waitFor(() -> UserSession.getShop() != null && UserSession.getAuthentication() != null
                && UserSession.getUser().getPhone() != null);
        assertEquals(Api.shopId(seller), UserSession.getShop().getId());
        assertEquals(seller.json.get("phone").getAsString(), UserSession.getUser().getPhone());
        // The latitude stored is the simulated one, compared with a tolerance of 1e-9.
        assertEquals(23.125, UserSession.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void revokedTokenLogsOutAndClearsTheUnreadCount() {
        Api.User user = Api.user();
        Api.signIn(user);
        // Revokes the token on the server while the app still holds it, so the app's next
        // authorised call is refused.
        Api.call("DELETE", "authorizations/current", user.token);
        MyApplication.unreadCount = 3;
        MainActivity activity = start(intent());
        EventBus.getDefault().post(new LoginSuccessEvent());
        TestServer.waitFor(() -> !UserSession.isLoggedIn());
        // Signing out is expected to reset the unread count set to 3 above.
        assertEquals(0, MyApplication.unreadCount);
        controller.destroy();
        controller = null;
        // Destroying the activity must unregister it from EventBus; controller is cleared first so
        // tearDown does not destroy it again.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
