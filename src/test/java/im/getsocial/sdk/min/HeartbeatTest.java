/*
 * Checks the Lifecycle bound in the Injector, a PeriodicTimer that AppActiveUseCase also uses.
 * Stopping it sends one inactive app_activity report. Starting it sends repeated active reports,
 * but only while online, and they stop when the host activity goes to the background. The test
 * reads the private future and shortens delayMillis to 50 ms by reflection, so repeats show up
 * within a fraction of a second. reports counts app_activity events by their active flag.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The shared Lifecycle reports inactive on stop, and active while connected after start, until the host goes to the background. */
public class HeartbeatTest extends SdkTestCase {
    @Test
    public void stopReportsInactiveAndStartReportsActiveWhileConnected() throws Exception {
        startSdk();
        PeriodicTimer timer = (PeriodicTimer) Injector.get(Lifecycle.class);
        assertSame(timer, new AppActiveUseCase().lifecycle);
        Field future = PeriodicTimer.class.getDeclaredField("future");
        Field delay = PeriodicTimer.class.getDeclaredField("delayMillis");
        future.setAccessible(true);
        delay.setAccessible(true);
        // The delay is changed only once the first schedule exists; the start below then uses 50
        // ms.
        await(() -> future.get(timer) != null);
        delay.setLong(timer, 50);

        timer.stop();
        assertEquals(1, reports("false"));
        setOnline(false);
        timer.start();
        // While offline, 300 ms (six 50 ms periods) pass without a single active report.
        Thread.sleep(300);
        assertEquals(0, reports("true"));
        setOnline(true);
        await(() -> reports("true") >= 2);

        // A repeat start keeps one schedule, and the host going to the background stops it.
        timer.start();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        ThreadPoolExecutor background = (ThreadPoolExecutor) Injector.get(ExecutorProvider.class).background();
        // Waits for the background pool to go idle so the inactive count is stable before the host
        // stops.
        await(() -> background.getActiveCount() == 0);
        int inactive = reports("false");
        host.stop();
        assertEquals(inactive + 1, reports("false"));
        // The first 100 ms let any report already under way land. The next 300 ms must add no
        // active report, which shows the schedule has stopped.
        Thread.sleep(100);
        int active = reports("true");
        Thread.sleep(300);
        assertEquals(active, reports("true"));
    }

    private int reports(String active) {
        int count = 0;
        for (JsonObject event : server.events()) {
            if (event.get("name").getAsString().equals("app_activity") && event.getAsJsonObject("properties").get("active").getAsString().equals(active)) {
                count++;
            }
        }
        return count;
    }
}
