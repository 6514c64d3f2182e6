/*
 * Drives the buyer's OrderDetailActivity against the test server. The open helper creates a
 * one-item order of a 30.00 goods, advances it to the asked status, launches the detail with its
 * orderId and waits until the status label matches. The shows helper returns the content's text
 * for comparison. The confirm helper taps a button, accepts its AlertDialog and idles the main
 * looper so posted work runs.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One order of the buyer (OrderDetailActivity): what it shows and the actions of its status.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderDetailTest {
    private Api.User seller;
    private Api.User buyer;
    /**
     * Set by open, and read by shows and confirm afterwards, so open must come first.
     */
    private OrderDetailActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        seller = Api.seller("详情小店");
        buyer = Api.user();
        Api.signIn(buyer);
    }

    /** The detail of a new order in the status, once it shows that status. */
    private String open(int status, String label) {
        JsonObject order = Api.order(buyer, Api.goods(seller, "豆粕", 30, 10));
        // Status 100 is taken as the state of a new order and is left as is; any other status goes
        // through Api.advance with both parties, e.g. 210 for awaiting receipt.
        if (status != 100) {
            Api.advance(order, buyer, seller, status);
        }
        activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", order.get("id").getAsInt())).setup().get();
        return shows(label);
    }

    private String shows(String label) {
        // Waiting on the status label marks the end of the load before the whole content is read.
        TestServer.waitFor(() -> label.equals(((TextView) activity.findViewById(R.id.tvOrderStatus)).getText().toString()));
        return Screens.text(activity.findViewById(R.id.baseContent));
    }

    private void confirm(int button) {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailShowsTheOrderAndConfirmsReceipt() {
        String shown = open(210, "待收货");
        // Only the prefix up to the order-number label is compared, since the number differs per
        // order; goods 30.00 plus shipping 5.00 gives 35.00 paid.
        assertEquals("待收货|张三  13800138000\n广东广州天河天河路1号|详情小店|豆粕|规格:标准 |30.00|x1|"
                + "商品金额：￥30.00\n运费：￥5.00\n实付款：￥35.00\n订单号：", shown.substring(0, shown.indexOf("订单号：") + 4));
        // Awaiting receipt ends with contact-shop and confirm-receipt, the right button being
        // confirm.
        assertTrue(shown, shown.endsWith("|联系店家|确认收货|"));
        Screens.save(activity, "order_detail");
        confirm(R.id.tvRightButton);
        // Confirming receipt finishes the detail and opens the success page with type
        // trading_success.
        TestServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("trading_success", next.getStringExtra("type"));
    }

    @Test
    public void cancelShowsTheCancelledOrderWithItsDelete() {
        open(100, "待付款");
        // A pending-payment order's left button cancels it, and the cancelled state offers only
        // delete.
        confirm(R.id.tvLeftButton);
        assertTrue(shows("已取消").endsWith("|删除订单|"));
    }
}
