/*
 * Drives the shopping cart screen under Robolectric against a local test server. setUp creates a
 * shop whose goods cost 10 with stock 5, puts 2 in the buyer's cart, signs in and opens the cart,
 * then waits for its single shop group. The tests tick rows, change amounts, check out and delete,
 * comparing the total text with the amount the server reports. Tests that reopen the screen
 * reassign activity and list, and row() and total() always read whichever pair is current.
 */
package cn.evmerix.yulala.ui.shopping.shoppingcar;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.GoodsDetailActivity;
import cn.evmerix.yulala.ui.shopping.StoreDetailActivity;
import cn.evmerix.yulala.ui.shopping.order.OrderSubmitActivity;
import cn.evmerix.yulala.view.ItemShoppingCarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart (J84-J90) through ShoppingCarActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingCarActivityTest {
    private Api.User buyer;
    private JsonObject goods;
    private int skuId;
    private int goodsId;
    private int shopId;
    /**
     * Reassigned by tests that reopen the screen after changing the server's cart.
     */
    private ShoppingCarActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() {
        TestServer.start();
        Api.User seller = Api.seller("粮油店");
        goods = Api.goods(seller, "玉米", 10, 5);
        shopId = Api.shopId(seller);
        goodsId = goods.get("id").getAsInt();
        skuId = goods.getAsJsonObject("skus").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        buyer = Api.user();
        // The item is added before signing in and opening the screen, so the very first load
        // already contains it.
        Api.call("POST", "cart", buyer.token, "sku_id", skuId, "amount", 2);
        Api.signIn(buyer);
        activity = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        list = activity.findViewById(R.id.expandableListView);
        // The list fills from an asynchronous request; waiting for one group keeps tests from
        // reading an empty list.
        TestServer.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
    }

    private ItemShoppingCarView row() {
        // Flushes pending main-looper work so the list has laid out its children before they are
        // searched.
        ShadowLooper.idleMainLooper();
        // Group headers and item rows share the list's children, so the first item row is found by
        // its view type rather than by position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ItemShoppingCarView) {
                return (ItemShoppingCarView) list.getChildAt(i);
            }
        }
        // Fails the test when no item row is laid out, for example after the last item has been
        // deleted.
        throw new AssertionError("no cart row");
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString();
    }

    private int cartAmount() {
        JsonObject shops = Api.call("GET", "cart", buyer.token).getAsJsonObject("data");
        // total_amount counts units across the whole cart: 2 after setUp, 3 after one plus, 0 once
        // emptied.
        return shops.get("total_amount").getAsInt();
    }

    @Test
    public void tickChangeAmountAndCheckout() {
        // Child 0 is the header of the only shop group.
        assertEquals("粮油店", ((TextView) list.getChildAt(0).findViewById(R.id.tv_shop_name)).getText().toString());
        row().findViewById(R.id.cb_select).performClick();
        // Ticking the row counts its 2 units at 10 each.
        assertEquals("合计 20.00", total());
        Screens.save(activity, "cart");

        row().findViewById(R.id.addViewPlus).performClick();
        assertEquals("合计 30.00", total());
        // The new amount is also sent to the server, which is polled until it reports 3.
        TestServer.waitFor(() -> cartAmount() == 3);

        // typed: more than the stock (5) is refused
        row().findViewById(R.id.addViewNumber).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 9 is above the stock of 5, so the dialog stays open and a toast refuses the amount.
        dialog.getInputEditText().setText("9");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("输入的数量大于库存数", ShadowToast.getTextOfLatestToast());
        dialog.getInputEditText().setText("4");
        // 4 is within stock, and 4 × 10 gives the 40.00 total below.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("合计 40.00", total());
        TestServer.waitFor(() -> cartAmount() == 4);

        activity.findViewById(R.id.tv_balance).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), started.getComponent().getClassName());
        // The ticked items reach the submit screen as JSON with only sku_id and amount; spaces are
        // stripped so the check does not depend on the serializer's formatting.
        assertEquals("[{\"sku_id\":" + skuId + ",\"amount\":4}]", started.getStringExtra("postBean").replace(" ", ""));
        // Flags the order as coming from the cart.
        assertTrue(started.getBooleanExtra("isShopCar", false));
        // the payment's end, either way, closes the cart
        EventBus.getDefault().post(new PayFailEvent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensTheShopAndTheGoods() {
        // rl_item on the group header opens the shop, passing the shop's id.
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(shopId, shop.getIntExtra("storeId", -1));
        // The item row opens the goods' detail page, passing the goods id.
        row().findViewById(R.id.layout_no_overdue).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(goodsId, goods.getIntExtra("goodsId", -1));
    }

    @Test
    public void checkoutNeedsTickedItemsInStock() {
        // Nothing is ticked yet, so checkout is refused with a toast.
        activity.findViewById(R.id.tv_balance).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // 5 in the cart, then someone else buys 1 of the 5 in stock
        Api.call("POST", "cart", buyer.token, "sku_id", skuId, "amount", 3);
        Api.order(Api.user(), goods);
        // The screen is reopened so that it loads the new amounts and stock.
        activity = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        list = activity.findViewById(R.id.expandableListView);
        TestServer.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // Select-all ticks every row; checkout then finds the 5 wanted exceed the remaining stock
        // and starts nothing.
        activity.findViewById(R.id.cb_all).performClick();
        activity.findViewById(R.id.tv_balance).performClick();
        assertEquals("玉米库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteInEditMode() {
        // The head bar's right button switches to edit mode, which hides checkout and exposes
        // delete.
        activity.getHeadView().getHeadRightButton().performClick();
        assertEquals("完成", activity.getHeadView().getHeadRightButton().getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_balance).getVisibility());
        activity.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择删除的商品", ShadowToast.getTextOfLatestToast());

        row().findViewById(R.id.cb_select).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        // Delete first asks for confirmation in an AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cartAmount());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // With no rows left, the total text shows a currency sign, unlike the ticked totals above.
        assertEquals("合计 ￥0.00", total());
    }

    @Test
    public void aRowLeftAfterADeleteShowsOnlyItsOwnSpec() {
        // A second shop's goods with a model attribute, so the cart holds two rows with different
        // specs.
        JsonObject cage = Api.call("POST", "goods", Api.seller("笼具店").token, "title", "鸡笼", "category_id", 301, "skus",
                "[{\"price\":8,\"stock\":5,\"attributes\":[{\"name\":\"型号\",\"value\":\"大号\"}]}]").getAsJsonObject("data");
        Api.call("POST", "cart", buyer.token, "sku_id",
                cage.getAsJsonObject("skus").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt(), "amount", 1);
        activity = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        list = activity.findViewById(R.id.expandableListView);
        TestServer.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // The first item row found belongs to the newer goods and shows their model attribute.
        assertEquals("型号:大号", ((TextView) row().findViewById(R.id.tv_model)).getText().toString());

        activity.getHeadView().getHeadRightButton().performClick();
        // Ticking that first row and deleting it leaves only the setUp goods.
        row().findViewById(R.id.cb_select).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The surviving row must show its own default spec and clear the model text left over from
        // the deleted row.
        assertEquals("规格:标准", ((TextView) row().findViewById(R.id.tv_sku)).getText().toString());
        assertEquals("", ((TextView) row().findViewById(R.id.tv_model)).getText().toString());
    }

    @Test
    public void failedDeleteDoesNotReportSuccess() {
        activity.getHeadView().getHeadRightButton().performClick();
        row().findViewById(R.id.cb_select).performClick();
        // Replacing the saved token makes the delete request fail on the server.
        UserSession.saveToken("expired");
        activity.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure text is not fixed, so the test waits for any toast and then only requires
        // that it is not the success text.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(!"删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both setUp units are still in the cart after the failed delete.
        assertEquals(2, cartAmount());
    }
}
