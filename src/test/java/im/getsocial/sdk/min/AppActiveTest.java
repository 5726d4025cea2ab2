/*
 * Drives a Robolectric host activity through launch, stop and restart, and checks what the SDK
 * does when the host returns to the foreground. The server must receive one app_did_become_active
 * event, the session token must change and a timestamp must be written to storage. The second test
 * starts the SDK only after the host is set up and checks that the stop and restart are still
 * seen. Both tests wait for the shared background ThreadPoolExecutor to go idle before they read
 * events, because that work runs off the test thread.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import com.google.gson.JsonObject;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's foreground event rebuilds and refreshes the session and stamps the time. */
public class AppActiveTest extends SdkTestCase {
    /**
     * Storage key for the foreground timestamp; the awaits read a value of 0 as not yet stamped.
     */
    private static final String STAMP = "application_did_become_active_event_timestamp";

    @Test
    public void foregroundRefreshesTheSessionAndTellsTheCallback() throws Exception {
        startSdk();
        SessionManager sessions = Injector.get(SessionManager.class);
        // Read before the foreground return, so the test can show that the session was rebuilt
        // with a new token.
        String firstToken = sessions.getSession().getToken();

        // The launch is no return to the foreground; the return after its stop is.
        Robolectric.buildActivity(Activity.class).setup().stop().restart();
        // The cast is there only to read getActiveCount. Waiting for zero active tasks keeps the
        // reads below from racing the background refresh.
        ThreadPoolExecutor background = (ThreadPoolExecutor) Injector.get(ExecutorProvider.class).background();
        await(() -> storage().getLong(STAMP) != 0 && background.getActiveCount() == 0);
        long firstStamp = storage().getLong(STAMP);
        assertEquals(1, server.events().stream().filter(e -> e.get("name").getAsString().equals("app_did_become_active")).count());
        // With no earlier stamp, the first activation reports previous_active_time as "0".
        assertEquals("0", activation().getAsJsonObject("properties").get("previous_active_time").getAsString());
        assertNotEquals(firstToken, sessions.getSession().getToken());

        // Running the use case directly makes a second activation. Its previous_active_time must
        // equal firstStamp, the value the first activation left in storage.
        Outcome outcome = new Outcome();
        new AppActiveUseCase().execute(outcome);
        assertEquals("success", outcome.result);
        JsonObject activation = activation().getAsJsonObject("properties");
        assertEquals(String.valueOf(firstStamp), activation.get("previous_active_time").getAsString());
        assertEquals(APP_ID, Injector.get(ComponentRegistry.class).get(AnalyticsProperties.class).get("app_id"));
        // The second activation overwrites the stored stamp with a new time.
        assertNotEquals(firstStamp, storage().getLong(STAMP));
    }

    /**
     * The host's setup runs before startSdk, so the SDK never sees that start. Its stop must still
     * produce one inactive app_activity event, and its restart one activation.
     */
    @Test
    public void initAfterTheHostStartedStillSeesTheAppLeaveAndReturn() throws Exception {
        // Init as from the host's onResume: the host's start came before it.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        startSdk();
        host.stop();
        assertEquals(1, server.events().stream().filter(e -> e.get("name").getAsString().equals("app_activity")
                && e.getAsJsonObject("properties").get("active").getAsString().equals("false")).count());
        host.restart();
        ThreadPoolExecutor background = (ThreadPoolExecutor) Injector.get(ExecutorProvider.class).background();
        await(() -> activation() != null && background.getActiveCount() == 0);
        assertEquals(1, server.events().stream().filter(e -> e.get("name").getAsString().equals("app_did_become_active")).count());
    }

    /**
     * Scans in server order and keeps the last match, or returns null if there is none; the await
     * in the second test depends on that null.
     */
    private JsonObject activation() {
        JsonObject last = null;
        for (JsonObject event : server.events()) {
            if (event.get("name").getAsString().equals("app_did_become_active")) {
                last = event;
            }
        }
        return last;
    }
}
