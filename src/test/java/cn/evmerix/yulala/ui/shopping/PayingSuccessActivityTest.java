/*
 * Launches PayingSuccessActivity the way callers do: a plain Activity calls its static start with
 * a type and order id 7, the recorded intent is captured, and the activity is built from it. The
 * tests then check where each button leads for the pay-success and trading-success types.
 */
package cn.evmerix.yulala.ui.shopping;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.evmerix.Screens;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.MainActivity;
import cn.evmerix.yulala.ui.shopping.order.MyOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * PayingSuccessActivity (J38-J40): its two kinds and their buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayingSuccessActivityTest {

    private static PayingSuccessActivity open(String type) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Order id 7 must come back unchanged as the evaluation page's orderId.
        PayingSuccessActivity.start(caller, type, 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PayingSuccessActivity.class, intent).setup().get();
    }

    @Test
    public void paySuccessSeesOrdersOrGoesHome() {
        PayingSuccessActivity activity = open(PayingSuccessActivity.getPaySuccessType());
        Screens.save(activity, "paying_success");
        activity.findViewById(R.id.tvSeeDetail).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // Pay success opens the orders list on tab 2; the default of -1 makes a missing extra
        // fail.
        assertEquals(2, orders.getIntExtra("tabIndex", -1));
        activity.findViewById(R.id.tvGoBackHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Going home opens MainActivity on selectIndex 2.
        assertEquals(2, home.getIntExtra("selectIndex", -1));
    }

    @Test
    public void tradingSuccessGoesToEvaluate() {
        PayingSuccessActivity activity = open(PayingSuccessActivity.getTradingSuccessType());
        // The trading-success type changes the tip text and relabels the see-detail button to
        // "去评价", which opens PublishEvaluationActivity for the order.
        assertEquals("本次交易成功！", ((TextView) activity.findViewById(R.id.tvTipText)).getText().toString());
        TextView evaluate = activity.findViewById(R.id.tvSeeDetail);
        assertEquals("去评价", evaluate.getText().toString());
        evaluate.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishEvaluationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("orderId", -1));
    }
}
