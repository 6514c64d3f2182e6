/*
 * Signs a new user in, builds PersonalCenterActivity, checks the user name shown and taps every
 * entry. Each tap is checked against the activity it records and the extras it passes.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.authentication.AuthenticationActivity;
import cn.evmerix.yulala.ui.shopping.order.MyOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal center (PersonalCenterActivity): the user, and its entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalCenterTest {

    @Test
    public void showsTheUserAndOpensEachEntry() {
        TestServer.start();
        Api.User user = Api.user();
        Api.signIn(user);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // named by its phone number at registration
        assertEquals(user.json.get("phone").getAsString(), ((TextView) center.findViewById(R.id.tvUserName)).getText().toString());
        Screens.save(center, "personal_center");
        // The entries are ordered so that each one's index in this array is the tabIndex it must
        // pass, from rlMyOrder at 0 to tvCanceled at 5.
        int[] orders = {R.id.rlMyOrder, R.id.tvToPaying, R.id.tvToSendGoods, R.id.tvToDeliveryGoods, R.id.tvToEvaluate, R.id.tvCanceled};
        for (int tab = 0; tab < orders.length; tab++) {
            center.findViewById(orders[tab]).performClick();
            Intent started = shadowOf(center).getNextStartedActivity();
            assertEquals(MyOrderActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(tab, started.getIntExtra("tabIndex", -1));
        }
        center.findViewById(R.id.tvMyCollection).performClick();
        assertEquals(MyCollectionActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // A user without a shop is sent to authentication from my-shop.
        center.findViewById(R.id.rlMyShop).performClick();
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
