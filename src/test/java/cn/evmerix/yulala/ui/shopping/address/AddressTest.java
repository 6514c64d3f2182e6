/*
 * Drives the address screens against TestServer with a freshly created, signed-in user per test:
 * addresses are seeded and read back through the REST helpers address and addresses, while the
 * screens are built with Robolectric and driven by clicks. A screen that launches another only
 * records the intent; each test takes that intent from the shadow and builds the next activity
 * from it, so the extras the first screen set are what the second receives. Results are checked
 * both on screen (toasts, text, spans) and on the server.
 */
package cn.evmerix.yulala.ui.shopping.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.base.region.RegionSelectDialog;
import cn.evmerix.base.util.GsonUtils;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.yulala.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Addresses (J68-J73 and AddressManagerActivity): add with the region picker, edit, delete, the
 * default, and picking one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressTest {
    /**
     * Created anew for each test; its id and token address every API call.
     */
    private Api.User user;

    @Before
    public void setUp() {
        // The server has to be running before the user can be created and signed in.
        TestServer.start();
        user = Api.user();
        Api.signIn(user);
    }

    /**
     * Creates an address for the user through the API with a fixed region, street and phone;
     * isDefault 1 marks it as the default, 0 does not. Returns the response's data object, whose
     * id the tests compare with what the screens pass on.
     */
    private JsonObject address(String name, int isDefault) {
        return Api.call("POST", "users/" + user.id() + "/addresses", user.token, "province", "浙江省", "city", "杭州市",
                "district", "西湖区", "address", "文三路2号", "contact_name", name, "contact_phone", "13700137000",
                "default", isDefault).getAsJsonObject("data");
    }

    /**
     * The user's addresses as the server holds them now; the tests read index 0 and 1 as the first
     * and second created.
     */
    private JsonArray addresses() {
        return Api.call("GET", "users/" + user.id() + "/addresses", user.token).getAsJsonArray("data");
    }

    /**
     * Idles the main looper first so the list has laid out its rows; findViewByPosition gives null
     * for a position not laid out, which the caller would then hit as a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Clicks the first item whose adapter value equals name, passing a null view and the position
     * as the id. Throws an AssertionError naming the item when it is absent, so a missing region
     * fails at the pick itself.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * setText replaces the field's text directly rather than through key events; text watchers on
     * the field still fire.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addFromTheManagerWithTheRegionPicker() {
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        manager.findViewById(R.id.tvAddAddress).performClick();
        // The add tap only records the start intent; building AddAddressActivity from that intent
        // hands on whatever extras the manager set.
        Intent intent = shadowOf(manager).getNextStartedActivity();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        type(add, R.id.editName, "王五");
        type(add, R.id.editPhone, "12345");
        type(add, R.id.editAddress, "中山大道3号");
        // The region field shows RegionSelectDialog as a fragment tagged "dialog"; idling lets
        // that fragment transaction commit before the fragment is looked up.
        add.findViewById(R.id.region).performClick();
        ShadowLooper.idleMainLooper();
        RegionSelectDialog dialog = (RegionSelectDialog) add.getSupportFragmentManager().findFragmentByTag("dialog");
        // Picks go province, city, district in that order; each pick searches its list at the
        // moment of the call, so the city and district lists must already hold the names after the
        // earlier picks.
        pick(dialog.getView().findViewById(R.id.lvProvince), "广东省");
        pick(dialog.getView().findViewById(R.id.lvCity), "广州市");
        pick(dialog.getView().findViewById(R.id.lvDistrict), "天河区");
        dialog.getView().findViewById(R.id.tvRegionConfirm).performClick();
        // The confirmed region is shown as the three names run together with no separator.
        assertEquals("广东省广州市天河区", ((TextView) add.findViewById(R.id.region)).getText().toString());
        assertTrue(add.findViewById(R.id.addAddressBtnView).isClickable());
        Screens.save(add, "add_address");

        add.findViewById(R.id.addAddressBtnView).performClick();
        // A five-digit phone is turned away with a toast, and the server still holding no address
        // proves nothing was sent.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses().size());

        type(add, R.id.editPhone, "13600136000");
        add.findViewById(R.id.addAddressBtnView).performClick();
        // Polls until the form finishes, which happens only after a successful save.
        TestServer.waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is safe because this is the user's only address; joining four fields with "|"
        // lets a single assertion check them all.
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("广东省|广州市|天河区|王五", saved.get("province").getAsString() + "|" + saved.get("city").getAsString()
                + "|" + saved.get("district").getAsString() + "|" + saved.get("contact_name").getAsString());
    }

    @Test
    public void manageEditDeleteAndDefault() {
        // The first seeded address is the default and the second is not; the second's id is kept
        // to check which address the edit screen receives.
        address("甲", 1);
        JsonObject second = address("乙", 0);
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AddressManagerActivity manager = controller.get();
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        // Rows load asynchronously from the server, so the test waits until both are bound before
        // touching them.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Screens.save(manager, "address_manager");

        row(list, 1).findViewById(R.id.tvAddressEdit).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        // The manager passes the address as JSON in the "bean" extra; parsing it back into an
        // AddressBean shows that row 1 carries the second address.
        assertEquals(second.get("id").getAsInt(), GsonUtils.fromJson(intent.getStringExtra("bean"), AddressBean.class).getId());
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        // The edit form comes prefilled, its region field joining the stored province, city and
        // district.
        assertEquals("浙江省杭州市西湖区", ((TextView) edit.findViewById(R.id.region)).getText().toString());
        type(edit, R.id.editName, "丙");
        edit.findViewById(R.id.addAddressBtnView).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, addresses().size());
        assertEquals("丙", addresses().get(1).getAsJsonObject().get("contact_name").getAsString());
        Screens.save(edit, "edit_address");

        // back in the list: make the second the default, then delete the first
        controller.pause().resume();
        // Waits until row 1 shows the edited name, so the taps that follow act on reloaded rows
        // rather than ones bound before the edit.
        TestServer.waitFor(() -> "丙".equals(((TextView) row(list, 1).findViewById(R.id.tvAddressName)).getText().toString()));
        row(list, 1).findViewById(R.id.cbAddressDefault).performClick();
        // Checking the box on row 1 makes that address the default on the server; the first then
        // losing its flag shows only one default is kept.
        TestServer.waitFor(() -> addresses().get(1).getAsJsonObject().get("default").getAsBoolean());
        assertFalse(addresses().get(0).getAsJsonObject().get("default").getAsBoolean());

        // Deleting row 0 leaves only the edited address, which moves to index 0 on the server.
        row(list, 0).findViewById(R.id.tvAddressDelete).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("丙", addresses().get(0).getAsJsonObject().get("contact_name").getAsString());
    }

    @Test
    public void selectAddressReturnsTheTappedOne() {
        address("甲", 1);
        JsonObject second = address("乙", 0);
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        TextView first = row(list, 0).findViewById(R.id.tv_address);
        // The default address's text starts with a marker, followed by the region and street
        // joined.
        assertEquals("[默认地址]浙江省杭州市西湖区文三路2号", first.getText().toString());
        // The colour span found at the start ends at 6, which is the length of the six-character
        // "[默认地址]" prefix, so only the marker is coloured.
        ForegroundColorSpan red = ((Spanned) first.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(6, ((Spanned) first.getText()).getSpanEnd(red));

        // Tapping a row sets RESULT_OK, puts the address as JSON in the "bean" extra and finishes
        // the screen.
        row(list, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        AddressBean picked = GsonUtils.fromJson(shadowOf(select).getResultIntent().getStringExtra("bean"), AddressBean.class);
        assertEquals(second.get("id").getAsInt(), picked.getId());
        assertTrue(select.isFinishing());
    }
}
