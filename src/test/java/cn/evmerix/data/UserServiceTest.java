/*
 * Runs UserService's register, login and getUser calls against TestServer and checks both the
 * Result each call fills and the UserSession state left behind. setUp starts the server, clears
 * any saved session and registers for LogoutEvent so logouts can be counted. Results are awaited
 * before their data is read, and register chains the code request into the registration.
 */
package cn.evmerix.data;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.TestServer;
import cn.evmerix.TestServer.Result;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.data.data.user.UserService;
import cn.evmerix.data.event.LogoutEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Account calls through UserService against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
    private final UserService service = new UserService();
    private int logouts;

    @Before
    public void setUp() {
        TestServer.start();
        // Clears whatever session an earlier test left, so each test starts signed out.
        UserSession.logout();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts++;
    }

    private UserBean register(String phone, String password) {
        Result<CodeBean> sent = new Result<>();
        service.sendRegisterCode(phone, sent);
        Result<UserBean> registered = new Result<>();
        // Registration needs the key returned by sendRegisterCode together with the SMS code the
        // server issued for that phone, so the code request must finish first.
        service.register(phone, password, sent.await().data.get(0).getKey(), TestServer.smsCode(phone), registered);
        return registered.await().data.get(0);
    }

    @Test
    public void registerThenLoginThenUser() {
        UserBean user = register("13800000001", "secret1");
        assertEquals("13800000001", user.getPhone());
        assertTrue(UserSession.isLoggedIn());

        UserSession.logout();
        Result<UserBean> login = new Result<>();
        service.login("13800000001", "secret1", login);
        // Login must find the account register created, matched by id, and complete exactly once.
        assertEquals(user.getId(), login.await().data.get(0).getId());
        assertEquals(1, login.completes);
        assertEquals("13800000001", UserSession.getUser().getPhone());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        register("13800000002", "secret2");
        UserSession.logout();
        Result<UserBean> login = new Result<>();
        service.login("13800000002", "wrong", login);
        // The error text is the server's own message, passed through unchanged.
        assertEquals("用户名或密码错误", login.await().errors.get(0));
        assertEquals(0, login.successes);
        assertTrue(!UserSession.isLoggedIn());
    }

    @Test
    public void badTokenLeadsToLogout() {
        // Saves a token the server will refuse, so getUser is expected to end in a logout rather
        // than an error.
        UserSession.saveToken("not-a-token");
        Result<UserBean> user = new Result<>();
        service.getUser(user);
        // Waits on the completion count, because this reply is expected to carry neither data nor
        // an error.
        TestServer.waitFor(() -> user.completes == 1);
        assertEquals(1, logouts);
        assertEquals(0, user.errors.size());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
