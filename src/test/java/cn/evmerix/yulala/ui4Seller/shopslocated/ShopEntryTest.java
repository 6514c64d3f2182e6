/*
 * Drives the seller's shop screens in Robolectric against the local TestServer and checks each
 * outcome twice: on screen through the activities' views and toasts, and on the server through Api
 * calls made with the same user's token. Each test signs in a fresh user or seller, then opens
 * activities with flow and follows each newly started screen, typing into fields and picking
 * images as a user would. Results of screens started for a result are handed back by hand with
 * receiveResult. The entry-fee payment goes through the PayTask class, whose static paid flag
 * tearDown resets so no test inherits a paying PayTask.
 */
package cn.evmerix.yulala.ui4Seller.shopslocated;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import cn.evmerix.Api;
import cn.evmerix.Flow;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.http.ApiConfig;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.authentication.AuthenticationActivity;
import cn.evmerix.yulala.ui.shopping.authentication.ReviewStateActivity;
import cn.evmerix.yulala.ui4Seller.MyStoresActivity;

import static cn.evmerix.Flow.text;
import static cn.evmerix.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop entry (terms, application form, address, entry fee) and the seller's shop information
 * and licence verification, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopEntryTest {
    /**
     * A new Flow per test instance, since JUnit builds one instance per test; it keeps the
     * activities it opened or followed until tearDown closes them.
     */
    private final Flow flow = new Flow();

    @Before
    public void setUp() {
        // The server has to be up before any Api call or activity, because the screens load from
        // it in their first lifecycle steps.
        TestServer.start();
    }

    @After
    public void tearDown() {
        flow.close();
        // PayTask's flag is static and shared by every test in the JVM; without this reset, a test
        // after the paid one would see the entry fee succeed on its first attempt.
        PayTask.setPaidForTests(false);
    }

    private static JsonObject shop(Api.User user) {
        // Reads the signed-in user's shop straight from the server, so the assertions check what
        // was stored and not only what the screen shows.
        return Api.call("GET", "store/my/shop", user.token).getAsJsonObject("data");
    }

    /** The entry-fee dialog once it shows, other than the one before. */
    private static Dialog payDialog(Dialog before) {
        // Waits for a dialog that differs from before and holds tvPay. With null, any entry-fee
        // dialog matches. With the previous dialog, the second payment waits for the new dialog
        // rather than reusing the old one.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tvPay) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void payByAlipay(Dialog pay) {
        // The dialog starts on WeChat; switching to Alipay routes the fee through PayTask, where
        // the test decides whether the payment succeeds.
        assertTrue(((RadioButton) pay.findViewById(R.id.wechatPay)).isChecked());
        pay.findViewById(R.id.aliPay).performClick();
        pay.findViewById(R.id.tvPay).performClick();
    }

    @Test
    public void applicationAnswersUnpaidThenThePaidFeeOpensTheShop() throws Exception {
        Api.User user = Api.user();
        Api.signIn(user);
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted and a last known network fix of 23.13, 113.26, the
        // application can carry a location; the server's stored lat is later compared against
        // 23.13.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // Opened first so the test can check it also finishes when the application is posted.
        AuthenticationActivity authentication = flow.open(AuthenticationActivity.class, new Intent());
        ShopsLocatedActivity located = flow.open(ShopsLocatedActivity.class, new Intent());
        assertEquals(ApiConfig.termsUrl, shadowOf((WebView) located.findViewById(R.id.webView)).getLastLoadedUrl());
        // Fetches the terms page over HTTP to confirm the server actually serves the agreement
        // text that the WebView is pointed at.
        String terms = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(ApiConfig.termsUrl)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(terms.contains("店铺入驻协议"));
        located.findViewById(R.id.tvConfirmBtn).performClick();
        ShopsInfoEditActivity form = flow.follow(located, ShopsInfoEditActivity.class);
        // Confirming an empty form is rejected, and the first complaint is the missing shop
        // avatar.
        form.findViewById(R.id.tvConfirmBtn).performClick();
        assertEquals("请选择店铺头像", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.ivShopAvatar).performClick();
        Flow.pick(form, "logo");
        form.findViewById(R.id.ivAddImg).performClick();
        Flow.pick(form, "picture");
        type(form, R.id.editName, "新开小店");
        type(form, R.id.editContactName, "李四");
        type(form, R.id.editPhone, "13912345678");
        type(form, R.id.editBusiness, "饲料");
        type(form, R.id.editIntroduce, "新店简介");
        form.findViewById(R.id.rlAddressLayout).performClick();
        // The started intent is peeked before following it, because receiveResult needs that same
        // intent to match the request.
        Intent pickAddress = shadowOf(form).peekNextStartedActivity();
        ShopAddressEditActivity address = flow.follow(form, ShopAddressEditActivity.class);
        type(address, R.id.editProvince, "广东省");
        type(address, R.id.editCity, "广州市");
        type(address, R.id.editDistrict, "天河区");
        type(address, R.id.editAddress, "天河路1号");
        Screens.save(address, "shop_address_edit");
        address.findViewById(R.id.tvConfirmBtn).performClick();
        // Robolectric does not deliver the address screen's result itself, so its result intent is
        // passed back to the form here.
        shadowOf(form).receiveResult(pickAddress, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        // The address row shows province, city and district joined, without the street line.
        assertEquals("广东省广州市天河区", text(form, R.id.tvAddressContent));
        Screens.save(form, "shops_info_edit");

        form.findViewById(R.id.tvConfirmBtn).performClick();
        // Submitting posts the application and then shows the fee dialog; the shop already exists
        // on the server at this point.
        Dialog pay = payDialog(null);
        JsonObject applied = shop(user);
        assertEquals("新开小店", applied.get("name").getAsString());
        assertTrue(applied.get("logo").getAsString().startsWith(TestServer.start().baseUrl + "api/uploads/"));
        assertEquals(23.13, applied.get("lat").getAsDouble(), 1e-9);
        assertTrue(applied.getAsJsonArray("images").get(0).getAsString().startsWith(TestServer.start().baseUrl + "api/uploads/"));
        // The shop stays off sale until the fee is paid.
        assertFalse(applied.get("on_sale").getAsBoolean());
        // The form posts the StoreLocateSuccessEvent these screens finish on.
        assertTrue(authentication.isFinishing() && located.isFinishing());

        // PayTask is still unpaid here, so it answers 6001. The form still finishes and leads to
        // the seller's stores screen, where the shop-state row stays visible.
        payByAlipay(pay);
        TestServer.waitFor(form::isFinishing);
        MyStoresActivity stores = flow.follow(form, MyStoresActivity.class);
        TestServer.waitFor(() -> stores.findViewById(R.id.tvShopState).getVisibility() == View.VISIBLE);
        assertFalse(shop(user).get("on_sale").getAsBoolean());
        Screens.save(stores, "my_stores_unopened");

        // From here on, payV2 sends the payment notice to the server and answers 9000.
        PayTask.setPaidForTests(true);
        stores.findViewById(R.id.tvShopState).performClick();
        // Tapping the unopened state reopens the application form with the saved name already
        // filled in.
        ShopsInfoEditActivity again = flow.follow(stores, ShopsInfoEditActivity.class);
        assertEquals("新开小店", text(again, R.id.editName));
        again.findViewById(R.id.tvConfirmBtn).performClick();
        // Passing the first dialog makes the wait skip it and return only the newly shown fee
        // dialog.
        payByAlipay(payDialog(pay));
        TestServer.waitFor(again::isFinishing);
        assertEquals("申请店铺入驻成功", ShadowToast.getTextOfLatestToast());
        // on_sale turns true only after the payment notice reaches the server.
        assertTrue(shop(user).get("on_sale").getAsBoolean());
        MyStoresActivity opened = flow.follow(again, MyStoresActivity.class);
        // The shop-state row hides once the shop is open.
        TestServer.waitFor(() -> opened.findViewById(R.id.tvShopState).getVisibility() == View.GONE);
        assertEquals("新开小店", text(opened, R.id.tvShopName));
    }

    @Test
    public void shopInformationEditedAndSaved() {
        // The seller's shop starts as 老店 with the introduction 本店简介, as the assertions below show.
        Api.User seller = Api.seller("老店");
        Api.signIn(seller);
        MyStoresActivity stores = flow.open(MyStoresActivity.class, new Intent());
        stores.findViewById(R.id.llShopInformation).performClick();
        ShopInformationActivity info = flow.follow(stores, ShopInformationActivity.class);
        // The licence row reading 未认证 marks that the shop information has loaded from the server.
        TestServer.waitFor(() -> "未认证".equals(text(info, R.id.tvLicense)));
        assertEquals("老店", text(info, R.id.editName));
        Screens.save(info, "shop_information");
        type(info, R.id.editName, "老店新张");
        info.findViewById(R.id.ivShopAvatar).performClick();
        Flow.pick(info, "avatar");

        info.findViewById(R.id.tvIntroduceContent).performClick();
        Intent editIntroduce = shadowOf(info).peekNextStartedActivity();
        ShopIntroduceEditActivity introduce = flow.follow(info, ShopIntroduceEditActivity.class);
        assertEquals("本店简介", text(introduce, R.id.editIntroduce));
        type(introduce, R.id.editIntroduce, "百年老店");
        introduce.findViewById(R.id.ivAddImg).performClick();
        Flow.pick(introduce, "inside");
        Screens.save(introduce, "shop_introduce_edit");
        introduce.findViewById(R.id.tvConfirmBtn).performClick();
        // Hands the introduction screen's result back to the information screen, which does not
        // happen by itself under Robolectric.
        shadowOf(info).receiveResult(editIntroduce, Activity.RESULT_OK, shadowOf(introduce).getResultIntent());

        // The header's right button saves the edits; the screen finishes after a successful save.
        info.getHeadView().getHeadRightButton().performClick();
        TestServer.waitFor(info::isFinishing);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        JsonObject saved = shop(seller);
        assertEquals("老店新张", saved.get("name").getAsString());
        assertEquals("百年老店", saved.get("introduce").getAsString());
        assertTrue(saved.get("logo").getAsString().startsWith(TestServer.start().baseUrl + "api/uploads/"));
        assertTrue(saved.getAsJsonArray("images").get(0).getAsString().startsWith(TestServer.start().baseUrl + "api/uploads/"));
        // ProductHolder, posted after the save, refreshes the seller's home
        TestServer.waitFor(() -> "老店新张".equals(text(stores, R.id.tvShopName)));
    }

    /**
     * A seller with no licence submits a drug-licence image; the information screen must reload to
     * 审核中, and the licence row must then lead to the review-state screen.
     */
    @Test
    public void licenceVerificationSubmittedAndTheShopInformationReloads() {
        Api.User seller = Api.seller("药店");
        Api.signIn(seller);
        ShopInformationActivity info = flow.open(ShopInformationActivity.class, new Intent());
        TestServer.waitFor(() -> "未认证".equals(text(info, R.id.tvLicense)));
        info.findViewById(R.id.rlLicenseCertification).performClick();
        BusinessCertificateActivity form = flow.follow(info, BusinessCertificateActivity.class);
        form.findViewById(R.id.ivEnterpriseImg).performClick();
        Flow.pick(form, "drug");
        Screens.save(form, "business_certificate");
        form.findViewById(R.id.tvPostBtn).performClick();
        // The form posts the ApplyAuthenticationSuccessEvent the information screen reloads on.
        TestServer.waitFor(() -> "审核中".equals(text(info, R.id.tvLicense)));
        // Confirming the dialog shown after submission opens ReviewStateActivity from the
        // certificate form, with the licence type in the extras.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ReviewStateActivity review = flow.follow(form, ReviewStateActivity.class);
        assertEquals("veterinary_drug", review.getIntent().getStringExtra("type"));
        // With the licence under review, tapping the row opens the review state instead of the
        // certificate form.
        info.findViewById(R.id.rlLicenseCertification).performClick();
        assertEquals(ReviewStateActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
