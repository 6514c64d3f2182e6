/*
 * Drives SingleCallback and ListCallback directly with hand-built Retrofit responses, with no
 * network, and checks which channels of the Result each reply reaches. The helpers single and list
 * make a fresh Result and feed one response through onResponse with a null call. They assert
 * exactly one completion before handing the Result back. ok, okList and error turn JSON text into
 * the wrapped bodies the two callbacks expect. A LogoutEvent subscriber counts the logouts the
 * callbacks post, so setUp sets AppContext.context and registers on EventBus before any callback
 * runs.
 */
package cn.evmerix.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.evmerix.TestServer.Result;
import cn.evmerix.data.data.AppContext;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.event.LogoutEvent;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.apiBean.ApiResponseListBean;
import cn.evmerix.data.http.callback.ListCallback;
import cn.evmerix.data.http.callback.SingleCallback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * The reply branches of SingleCallback and ListCallback: each ends in one onComplete.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class CallbackTest {
    // Counted within one test method only, since JUnit makes a fresh instance per test;
    // errorReplies relies on it starting at zero.
    private int logouts;

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        // Lets onLogout see the LogoutEvent the callbacks post for 401 and 411 replies; tearDown
        // unregisters so instances from earlier tests stop receiving events on the shared default
        // bus.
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

    private static Result<UserBean> single(Response response) {
        Result<UserBean> result = new Result<>();
        // The call argument is null, so in every case shown here the callback must get all it
        // needs from the response alone.
        new SingleCallback<>(UserBean.class, result).onResponse(null, response);
        assertEquals(1, result.completes);
        return result;
    }

    private static Result<UserBean> list(Response response) {
        Result<UserBean> result = new Result<>();
        new ListCallback<>(UserBean.class, result).onResponse(null, response);
        assertEquals(1, result.completes);
        return result;
    }

    private static Response ok(String json) {
        // The TypeToken keeps the generic ApiResponseBean<JsonObject> type, so Gson parses data as
        // a JsonObject that the callback then has to turn into a UserBean; a missing data field
        // leaves it null.
        return Response.success(new Gson().fromJson(json, new TypeToken<ApiResponseBean<JsonObject>>() {}.getType()));
    }

    private static Response okList(String json) {
        // Parsed with the raw class and no TypeToken, so turning each element into a UserBean is
        // left to ListCallback.
        return Response.success(new Gson().fromJson(json, ApiResponseListBean.class));
    }

    private static Response error(int code, String body) {
        // The body text given here is what the callback reads when it looks for a message.
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void singleReplies() {
        // A 204 reply has no body, so Response.success(null, ...) reaches the callback with a null
        // body; the expected outcome is one null data entry rather than an error.
        okhttp3.Response noContent = new okhttp3.Response.Builder().code(204).message("No Content").protocol(Protocol.HTTP_1_1)
                .request(new okhttp3.Request.Builder().url("http://localhost/").build()).build();
        assertEquals(Arrays.asList((UserBean) null), single(Response.success(null, noContent)).data);
        assertEquals(5, single(ok("{\"data\":{\"id\":5}}")).data.get(0).getId());
        // A body of {} parses with data null, which SingleCallback reports as the single error
        // "没有数据" instead of a success.
        assertEquals(Arrays.asList("没有数据"), single(ok("{}")).errors);
        // An id of "five" cannot become the id compared against 5 above, so the failure shows up
        // as one error and no success, still with a single completion.
        Result<UserBean> unconvertible = single(ok("{\"data\":{\"id\":\"five\"}}"));
        assertEquals(0, unconvertible.successes);
        assertEquals(1, unconvertible.errors.size());
    }

    @Test
    public void listReplies() {
        assertEquals(5, list(okList("{\"data\":[{\"id\":5}]}")).data.get(0).getId());
        assertEquals(Arrays.asList("没有数据"), list(okList("{}")).errors);
        Result<UserBean> unconvertible = list(okList("{\"data\":[5]}"));
        assertEquals(0, unconvertible.successes);
        assertEquals(1, unconvertible.errors.size());
    }

    @Test
    public void errorReplies() {
        // 401 and 411 both take the logout path rather than the error path: nothing reaches
        // errors, each posts one LogoutEvent, and the message from the 411 body is shown as a
        // toast.
        assertEquals(0, single(error(401, "{\"message\":\"expired\"}")).errors.size());
        assertEquals(0, list(error(411, "{\"message\":\"elsewhere\"}")).errors.size());
        assertEquals(2, logouts);
        assertEquals("elsewhere", ShadowToast.getTextOfLatestToast());
        // The logout path does not need a readable body: an empty body and an HTML body each still
        // count one logout, taking the total from 2 to 4.
        single(error(401, ""));
        list(error(411, "<html>"));
        assertEquals(4, logouts);

        // A 422 reply with a JSON message passes that message through as the only error, the same
        // way in both callbacks.
        assertEquals(Arrays.asList("bad"), single(error(422, "{\"message\":\"bad\"}")).errors);
        assertEquals(Arrays.asList("bad"), list(error(422, "{\"message\":\"bad\"}")).errors);
        // When the body has no parsable message, both callbacks fall back to the error text
        // "Response.error()".
        assertEquals(Arrays.asList("Response.error()"), single(error(502, "<html>")).errors);
        assertEquals(Arrays.asList("Response.error()"), list(error(502, "<html>")).errors);
    }
}
