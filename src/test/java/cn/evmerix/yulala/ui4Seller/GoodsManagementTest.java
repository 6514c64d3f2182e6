/*
 * Drives the seller's store screens under Robolectric: each test seeds data through Api calls,
 * walks from MyStoresActivity down through the goods management, batch, category and goods
 * information screens with Flow, then checks both what the screens show and what the server holds.
 * setUp starts TestServer, creates a seller with a shop and signs in before any activity opens,
 * because the screens load that shop's data. The helpers build on each other: classify calls
 * goodsManagement, which calls myStore. Server-backed loads are awaited with TestServer.waitFor
 * rather than asserted at once. tearDown closes the Flow's activities and drops sticky EventBus
 * events so they cannot reach the next test.
 */
package cn.evmerix.yulala.ui4Seller;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.Api;
import cn.evmerix.Flow;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.adapter.MyClassifyAdapter;
import cn.evmerix.yulala.ui.shopping.SelectCategoryActivity;
import cn.evmerix.yulala.ui4Seller.shopslocated.ShopInformationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller's store and goods screens, from MyStoresActivity down, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsManagementTest {
    /**
     * The application's shadow records activity starts that no test follows with the Flow, such as
     * the store entries and the category rows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One Flow per test opens the first screen and follows the activities each click starts; it is
     * closed in tearDown.
     */
    private final Flow flow = new Flow();
    private Api.User seller;
    /**
     * Read from the server for this seller; it builds the categories path and the shop_id filter,
     * and must equal the store id handed to GoodsManagementActivity.
     */
    private int shopId;

    @Before
    public void setUp() {
        // The server must be running before any Api call below.
        TestServer.start();
        seller = Api.seller("好味店");
        shopId = Api.shopId(seller);
        // Signing in comes last, after the shop exists, so every screen opened later acts as this
        // seller.
        Api.signIn(seller);
    }

    @After
    public void tearDown() {
        flow.close();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Returns only once tvShopName has text, that is after the shop's data has arrived, so the
     * entries clicked afterwards belong to a loaded store.
     */
    private MyStoresActivity myStore() {
        MyStoresActivity store = flow.open(MyStoresActivity.class, new Intent());
        TestServer.waitFor(() -> Flow.text(store, R.id.tvShopName).length() > 0);
        return store;
    }

    /**
     * Clicks the goods management entry and returns the activity that click started, as followed
     * by the Flow.
     */
    private GoodsManagementActivity goodsManagement() {
        MyStoresActivity store = myStore();
        click(store, R.id.llGoodsManagement);
        return flow.follow(store, GoodsManagementActivity.class);
    }

    /**
     * Waits until the category adapter holds at least one row, so callers must create a category
     * beforehand or the wait never succeeds.
     */
    private ClassifyActivity classify() {
        GoodsManagementActivity manage = goodsManagement();
        click(manage, R.id.llClassifyLayout);
        ClassifyActivity classify = flow.follow(manage, ClassifyActivity.class);
        TestServer.waitFor(() -> classify.getMMyClassifyAdapter().getDataList().size() > 0);
        return classify;
    }

    /**
     * Creates a shop category as the seller and returns the id the server assigns, read from
     * data.id.
     */
    private int category(String name) {
        return Api.call("POST", "store/" + shopId + "/categories", seller.token, "name", name).getAsJsonObject("data").get("id").getAsInt();
    }

    /**
     * Builds a flat key/value query that always starts with shop_id and appends the filters as
     * further pairs; for example, titles("shop_category_id", "7") sends shop_id, shopId,
     * shop_category_id, "7". Filters must come in pairs. Titles come back in the server's order.
     */
    private List<String> titles(String... filters) {
        List<String> titles = new ArrayList<>();
        Object[] query = new Object[filters.length + 2];
        query[0] = "shop_id";
        query[1] = shopId;
        System.arraycopy(filters, 0, query, 2, filters.length);
        Api.call("GET", "goods", seller.token, query).getAsJsonArray("data").forEach(g -> titles.add(g.getAsJsonObject().get("title").getAsString()));
        return titles;
    }

    /**
     * Same titles, taken from the beans an adapter holds rather than from the server.
     */
    private static List<String> titles(List<GoodsBean> shown) {
        List<String> titles = new ArrayList<>();
        shown.forEach(g -> titles.add(g.getTitle()));
        return titles;
    }

    /** The goods the page shows (none before its view is made). */
    private static List<String> shown(ShelvesGoodsListFragment page) {
        // A fragment whose view is not yet made has no adapter, which reads as an empty list so
        // waits can poll it safely.
        return page.getMShopClassAdapter() == null ? List.of() : titles(page.getMShopClassAdapter().getDatas());
    }

    /** The pager's page as the user sees it: the fragment the pager shows at that position. */
    private static ShelvesGoodsListFragment page(FragmentActivity activity, int position) {
        // Looks the fragment up by the tag a FragmentPagerAdapter gives its pages,
        // "android:switcher:" plus the pager id and position; it is null until the pager has added
        // that page.
        return (ShelvesGoodsListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Idles the main looper so pending layout runs; findViewHolderForAdapterPosition only finds
     * rows that are laid out, so callers scroll first to reach rows beyond the screen, as with row
     * 13 below.
     */
    private static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits instead of reading once, since the toast only follows the server's reply.
     */
    private static void waitToast(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses the positive button of the most recent AlertDialog; it throws if the latest dialog
     * is of another type.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first, pre-order search returning the first view of the given type, or null when none
     * exists; it reaches a dialog's EditText that has no known id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void myStoreShowsTheShopAndOpensItsScreens() {
        // The 360x640dp screen from @Config sets the layout for the saved screenshot.
        MyStoresActivity store = myStore();
        TextView name = store.findViewById(R.id.tvShopName);
        assertEquals("好味店", name.getText().toString());
        Screens.save(store, "my_stores");

        click(store, R.id.llGoodsManagement);
        // Goods management must open on the seller's own shop.
        assertEquals(shopId, flow.follow(store, GoodsManagementActivity.class).getStoreId());
        int[] entries = {R.id.llStoreOrder, R.id.llStoreIncome, R.id.llShopInformation};
        Class<?>[] screens = {StoreOrderActivity.class, StoreIncomeActivity.class, ShopInformationActivity.class};
        // The two arrays are parallel; each click records one start, and getNextStartedActivity
        // consumes them oldest first, so order matters.
        for (int i = 0; i < entries.length; i++) {
            click(store, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void addedGoodsShowsOnTheShelf() {
        // The category must exist before the add screen opens, so the shop-category dialog can
        // list it.
        int feed = category("饲料类");
        GoodsManagementActivity manage = goodsManagement();
        // With no goods the empty layout is shown; publishing must later swap it for the list
        // layout.
        TestServer.waitFor(() -> manage.findViewById(R.id.rlEmptyLayout).getVisibility() == View.VISIBLE);
        click(manage, R.id.tvPostBtn);
        AddGoodsActivity add = flow.follow(manage, AddGoodsActivity.class);

        click(add, R.id.tvCategory);
        SelectCategoryActivity pick = flow.follow(add, SelectCategoryActivity.class);
        RecyclerView subs = pick.findViewById(R.id.ry_content);
        TestServer.waitFor(() -> subs.getAdapter().getItemCount() > 0);
        // Choosing the first subcategory row closes the picker and writes its name back to the add
        // screen.
        row(subs, 0).performClick();
        assertEquals("猪饲料", ((TextView) add.findViewById(R.id.tvCategory)).getText().toString());
        click(add, R.id.tvShopCategory);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Item position 1 must be the created category, as the next assertion checks.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("饲料类", ((TextView) add.findViewById(R.id.tvShopCategory)).getText().toString());
        ((EditText) add.findViewById(R.id.editTitle)).setText("鸡饲料");
        // With no price the screen refuses with a toast and stays open, so later fields can still
        // be filled.
        click(add, R.id.tvConfirmBtn);
        assertEquals("请填写商品价格", ShadowToast.getTextOfLatestToast());

        click(add, R.id.ivAddImg);
        // Flow.pick answers the image picker that ivAddImg opened.
        Flow.pick(add, "goods");
        ((EditText) add.findViewById(R.id.editSpec)).setText("10kg");
        ((EditText) add.findViewById(R.id.editPrice)).setText("12.5");
        ((EditText) add.findViewById(R.id.editStock)).setText("10");
        Screens.save(add, "add_goods");
        click(add, R.id.tvConfirmBtn);
        // Publishing waits on the server, so the screen only finishes after the upload and the
        // create call succeed.
        TestServer.waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The up-shelf page must reload by itself after the add screen closes.
        TestServer.waitFor(() -> shown(manage.getMUpShelvesGoodsListFragment()).equals(List.of("鸡饲料"))
                && manage.findViewById(R.id.rlListLayout).getVisibility() == View.VISIBLE);
        Screens.save(manage, "goods_management");
        // Filtering by the shop category proves that the chosen category was saved with the goods.
        JsonObject goods = Api.call("GET", "goods", seller.token, "shop_id", shopId, "shop_category_id", feed)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(101, goods.get("category_id").getAsInt());
        assertEquals(12.5, goods.get("price").getAsDouble(), 0);
        // The picked image is stored on the server, which answers with an http URL.
        assertTrue(goods.get("image").getAsString().startsWith("http"));
        // The spec text becomes the value of the first item of the first SKU attribute.
        assertEquals("10kg", goods.getAsJsonArray("sku_attributes").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void batchMovesGoodsToACategoryAndTakesThemOffTheShelf() {
        // Both goods start without a shop category, so the move below is the only thing that puts
        // one in it.
        int feed = category("饲料类");
        Api.goods(seller, "鸡饲料", 12.5, 10);
        Api.goods(seller, "鸭饲料", 9, 5);
        GoodsManagementActivity manage = goodsManagement();
        click(manage, R.id.llBatchLayout);
        BatchManagementActivity batch = flow.follow(manage, BatchManagementActivity.class);
        RecyclerView list = batch.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> batch.getMGoodsAdapter().getGoods().size() == 2);
        row(list, 0).findViewById(R.id.cbGoodsSelect).performClick();
        // Kept by reference, so the reload can be detected even though the titles stay the same.
        GoodsBean before = batch.getMGoodsAdapter().getGoods().get(0);

        click(batch, R.id.tvClassifyTo);
        MyClassifyActivity choose = flow.follow(batch, MyClassifyActivity.class);
        RecyclerView types = choose.findViewById(R.id.recyclerView);
        // Exactly one category exists, so the list has one row.
        TestServer.waitFor(() -> types.getAdapter().getItemCount() == 1);
        click(choose, R.id.tvPositionBtn);
        // With nothing checked the screen refuses with a toast and stays open.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        row(types, 0).findViewById(R.id.checkSelect).performClick();
        Screens.save(choose, "my_classify");
        click(choose, R.id.tvPositionBtn);
        TestServer.waitFor(choose::isFinishing);
        assertEquals("分类成功", ShadowToast.getTextOfLatestToast());
        // Only the checked first row moved, and it is the later-created goods, so the list shows
        // the newest goods first.
        assertEquals(List.of("鸭饲料"), titles("shop_category_id", String.valueOf(feed)));

        // the batch list reloads (ChangeClassifySuccessEvent), then the other goods goes off the shelf
        TestServer.waitFor(() -> batch.getMGoodsAdapter().getGoods().get(0) != before);
        // Row 1 is now the goods still without a category; taking it down must refresh both pager
        // pages of goods management.
        row(list, 1).findViewById(R.id.cbGoodsSelect).performClick();
        click(batch, R.id.tvDownShelf);
        TestServer.waitFor(batch::isFinishing);
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> shown(manage.getMDownShelvesGoodsListFragment()).equals(List.of("鸡饲料")));
        TestServer.waitFor(() -> shown(manage.getMUpShelvesGoodsListFragment()).equals(List.of("鸭饲料")));
    }

    @Test
    public void aCategoryIsChosenFromAListLongerThanTheScreen() {
        List<Integer> ids = new ArrayList<>();
        // Fourteen categories are more than one 640dp screen holds, so later rows start unbound.
        for (int i = 1; i <= 14; i++) {
            ids.add(category("分类" + i));
        }
        Api.goods(seller, "鸡饲料", 12.5, 10);
        GoodsManagementActivity manage = goodsManagement();
        click(manage, R.id.llBatchLayout);
        BatchManagementActivity batch = flow.follow(manage, BatchManagementActivity.class);
        TestServer.waitFor(() -> batch.getMGoodsAdapter().getGoods().size() == 1);
        row(batch.findViewById(R.id.recyclerView), 0).findViewById(R.id.cbGoodsSelect).performClick();
        click(batch, R.id.tvClassifyTo);
        MyClassifyActivity choose = flow.follow(batch, MyClassifyActivity.class);
        RecyclerView types = choose.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> types.getAdapter().getItemCount() == 14);

        row(types, 0).findViewById(R.id.checkSelect).performClick();
        // activity.findViewById returns the first checkSelect in the hierarchy, row 0's box, so
        // this second click unchecks it again.
        click(choose, R.id.checkSelect);
        assertFalse(((CheckBox) row(types, 0).findViewById(R.id.checkSelect)).isChecked());
        row(types, 0).findViewById(R.id.checkSelect).performClick();
        // Row 13 has to be scrolled into view before row() can find its holder.
        types.scrollToPosition(13);
        row(types, 13).findViewById(R.id.checkSelect).performClick();
        types.scrollToPosition(0);
        // Checking row 13 cleared row 0 even though row 0 was off screen, so selection is single
        // and survives view recycling.
        assertFalse(((CheckBox) row(types, 0).findViewById(R.id.checkSelect)).isChecked());
        click(choose, R.id.tvPositionBtn);
        TestServer.waitFor(choose::isFinishing);
        assertEquals("分类成功", ShadowToast.getTextOfLatestToast());
        // The goods lands in the last category, whose id was created fourteenth.
        assertEquals(List.of("鸡饲料"), titles("shop_category_id", String.valueOf(ids.get(13))));
    }

    @Test
    public void goodsOfACategoryAreDeletedAfterConfirming() {
        int feed = category("饲料类");
        for (String title : new String[]{"鸡饲料", "鸭饲料"}) {
            int id = Api.goods(seller, title, 10, 5).get("id").getAsInt();
            // Goods are created without a shop category, so each one is moved into the category
            // afterwards.
            Api.call("PATCH", "goods/" + id, seller.token, "shop_category_id", feed);
        }
        ClassifyActivity classify = classify();
        row(classify.findViewById(R.id.recyclerView), 0).performClick();
        ClassifyGoodsListActivity category = flow.follow(classify, ClassifyGoodsListActivity.class);
        // The category screen's pager adds its page after loading, so the page can be null at
        // first.
        TestServer.waitFor(() -> page(category, 0) != null
                && shown(page(category, 0)).size() == 2);
        Screens.save(category, "classify_goods_list");
        click(category, R.id.llBatchLayout);
        ManagementClassifyGoodsActivity manage = flow.follow(category, ManagementClassifyGoodsActivity.class);
        RecyclerView list = manage.findViewById(R.id.recyclerView);

        TestServer.waitFor(() -> manage.getMGoodsAdapter().getDatas().size() == 2);
        row(list, 0).findViewById(R.id.cbGoodsSelect).performClick();
        click(manage, R.id.tvDeleteBtn);
        // Nothing is deleted until the dialog is confirmed.
        assertEquals(2, titles().size());
        confirm();
        // The manage list and the category page behind it must both drop the deleted goods.
        TestServer.waitFor(() -> manage.getMGoodsAdapter().getDatas().size() == 1
                && shown(page(category, 0)).size() == 1);
        assertEquals("删除商品成功", ShadowToast.getTextOfLatestToast());

        // a second change reaches the category's pages too
        row(list, 0).findViewById(R.id.cbGoodsSelect).performClick();
        click(manage, R.id.tvDeleteBtn);
        confirm();
        TestServer.waitFor(() -> shown(page(category, 0)).isEmpty()
                && category.findViewById(R.id.rlEmptyLayout).getVisibility() == View.VISIBLE);
        // Both deletions reached the server, which now lists no goods for the shop.
        assertEquals(List.of(), titles());
    }

    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        GoodsManagementActivity manage = goodsManagement();
        click(manage, R.id.llClassifyLayout);
        ClassifyActivity classify = flow.follow(manage, ClassifyActivity.class);
        RecyclerView list = classify.findViewById(R.id.recyclerView);
        MyClassifyAdapter adapter = (MyClassifyAdapter) list.getAdapter();

        // Confirming the add dialog with an empty name is refused with a toast.
        click(classify, R.id.baseHeadRightButton);
        confirm();
        waitToast("请填写分类名称");
        click(classify, R.id.baseHeadRightButton);
        // The dialog's text field has no id to look up, so find walks the dialog's views.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("饲料类");
        confirm();
        TestServer.waitFor(() -> adapter.getDataList().size() == 1);
        Screens.save(classify, "classify");

        row(list, 0).findViewById(R.id.tvEditBtn).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("兽药类");
        confirm();
        TestServer.waitFor(() -> "兽药类".equals(adapter.getDataList().get(0).getName()));
        row(list, 0).performClick();
        // The row click records a start carrying the category's name and id as extras.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("兽药类", open.getStringExtra("classifyName"));
        assertEquals(adapter.getDataList().get(0).getId().intValue(), open.getIntExtra("classifyId", -1));
        click(classify, R.id.unClassifyLayout);
        // The uncategorized entry opens the same kind of screen with classifyId 0.
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("classifyId", -1));

        row(list, 0).findViewById(R.id.tvDeleteBtn).performClick();
        confirm();
        TestServer.waitFor(() -> adapter.getDataList().isEmpty());
        // The categories are read without a token, so the deletion is checked as the server stores
        // it.
        assertEquals(new JsonArray(), Api.call("GET", "store/" + shopId + "/categories", null).getAsJsonArray("data"));
    }

    @Test
    public void goodsInformationSavesTakesOffTheShelfAndDeletes() {
        Api.goods(seller, "鸡饲料", 12.5, 10);
        GoodsManagementActivity manage = goodsManagement();
        ShelvesGoodsListFragment up = manage.getMUpShelvesGoodsListFragment();
        ShelvesGoodsListFragment down = manage.getMDownShelvesGoodsListFragment();
        // The goods must appear on the up-shelf page before its row can be clicked.
        TestServer.waitFor(() -> shown(up).size() == 1);
        row(up.getView().findViewById(R.id.recyclerView), 0).performClick();
        GoodsInfomationActivity info = flow.follow(manage, GoodsInfomationActivity.class);
        EditText price = info.findViewById(R.id.editPrice);
        TestServer.waitFor(() -> "12.5".equals(price.getText().toString()));
        Screens.save(info, "goods_infomation");
        // The new price is saved with the head bar's right button, and the up-shelf list must
        // reload with 15.
        price.setText("15");
        click(info, R.id.baseHeadRightButton);
        TestServer.waitFor(() -> up.getMShopClassAdapter().getDatas().get(0).getPrice() == 15);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        row(up.getView().findViewById(R.id.recyclerView), 0).performClick();
        GoodsInfomationActivity off = flow.follow(manage, GoodsInfomationActivity.class);
        // The shelf button acts on the loaded goods, so the click waits until they have arrived.
        TestServer.waitFor(() -> off.getGoods() != null);
        click(off, R.id.tvShelfBtn);
        // Taking goods off the shelf moves them from the up page to the down page of the same
        // goods management screen.
        TestServer.waitFor(() -> shown(down).size() == 1 && shown(up).isEmpty());
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());

        row(down.getView().findViewById(R.id.recyclerView), 0).performClick();
        GoodsInfomationActivity delete = flow.follow(manage, GoodsInfomationActivity.class);
        // For goods that are off the shelf, the same button offers to put them back up.
        assertEquals("上架", ((TextView) delete.findViewById(R.id.tvShelfBtn)).getText().toString());
        click(delete, R.id.tvDeleteBtn);
        confirm();
        TestServer.waitFor(() -> shown(down).isEmpty());
        assertEquals("删除商品成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), titles());
    }
}
