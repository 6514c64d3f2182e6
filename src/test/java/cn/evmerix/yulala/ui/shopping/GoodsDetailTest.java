/*
 * Drives the goods detail screen and its spec sheet under Robolectric against a local test server,
 * then checks both the UI and what the server holds afterwards. Before every test, setUp starts
 * the server, creates a seller and signs in a buyer. The open helper launches the detail screen
 * and returns only once the goods have loaded. The sheet helper taps a button and waits for the
 * dialog fragment tagged "spec". The first test walks add-to-cart, buy-now, collect and the
 * comment and shop links. The second test checks the sheet's rules for stock, unchosen specs,
 * disabled attribute values, typed quantities and goods taken off sale.
 */
package cn.evmerix.yulala.ui.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.order.OrderSubmitActivity;

import static cn.evmerix.yulala.ui.shopping.Views.start;
import static cn.evmerix.yulala.ui.shopping.Views.tap;
import static cn.evmerix.yulala.ui.shopping.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GoodsDetailActivity and its spec sheet (SpecificationsAndModelsDialogFragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailTest {
    /**
     * Owns every goods created in a test, so its shop name is what the detail page must show as
     * the shop.
     */
    private Api.User seller;
    /**
     * The signed-in user whose token is used to read the cart and collections back from the server
     * after UI actions.
     */
    private Api.User buyer;

    @Before
    public void setUp() {
        // The server has to run before any Api call, because users and goods are created on it.
        TestServer.start();
        seller = Api.seller("绿源饲料店");
        buyer = Api.user();
        // Signing in happens before any activity starts, so the screens load as a logged-in buyer.
        Api.signIn(buyer);
    }

    /**
     * Waiting until tvGoodsTitle has text marks the end of the detail load; reading price or shop
     * before that would race the network reply.
     */
    private GoodsDetailActivity open(int goodsId) {
        GoodsDetailActivity activity = start(GoodsDetailActivity.class, new Intent().putExtra("goodsId", goodsId));
        TestServer.waitFor(() -> ((TextView) activity.findViewById(R.id.tvGoodsTitle)).length() > 0);
        return activity;
    }

    /** Taps the button; the spec sheet it opens. */
    private static Dialog sheet(GoodsDetailActivity activity, int button) {
        // The click shows the fragment asynchronously, so the lookup waits for the "spec" tag
        // before reading its dialog; reopening from another button finds whichever fragment
        // currently holds that tag.
        activity.findViewById(button).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("spec") != null);
        return ((SpecificationsAndModelsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("spec")).getDialog();
    }

    @Test
    public void showsGoodsAddsToCartBuysCollects() {
        // Price 88 with stock 10; the price view must format it with two decimals as "88.00".
        int goodsId = Api.goods(seller, "猪饲料A", 88, 10).get("id").getAsInt();
        GoodsDetailActivity activity = open(goodsId);
        assertEquals("88.00", ((TextView) activity.findViewById(R.id.tvGoodsPrice)).getText().toString());
        assertEquals("绿源饲料店", ((TextView) activity.findViewById(R.id.tvGoodsShop)).getText().toString());
        Screens.save(activity, "goods_detail");

        // Picks the only spec "标准", taps plus once so the quantity goes from 1 to 2, then
        // confirms; the buyer's cart on the server must then hold amount 2 on its first shop's
        // first item.
        Dialog dialog = sheet(activity, R.id.tvAddCart);
        text(dialog.getWindow().getDecorView(), "标准").performClick();
        dialog.findViewById(R.id.addViewPlus).performClick();
        dialog.findViewById(R.id.tv_away_buy).performClick();
        TestServer.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject line = Api.call("GET", "cart", buyer.token).getAsJsonObject("data").getAsJsonArray("shops").get(0)
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(2, line.get("amount").getAsInt());
        // The chosen spec is echoed back to the detail page's spec line.
        assertEquals("已选: 标准", ((TextView) activity.findViewById(R.id.tvGoodsSpec)).getText().toString());

        // Buy-now with the default quantity 1 skips the cart and starts order submission. postBean
        // holds the same sku id read from the cart line, with amount 1. The default of true in
        // getBooleanExtra makes a missing isShopCar extra fail the check.
        dialog = sheet(activity, R.id.tvBuyNow);
        text(dialog.getWindow().getDecorView(), "标准").performClick();
        dialog.findViewById(R.id.tv_away_buy).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("[{\"sku_id\":" + line.get("product_sku_id").getAsInt() + ",\"amount\":1}]", order.getStringExtra("postBean"));
        assertFalse(order.getBooleanExtra("isShopCar", true));

        // Collecting toggles: the first tap must turn the label to "已收藏" and put this goods first
        // in the buyer's product collections; the second tap turns it back to "收藏".
        activity.findViewById(R.id.tvGoodsCollect).performClick();
        TestServer.waitFor(() -> "已收藏".contentEquals(((TextView) activity.findViewById(R.id.tvGoodsCollect)).getText()));
        JsonArray collected = Api.call("GET", "users/" + buyer.id() + "/collections", buyer.token, "type", "product").getAsJsonArray("data");
        assertEquals(goodsId, collected.get(0).getAsJsonObject().get("target_id").getAsInt());
        activity.findViewById(R.id.tvGoodsCollect).performClick();
        TestServer.waitFor(() -> "收藏".contentEquals(((TextView) activity.findViewById(R.id.tvGoodsCollect)).getText()));

        // The links carry ids: targetId is the goods id and storeId is the seller's shop id; the
        // default of 0 makes a missing extra fail.
        activity.findViewById(R.id.tvAllComment).performClick();
        assertEquals(goodsId, shadowOf(activity).getNextStartedActivity().getIntExtra("targetId", 0));
        activity.findViewById(R.id.tvGoodsShop).performClick();
        assertEquals(Api.shopId(seller), shadowOf(activity).getNextStartedActivity().getIntExtra("storeId", 0));
    }

    @Test
    public void specSheetRules() {
        // With stock 0, tapping add-to-cart gives the stock-shortage toast even before any spec is
        // chosen.
        int empty = Api.goods(seller, "空库存饲料", 5, 0).get("id").getAsInt();
        Dialog dialog = sheet(open(empty), R.id.tvGoodsSpec);
        dialog.findViewById(R.id.tv_add_Shopping).performClick();
        assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());

        // Three SKUs over two attributes: red S (price 10, stock 5), red M (12, stock 0) and blue
        // M (15, stock 3). Before a choice, the sheet shows the range from the lowest to the
        // highest price, "10.00-15.00".
        int goodsId = Api.call("POST", "goods", seller.token, "title", "鸡笼", "category_id", 301, "skus", "["
                + "{\"price\":10,\"stock\":5,\"attributes\":[{\"name\":\"颜色\",\"value\":\"红\"},{\"name\":\"尺寸\",\"value\":\"S\"}]},"
                + "{\"price\":12,\"stock\":0,\"attributes\":[{\"name\":\"颜色\",\"value\":\"红\"},{\"name\":\"尺寸\",\"value\":\"M\"}]},"
                + "{\"price\":15,\"stock\":3,\"attributes\":[{\"name\":\"颜色\",\"value\":\"蓝\"},{\"name\":\"尺寸\",\"value\":\"M\"}]}]")
                .getAsJsonObject("data").get("id").getAsInt();
        GoodsDetailActivity activity = open(goodsId);
        dialog = sheet(activity, R.id.tvGoodsSpec);
        TextView price = dialog.findViewById(R.id.tv_Price);
        assertEquals("10.00-15.00", price.getText().toString());
        // Both the quantity field and add-to-cart refuse while no full spec is chosen, each with
        // its own toast.
        dialog.findViewById(R.id.addViewNumber).performClick();
        assertEquals("请先选择规格，再选择数量", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.tv_add_Shopping).performClick();
        assertEquals("请完善属性", ShadowToast.getTextOfLatestToast());

        // After red is chosen, M is disabled because red M has stock 0, while S and blue stay
        // enabled. Choosing S then resolves to the single red S SKU and its price of 10.00.
        View decor = dialog.getWindow().getDecorView();
        tap(text(decor, "红"));
        assertFalse(text(decor, "M").isEnabled());
        assertTrue(text(decor, "S").isEnabled());
        assertTrue(text(decor, "蓝").isEnabled());
        tap(text(decor, "S"));
        assertEquals("10.00", price.getText().toString());

        // The typed quantity is checked against the chosen SKU's stock: 9 is over red S's 5 and is
        // refused with a toast while the same input dialog stays usable. Then 5 equals the stock
        // and is accepted, and add-to-cart succeeds.
        dialog.findViewById(R.id.addViewNumber).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("9");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("输入的数量大于库存", ShadowToast.getTextOfLatestToast());
        input.getInputEditText().setText("5");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        dialog.findViewById(R.id.tv_add_Shopping).performClick();
        TestServer.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));

        // After on_sale is set to 0, a freshly opened detail disables both add-to-cart and buy in
        // the sheet.
        Api.call("PATCH", "goods/" + goodsId, seller.token, "on_sale", 0);
        dialog = sheet(open(goodsId), R.id.tvGoodsSpec);
        assertFalse(dialog.findViewById(R.id.tv_add_Shopping).isEnabled());
        assertFalse(dialog.findViewById(R.id.tv_buy).isEnabled());
    }
}
