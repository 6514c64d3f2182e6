/*
 * Checks the buyer's order list against TestServer. setUp creates a seller with one goods item and
 * signs in a buyer; order places a new order and moves it on to a status code through Api.advance.
 * open builds MyOrderActivity on a tab and keeps the controller and activity in fields that list,
 * the dialogs and later assertions reuse. list waits until the tab's adapter holds the wanted
 * count and forces a tall layout so every row has a view. Row checks read the status label plus
 * the visible buttons, and each row action is confirmed through the latest dialog.
 */
package cn.evmerix.yulala.ui.shopping.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.AllCommentActivity;
import cn.evmerix.yulala.ui.shopping.OrderDetailActivity;
import cn.evmerix.yulala.ui.shopping.PayingSuccessActivity;
import cn.evmerix.yulala.ui.shopping.PublishEvaluationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buyer's orders (MyOrderActivity) per tab, the actions each status allows, and each row
 * action through its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyOrderTest {
    /**
     * Owner of the shop whose goods are ordered; passed to Api.advance along with the buyer.
     */
    private Api.User seller;
    private Api.User buyer;
    private JsonObject goods;
    /**
     * Set by open; list and the later lifecycle calls use whichever activity was opened last, so a
     * second open replaces the first.
     */
    private ActivityController<MyOrderActivity> controller;
    private MyOrderActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        seller = Api.seller("订单小店");
        goods = Api.goods(seller, "玉米饲料", 20, 100);
        buyer = Api.user();
        Api.signIn(buyer);
    }

    /** A new order of the buyer, moved on to the status. */
    private int order(int status) {
        JsonObject order = Api.order(buyer, goods);
        // A new order is taken to be at 100 already, so no advance is made; any other code, such
        // as 210, is reached by Api.advance from the new order.
        if (status != 100) {
            Api.advance(order, buyer, seller, status);
        }
        return order.get("id").getAsInt();
    }

    /** The tab's rows, opened as PersonalCenterActivity opens it, once it holds that many orders. */
    private List<View> open(int tab, int rows) {
        // tabIndex picks the starting tab; every tab's fragment is still reachable through
        // getFragments, indexed like the tabs.
        controller = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("tabIndex", tab)).setup();
        activity = controller.get();
        return list(tab, rows);
    }

    /** The rows of the tab's list once it holds that many orders. */
    private List<View> list(int tab, int rows) {
        MyOrderFragment fragment = activity.getFragments().get(tab);
        // The adapter exists only once the fragment has loaded, so both null and the count are
        // polled; list(tab, 0) therefore waits until a tab has emptied.
        TestServer.waitFor(() -> fragment.getAdapter() != null && fragment.getAdapter().getItemCount() == rows);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // At xhdpi the 360dp screen is 720 px wide, but 640dp of height would leave later rows
        // unlaid; a forced 6000 px height lays out every row so findViewHolderForAdapterPosition
        // finds each holder instead of returning null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // Rows are taken by adapter position, so index 0 is the adapter's first item.
            views.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return views;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's status and its visible buttons. */
    private static String shown(View row) {
        List<String> shown = new ArrayList<>();
        shown.add(text(row, R.id.tv_order_status));
        // The three ids are always read in this order, and their labels change with the status:
        // tv_delete_order carries the contact-shop action for a 200 order, and tv_pay the evaluate
        // action at 230.
        for (int id : new int[]{R.id.tv_cancel_order, R.id.tv_pay, R.id.tv_delete_order}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(text(row, id));
            }
        }
        return String.join(" ", shown);
    }

    /** Taps the row's button, then the confirm dialog's positive button; the dialog's message. */
    private static String confirm(View row, int button) {
        row.findViewById(button).performClick();
        // The latest dialog has to be a support AlertDialog; its message is read before the
        // positive click dismisses it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before the caller starts waiting on its result.
        ShadowLooper.idleMainLooper();
        return message;
    }

    private void waitForToast(String text) {
        // Toasts appear only after the server answers, so the latest toast is polled rather than
        // read once.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatus() {
        int toPay = order(100);
        order(200);
        // Tab 0 lists every order with the newest first, so row 0 is the 200 order created second.
        List<View> all = open(0, 2);
        assertEquals("待发货 联系店家", shown(all.get(0)));
        Screens.save(activity, "my_orders");
        // Tab 1 holds only the unpaid order.
        List<View> tab = open(1, 1);
        assertEquals("待付款 取消订单 去支付", shown(tab.get(0)));
        // The total is printed with one decimal and the freight with two, so both formats are
        // pinned here.
        assertEquals("共1件商品 总计：￥25.0（含运费￥5.00）", text(tab.get(0), R.id.tvInfoTotal));
        tab.get(0).performClick();
        // Tapping the row body starts OrderDetailActivity with the order's id in "orderId".
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(toPay, detail.getIntExtra("orderId", 0));
    }

    @Test
    public void eachStatusAllowsItsActions() {
        // One order per status, created oldest to newest, so the expected rows below run in
        // reverse with the 900 order first.
        for (int status : new int[]{100, 200, 210, 230, 240, 900}) {
            order(status);
        }
        List<View> all = open(0, 6);
        String[] expected = {"已取消 删除订单", "已完成 删除订单", "待评价 去评价", "待收货 联系店家 确认收货",
                "待发货 联系店家", "待付款 取消订单 去支付"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shown(all.get(i)));
        }
    }

    @Test
    public void cancelMovesTheOrderToCancelled() {
        order(100);
        assertEquals("确认取消订单吗？", confirm(open(0, 1).get(0), R.id.tv_cancel_order));
        waitForToast("取消成功");
        // A cancelled order stays in tab 0 with a new status, so the list is read again until the
        // row shows it.
        TestServer.waitFor(() -> "已取消".equals(text(list(0, 1).get(0), R.id.tv_order_status)));
    }

    @Test
    public void deleteTakesTheOrderOffTheList() {
        order(900);
        // Tab 5 lists the 900 order; once it is deleted, list(5, 0) waits for the tab to empty.
        assertEquals("确认删除订单吗？", confirm(open(5, 1).get(0), R.id.tv_delete_order));
        waitForToast("删除成功");
        list(5, 0);
    }

    @Test
    public void payAsksAlipayWhichAnswersUnpaid() {
        order(100);
        // The pay button opens a dialog whose own pay button shows the total; payment here ends
        // with the failure toast, and no next screen is started.
        open(1, 1).get(0).findViewById(R.id.tv_pay).performClick();
        View pay = ShadowDialog.getLatestDialog().findViewById(R.id.tvPay);
        assertEquals("支付 ￥25.0", ((TextView) pay).getText().toString());
        pay.performClick();
        waitForToast("支付失败");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void contactShopDialsTheShopsPhone() {
        order(200);
        // Tab 2 holds the 200 order; the dialog's message carries the shop's phone, and confirming
        // starts ACTION_DIAL with a tel: URI of that same number.
        assertEquals("拨打店家电话  02088886666", confirm(open(2, 1).get(0), R.id.tv_delete_order));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02088886666", dial.getDataString());
    }

    @Test
    public void contactShopNeedsTheShopsPhone() {
        order(200);
        // Once the shop's phone is cleared on the server, the contact button opens no dialog at
        // all.
        Api.call("PATCH", "store/my/shop", seller.token, "telphone", "");
        open(2, 1).get(0).findViewById(R.id.tv_delete_order).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmReceiptOpensTradeSuccess() {
        int id = order(210);
        // Tab 3 holds the 210 order; confirming receipt starts PayingSuccessActivity with type
        // trading_success and the order id in "mId", and the order leaves the tab.
        assertEquals("确认收货吗？", confirm(open(3, 1).get(0), R.id.tv_pay));
        waitForToast("确认收货成功");
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayingSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("trading_success", success.getStringExtra("type"));
        assertEquals(id, success.getIntExtra("mId", 0));
        list(3, 0);
    }

    @Test
    public void evaluationFromTheToEvaluateTabShowsInTheGoodsComments() {
        order(230);
        // Tab 4 holds the order waiting to be evaluated; its evaluate button starts
        // PublishEvaluationActivity for a result.
        open(4, 1).get(0).findViewById(R.id.tv_pay).performClick();
        // Pausing and stopping the list stands in for it going behind the evaluation screen, so
        // the restart below brings it back the way returning to it would.
        controller.pause().stop();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PublishEvaluationActivity publish = Robolectric.buildActivity(PublishEvaluationActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.editEvaluation)).setText("饲料新鲜，送货快");
        Screens.save(publish, "publish_evaluation");
        publish.findViewById(R.id.tvSubmit).performClick();
        waitForToast("评价成功");
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        AllCommentActivity comments = Robolectric.buildActivity(AllCommentActivity.class,
                new Intent().putExtra("targetId", goods.get("id").getAsInt())).setup().get();
        // The comment is searched for between "|" marks in Screens.text's output, so it must
        // appear as a whole text on the goods' comment screen.
        TestServer.waitFor(() -> Screens.text(comments.getWindow().getDecorView()).contains("|饲料新鲜，送货快|"));
        // After the restart the evaluated order is expected to leave tab 4, and list(4, 0) waits
        // for that.
        controller.restart();
        list(4, 0);
    }
}
