/*
 * Drives MyCollectionActivity's goods and shops pages against the test server. In setUp, a seller
 * gets a shop and two goods, and a plain user opens a second shop with no goods. The buyer then
 * collects both goods and both shops, is signed in, and the activity is built. The tab helper
 * pages to a tab, waits for an adapter count and returns that page's list. The row helper lays a
 * list out and returns one row. The bottomBar helper enters edit mode and taps un-collect with
 * nothing ticked, returning the toast.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.base.BaseRecyclerAdapter;
import cn.evmerix.yulala.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My collection (MyCollectionActivity): collected goods and shops, edit mode, select all,
 * un-collect, open one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCollectionTest {
    private MyCollectionActivity activity;
    private int goodsId;
    /**
     * The seller's shop, collected third; the other collected shop comes from a user who did not
     * go through Api.seller.
     */
    private int shopId;

    @Before
    public void setUp() {
        TestServer.start();
        Api.User seller = Api.seller("收藏小店");
        shopId = Api.shopId(seller);
        // 虾粉 is collected before 鱼粉, and the list shows the latest first, so 鱼粉 at 12.50 is row 0.
        int shrimp = Api.goods(seller, "虾粉", 9, 10).get("id").getAsInt();
        goodsId = Api.goods(seller, "鱼粉", 12.5, 10).get("id").getAsInt();
        Api.User closed = Api.user();
        // This shop is collected last and so is listed first; tapping it only toasts that the shop
        // is off the shelf.
        Api.call("POST", "store/my/shop", closed.token, "name", "未开店铺");
        Api.User buyer = Api.user();
        Api.call("POST", "users/" + buyer.id() + "/collections", buyer.token, "type", "product", "target_id", shrimp);
        Api.call("POST", "users/" + buyer.id() + "/collections", buyer.token, "type", "product", "target_id", goodsId);
        Api.call("POST", "users/" + buyer.id() + "/collections", buyer.token, "type", "shop", "target_id", shopId);
        Api.call("POST", "users/" + buyer.id() + "/collections", buyer.token, "type", "shop", "target_id", Api.shopId(closed));
        Api.signIn(buyer);
        activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
    }

    /** The tab's rows once it holds that many. */
    private RecyclerView tab(int position, BaseRecyclerAdapter<?, ?> adapter, int rows) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        // Waiting on the adapter count rather than on child views also works for an empty list, as
        // after un-collecting everything.
        TestServer.waitFor(() -> adapter.getItemCount() == rows);
        // The page is read again from the activity's current fragments, so this also holds after
        // the activity is recreated.
        View page = position == 0 ? activity.getMCollectionGoodsFragment().getView() : activity.getMCollectionStoresFragment().getView();
        return page.findViewById(R.id.recyclerView);
    }

    /** The list's row, laid out. */
    private static View row(RecyclerView list, int position) {
        // Screens.text is called so the list is laid out; its text is unused, and without layout
        // the view holder for the position can be missing.
        Screens.text(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String bottomBar(int position) {
        // The head button turns on edit mode and the bottom bar. Tapping cancel with nothing
        // ticked only toasts a prompt and leaves edit mode on, with the button reading "完成".
        activity.getHeadView().getHeadRightButton().performClick();
        View page = position == 0 ? activity.getMCollectionGoodsFragment().getView() : activity.getMCollectionStoresFragment().getView();
        page.findViewById(R.id.tvCancel).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void goodsAreListedAndOpenTheirDetail() {
        RecyclerView list = tab(0, activity.getMCollectionGoodsFragment().getMGoodsAdapter(), 2);
        assertTrue(Screens.text(list).startsWith("鱼粉|12.50|"));
        Screens.save(activity, "my_collection");
        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void selectAllGoodsAndUncollectThem() {
        // recreated, as after a rotation: the edit button reaches the pages shown
        activity = Views.recreated(MyCollectionActivity.class, new Intent());
        tab(0, activity.getMCollectionGoodsFragment().getMGoodsAdapter(), 2);
        assertEquals("请选择取消收藏的课程", bottomBar(0));
        assertEquals("完成", activity.getHeadView().getHeadRightButton().getText().toString());
        View page = activity.getMCollectionGoodsFragment().getView();
        // Select-all ticks both goods ("共2件商品"), and cancel un-collects both, so the list drops to
        // 0.
        page.findViewById(R.id.checkSelect).performClick();
        assertEquals("共2件商品", ((TextView) page.findViewById(R.id.tvChooseNum)).getText().toString());
        page.findViewById(R.id.tvCancel).performClick();
        TestServer.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        tab(0, activity.getMCollectionGoodsFragment().getMGoodsAdapter(), 0);
    }

    @Test
    public void uncollectTheTickedGoodsThenTickTheOther() {
        RecyclerView list = tab(0, activity.getMCollectionGoodsFragment().getMGoodsAdapter(), 2);
        bottomBar(0);
        // Only row 0 (鱼粉) is ticked and removed, leaving one row. Ticking that row shows a count
        // of 1, so the removed item is no longer counted.
        row(list, 0).findViewById(R.id.cbCollectSelect).performClick();
        View page = activity.getMCollectionGoodsFragment().getView();
        page.findViewById(R.id.tvCancel).performClick();
        tab(0, activity.getMCollectionGoodsFragment().getMGoodsAdapter(), 1);
        row(list, 0).findViewById(R.id.cbCollectSelect).performClick();
        assertEquals("共1件商品", ((TextView) page.findViewById(R.id.tvChooseNum)).getText().toString());
    }

    @Test
    public void shopsOpenWhenOnSale() {
        // Row 0 is the shop without goods, which only toasts; row 1 is the seller's shop, which
        // opens StoreDetailActivity.
        RecyclerView list = tab(1, activity.getMCollectionStoresFragment().getMStoresAdapter(), 2);
        assertTrue(Screens.text(list).startsWith("未开店铺|"));
        row(list, 0).performClick();
        assertEquals("店铺已下架", ShadowToast.getTextOfLatestToast());
        row(list, 1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
    }

    @Test
    public void uncollectTheTickedShop() {
        RecyclerView list = tab(1, activity.getMCollectionStoresFragment().getMStoresAdapter(), 2);
        assertEquals("请选择取消收藏的店铺", bottomBar(1));
        // The ticked row 0 is the shop without goods, so after the un-collect only 收藏小店 remains.
        row(list, 0).findViewById(R.id.cbShopSelect).performClick();
        View page = activity.getMCollectionStoresFragment().getView();
        assertEquals("共1个店铺", ((TextView) page.findViewById(R.id.tvChooseNum)).getText().toString());
        page.findViewById(R.id.tvCancel).performClick();
        tab(1, activity.getMCollectionStoresFragment().getMStoresAdapter(), 1);
        assertTrue(Screens.text(list).contains("|收藏小店|"));
        // the count starts again after the un-collect
        row(list, 0).findViewById(R.id.cbShopSelect).performClick();
        assertEquals("共1个店铺", ((TextView) page.findViewById(R.id.tvChooseNum)).getText().toString());
    }
}
