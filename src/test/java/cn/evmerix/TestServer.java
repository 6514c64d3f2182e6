/*
 * Keeps one StubServer for the whole JVM run and resets app-wide state each time Robolectric hands
 * out a new application for the next test. start comes before anything else. On its first call it
 * starts the server and points the app at it through a system property. For each new application
 * it clears EventBus's default instance and pauses the previous Glide's image loads; every call
 * then sets AppContext.context. waitFor pumps the main looper until a condition holds, and Result
 * collects callback results for tests to wait on.
 */
package cn.evmerix;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.evmerix.data.data.AppContext;
import cn.evmerix.data.data.callback.DataCallback;
import cn.evmerix.data.data.callback.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server, started once per test sandbox on a free port, with the app
 * pointed at it (yulala.api.base) and AppContext.context set; waitFor idles the main looper, where
 * Retrofit delivers its callbacks.
 */
public final class TestServer {
    /**
     * Created once and kept across tests; every call to start returns this same server.
     */
    private static StubServer server;
    /**
     * The application start last prepared for. A different one from RuntimeEnvironment marks a new
     * test.
     */
    private static android.app.Application application;
    /**
     * The previous test's Glide, so its request managers can be paused when the next test begins.
     */
    private static Glide glide;

    /** Call first in each test (@Before). */
    public static StubServer start() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, and baseUrl carries the chosen one.
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Set only once, because the port stays the same for the whole run.
            System.setProperty("yulala.api.base", server.baseUrl);
        }
        if (application != RuntimeEnvironment.getApplication()) {
            // A new test: a fresh event bus, as a new process has. Otherwise the screens of earlier
            // tests, still subscribed, answer this test's events.
            application = RuntimeEnvironment.getApplication();
            try {
                // defaultInstance is EventBus's private static field behind getDefault. Setting it
                // to null makes the next getDefault build a new bus.
                java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
                // Nor do they load images: a late reply would start the loads on the executors
                // that the new application's Glide.init has shut down.
                if (glide != null) {
                    java.lang.reflect.Field managers = Glide.class.getDeclaredField("managers");
                    managers.setAccessible(true);
                    // managers is Glide's private list of RequestManagers. Pausing each one keeps
                    // its pending loads from starting.
                    for (Object manager : (List<?>) managers.get(glide)) {
                        ((RequestManager) manager).pauseRequests();
                    }
                }
                // Kept so that the next new test can pause this test's managers in turn.
                glide = Glide.get(application);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Set on every call, not only for a new application, so code reading AppContext.context
        // always sees this test's application.
        AppContext.context = RuntimeEnvironment.getApplication();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10,000 ms of wall time from now. The condition is checked first, so one
        // that is already true returns after a single idle.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks queued on the main looper, where replies are delivered. The 5 ms
            // sleep gives the network threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs any work posted next to the callback that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS code the server last sent to the phone. */
    public static String smsCode(String phone) {
        // All codes sent to the phone, in the table's order, and the last one is taken. When no
        // code was sent, get(-1) throws. start must have run first, since server is read here.
        List<com.google.gson.JsonObject> sent = server.db.table("sms_codes").where(s -> s.get("phone").getAsString().equals(phone));
        return sent.get(sent.size() - 1).get("code").getAsString();
    }

    /** Records what a data-layer callback hears. */
    public static class Result<T> implements DataCallback<T>, DataListCallBack<T> {
        public final List<T> data = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();
        /**
         * Counts onSuccess calls of both kinds. A list reply adds all its items to data but counts
         * only once.
         */
        public int successes;
        public int completes;

        @Override
        public void onSuccess(T item) {
            successes++;
            data.add(item);
        }

        @Override
        public void onSuccess(List<T> items, MetaBean meta) {
            successes++;
            data.addAll(items);
        }

        @Override
        public void onError(ApiErrorBean error) {
            // Only the error's info text is kept.
            errors.add(error.getInfo());
        }

        @Override
        public void onComplete() {
            completes++;
        }

        /** Waits for onSuccess or onError. */
        public Result<T> await() {
            // Returns on the first success or error. onComplete is not part of the condition.
            waitFor(() -> successes + errors.size() > 0);
            return this;
        }
    }
}
