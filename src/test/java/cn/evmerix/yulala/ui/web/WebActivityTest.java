/*
 * Tests the web screen, its JS bridge object named app, the deep-link router and the video player
 * under Robolectric. open() starts WebActivity with a url extra. web() reaches the platform
 * WebView inside the X5 view, whose shadow reports loads, evaluated scripts and back or reload
 * calls. post() acts as the page by calling the bridge's postMessage, and sent() parses the last
 * message the screen pushed back. The test object subscribes to pay-failure events in setUp and
 * unsubscribes in tearDown, which also resets the static Alipay paid flag.
 */
package cn.evmerix.yulala.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alipay.sdk.app.PayTask;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.libUmeng.share.ShareHelper;
import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.mine.MessageActivity;
import cn.evmerix.yulala.ui.shopping.authentication.EnterpriseVerifiedActivity;
import cn.evmerix.yulala.ui.shopping.authentication.PersonalVerifiedActivity;
import cn.evmerix.yulala.ui.user.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 pages: WebActivity with its JS bridge "app", the deep links TransitActivity routes, the
 * video player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebActivityTest {
    /**
     * Base of the bundled H5 app; routes follow the hash.
     */
    private static final String PAGE = "file:///android_asset/index.html#/";
    /**
     * volatile so that a count written by the event subscriber is seen by the lambda polled in
     * waitFor.
     */
    private volatile int payFails;

    @Before
    public void setUp() {
        TestServer.start();
        UserSession.logout();
        // Registering lets onPayFail count the failure events the pay bridge posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        PayTask.setPaidForTests(false);
    }

    @Subscribe
    public void onPayFail(PayFailEvent event) {
        // payTellsThePageOnlyOncePaid expects exactly one failure from its unpaid attempt.
        payFails++;
    }

    private static WebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The platform web view inside the X5 stand-in. */
    private static ShadowWebView web(Activity activity) {
        // The X5 view holds a platform WebView as its first child, and that child's shadow records
        // what was loaded and evaluated.
        return shadowOf((android.webkit.WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0));
    }

    /** What the page does: app.postMessage(json). */
    private static void post(Activity activity, String json) {
        ((WebActivity.JavaInterface) web(activity).getJavascriptInterface("app")).postMessage(json);
    }

    private static Intent next(Activity activity) {
        // Removes and returns the next started Intent, or null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsThePageWithItsHeadBarAndTalksToIt() throws Exception {
        WebActivity activity = open(PAGE + "supplyDetail?id=5");
        assertEquals(PAGE + "supplyDetail?id=5", web(activity).getLastLoadedUrl());
        // Once loaded, the screen also sends the page an onResume message by script.
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("{\"method\":\"onResume\""));
        Screens.save(activity, "web_supply_detail");

        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.webView);
        // Calling the client's onPageFinished directly acts as a finished load, after which the
        // screen pushes updatePage.
        x5.getWebViewClient().onPageFinished(x5, PAGE + "supplyDetail?id=5");
        assertTrue(web(activity).getLastEvaluatedJavascript().startsWith("javascript:postWebMessage('{\"method\":\"updatePage\""));
        activity.findViewById(R.id.ivNativeShare).performClick();
        // The native share button hands off to the page through an openShareForAndroid script.
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("openShareForAndroid"));
        activity.findViewById(R.id.ivNativeBack).performClick();
        assertTrue(activity.isFinishing());
        // The rules page hides the native head bar.
        assertEquals(View.GONE, open(PAGE + "registerRule").findViewById(R.id.layoutNativeHeadBar).getVisibility());
    }

    @Test
    public void errorPageBackThroughHistoryGoBackAndFinish() {
        WebActivity activity = open(PAGE + "field");
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.webView);
        // A load error replaces the page with local HTML that carries a failure text.
        x5.getWebViewClient().onReceivedError(x5, -2, "net::ERR_FAILED", PAGE + "field");
        assertTrue(web(activity).getLastLoadDataWithBaseURL().data.contains("加载失败"));

        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        post(activity, "{\"method\":\"goBack\"}");
        TestServer.waitFor(() -> true);
        // After the hardware back and the page's goBack together, the web view has gone back
        // exactly once and the screen stays open.
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Without history, the page's goBack finishes the screen.
        web(activity).setCanGoBack(false);
        post(activity, "{\"method\":\"goBack\"}");
        TestServer.waitFor(activity::isFinishing);

        WebActivity other = open(PAGE + "field");
        // The page's finish closes the screen straight away.
        post(other, "{\"method\":\"finish\"}");
        assertTrue(other.isFinishing());
    }

    @Test
    public void bridgeOpensTheAppsScreens() {
        WebActivity activity = open(PAGE + "supplyDetail?id=5");
        // A relative url is joined to the page base, and the whole message is passed on as the
        // json extra.
        String openWeb = "{\"method\":\"openWeb\",\"data\":{\"url\":\"orderDetail?id=3&type=buyer\"}}";
        post(activity, openWeb);
        Intent page = next(activity);
        assertEquals(PAGE + "orderDetail?id=3&type=buyer", page.getStringExtra("url"));
        assertEquals(openWeb, page.getStringExtra("json"));
        post(activity, "{\"method\":\"openWeb\",\"data\":{\"url\":\"http://www.example.com/a\"}}");
        Intent remote = next(activity);
        assertEquals("http://www.example.com/a", remote.getStringExtra("url"));
        // An absolute url opens as given, and that page gets no app bridge.
        assertNull(web(Robolectric.buildActivity(WebActivity.class, remote).setup().get()).getJavascriptInterface("app"));

        post(activity, "{\"method\":\"callPhone\",\"data\":{\"phone\":\"02088886666\"}}");
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02088886666", dial.getDataString());
        // Index 5 lies past the two urls, and the viewer opens the last one.
        post(activity, "{\"method\":\"previewPhoto\",\"data\":{\"urls\":[\"http://x/1.png\",\"http://x/2.png\"],\"index\":5}}");
        assertEquals("http://x/2.png", next(activity).getDataString());
        post(activity, "{\"method\":\"businessCertificate\"}");
        assertEquals(EnterpriseVerifiedActivity.class.getName(), next(activity).getComponent().getClassName());
        post(activity, "{\"method\":\"personalVerified\"}");
        assertEquals(PersonalVerifiedActivity.class.getName(), next(activity).getComponent().getClassName());

        // While logged out, login, message and openChat all lead to the login screen.
        for (String method : new String[]{"login", "message", "openChat"}) {
            post(activity, "{\"method\":\"" + method + "\",\"data\":{\"userId\":7,\"nickName\":\"阿明\"}}");
            assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        }
        Api.signIn(Api.user());
        post(activity, "{\"method\":\"message\"}");
        assertEquals(MessageActivity.class.getName(), next(activity).getComponent().getClassName());
        post(activity, "{\"method\":\"openChat\",\"data\":{\"userId\":7,\"nickName\":\"阿明\"}}");
        // Once signed in, openChat only shows a notice and starts nothing.
        assertEquals("您好！为了更好体验，聊天系统正在升级中...", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        post(activity, "{\"method\":\"openVideo\",\"data\":{\"url\":\"http://x/v.mp4\"}}");
        Intent video = next(activity);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        // The player is given the url from the openVideo message.
        assertEquals("http://x/v.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void pickedMediaAndChosenAddressesGoBackToThePage() throws Exception {
        Api.signIn(Api.user());
        WebActivity activity = open(PAGE + "qualification");
        // The requestCode travels with the request and comes back in the onResult message.
        post(activity, "{\"method\":\"pickPhoto\",\"requestCode\":9}");
        Intent pick = next(activity);
        // a second web screen's request keeps its own code
        post(open(PAGE + "field"), "{\"method\":\"finish\",\"requestCode\":99}");
        // The photo picker asks only for images.
        assertEquals("image/*", pick.getType());
        File photo = new File(activity.getCacheDir(), "licence.png");
        // A few bytes are enough for the upload the screen makes once a photo is picked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is asynchronous, so the test waits for the onResult script.
        TestServer.waitFor(() -> web(activity).getLastEvaluatedJavascript().contains("onResult"));
        JSONObject result = sent(activity);
        assertEquals(9, result.getInt("requestCode"));
        // The page receives the uploaded file's http url rather than the local path.
        assertTrue(result.getJSONObject("data").getString("url").startsWith("http"));

        post(activity, "{\"method\":\"pickVideo\",\"requestCode\":10}");
        Intent pickVideo = next(activity);
        File video = new File(activity.getCacheDir(), "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // 200 × 1024 × 1000 + 1 = 204,800,001 bytes, one more than that size; setLength grows
            // the file without writing data.
            file.setLength(200 * 1024 * 1000 + 1);
        }
        shadowOf(activity).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("视频大小超过200MB,请重新选择", ShadowToast.getTextOfLatestToast());
        // Deleted so the large file does not stay in the cache.
        video.delete();

        post(activity, "{\"method\":\"addressList\",\"requestCode\":11}");
        Intent addresses = next(activity);
        // The address screen returns its pick as a JSON string in the bean extra, and it is passed
        // through to the page.
        shadowOf(activity).receiveResult(addresses, Activity.RESULT_OK, new Intent().putExtra("bean", "{\"id\":4,\"name\":\"张三\"}"));
        assertEquals("张三", sent(activity).getJSONObject("data").getString("name"));
        post(activity, "{\"method\":\"searchAddress\",\"requestCode\":12}");
        Intent search = next(activity);
        // The search screen returns its result in the data extra instead.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data", "{\"address\":\"广州\"}"));
        assertEquals(12, sent(activity).getInt("requestCode"));
        assertEquals("广州", sent(activity).getJSONObject("data").getString("address"));
    }

    /** The message last sent to the page: javascript:postWebMessage('JSON'). */
    private static JSONObject sent(Activity activity) throws Exception {
        String script = web(activity).getLastEvaluatedJavascript();
        // Takes the text between the first and last single quote, then undoes the escaping of
        // quotes and backslashes so the payload parses as JSON.
        return new JSONObject(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void payTellsThePageOnlyOncePaid() throws Exception {
        Api.User user = Api.user();
        // Gives the user a shop, so that a store payment can be created below.
        Api.call("POST", "store/my/shop", user.token, "name", "小店", "telphone", "02088886666",
                "business_scope", "饲料", "introduce", "简介", "address", "广州", "lat", 23.1, "lng", 113.3);
        // The server's pay_params string is passed through unchanged inside payData, as a page
        // would send it.
        String params = Api.call("POST", "payments", user.token, "pay_type", "alipay", "target_type", "store")
                .getAsJsonObject("data").get("pay_params").getAsString();
        WebActivity activity = open(PAGE + "field");
        String pay = new JSONObject().put("method", "pay").put("requestCode", 21).put("data", new JSONObject()
                .put("payType", "alipay").put("payData", new JSONObject().put("pay_params", params))).toString();
        post(activity, pay);
        // Unpaid, the bridge posts one failure event and sends the page nothing.
        TestServer.waitFor(() -> payFails == 1);
        assertFalse(web(activity).getLastEvaluatedJavascript().contains("onResult"));

        PayTask.setPaidForTests(true);
        post(activity, pay);
        // Paid, the page receives onResult carrying the request's code.
        TestServer.waitFor(() -> web(activity).getLastEvaluatedJavascript().contains("onResult"));
        assertEquals(21, sent(activity).getInt("requestCode"));
    }

    @Test
    public void reloadsWhenTheNetworkComesBack() {
        WebActivity activity = open(PAGE + "field");
        // A connectivity broadcast while a network is active makes the page reload once.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor(() -> true);
        assertEquals(1, web(activity).getReloadInvocations());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network, a further broadcast does not reload, so the count stays at 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor(() -> true);
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void sharePanelOffersWechatAndReportsTheShare() {
        WebActivity activity = open(PAGE + "supplyDetail?id=5");
        post(activity, "{\"method\":\"openShare\",\"data\":{\"title\":\"供应\",\"summary\":\"玉米\",\"image\":\"\",\"url\":\"supplyDetail?id=5\"}}");
        TestServer.waitFor(() -> true);
        // The panel offers both WeChat targets and hides the sina entry.
        View panel = panel(activity).getView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_wechat).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_wechat_circle).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_sina).getVisibility());

        SHARE_MEDIA[] shared = new SHARE_MEDIA[1];
        // A panel shown directly with a listener reports the platform the user chose.
        ShareHelper.showSharePanel(activity, "供应", "玉米", "", "http://share.example/#/supplyDetail?id=5", new UMShareListener() {
            public void onStart(SHARE_MEDIA platform) {
            }

            public void onResult(SHARE_MEDIA platform) {
                shared[0] = platform;
            }
        });
        TestServer.waitFor(() -> true);
        DialogFragment second = panel(activity);
        second.getView().findViewById(R.id.ll_wechat_circle).performClick();
        TestServer.waitFor(() -> true);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared[0]);
        // Choosing a target closes the panel.
        assertFalse(second.isAdded());
    }

    /** The share panel last shown. */
    private static DialogFragment panel(WebActivity activity) {
        java.util.List<android.support.v4.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the panel, so this must be called right
        // after a panel is shown.
        return (DialogFragment) shown.get(shown.size() - 1);
    }

    @Test
    public void transitRoutesLinksToTheirPages() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yulala://app/seller/supply_order_detail/12"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest routes the browsable yulala link to TransitActivity.
        assertEquals(TransitActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class, link).setup().get();
        // The seller's supply order path becomes the order detail page with type seller, and the
        // router then closes itself.
        assertEquals(PAGE + "orderDetail?id=12&type=seller", next(transit).getStringExtra("url"));
        assertTrue(transit.isFinishing());

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("yulala://app/want_detail/7"));
        transit = Robolectric.buildActivity(TransitActivity.class, link).setup().get();
        // want_detail maps to the DemandDetail page with the same id.
        assertEquals(PAGE + "DemandDetail?id=7", next(transit).getStringExtra("url"));
    }
}
