package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import org.junit.Test;

/** J4: the shared Lifecycle reports inactive on stop, and active while connected after start. */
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
        await(() -> future.get(timer) != null);
        delay.setLong(timer, 50);

        timer.stop();
        assertEquals(1, reports("false"));
        setOnline(false);
        timer.start();
        Thread.sleep(300);
        assertEquals(0, reports("true"));
        setOnline(true);
        await(() -> reports("true") >= 2);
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
