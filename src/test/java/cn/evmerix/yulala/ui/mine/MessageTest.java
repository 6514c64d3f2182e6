/*
 * Creates orders on TestServer through Api, then follows them into the app. It checks the unread
 * badge on PersonalCenterActivity, the system message in MessageActivity, the row that opens
 * OrderDetailActivity, and the red dot MainActivity shows when the session was already signed in.
 * setUp starts TestServer and removes sticky EventBus events, so none left by an earlier test
 * reach the new activities. BusinessMessageFragment is checked on its own for its empty view.
 */
package cn.evmerix.yulala.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.event.LoginSuccessEvent;
import cn.evmerix.yulala.ui.MainActivity;
import cn.evmerix.yulala.ui.shopping.OrderDetailActivity;
import cn.evmerix.yulala.ui.shopping.PersonalCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system messages (MessageActivity) an order event leaves, and the unread badge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTest {

    @Before
    public void setUp() {
        TestServer.start();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void aPaidOrderLeavesAMessageThatOpensTheOrder() {
        Api.User seller = Api.seller("消息小店");
        Api.User buyer = Api.user();
        JsonObject order = Api.order(buyer, Api.goods(seller, "鸡饲料", 8, 10));
        // Advancing the order to status 200 leaves the message found below as "订单支付成功".
        Api.advance(order, buyer, seller, 200);
        Api.signIn(buyer);
        // MainActivity is set up first so that it exists when LoginSuccessEvent is posted.
        Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new LoginSuccessEvent());
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView badge = center.findViewById(R.id.tvMessageText);
        // The badge is expected to read "1" for the one message this order left.
        TestServer.waitFor(() -> "1".equals(badge.getText().toString()));

        center.findViewById(R.id.rlMessageBtn).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        TestServer.waitFor(() -> Screens.text(messages.findViewById(R.id.viewPager)).contains("|订单支付成功|"));
        Screens.save(messages, "messages");
        // Once the list has been opened, the badge on the still-live center is expected to hide.
        TestServer.waitFor(() -> badge.getVisibility() == View.GONE);

        // The first row belongs to this order, as the orderId extra checked below shows.
        View row = ((android.support.v7.widget.RecyclerView) messages.findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 0 is the value the check would see if the extra were missing.
        assertEquals(order.get("id").getAsInt(), detail.getIntExtra("orderId", 0));
        // The return button finishes MessageActivity.
        messages.findViewById(R.id.ivReturnImg).performClick();
        assertTrue(messages.isFinishing());
    }

    @Test
    public void aKeptSessionShowsTheUnreadDotAtTheStart() {
        Api.User seller = Api.seller("未读小店");
        Api.User buyer = Api.user();
        // Same orders as above, but signed in before MainActivity starts and with no
        // LoginSuccessEvent, so the dot must come from the kept session.
        Api.advance(Api.order(buyer, Api.goods(seller, "鸭饲料", 8, 10)), buyer, seller, 200);
        Api.signIn(buyer);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The dot is looked up only after the shopping tab is opened; the test waits until the
        // view exists and is visible.
        main.findViewById(R.id.mainTabShopping).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.iv_red_dot) != null
                && main.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE);
        // the home tab's image loads end with it, before the next test's Glide replaces this one
        controller.destroy();
    }

    @Test
    public void businessMessagesShowTheEmptyView() {
        MessageActivity host = Robolectric.buildActivity(MessageActivity.class).setup().get();
        BusinessMessageFragment fragment = new BusinessMessageFragment();
        // commitNow attaches the fragment at once, so its view can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("暂时还没有什么消息~|", Screens.text(fragment.getView()));
    }
}
