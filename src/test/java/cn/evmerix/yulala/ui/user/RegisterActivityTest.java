/*
 * Tests registration under Robolectric against a local test server. sendCode() types a phone, asks
 * the server for a code, waits for the confirmation toast and types the code the server issued for
 * that phone, so it must run before register is pressed. tip() returns the inline error text only
 * while it is visible and null otherwise. The tests cover a full registration started from login,
 * the order in which the register checks fail, and the agreement and login links.
 */
package cn.evmerix.yulala.ui.user;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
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
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.yulala.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RegisterActivity (J94-J97) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Each test starts logged out, so any user found in the session afterwards was registered
        // by that test.
        UserSession.logout();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void sendCode(RegisterActivity activity, String phone) {
        type(activity, R.id.editPhone, phone);
        activity.findViewById(R.id.getCodeBtn).performClick();
        TestServer.waitFor(() -> "验证码已经成功发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the server issued for this phone, so the typed code always matches.
        type(activity, R.id.editCode, TestServer.smsCode(phone));
    }

    private static String tip(RegisterActivity activity) {
        TextView tip = activity.findViewById(R.id.tvErrorTip);
        // Returns null when the tip is hidden, so a test can assert that no inline error is
        // showing.
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    @Test
    public void registerFromLoginWithTheIssuedCode() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tvToRegister).performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        sendCode(activity, "13630000001");
        type(activity, R.id.editPass, "secret1");
        Screens.save(activity, "register");
        activity.findViewById(R.id.btnRegister).performClick();
        // Registration is asynchronous; the screen finishes once the server accepts, and the new
        // user is signed in.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13630000001", UserSession.getUser().getPhone());
        // A successful registration also closes the login screen that opened it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void checksRunInOrderThenTheServerAnswers() {
        String taken = Api.user().json.get("phone").getAsString();
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        // A ten-digit number fails the phone format check, both on the code button (by toast) and
        // on register (by inline tip).
        type(activity, R.id.editPhone, "2363000000");
        activity.findViewById(R.id.getCodeBtn).performClick();
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals("您输入的号码格式有误", tip(activity));

        type(activity, R.id.editPhone, taken);
        activity.findViewById(R.id.btnRegister).performClick();
        // A well-formed phone passes, so the next failing check is the missing code.
        assertEquals("请先获取验证码", tip(activity));

        sendCode(activity, taken);
        // Five characters fail the length check, which asks for at least six.
        type(activity, R.id.editPass, "12345");
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals("请输入长度至少为六位以上的密码", tip(activity));

        type(activity, R.id.editPass, "secret1");
        activity.findViewById(R.id.btnRegister).performClick();
        // With every local check passing, the request goes out and the server refuses the
        // registered phone by toast, and the inline tip is cleared.
        TestServer.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, tip(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementOpensTheRulePageAndLoginLinkSwitchesScreens() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        TextView agreement = activity.findViewById(R.id.tvAgreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals("file:///android_asset/index.html#/registerRule", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.tvToLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Switching to login closes the register screen.
        assertTrue(activity.isFinishing());
    }
}
