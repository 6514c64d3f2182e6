/*
 * Creates a shop, goods and orders on TestServer through Api, then walks the category, search and
 * comment screens and checks the order of the rows they load. setUp makes one seller shop and
 * signs in a fresh user. threeSoldGoods gives three goods distinct prices and sale counts, so each
 * sort order shows in the row names. The Views helpers start activities, tap views, read row texts
 * and check what a list shows. loaded waits for a row count first because the rows come from the
 * server.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.model.CategoryChildHolder;

import static cn.evmerix.yulala.ui.shopping.Views.rows;
import static cn.evmerix.yulala.ui.shopping.Views.shows;
import static cn.evmerix.yulala.ui.shopping.Views.start;
import static cn.evmerix.yulala.ui.shopping.Views.tap;
import static cn.evmerix.yulala.ui.shopping.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing the platform's categories (SelectCategoryActivity, CategoryGoodsActivity), searching
 * (SearchActivity) and reading a goods' comments (AllCommentActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    /**
     * Owner of every goods a test creates; its shop name is what searchGoodsAndShops searches for.
     */
    private Api.User seller;
    /**
     * Set by onPicked only while the test is registered on EventBus, when SelectCategoryActivity
     * hands back the chosen category.
     */
    private CategoryChildHolder picked;

    @Before
    public void setUp() {
        TestServer.start();
        seller = Api.seller("绿源饲料店");
        Api.signIn(Api.user());
    }

    @Subscribe
    public void onPicked(CategoryChildHolder holder) {
        picked = holder;
    }


    /**
     * Reads rows only once the list holds exactly count children, so an empty or partly loaded
     * list is not taken for the result.
     */
    private static List<String> loaded(RecyclerView list, int count) {
        TestServer.waitFor(() -> list.getChildCount() == count);
        return rows(list);
    }

    /** A 30.00 (none sold), B 10.00 (2 sold), C 20.00 (1 sold), newest last, in the category. */
    private void threeSoldGoods(String prefix, int categoryId) {
        JsonObject a = Api.goods(seller, prefix + "A", 30, 10);
        JsonObject b = Api.goods(seller, prefix + "B", 10, 10);
        JsonObject c = Api.goods(seller, prefix + "C", 20, 10);
        for (JsonObject goods : new JsonObject[]{a, b, c}) {
            // The seller moves each goods into the given category, so both the category screen and
            // search find all three.
            Api.call("PATCH", "goods/" + goods.get("id"), seller.token, "category_id", categoryId);
        }
        Api.User buyer = Api.user();
        // B is ordered and paid twice and C once, giving sale counts of 2 for B, 1 for C and 0 for
        // A.
        for (JsonObject sold : new JsonObject[]{b, b, c}) {
            Api.pay(buyer, Api.order(buyer, sold));
        }
    }

    @Test
    public void categoriesToSortedGoods() {
        threeSoldGoods("玉米种子", 702);
        SelectCategoryActivity select = start(SelectCategoryActivity.class, new Intent().putExtra("isReturnAddPage", false));
        RecyclerView names = select.findViewById(R.id.ry_category_name);
        RecyclerView subs = select.findViewById(R.id.ry_content);
        // Eight top-level categories load, and the first one's subcategories show before anything
        // is tapped.
        assertEquals(8, loaded(names, 8).size());
        shows(subs, "猪饲料", "禽饲料", "水产饲料");
        tap(text(names, "水产"));
        assertEquals(View.GONE, select.findViewById(R.id.car_view).getVisibility());
        tap(text(names, "兽药"));
        shows(subs, "抗菌药", "驱虫药", "疫苗");
        Screens.save(select, "select_category");
        tap(text(names, "农资"));
        // Tapping a subcategory starts CategoryGoodsActivity, read back below from the next
        // started intent.
        tap(text(subs, "种子"));

        CategoryGoodsActivity goods = start(CategoryGoodsActivity.class, shadowOf(select).getNextStartedActivity());
        RecyclerView list = goods.findViewById(R.id.recyclerView);
        // The default order is newest first: C, B, A.
        assertEquals(Arrays.asList("玉米种子C", "玉米种子B", "玉米种子A"), loaded(list, 3));
        // By sales: B with 2, C with 1, A with 0.
        tap(goods.findViewById(R.id.tvSaleBtn));
        shows(list, "玉米种子B", "玉米种子C", "玉米种子A");
        // The price button toggles: the first press gives high to low (A 30, C 20, B 10), the
        // second low to high, the third high to low again.
        tap(goods.findViewById(R.id.rlPriceBtn));
        shows(list, "玉米种子A", "玉米种子C", "玉米种子B");
        tap(goods.findViewById(R.id.rlPriceBtn));
        shows(list, "玉米种子B", "玉米种子C", "玉米种子A");
        tap(goods.findViewById(R.id.rlPriceBtn));
        shows(list, "玉米种子A", "玉米种子C", "玉米种子B");
        Screens.save(goods, "category_goods");
        tap(list.getChildAt(0));
        assertEquals(GoodsDetailActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

        EventBus.getDefault().register(this);
        // With isReturnAddPage true, a pick is posted on EventBus and the activity finishes
        // instead of opening goods.
        select = start(SelectCategoryActivity.class, new Intent().putExtra("isReturnAddPage", true));
        loaded(subs = select.findViewById(R.id.ry_content), 3);
        tap(text(subs, "禽饲料"));
        EventBus.getDefault().unregister(this);
        // 102 is the id of 禽饲料, the subcategory tapped.
        assertEquals(102, picked.getCategoryChild().getId());
        assertTrue(select.isFinishing());
    }

    @Test
    public void searchGoodsAndShops() {
        threeSoldGoods("鱼饲料", 103);
        Api.goods(seller, "鸡笼", 99, 10);
        SearchActivity search = start(SearchActivity.class, new Intent());
        EditText edit = search.findViewById(R.id.editSearchContent);
        // Searching with an empty box only shows the "请输入内容" toast and leaves the result area
        // invisible.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.llSearchResultLayout).getVisibility());
        edit.setText("鱼饲料");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup pages = search.findViewById(R.id.viewPager);
        // Page 0 of the pager holds goods results and page 1 shop results.
        RecyclerView goods = pages.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("鱼饲料C", "鱼饲料B", "鱼饲料A"), loaded(goods, 3));
        tap(pages.getChildAt(0).findViewById(R.id.rlPriceBtn));
        shows(goods, "鱼饲料A", "鱼饲料C", "鱼饲料B");
        tap(pages.getChildAt(0).findViewById(R.id.rlPriceBtn));
        shows(goods, "鱼饲料B", "鱼饲料C", "鱼饲料A");
        Screens.save(search, "search_goods");

        // A search by shop name: afterwards the goods page is expected to show no rows.
        edit.setText("绿源");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((ViewPager) pages).setCurrentItem(1);
        RecyclerView shops = pages.getChildAt(1).findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> shops.getChildCount() > 0);
        // Every shop row must carry the seller's shop name.
        assertTrue(rows(shops).stream().allMatch("绿源饲料店"::equals));
        shows(goods);

        // recreated, as after a rotation: the search reaches the pages shown
        search = Views.recreated(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.editSearchContent)).setText("鱼饲料A");
        ((EditText) search.findViewById(R.id.editSearchContent)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page of the recreated activity must receive the search, giving only 鱼饲料A.
        assertEquals(Arrays.asList("鱼饲料A"), loaded(((ViewGroup) search.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recyclerView), 1));
    }

    @Test
    public void allCommentsOfAGoods() {
        JsonObject goods = Api.goods(seller, "猪饲料A", 30, 10);
        for (String content : new String[]{"很好用", "送货快"}) {
            Api.User buyer = Api.user();
            JsonObject paid = Api.order(buyer, goods);
            Api.pay(buyer, paid);
            int order = paid.get("id").getAsInt();
            // Each paid order goes through the seller's status change and then the buyer's before
            // the buyer's comment is posted.
            Api.call("PATCH", "yc-api/orders/" + order, seller.token, "status", 210);
            Api.call("PATCH", "yc-api/orders/" + order, buyer.token, "status", 230);
            Api.call("POST", "yc-api/orders/" + order + "/comments", buyer.token, "content", content);
        }
        AllCommentActivity comments = start(AllCommentActivity.class, new Intent().putExtra("targetId", goods.get("id").getAsInt()));
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        loaded(list, 2);
        // The comment posted second, 送货快, is in row 0 and the first one, 很好用, in row 1.
        assertTrue(text(list.getChildAt(0), "送货快") != null && text(list.getChildAt(1), "很好用") != null);
        Screens.save(comments, "all_comments");
    }
}
