/*
 * Drives a shop as buyers see it against the test server. setUp creates a seller and its shop and
 * signs in a buyer. The goods helper adds a goods, priced 10 with stock 5, to a shop category. The
 * category helper creates a shop category and returns its id. The tests check the detail page's
 * sections, collect toggle and links; category and uncategorised listings; and in-shop search
 * paging.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.MainActivity;

import static cn.evmerix.yulala.ui.shopping.Views.rows;
import static cn.evmerix.yulala.ui.shopping.Views.start;
import static cn.evmerix.yulala.ui.shopping.Views.tap;
import static cn.evmerix.yulala.ui.shopping.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shop as buyers see it: StoreDetailActivity, its categories (ClassifyForCustomActivity,
 * ClassifyGoodsListForCustomActivity) and the search inside it (SearchInStoreActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreTest {
    private Api.User seller;
    private int shopId;

    @Before
    public void setUp() {
        TestServer.start();
        seller = Api.seller("绿源饲料店");
        shopId = Api.shopId(seller);
        Api.signIn(Api.user());
    }

    /** A goods of the seller's shop in its own category (0: none). */
    private void goods(String title, int shopCategoryId) {
        int id = Api.goods(seller, title, 10, 5).get("id").getAsInt();
        Api.call("PATCH", "goods/" + id, seller.token, "shop_category_id", shopCategoryId);
    }

    private int category(String name) {
        return Api.call("POST", "store/" + shopId + "/categories", seller.token, "name", name).getAsJsonObject("data").get("id").getAsInt();
    }

    @Test
    @Config(qualifiers = "+h1400dp")
    public void storeDetail() {
        int feed = category("饲料类");
        for (int i = 1; i <= 3; i++) {
            goods("饲料" + i, feed);
        }
        goods("笼子", 0);
        StoreDetailActivity store = start(StoreDetailActivity.class, new Intent().putExtra("storeId", shopId));
        RecyclerView list = store.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        assertEquals("绿源饲料店", ((TextView) store.findViewById(R.id.tvNearbyShopName)).getText().toString());
        // The recommended section lists the newest three of four goods, and the category section
        // lists its three. "查看更多" expands the recommended section to all four.
        assertEquals(Arrays.asList("最新推荐", "笼子", "饲料3", "饲料2", "饲料类", "饲料3", "饲料2", "饲料1"), rows(list));
        tap(text(list, "查看更多"));
        assertEquals(Arrays.asList("最新推荐", "笼子", "饲料3", "饲料2", "饲料1", "饲料类", "饲料3", "饲料2", "饲料1"), rows(list));
        Screens.save(store, "store_detail");

        tap(store.findViewById(R.id.llCollectLayout));
        // The label turns to "已收藏" before the server replies; a second screen on the same shop
        // then loads the collected state, and tapping it un-collects.
        assertEquals("已收藏", ((TextView) store.findViewById(R.id.tv_collect)).getText().toString());
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        StoreDetailActivity again = start(StoreDetailActivity.class, new Intent().putExtra("storeId", shopId));
        TextView collect = again.findViewById(R.id.tv_collect);
        TestServer.waitFor(() -> "已收藏".contentEquals(collect.getText()));
        tap(again.findViewById(R.id.llCollectLayout));
        TestServer.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", collect.getText().toString());

        tap(store.findViewById(R.id.llContactStoreLayout));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("tel:02088886666", shadowOf(store).getNextStartedActivity().getDataString());
        store.findViewById(R.id.ivMoreImg).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.check_box_home).performClick();
        Intent home = shadowOf(store).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("selectIndex", 0));
        store.findViewById(R.id.llShopClassLayout).performClick();
        assertEquals(shopId, shadowOf(store).getNextStartedActivity().getIntExtra("storeId", 0));
        store.findViewById(R.id.ivSearchImg).performClick();
        // In-shop search reads its id under the key "ShopId", unlike the "storeId" that the
        // category page reads.
        assertEquals(shopId, shadowOf(store).getNextStartedActivity().getIntExtra("ShopId", 0));
    }

    /** Taps the view and lists the goods of the goods list it opens. */
    private static java.util.List<String> listed(android.app.Activity from, android.view.View view) {
        tap(view);
        // The next started intent is launched as the goods list, so the tap must have started
        // exactly that activity.
        ClassifyGoodsListForCustomActivity goods = start(ClassifyGoodsListForCustomActivity.class, shadowOf(from).getNextStartedActivity());
        RecyclerView list = goods.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        return rows(list);
    }

    @Test
    public void shopCategoriesAndTheirGoods() {
        int feed = category("饲料类");
        goods("饲料1", feed);
        goods("笼子", 0);
        goods("饲料2", feed);
        ClassifyForCustomActivity classify = start(ClassifyForCustomActivity.class, new Intent().putExtra("storeId", shopId));
        RecyclerView list = classify.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("饲料类"), rows(list));
        assertEquals(Arrays.asList("饲料2", "饲料1"), listed(classify, list.getChildAt(0)));
        assertEquals(Arrays.asList("笼子"), listed(classify, classify.findViewById(R.id.unClassifyLayout)));
        // Only named categories are rows; the uncategorised and all-goods entries are separate
        // views, and all goods are listed newest first across categories.
        assertEquals(Arrays.asList("饲料2", "笼子", "饲料1"), listed(classify, classify.findViewById(R.id.tvAllProduce)));
    }

    @Test
    public void searchInShopPagesToTheEnd() {
        // 21 matching goods, plus a non-match in this shop and a match in another shop that must
        // both be excluded. Results come 20 per page, so scrolling to the last row loads the 21st,
        // the oldest one, 饲料1.
        for (int i = 1; i <= 21; i++) {
            Api.goods(seller, "饲料" + i, 10, 5);
        }
        Api.goods(seller, "笼子", 10, 5);
        Api.goods(Api.seller("别家"), "饲料0", 10, 5);
        SearchInStoreActivity search = start(SearchInStoreActivity.class, new Intent().putExtra("ShopId", shopId));
        EditText edit = search.findViewById(R.id.editSearchContent);
        // An empty query only toasts and starts no search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        edit.setText("饲料");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchInStoreGoodListFragment found = search.getMSearchInStoreGoodListFragment();
        RecyclerView list = found.getView().findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        rows(list);
        assertEquals("饲料1", text(list, "饲料1").getText().toString());

        // recreated, as after a rotation: one result list, which the search reaches
        search = Views.recreated(SearchInStoreActivity.class, new Intent().putExtra("ShopId", shopId));
        // After recreation only one fragment exists, and a new search reaches that list.
        assertEquals(1, search.getSupportFragmentManager().getFragments().size());
        ((EditText) search.findViewById(R.id.editSearchContent)).setText("饲料1");
        ((EditText) search.findViewById(R.id.editSearchContent)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView again = search.getMSearchInStoreGoodListFragment().getView().findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> again.getAdapter().getItemCount() > 0);
    }
}
