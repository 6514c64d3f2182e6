/*
 * Drives the seller's order and income screens: each test creates orders as the buyer through Api,
 * sometimes pays or changes them, then builds StoreOrderActivity, StoreOrderDetailActivity or
 * StoreIncomeActivity directly with Robolectric and waits for server data. Started activities are
 * not launched by themselves; tests read the recorded intent from the shadow, build the next
 * activity from it and hand results back with receiveResult. setUp signs the seller in last, so
 * the screens load that shop's orders.
 */
package cn.evmerix.yulala.ui4Seller;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.evmerix.Api;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.GoodsDetailActivity;

import static cn.evmerix.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller's shop orders (StoreOrderActivity's tabs, StoreOrderDetailActivity) and shop income
 * (StoreIncomeActivity), against the stand-in server; a buyer orders (￥12.50 + ￥5.00 freight)
 * and pays through the server's API.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderTest {
    private Api.User seller;
    private Api.User buyer;
    /**
     * The seller's one goods, priced 12.5 with stock 10; orders are placed on it and its id is
     * compared with the goodsId extra.
     */
    private JsonObject goods;

    @Before
    public void setUp() {
        TestServer.start();
        seller = Api.seller("鱼店");
        buyer = Api.user();
        goods = Api.goods(seller, "鱼饲料", 12.5, 10);
        Api.signIn(seller);
    }

    /**
     * Adds the prefix that tvOrderNum shows; the argument order is the row order expected.
     */
    private static List<String> nos(JsonObject... orders) {
        List<String> nos = new ArrayList<>();
        for (JsonObject order : orders) {
            nos.add("订单号：" + order.get("no").getAsString());
        }
        return nos;
    }

    /** The tab's list, shown. */
    private static RecyclerView tab(StoreOrderActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        // A wait whose condition already holds is called for its side effects, so the page's view
        // exists before getView is read.
        TestServer.waitFor(() -> true);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.recyclerView);
    }

    /** The order numbers the list shows. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvOrderNum)).getText().toString());
        }
        return rows;
    }

    private static void waitForRows(RecyclerView list, List<String> rows) {
        TestServer.waitFor(() -> rows(list).equals(rows));
    }

    private StoreOrderDetailActivity openDetail(Activity from, int orderId) {
        // Goes through the activity's own start helper so the intent carries the order id as the
        // screen expects, then builds the detail from the recorded startActivityForResult intent.
        StoreOrderDetailActivity.Companion.start(from, orderId);
        StoreOrderDetailActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
        // The order status text is filled once the detail has loaded, so callers can read the
        // fields at once.
        TestServer.waitFor(() -> !text(detail, R.id.tvOrderBehavior).isEmpty());
        return detail;
    }

    /**
     * Order screens confirm with MaterialDialog, so its positive action is pressed.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void paidOrderIsShippedFromTheDetailAndMovesToReceive() {
        JsonObject order = Api.order(buyer, goods);
        Api.pay(buyer, order);
        StoreOrderActivity activity = Robolectric.buildActivity(StoreOrderActivity.class).setup().get();
        // Tab 2 holds paid orders waiting to ship.
        RecyclerView toShip = tab(activity, 2);
        waitForRows(toShip, nos(order));

        toShip.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        StoreOrderDetailActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class, started).setup().get();
        TestServer.waitFor(() -> text(detail, R.id.tvOrderBehavior).equals("订单待发货"));
        assertEquals("张三", text(detail, R.id.tvUserName));
        assertEquals("天河路1号", text(detail, R.id.tvAddress));
        assertEquals("商品价格：￥12.50", text(detail, R.id.tvPrice));
        assertEquals("商品运费：￥5.00", text(detail, R.id.tvFreight));
        // Income is the price plus freight, 12.50 + 5.00 = 17.5, printed without the trailing zero
        // the price lines keep.
        assertEquals("￥17.5", text(detail, R.id.tvIncome));
        assertEquals(1, detail.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());

        // For a paid order this button ships it after confirming, and the status changes to
        // to-receive.
        detail.findViewById(R.id.tvDeleteBtn).performClick();
        confirm();
        TestServer.waitFor(() -> text(detail, R.id.tvOrderBehavior).equals("订单待收货"));
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        detail.onBackPressed();
        // Going back after a change returns RESULT_OK to the list.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The detail was built apart from the list, so its result is delivered by hand; the list
        // then reloads, emptying tab 2 and filling tab 3.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        waitForRows(toShip, nos());
        waitForRows(tab(activity, 3), nos(order));
    }

    @Test
    public void toPayAndCancelledTabsShowTheirOwnOrders() {
        JsonObject toPay = Api.order(buyer, goods);
        JsonObject cancelled = Api.order(buyer, goods);
        // Only the second order is changed; the first stays unpaid.
        Api.call("PATCH", "yc-api/orders/" + cancelled.get("id"), buyer.token, "status", 900);
        StoreOrderActivity activity = Robolectric.buildActivity(StoreOrderActivity.class).setup().get();
        // Tab 0 lists both orders with the later-created one first, tab 1 only the unpaid one and
        // tab 4 only the changed one.
        waitForRows(tab(activity, 0), nos(cancelled, toPay));
        waitForRows(tab(activity, 1), nos(toPay));
        waitForRows(tab(activity, 4), nos(cancelled));
    }

    @Test
    public void contactTheBuyerOfAnOrderToPay() {
        JsonObject order = Api.order(buyer, goods);
        StoreOrderDetailActivity detail = openDetail(Robolectric.buildActivity(StoreOrderActivity.class).setup().get(), order.get("id").getAsInt());
        assertEquals("订单待付款", text(detail, R.id.tvOrderBehavior));
        // For an unpaid order the same button contacts the buyer and shows the buyer's phone
        // number in the dialog.
        assertEquals("联系客户", text(detail, R.id.tvDeleteBtn));

        detail.findViewById(R.id.tvDeleteBtn).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(buyer.json.get("phone").getAsString(), dialog.getContentView().getText().toString());
        confirm();
        // Confirming starts the dial intent, which is awaited before it is read.
        TestServer.waitFor(() -> true);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + buyer.json.get("phone").getAsString(), dial.getData().toString());
    }

    @Test
    public void anOrderedProductOpensItsDetail() {
        JsonObject order = Api.order(buyer, goods);
        StoreOrderDetailActivity detail = openDetail(Robolectric.buildActivity(StoreOrderActivity.class).setup().get(), order.get("id").getAsInt());
        // The first row of the ordered products must open GoodsDetailActivity for that goods.
        detail.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(goods.get("id").getAsInt(), started.getIntExtra("goodsId", -1));
    }

    @Test
    public void anotherShopsOrderIsRefusedAndTheDetailCloses() {
        // A second seller signs in, so the order on the first shop's goods belongs to another
        // shop; the detail shows the refusal toast and finishes.
        Api.signIn(Api.seller("虾店"));
        JsonObject order = Api.order(buyer, goods);
        StoreOrderActivity activity = Robolectric.buildActivity(StoreOrderActivity.class).setup().get();
        StoreOrderDetailActivity.Companion.start(activity, order.get("id").getAsInt());
        StoreOrderDetailActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        TestServer.waitFor(detail::isFinishing);
        assertEquals("无权操作该订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomeShowsThePaidAmountAndItsRecord() {
        JsonObject order = Api.order(buyer, goods);
        Api.pay(buyer, order);
        // A second, unpaid order must leave neither the total nor the records changed.
        Api.order(buyer, goods);
        StoreIncomeActivity income = Robolectric.buildActivity(StoreIncomeActivity.class).setup().get();
        RecyclerView list = income.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        // Only the paid order counts: 17.50 in total and one record showing its number and amount.
        assertEquals("17.50", text(income, R.id.tvMoney));
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("订单收入 " + order.get("no").getAsString(), "17.50"), Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.tvIncomeTitle)).getText().toString(),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvIncomeAmount)).getText().toString()));
    }
}
