/*
 * Drives the order submit screen under Robolectric against a local test server. setUp creates a
 * seller whose goods cost 12.5 with stock 10 and signs in a buyer. open() launches the screen
 * through Companion.start with two units of that SKU and waits for the preview to load. Each test
 * then clicks pay and checks the orders the server holds. The WXAPIFactory paid flag is static:
 * paidWithWechat switches it on and tearDown always switches it off, so the other tests get an
 * unpaid answer. addAddress must run before open() for the screen to load with an address already
 * filled in.
 */
package cn.evmerix.yulala.ui.shopping.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.PayingSuccessActivity;
import cn.evmerix.yulala.ui.shopping.address.AddressManagerActivity;
import cn.evmerix.yulala.wxapi.WXPayEntryActivity;

import static cn.evmerix.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order submit and pay (J79-J83): preview, address, the pay clients' unpaid answer and, set by the
 * test, their paid one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderSubmitActivityTest {
    private Api.User buyer;
    /**
     * Taken from the created goods' first SKU; every cart and order call in these tests uses it.
     */
    private int skuId;
    private int goodsId;

    @Before
    public void setUp() {
        // Must run before any Api call, because every helper below talks to this server.
        TestServer.start();
        Api.User seller = Api.seller("饲料店");
        JsonObject goods = Api.goods(seller, "鱼饲料", 12.5, 10);
        goodsId = goods.get("id").getAsInt();
        // The goods JSON nests its SKUs under skus.data; the first entry is used.
        skuId = goods.getAsJsonObject("skus").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        buyer = Api.user();
        Api.signIn(buyer);
    }

    @After
    public void tearDown() {
        // The flag is static and outlives a test, so @After resets it even when a test fails
        // partway.
        WXAPIFactory.setPaidForTests(false);
    }

    private void addAddress() {
        // The address is saved with default set to 1, so a screen opened afterwards shows it
        // without the buyer picking one.
        Api.call("POST", "users/" + buyer.id() + "/addresses", buyer.token, "province", "广东省", "city", "广州市",
                "district", "天河区", "address", "体育西路1号", "contact_name", "张三", "contact_phone", "13800138000", "default", 1);
    }

    /** The screen as the cart's checkout (fromCart) or buy-now opens it: 2 of the goods. */
    private OrderSubmitActivity open(boolean fromCart) {
        // start() launches by Intent from a caller, so a plain activity records that Intent and it
        // is replayed into a real OrderSubmitActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPreviewSubmitBean item = new OrderPreviewSubmitBean();
        item.setSku_id(skuId);
        item.setAmount(2);
        OrderSubmitActivity.Companion.start(caller, new ArrayList<>(Collections.singletonList(item)), fromCart);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        OrderSubmitActivity activity = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The preview arrives asynchronously; waiting for one shop row keeps tests from reading
        // totals or clicking pay too early.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        return activity;
    }

    private JsonArray orders() {
        // Reads the buyer's orders straight from the server rather than from the UI.
        return Api.call("GET", "yc-api/orders", buyer.token).getAsJsonArray("data");
    }

    @Test
    public void unpaidOrderGoesToTheToPayTab() {
        addAddress();
        Api.call("POST", "cart", buyer.token, "sku_id", skuId, "amount", 2);
        OrderSubmitActivity activity = open(true);
        assertEquals("合计30.00", text(activity, R.id.tv_total_price));
        assertEquals("张三", text(activity, R.id.nameView));
        assertEquals("广东省广州市天河区体育西路1号", text(activity, R.id.addressView));
        Screens.save(activity, "order_submit");
        // the analytics library's static context does not hold the screen
        assertNotSame(activity, com.umeng.commonsdk.stateless.UMSLEnvelopeBuild.mContext);

        // WeChat (the default) is not installed: nothing is ordered
        activity.findViewById(R.id.tv_pay).performClick();
        // With the default client missing, pressing pay creates no order at all.
        assertEquals(0, orders().size());

        RecyclerView shops = activity.findViewById(R.id.recyclerView);
        ((EditText) shops.getChildAt(0).findViewById(R.id.editSubmitRemark)).setText("请尽快发货");
        activity.findViewById(R.id.aliPay).performClick();
        activity.findViewById(R.id.tv_pay).performClick();
        // Alipay answers unpaid here, so the screen shows its failure toast even though the order
        // has already been created.
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        // tabIndex 1 is the to-pay tab that the unpaid order is sent to.
        assertEquals(1, next.getIntExtra("tabIndex", -1));
        assertTrue(activity.isFinishing());
        assertEquals(1, orders().size());
        // The unpaid order is stored with status 100; paidWithWechat expects 200 once payment
        // succeeds.
        assertEquals(100, orders().get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("请尽快发货", orders().get(0).getAsJsonObject().get("remark").getAsString());
        // Ordering from the cart empties it on the server.
        assertEquals(0, Api.call("GET", "cart", buyer.token).getAsJsonObject("data").get("total_amount").getAsInt());
        // Stock falls from 10 to 8: the two ordered units are taken even though the payment
        // failed.
        assertEquals(8, Api.call("GET", "goods/" + goodsId, null).getAsJsonObject("data").getAsJsonObject("skus")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("stock").getAsInt());
    }

    @Test
    public void paidWithWechat() {
        addAddress();
        // Makes the WeChat client report success; tearDown resets it.
        WXAPIFactory.setPaidForTests(true);
        OrderSubmitActivity activity = open(false);
        activity.findViewById(R.id.tv_pay).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] answer = new Intent[1];
        // The pay answer is started on the application, not on the screen, so the test polls the
        // application's queue and stores the Intent in a one-slot array that the lambda can write.
        TestServer.waitFor(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // Building the entry activity delivers the answer, and the submit screen then moves on to
        // the success page.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayingSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pay_success", next.getStringExtra("type"));
        assertEquals(200, orders().get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void noAddressThenPickOne() {
        // No address has been added yet, so paying must be refused before any order is created.
        OrderSubmitActivity activity = open(false);
        activity.findViewById(R.id.aliPay).performClick();
        activity.findViewById(R.id.tv_pay).performClick();
        assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders().size());

        addAddress();
        // Tapping the address header opens the address manager for a result.
        activity.findViewById(R.id.ll_top_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), pick.intent.getComponent().getClassName());
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, pick.intent).setup().get();
        RecyclerView rows = manager.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Lets the adapter lay out its row before the row is clicked.
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).performClick();
        assertTrue(manager.isFinishing());
        // The two activities were built separately, so the manager's result code and Intent are
        // passed back to the submit screen by hand.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("张三", text(activity, R.id.nameView));
        assertEquals("13800138000", text(activity, R.id.phoneView));
    }
}
