/*
 * Tests login under Robolectric against a local test server. setUp logs out any saved session and
 * grants storage, location and Bluetooth permissions up front, and type() fills the phone and
 * password fields. One test reaches login from the main screen's publish button and checks that,
 * once the session holds the user, the same button opens the publish web page. The other checks
 * that an empty password and then a wrong one both leave the screen open and the user logged out.
 */
package cn.evmerix.yulala.ui.user;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.MainActivity;
import cn.evmerix.yulala.ui.web.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in through LoginActivity against the stand-in server, from MainActivity's publish button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Starts every test logged out, so the publish button leads to login and the session only
        // ever holds a user this test signed in.
        UserSession.logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
    }

    private static void type(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.editPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editPass)).setText(password);
    }

    @Test
    public void loginTurnsThePublishButtonToThePublishPage() {
        Api.User user = Api.user();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // While logged out, the publish button starts the login screen, whose Intent is replayed
        // below.
        main.get().findViewById(R.id.tvMainPublish).performClick();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        type(activity, user.json.get("phone").getAsString(), "secret1");
        Screens.save(activity, "login");
        activity.findViewById(R.id.btnLogin).performClick();
        // Login is asynchronous; the screen finishes once the server accepts, and by then the
        // session holds the same user id.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(user.id(), UserSession.getUser().getId());

        main.get().findViewById(R.id.tvMainPublish).performClick();
        Intent publish = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), publish.getComponent().getClassName());
        // Logged in, the same button opens the publish route in the web screen.
        assertEquals("file:///android_asset/index.html#/chooseToPublish", publish.getStringExtra("url"));
        // Ends the main screen's lifecycle before the next test.
        main.destroy();
    }

    @Test
    public void emptyThenWrongPasswordKeepsTheScreen() {
        String phone = Api.user().json.get("phone").getAsString();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, phone, "");
        activity.findViewById(R.id.btnLogin).performClick();
        // The empty password is caught before any request is sent, so the toast is checked at once
        // without waiting.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(activity, phone, "secret2");
        activity.findViewById(R.id.btnLogin).performClick();
        // The wrong password is only rejected by the server, so the test waits for its error
        // toast.
        TestServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }
}
