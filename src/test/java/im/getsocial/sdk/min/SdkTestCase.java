/*
 * Base for tests that run the SDK from GetSocial.init against a HadesServer. Before each test it
 * empties Injector's static instances and implementations maps by reflection, starts a server with
 * APP_ID registered, and puts that id and the server URL into the application's metadata under
 * im.getsocial.sdk keys. It also keeps the current network info so setOnline can put it back.
 * After a test that started the SDK it waits until no background task is running, stops
 * ConnectivityMonitor and Lifecycle, and then stops the server. await drains the main looper and
 * polls a condition, and Outcome records how a completion call ended.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.HadesServer;

/** Runs the SDK from its start against the stand-in server, with a fresh Injector per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    static final String APP_ID = "app-1";
    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    HadesServer server;
    Application context;
    private NetworkInfo online;
    private boolean started;

    @Before
    public void startServer() throws Exception {
        // The field names must match Injector's own. Clearing both maps means objects and bindings
        // from the previous test aren't reused.
        for (String name : new String[]{"instances", "implementations"}) {
            Field field = Injector.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        server = new HadesServer(0, files.getRoot());
        server.addApp(APP_ID);
        context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("im.getsocial.sdk.AppId", APP_ID);
        metaData.putString("im.getsocial.sdk.HadesUrl", server.url());
        context.getApplicationInfo().metaData = metaData;
        // Saved before any test calls setOnline(false), so setOnline(true) can restore it.
        online = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopSdk() throws InterruptedException {
        // Only initSdk sets started, so tests that never start the SDK skip this shutdown.
        if (started) {
            // The cast assumes the background executor is a ThreadPoolExecutor. An active count of
            // 0 only means nothing is running at that moment.
            ThreadPoolExecutor background = (ThreadPoolExecutor) Injector.get(ExecutorProvider.class).background();
            await(() -> background.getActiveCount() == 0);
            Injector.get(ConnectivityMonitor.class).stop();
            Injector.get(Lifecycle.class).stop();
        }
        server.stop();
    }

    /** Starts the SDK as a host app does. */
    void initSdk() {
        // Set before init, so shutdown runs even if init fails.
        started = true;
        GetSocial.init(context, new Outcome());
    }

    /** Starts the SDK and waits until its first session start has run. */
    void startSdk() throws InterruptedException {
        initSdk();
        awaitSessionStart();
    }

    void awaitSessionStart() throws InterruptedException {
        // Waits until first_app_open_timestamp has been stored as non-zero.
        await(() -> storage().getLong("first_app_open_timestamp") != 0);
    }

    void setOnline(boolean on) {
        // A null active network makes the device look offline.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    }

    KeyValueStorage storage() {
        return Injector.get(KeyValueStorage.class);
    }

    InitStateMachine.State state() {
        return Injector.get(InitStateMachine.class).getState(Scope.SESSION);
    }

    /** Runs the main thread's posted work until the condition holds (a throw means not yet). */
    static void await(Callable<Boolean> condition) throws InterruptedException {
        // Each round drains the main looper before checking, then sleeps 20 ms, for up to 15
        // seconds.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception notYet) {
                // checked again on the next round
            }
        }
        fail("timed out");
    }

    /** Records how a call ended: "success", or the failure's code. */
    static final class Outcome implements CompletionCallback {
        /**
         * Holds either the string "success" or the failure's error code.
         */
        volatile Object result;

        public void onSuccess() {
            result = "success";
        }

        public void onFailure(GetSocialException exception) {
            result = exception.getErrorCode();
        }
    }
}
